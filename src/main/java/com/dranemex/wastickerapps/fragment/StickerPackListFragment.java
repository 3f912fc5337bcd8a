/*
 * Shows a horizontal strip of downloadable sticker categories and a three-column grid of locally
 * stored packs. The categories come from the cached "app_data" JSON, and the grid starts with a
 * blank placeholder pack. Each onResume rebuilds both lists and starts PackLoaderTask, which fills
 * in every pack's stickers in the background and pushes the result into the static adapter.
 * Tapping a category opens a download dialog. ZipDownloadCallback then starts PackDownloadTask,
 * which runs unzipPack off the main thread, reports bytes to the dialog's progress bar and opens
 * the details screen for the new pack. selectedCategory, downloadDialog, progressBar and
 * downloadTask carry state between these steps, so each is set before the step that reads it.
 */
package com.dranemex.wastickerapps.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerLoader;
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.adapters.StickerPacksAdapter;
import com.dranemex.wastickerapps.adapters.StickerStoreAdapter;
import com.dranemex.wastickerapps.activity.CPackageViewActivity;
import com.dranemex.wastickerapps.activity.MorePackActivity;
import com.dranemex.wastickerapps.activity.StickerPackDetailsActivity;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.api.RetrofitProvider;
import com.dranemex.wastickerapps.api.StickerApi;
import com.dranemex.wastickerapps.listeners.SelectionListener;
import com.dranemex.wastickerapps.model.PackDetails;
import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.utils.AssetReader;
import com.dranemex.wastickerapps.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackListFragment extends androidx.fragment.app.Fragment implements SelectionListener, StickerStoreAdapter.OnStorePackClickListener {

    /**
     * Static so the static PackLoaderTask can reach it; each showPacks call replaces it, and the
     * loader updates whichever adapter was set last.
     */
    private static StickerPacksAdapter stickerAdapter;
    Context context;
    View rootView;
    ProgressBar progressBar;
    PackDetails selectedCategory;
    StickerPack selectedPack;
    PackSelectionListener packSelectionListener;
    Dialog downloadDialog;
    PackDownloadTask downloadTask;
    private PackLoaderTask loaderTask;
    private RecyclerView categoryList, packGrid;
    private ArrayList<StickerPack> packs = new ArrayList<>();
    private ArrayList<PackDetails> categories = new ArrayList<>();
    private SharedPreferences prefs;
    // Packs whose name starts with "Create-" are folders made by the user
    private final StickerPacksAdapter.OnPackActionListener packClickListener = (pack, add) -> {
        // With add true, a normal pack goes to the host's listener and a "Create-" pack opens its
        // folder by the name without the prefix (for example "Create-Cats" opens folder "Cats").
        // With add false, a dialog asks for a name and creates the folder
        // stickerDir/Create-<name>.
        selectedPack = pack;
        if (add && !pack.name.startsWith("Create-")) {
            packSelectionListener.onPackSelected(true, pack);
        } else if (add && pack.name.startsWith("Create-")) {
            String folderName = pack.name.replace("Create-", "");
            Intent intent = new Intent(context, CPackageViewActivity.class).putExtra("folder_name", folderName);
            startActivity(intent);
        } else {
            final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
            dialog.setContentView(R.layout.dialog_craete_package_layout);

            EditText edtName = dialog.findViewById(R.id.edt_name);
            dialog.show();
            dialog.findViewById(R.id.btn_download).setOnClickListener(view -> {
                String name = edtName.getText().toString();
                // An empty name only shows a toast; the dialog stays open for another try.
                if (name.equals("")) {
                    Toast.makeText(context, "Package name required", Toast.LENGTH_SHORT).show();
                } else {
                    // If the folder already exists, mkdirs does nothing and the existing folder is
                    // opened.
                    File dir = new File(StickerStorage.stickerDir, "Create-" + name);
                    dir.mkdirs();
                    dialog.dismiss();
                    Intent intent = new Intent(context, CPackageViewActivity.class).putExtra("folder_name", name);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (packs != null) {
            packs.clear();
        }
        // A cancelled AsyncTask skips onPostExecute, so a paused fragment does not push loader
        // results into the adapter.
        if (loaderTask != null && !loaderTask.isCancelled()) {
            loaderTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the cached "app_data" string when present, otherwise the bundled data read from
        // assets.
        parseCategories(prefs.getString("app_data", AssetReader.readDataJson(context)));
        System.gc();
        if (packs != null) {
            packs.clear();
        }
        // Blank placeholder kept at position 0, ahead of the stored packs.
        packs.add(new StickerPack("", "", "", "", "", "", "", ""));
        packs.addAll(StickerPackRepository.loadPacks(context));
        showPacks(packs);
        loaderTask = new PackLoaderTask(context);
        PackLoaderTask packLoaderTask = loaderTask;
        ArrayList<StickerPack> arrayList = packs;
        // The array holds the same StickerPack objects as packs, so the stickers set in the
        // background appear on the items the grid already shows.
        packLoaderTask.execute(arrayList.toArray(new StickerPack[arrayList.size()]));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.context = context;
            // context and prefs are assigned before the cast, so a host that is not a
            // PackSelectionListener still provides them; only packSelectionListener stays null.
            prefs = context.getSharedPreferences("QuickFrameShared", Context.MODE_PRIVATE);
            packSelectionListener = (PackSelectionListener) context;
        } catch (ClassCastException e) {
            Log.e("Fragment", "Error to set listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle info) {
        rootView = inflater.inflate(R.layout.fragment_one, container, false);
        packGrid = (RecyclerView) rootView.findViewById(R.id.sticker_pack_list);
        categoryList = (RecyclerView) rootView.findViewById(R.id.rl_sticker_pack);
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rootView.findViewById(R.id.btn_more).setOnClickListener(view -> startActivity(new Intent(context, MorePackActivity.class)));
        // A "banner_ad_provider" of 1 loads loadAdmobBanner and 2 loads loadFbBanner; any other
        // value, including the default 0, loads no banner.
        if (prefs.getInt("banner_ad_provider", 0) == 1 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(context).loadAdmobBanner((ViewGroup) rootView.findViewById(R.id.banner_ad_container));
        } else if (prefs.getInt("banner_ad_provider", 0) == 2 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(context).loadFbBanner((ViewGroup) rootView.findViewById(R.id.banner_ad_container));
        }
        return rootView;
    }

    /**
     * Expects JSON whose "data" field is itself a JSON string holding a "WaStickersCategory"
     * array. An empty "data" string leaves categories and the strip unchanged. Otherwise it keeps
     * at most six categories that are not yet downloaded and ends the list with a null item, which
     * onPackClicked treats as the More entry.
     */
    public void parseCategories(String string) {
        try {
            Log.e("Data ", string);
            JSONObject jSONObject = new JSONObject(string);
            String jsonString = jSONObject.getString("data");
            if (!jsonString.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONArray category = jsonObject.getJSONArray("WaStickersCategory");
                ArrayList<PackDetails> tmp = new ArrayList<>();
                this.categories.clear();
                if (category.length() > 0) {
                    // Only offer categories that are not downloaded yet
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryObj = category.getJSONObject(i);
                        File file = new File(StickerStorage.stickerDir, categoryObj.getString("cat_title"));
                        // A category is offered only when its folder under stickerDir is missing
                        // or has no files.
                        if (!file.exists() || file.listFiles().length == 0) {
                            tmp.add(new PackDetails(categoryObj.getString("cat_title"), categoryObj.getString("cat_icon_url"), categoryObj.getString("cat_icon"), categoryObj.getString("cat_zip_url"), categoryObj.getString("cat_zip")));
                        }
                    }
                    // For example, 9 offered categories keep the first 6, while 4 are all kept.
                    if (tmp.size() < 6) {
                        categories = tmp;
                    } else {
                        for (int i = 0; i < 6; i++) {
                            categories.add(tmp.get(i));
                        }
                    }
                } else {
                    Log.e("sliderArray", "Not found slider array");
                }
                // The null item is appended even when the array is empty, so the strip always ends
                // with the More entry.
                categories.add(null);
                categoryList.setAdapter(new StickerStoreAdapter(categories, this, context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPacks(List<StickerPack> pack) {
        // A new adapter on each call, stored in the static field so PackLoaderTask updates this
        // grid.
        stickerAdapter = new StickerPacksAdapter(pack, packClickListener, context);
        packGrid.setLayoutManager(new GridLayoutManager(context, 3));
        packGrid.setAdapter(stickerAdapter);
    }

    @Override
    public void onPackClicked(PackDetails category, Boolean isMore) {
        if (category != null) {
            downloadDialog = new Dialog(context, R.style.Theme_Dialog);
            downloadDialog.setContentView(R.layout.dialog_download_layout);
            ((TextView) downloadDialog.findViewById(R.id.txt_title)).setText(category.getPackName() + " sticker pack");
            ImageView imageView = downloadDialog.findViewById(R.id.img_pack);
            // The category's identifier value is what Picasso loads into the dialog's image.
            Picasso.get().load(category.getPackIdentifier()).into(imageView);
            Button button = downloadDialog.findViewById(R.id.btn_download);
            progressBar = downloadDialog.findViewById(R.id.download_progressBar);
            downloadDialog.show();
            button.setClickable(true);
            button.setOnClickListener(view -> {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Disabling the button stops repeat downloads while one runs; without a
                    // network it stays clickable.
                    button.setClickable(false);
                    // Must be set before the download, because unzipPack reads it for the pack
                    // name and target folder.
                    selectedCategory = category;
                    downloadCategory(category);
                } else {
                    Toast.makeText(context, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        startActivity(new Intent(context, MorePackActivity.class));
    }

    private void downloadCategory(PackDetails data) {
        // Requests "get-zip" with the getTrayIconFile value as the f query parameter; on success
        // ZipDownloadCallback starts PackDownloadTask with the body.
        RetrofitProvider
                .getRetrofitInstance().create(StickerApi.class)
                .fetchFromUrl("get-zip?f=" + data.getTrayIconFile())
                .enqueue(new ZipDownloadCallback(this));
    }

    // Extracts the downloaded zip into the selected category's folder, reporting progress as it reads
    private StickerPack unzipPack(ResponseBody response) {
        // Identifier and name are both the category name, and the tray image is "icon.png", which
        // matches the file written for a png entry below.
        StickerPack stickerPack = new StickerPack(selectedCategory.getPackName(), selectedCategory.getPackName(), "Example Stickers", "icon.png", "", "", "", "");
        stickerPack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        stickerPack.setIosAppStoreLink("");
        try {
            byte[] buffer = new byte[4096];
            // contentLength is -1 when the size is unknown; onProgressUpdate then leaves the bar
            // alone because it only draws when the second value is above zero.
            long total = response.contentLength();
            ZipInputStream zipInputStream = new ZipInputStream(
                    new BufferedInputStream(response.byteStream(), 8192)
            );
            List<Sticker> stickers = new ArrayList<>();
            int count = 0;
            int progress;
            while (true) {
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                Log.e("Download", "unzip: " + zipEntry.getName());
                final ByteArrayOutputStream fOut = new ByteArrayOutputStream();
                try {

                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }

                        fOut.write(buffer, 0, read);
                        // count accumulates across all entries, so each report is the bytes read
                        // so far against total; 2048 of 8192 shows 25%.
                        count += read;

                        progress = count;
                        Pair<Integer, Long> pair = new Pair<>(progress, total);
                        // Runs on the worker thread; downloadTask is already assigned by
                        // ZipDownloadCallback before the task executes.
                        downloadTask.publishDownloadProgress(pair);

                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                    Pair<Integer, Long> pair = new Pair<>(-1, -1L);
                    downloadTask.publishDownloadProgress(pair);
                    Log.e("StickerPackListActivity", "Failed to save the file!" + e);
                    // The finally block still runs first. If its file write throws, that exception
                    // replaces this return and the outer catch returns null as well.
                    return null;
                } finally {
                    // Whatever was read of the entry is still written out
                    final byte[] bytes = fOut.toByteArray();
                    // Only png and webp entries are written. Matching uses contains, so any name
                    // holding ".webp" counts as a sticker, and every png is written to icon.png,
                    // so the last one read wins.
                    if (zipEntry.getName().contains(".png") || zipEntry.getName().contains(".webp")) {
                        File packDir = new File(StickerStorage.stickerDir, selectedCategory.getPackName());
                        File outputFile = null;
                        if (!packDir.exists()) {
                            packDir.mkdirs();
                        }
                        if (zipEntry.getName().contains(".webp")) {
                            File entryFile = new File(packDir + "/" + zipEntry.getName());
                            // Entries whose canonical path falls outside packDir, such as
                            // "../x.webp", are neither written nor added as stickers.
                            if (isInsideDir(packDir, entryFile)) {
                                outputFile = entryFile;
                                // The sticker keeps the entry name exactly as stored in the zip,
                                // including any subfolder.
                                stickers.add(new Sticker(zipEntry.getName(), null));
                            }
                        } else if (zipEntry.getName().contains(".png")) {
                            outputFile = new File(packDir + "/" + "icon.png");
                        }

                        if (outputFile != null) {
                            // try-with-resources closes the file; a write failure propagates to
                            // the outer catch, which returns null.
                            try (FileOutputStream fs = new FileOutputStream(outputFile.getAbsoluteFile())) {
                                fs.write(bytes);
                            }
                        }

                    }
                }
            }
            stickerPack.setStickers(stickers);
            // The final (100, 100) report makes onProgressUpdate show the success toast and fill
            // the bar.
            progress = 100;
            Pair<Integer, Long> pair = new Pair<>(progress, 100L);
            downloadTask.publishDownloadProgress(pair);
        } catch (final IOException e) {
            e.printStackTrace();
            // The (-1, -1) report shows only the failure toast, since its total is not above zero.
            Pair<Integer, Long> pair = new Pair<>(-1, -1L);
            downloadTask.publishDownloadProgress(pair);
            Log.d("StickerPackListActivity", "Failed to save the file!");
            return null;
        }
        return stickerPack;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links. The trailing separator stops a sibling
        // folder such as "/s/cats2" from matching the base "/s/cats".
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    @Override
    public void onSelected(int position) {
    }

    @Override
    public void onDeselected(int position) {
    }

    /**
     * Implemented by the host activity; grid clicks on normal packs always pass add as true.
     */
    public interface PackSelectionListener {
        void onPackSelected(Boolean add, StickerPack pack);
    }

    @SuppressLint("StaticFieldLeak")
    class PackDownloadTask extends AsyncTask<ResponseBody, Pair<Integer, Long>, StickerPack> {
        @Override
        protected StickerPack doInBackground(ResponseBody... body) {
            try {
                // The finally block closes the response body whether unzipPack returns a pack,
                // returns null or throws.
                return unzipPack(body[0]);
            } finally {
                body[0].close();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute()
            ;
        }

        @Override
        @SafeVarargs
        protected final void onProgressUpdate(Pair<Integer, Long>... progress) {
            // A report of (2048, 8192) sets the bar to 25. A report of (100, 100) also shows the
            // success toast, and (-1, -1) shows only the failure toast.
            Log.e("API123", progress[0].second + " ");
            if (progress[0].first == 100) {
                Toast.makeText(context, "File downloaded successfully", Toast.LENGTH_SHORT).show();
            }
            if (progress[0].second > 0) {
                double currentProgress = progress[0].first;
                double totalProgress = progress[0].second;
                Double.isNaN(currentProgress);
                Double.isNaN(totalProgress);
                // The cast truncates: 1000 of 3000 gives 33.
                int i = (int) ((currentProgress / totalProgress) * 100.0d);
                progressBar.setProgress(i);
            }
            if (progress[0].first == -1) {
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * unzipPack lives in the outer class and cannot call the protected publishProgress itself,
         * so it reports through this method.
         */
        void publishDownloadProgress(Pair<Integer, Long> p) {
            publishProgress(p);
        }

        @Override
        protected void onPostExecute(StickerPack unzipStatus) {
            // If the dialog was already dismissed, the unpacked pack is not opened; a failed
            // download (null) closes the dialog and opens nothing.
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
                if (unzipStatus == null) {
                    return;
                }
                Intent intent = new Intent(context, StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack", unzipStatus);
                startActivity(intent);
            }
        }
    }

    /**
     * Static, with only a weak reference to the context, so a queued load does not keep the
     * activity alive.
     */
    static class PackLoaderTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        private final WeakReference<Context> contextWeakReference;

        PackLoaderTask(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        @Override
        protected final List<StickerPack> doInBackground(StickerPack... stickerPackArr) {
            Context context = this.contextWeakReference.get();
            if (context == null) {
                // Without a context the packs are returned unchanged, and onPostExecute then skips
                // the adapter update.
                return Arrays.asList(stickerPackArr);
            }
            for (StickerPack stickerPack : stickerPackArr) {
                stickerPack.setStickers(StickerLoader.loadStickers(context, stickerPack.identifier));
            }
            return Arrays.asList(stickerPackArr);
        }


        @Override
        protected void onPostExecute(List<StickerPack> result) {
            Context context = this.contextWeakReference.get();
            if (!(context == null)) {
                // Goes through the static adapter, so the grid built by the latest showPacks call
                // receives the loaded packs.
                stickerAdapter.updatePacks(result);
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }
}
