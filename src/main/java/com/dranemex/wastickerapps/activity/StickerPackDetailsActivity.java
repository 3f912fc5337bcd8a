/*
 * Detail screen for the single pack passed in the intent. onCreate wires the grid, the tray icon,
 * the add button and the banner. The grid starts with one column, and setColumnCount changes the
 * count. Each onResume starts a LoadPackTask that asks WhatsApp whether the pack is added and
 * then, on the main thread, switches between the add button and the already-added text. onPause
 * cancels that task.
 */
package com.dranemex.wastickerapps.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.dranemex.wastickerapps.StickerPackRepository;
import com.dranemex.wastickerapps.adapters.StickerGridAdapter;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.model.StickerPack;

import java.lang.ref.WeakReference;

/**
 * Shows a downloaded or made pack from the "sticker_pack" extra as a grid of stickers and shows
 * either the add button or the already-added text.
 */
public class StickerPackDetailsActivity extends BaseActivity {
    /**
     * Null when the intent carried no pack; every use below sits behind a null check.
     */
    private StickerPack stickerPack;
    private View addButton;
    private View alreadyAddedText;
    /**
     * Shared with setColumnCount, which changes its span count in place.
     */
    private GridLayoutManager layoutManager;
    private StickerGridAdapter adapter;
    /**
     * Both listeners are created with this activity and registered in onCreate, on the list's view
     * tree observer and on the list itself.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new StickerPackDetailsLayoutListener(this);
    private final RecyclerView.OnScrollListener scrollListener = new StickerPackDetailsScrollListener(this);
    /**
     * Package-private, unlike the other views, so other classes in this package can reach them.
     */
    RecyclerView recyclerView;
    View divider;
    /**
     * Holds only the most recent task; each resume replaces it.
     */
    private LoadPackTask loadTask;
    /**
     * Stays 0 until setColumnCount receives a different value, even though the layout manager
     * starts at one span.
     */
    private int columnCount;

    final void setColumnCount(final int columns) {
        // Acts only on a changed count; columnCount starts at 0, so a list not yet measured
        // (width 0) changes nothing.
        if (columnCount != columns) {
            // The adapter rebinds all items after the span change; adapter is null when there is
            // no pack.
            layoutManager.setSpanCount(columns);
            columnCount = columns;
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details);
        // Defaults to false, so the up arrow stays hidden unless the caller asks for it.
        final boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        stickerPack = getIntent().getParcelableExtra("sticker_pack");
        final TextView packNameTextView = findViewById(R.id.pack_name);
        final ImageView packTrayIcon = findViewById(R.id.tray_image);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // One column until setColumnCount changes it.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        recyclerView.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        // A failed download hands on no pack: the list stays empty and the add button does nothing.
        if (stickerPack != null) {
            // getDimensionPixelSize turns both dimension resources into whole pixels before they
            // reach the adapter, along with the drawable for images that fail.
            adapter = new StickerGridAdapter(
                    getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen._72sdp),
                    getResources().getDimensionPixelSize(R.dimen._4sdp),
                    stickerPack);
            recyclerView.setAdapter(adapter);

            packNameTextView.setText(stickerPack.name);
            // The tray icon is always read from the pack's folder under stickerDir, for example
            // Cats/icon.png.
            packTrayIcon.setImageURI(StickerPackRepository.fileUri(stickerPack.identifier, stickerPack.trayImageFile));
            // The lambda reads the stickerPack field when clicked, not when it is created.
            addButton.setOnClickListener(v ->
                    addStickerPackToWhatsApp(stickerPack.identifier, stickerPack.name));
        }

        // Without an action bar there is no up button and no title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);

            if (stickerPack == null)
                getSupportActionBar().setTitle(R.string.title_activity_sticker_pack_details_multiple_pack);
            else
                getSupportActionBar().setTitle(stickerPack.name);
        }

        // These values are written by SplashActivity.parseAppData; until then the default 0 loads
        // no banner.
        SharedPreferences prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        // Banner provider 1 is AdMob and 2 is Facebook; other values load no banner.
        if (prefs.getInt("banner_ad_provider", 0) == 1) {
            AdManager.getInstance(this).loadAdmobBanner(findViewById(R.id.banner_ad_container));
        } else if (prefs.getInt("banner_ad_provider", 0) == 2) {
            AdManager.getInstance(this).loadFbBanner(findViewById(R.id.banner_ad_container));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up does exactly what back does.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // cancel(true) may interrupt the background query, and a cancelled AsyncTask skips
        // onPostExecute, so the views are not touched while paused.
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so the state is current after returning from WhatsApp.
        if (stickerPack != null) {
            // A new task every time, because an AsyncTask can be executed only once.
            loadTask = new LoadPackTask(this);
            loadTask.execute(stickerPack);
        }
    }

    /**
     * added is never null here, since doInBackground always returns a boolean; a null would fail
     * when unboxed.
     */
    private void showAddState(final Boolean added) {
        // Exactly one of the button and the text is visible.
        addButton.setVisibility(added ? View.GONE : View.VISIBLE);
        alreadyAddedText.setVisibility(added ? View.VISIBLE : View.GONE);
    }

    static class LoadPackTask extends AsyncTask<StickerPack, Void, Boolean> {
        /**
         * A weak reference keeps the task from holding a destroyed activity.
         */
        private final WeakReference<StickerPackDetailsActivity> activityRef;

        LoadPackTask(final StickerPackDetailsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(final StickerPack... params) {
            final StickerPackDetailsActivity activity = this.activityRef.get();
            // If the activity has already been collected, the task reports not added without
            // querying.
            return activity != null && StickerImageLoader.isStickerPackAdded(activity, params[0].identifier);
        }

        @Override
        protected void onPostExecute(final Boolean added) {
            // Runs on the main thread and checks again, since the activity may have been collected
            // while the query ran.
            final StickerPackDetailsActivity activity = this.activityRef.get();
            if (activity != null)
                activity.showAddState(added);
        }
    }
}
