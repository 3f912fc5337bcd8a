package com.dranemex.wastickerapps.activity;

import android.util.Log;

import g.b_2;
import g.d_2;

/**
 * Download callback for StickerViewActivity. Failures are only logged, with no retry.
 */
class StickerViewDownloadCallback implements d_2<e.T> {
    final StickerViewActivity stickerViewActivity;

    StickerViewDownloadCallback(StickerViewActivity activity) {
        this.stickerViewActivity = activity;
    }

    @Override
    public void a(b_2<e.T> call, g.E<e.T> response) {
        if (response.d()) {
            Log.e("StickerViewActivity", "Got the body for the file");
            // A new DownloadTask is built for each response and stored on the activity, replacing
            // any earlier one.
            this.stickerViewActivity.downloadTask = this.stickerViewActivity.new DownloadTask();
            this.stickerViewActivity.downloadTask.execute(new e.T[]{response.a()});
            return;
        }
        Log.e("StickerViewActivity", "Connection failed " + response.c());
    }

    @Override
    public void a(b_2<e.T> call, Throwable throwable) {
        throwable.printStackTrace();
        Log.e("StickerViewActivity", throwable.getMessage());
    }
}
