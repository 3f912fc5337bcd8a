/*
 * Shows one sticker category from its intent extras and, when the button is pressed, downloads
 * that category's zip through Retrofit. DownloadTask runs downloadStickers off the main thread.
 * That method unpacks the .webp stickers and the .png icon into a folder named after the title and
 * builds a StickerPack from them. Progress goes back through the downloadTask field, so that field
 * must hold the running task before downloadStickers starts. On success the pack goes to
 * StickerPackDetailsActivity and this screen finishes; on failure a toast appears and the screen
 * stays.
 */
package com.dranemex.wastickerapps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.api.RetrofitProvider;
import com.dranemex.wastickerapps.api.StickerApi;
import com.dranemex.wastickerapps.utils.NetworkUtils;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerViewActivity extends AppCompatActivity {
    TextView stickerText;
    ImageView stickerImage;
    Button downloadButton;
    String zipName;
    ProgressBar progressBar;



    String title;


    /**
     * The file name is sent as the f query value, and a null zipName becomes the text "null"
     * through string concatenation. The response is handled asynchronously by
     * StickerViewDownloadCallback, which is given this activity.
     */
    private void downloadZip() {

        StickerApi downloadService = RetrofitProvider.getRetrofitInstance().create(StickerApi.class);

        downloadService.fetchFromUrl("get-zip?f=" + zipName).enqueue(new StickerViewDownloadCallback(this));
    }


    private void bindViews() {
        stickerText = findViewById(R.id.txt_sticker);
        stickerImage = findViewById(R.id.img_sticker);
        downloadButton = findViewById(R.id.btn_download);

        progressBar = findViewById(R.id.dwn_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_view);


        bindViews();

        // zipName picks the file on the server; title becomes the pack's identifier and name, and
        // also the name of its folder under StickerStorage.stickerDir.
        zipName = getIntent().getStringExtra("cat_zip");
        title = getIntent().getStringExtra("cat_title");
        String url = getIntent().getStringExtra("cat_icon_url");
        com.squareup.picasso.Picasso.get().load(url).into(stickerImage);
        stickerText.setText(title);


        findViewById(R.id.btn_download).setOnClickListener(v -> {

            if (NetworkUtils.isNetworkAvailable(this)) {
                downloadZip();
            } else {
                Toast.makeText(this, "No Internet Connection Found", Toast.LENGTH_SHORT).show();
            }
        });


        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        // A stored 1 loads an AdMob native ad and a 2 loads a Facebook one; any other value,
        // including the 0 read for a missing key, loads none.
        if (prefs.getInt("native_ad_provider", 0) == 1 && prefs.getInt("native_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadAdmobNative(findViewById(R.id.native_ad_container), findViewById(R.id.loading_progress));
        } else if (prefs.getInt("native_ad_provider", 0) == 2 && prefs.getInt("native_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadFbNative(findViewById(R.id.native_ad_container), findViewById(R.id.loading_progress));
        }
    }

    // Unzips the downloaded pack into the sticker folder and builds the pack from its .webp entries
    private StickerPack downloadStickers(okhttp3.ResponseBody body) {
        StickerPack pack = new StickerPack(title, title, "Quickapps", "icon.png", "", "", "", "");
        pack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id="
                + getPackageName());
        pack.setIosAppStoreLink("");

        try {
            // create a buffer...
            byte[] buffer = new byte[4096];
            int downloadedSize = 0;
            // contentLength is -1 when the server gives no length; onProgressUpdate then leaves
            // the bar alone, because it only divides when the total is above 0.
            long totalSize = body.contentLength();
            InputStream input = body.byteStream();
            BufferedInputStream binput = new BufferedInputStream(input, 8192);
            ZipInputStream zips = new ZipInputStream(binput);

            List<Sticker> stickers = new ArrayList<>();
            // Entries are read in archive order until getNextEntry returns null, and each entry is
            // buffered whole in memory before anything is written.
            for(ZipEntry ze; (ze = zips.getNextEntry())!= null; ) {
                Log.e("Download", "unzip: " + ze.getName());
                // holds the bytes of the current entry
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    int count;
                    while (true) {
                        if (!((count = zips.read(buffer)) != -1)) break;
                        baos.write(buffer, 0, count);

                        // This total runs across all entries: after 2048 bytes of a total of 8192,
                        // the bar shows 25.
                        downloadedSize += count;
                        //publish the progress....
                        downloadTask.publishPair(new Pair<>(downloadedSize, totalSize));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    downloadTask.publishPair(new Pair<>(-1,(long) -1));
                    Log.e("StickerViewActivity", "Failed to save the file!" + e);
                    // stop at the first read error; the finally block still saves this entry, and
                    // no pack is opened
                    return null;
                } finally {
                    byte[] aByteArray = baos.toByteArray();
                    // The type is decided by contains rather than by a suffix check, so any name
                    // holding ".png" or ".webp" anywhere matches. Other entries are read, and
                    // count toward progress, but are never written.
                    if (ze.getName().contains(".png") || ze.getName().contains(".webp")) {
                        // Where to output the file
                        File packDir = new File(StickerStorage.stickerDir, this.title);

                        // Make sure the folder exists
                        if(!packDir.exists()) {
                            packDir.mkdirs();
                        }



                        File outputFile = null;
                        // The .webp test runs first, so a name holding both strings is treated as
                        // a sticker. isInsideDir compares canonical paths, so an entry such as
                        // ../x.webp that resolves outside packDir is neither written nor listed.
                        if (ze.getName().contains(".webp")){
                            outputFile = new File(packDir + "/" + ze.getName());
                            if (isInsideDir(packDir, outputFile)) {
                                stickers.add(new Sticker(ze.getName(), null));
                            } else {
                                outputFile = null;
                            }
                        } else if (ze.getName().contains(".png")) {
                            // Every .png entry writes to the same icon.png, the tray file named
                            // when the pack was built, so if the archive has several, the last one
                            // remains.
                            outputFile = new File(packDir + "/icon.png");
                        }
                        if (outputFile != null) {
                            outputFile = outputFile.getAbsoluteFile();
                            // A failed open or write here throws out of the finally block to the
                            // outer catch, which reports -1 and returns null.
                            try (FileOutputStream fstream = new FileOutputStream(outputFile)) {
                                // Write the entire decompressed file at once
                                fstream.write(aByteArray);
                            }
                        }
                    }
                }

            }
            pack.setStickers(stickers);
            // A pair of 100 and 100 forces the bar to full, whatever the byte ratio reached.
            downloadTask.publishPair(new Pair<>(100,(long) 100));
            return pack;
        } catch (IOException e ) {
            e.printStackTrace();
            downloadTask.publishPair(new Pair<>(-1,(long) -1));
            Log.d("StickerViewActivity", "Failed to save the file!");
            // onPostExecute opens no details screen for a null pack.
            return null;
        }


    }

    /**
     * The trailing separator stops a sibling folder that shares the prefix: with a base of
     * /s/cats/, /s/cats2/a.webp fails and /s/cats/a.webp passes. An IOException from
     * getCanonicalPath reaches the outer catch in downloadStickers.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * downloadStickers publishes through this field, so the field must refer to the executing task
     * before that method runs; while it is null, the first publishPair call throws
     * NullPointerException.
     */
    DownloadTask downloadTask;

    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<okhttp3.ResponseBody, Pair<Integer, Long>, StickerPack> {

        @Override
        protected StickerPack doInBackground(okhttp3.ResponseBody... params) {
            try {
                return downloadStickers(params[0]);
            } finally {
                params[0].close();
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        @SafeVarargs
        @Override
        protected final void onProgressUpdate(Pair<Integer, Long>... values) {
            Log.e("API123", values[0].second+" ");
            // Each pair holds the bytes so far and the total. The bar only moves when the total is
            // positive, so (3000, 12000) sets 25, and a first value of -1 marks a failure and
            // shows a toast.
            if (values[0].second> 0) {
                double percent = ((double) values[0].first / (double) values[0].second) * 100;
                progressBar.setProgress((int) percent);
            }

            if (values[0].first == -1) {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Exposes the protected publishProgress to downloadStickers, which runs on the worker
         * thread; each pair is delivered to onProgressUpdate on the main thread.
         */
        void publishPair(Pair<Integer, Long> value) {
            this.publishProgress(value);
        }

        @Override
        protected void onPostExecute(StickerPack stickerPack) {
            progressBar.setVisibility(View.INVISIBLE);
            // A failed download has shown its toast; the screen stays for another try.
            if (stickerPack == null) {
                return;
            }
            // The pack travels as a parcelable extra, and finish removes this screen, so going
            // back from the details screen skips it.
            Intent intent = new Intent(StickerViewActivity.this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", stickerPack);
            startActivity(intent);
            finish();
        }
    }
}
