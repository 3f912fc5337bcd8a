/*
 * Displays the stickers of a pack, received as a parcelable extra, in a grid, and swaps the add
 * button for an already-added note. The grid starts with one column, and setColumnCount applies
 * later column counts. Each resume starts a LoadPackTask that asks StickerImageLoader whether the
 * pack is added and passes the answer to showAddState; each pause cancels that task. A banner ad
 * loads according to the stored provider.
 */
package com.dranemex.wastickerapps.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.BaseActivity;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.StickerImageLoader;
import com.dranemex.wastickerapps.StickerPacks;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.adapters.StickerImageAdapter;
import com.dranemex.wastickerapps.model.StickerPack;

import java.lang.ref.WeakReference;

public class TrendingStickerPackDetailsActivity extends BaseActivity {
    private StickerPack stickerPack;
    private View addButton;
    private View alreadyAddedText;
    private GridLayoutManager layoutManager;
    private StickerImageAdapter adapter;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new TrendingPackDetailsLayoutListener(this);

    private final RecyclerView.OnScrollListener scrollListener = new TrendingPackDetailsScrollListener(this);
    RecyclerView stickerList;
    View divider;
    private LoadPackTask loadTask;
    private int columnCount;
    final void setColumnCount(final int columns){
        // Acts only on a changed count; columnCount starts at 0, so setting 0 first does
        // nothing.
        if (columnCount != columns) {
            layoutManager.setSpanCount(columns);

            this.columnCount = columns;

            // adapter stays null when no pack arrived, so in that case only the span count
            // changes; otherwise all items rebind.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onBackPressed() {
        // Back simply closes this screen, and the up arrow is routed here as well.
        this.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details);
        final boolean showUpButton = getIntent().getBooleanExtra( "show_up_button", false);
        // May be null when the extra is missing; then no adapter or tray icon is set, and the
        // action bar shows the multiple-pack title.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        final TextView packNameTextView = findViewById(R.id.pack_name);
        final ImageView packTrayIcon = findViewById(R.id.tray_image);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // One column until setColumnCount supplies a real count.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        if(adapter == null) {
            if(stickerPack !=null) {
                adapter = new StickerImageAdapter(
                        this,
                        getLayoutInflater(),
                        R.drawable.sticker_error,
                        getResources().getDimensionPixelSize(R.dimen._72sdp),
                        getResources().getDimensionPixelSize(R.dimen._4sdp),
                        stickerPack);
                stickerList.setAdapter(adapter);

                packNameTextView.setText(stickerPack.name);
                // The tray icon URI is built from the pack identifier and the tray file name
                // through StickerPacks.fileUri.
                packTrayIcon.setImageURI(StickerPacks.fileUri(this.stickerPack.identifier, this.stickerPack.trayImageFile));
            }
        }
        addButton.setOnClickListener(v ->
                addStickerPackToWhatsApp(stickerPack.identifier,
                        stickerPack.name));

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);

            if (this.stickerPack == null)
                getSupportActionBar().setTitle(R.string.title_activity_sticker_pack_details_multiple_pack);
            else
                getSupportActionBar().setTitle(this.stickerPack.name);
        }

        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        // A stored 1 loads an AdMob banner and a 2 loads a Facebook one; any other value,
        // including the 0 read for a missing key, loads none.
        if (prefs.getInt("banner_ad_provider", 0) == 1 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadAdmobBanner(findViewById(R.id.banner_ad_container));
        } else if (prefs.getInt("banner_ad_provider", 0) == 2 && prefs.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadFbBanner(findViewById(R.id.banner_ad_container));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so no items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is done if no task has started or it is already cancelled. cancel(true) may
        // interrupt the worker, and a cancelled AsyncTask skips onPostExecute, so a paused screen
        // is not updated.
        final AsyncTask task = this.loadTask;

        if (task == null || task.isCancelled())
            return;

        loadTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is needed each time because an AsyncTask instance can execute only once;
        // checking again on every resume refreshes the added state after the user returns from
        // another screen.
        loadTask = new LoadPackTask(this);
        loadTask.execute(stickerPack);
    }

    /**
     * true hides the add button and shows the note; false does the reverse.
     */
    private void showAddState(final Boolean added){
        if (added) {
            addButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Static, holding a WeakReference, so a pending check does not keep a closed activity in
     * memory. If the activity is gone, the check returns false and the result is dropped.
     */
    static class LoadPackTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<TrendingStickerPackDetailsActivity> activityRef;
        LoadPackTask(final TrendingStickerPackDetailsActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(final StickerPack... params) {
            final StickerPack pack = params[0];
            final TrendingStickerPackDetailsActivity activity = this.activityRef.get();

            return activity == null ?
                    false :
                    StickerImageLoader.isStickerPackAdded(activity, pack.identifier);
        }

        @Override
        protected void onPostExecute(final Boolean loaded) {
            final TrendingStickerPackDetailsActivity activity = this.activityRef.get();

            if (activity != null)
                activity.showAddState(loaded);
        }
    }
}
