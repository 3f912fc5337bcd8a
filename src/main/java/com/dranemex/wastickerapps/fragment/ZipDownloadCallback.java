package com.dranemex.wastickerapps.fragment;

import android.util.Log;
import android.widget.Toast;

import g.E;
import g.b_2;
import g.d_2;

import e.T;

/**
 * Handles the result of the zip request started by StickerPackListFragment.downloadCategory and
 * hands the body to a new PackDownloadTask.
 */
class ZipDownloadCallback implements d_2<T> {
    final StickerPackListFragment fragment;

    ZipDownloadCallback(StickerPackListFragment stickerPackListFragment) {
        this.fragment = stickerPackListFragment;
    }

    @Override
    public void a(b_2<T> call, E<T> response) {
        if (response.d()) {
            Log.e("StickerPackListActivity", "Got the body for the file");
            Toast.makeText(fragment.context, "Downloading...", 0).show();
            // A fresh task is built for each response because an AsyncTask instance can be
            // executed only once.
            fragment.downloadTask = fragment.new PackDownloadTask();
            fragment.downloadTask.execute(response.a());
            return;
        }
        Log.e("StickerPackListActivity", "Connection failed " + response.c());
    }

    @Override
    public void a(b_2<T> call, Throwable t) {
        t.printStackTrace();
        Log.e("StickerPackListActivity", t.getMessage());
    }
}
