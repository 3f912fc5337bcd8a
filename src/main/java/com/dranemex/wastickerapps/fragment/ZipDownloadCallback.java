/*
 * Handles the zip download started by StickerPackListFragment.downloadCategory. A successful
 * response shows a toast, stores a new PackDownloadTask on the fragment and executes it with the
 * body; unzipPack reports progress through that stored task. A failed status or network error is
 * only logged, so the dialog stays open with its progress bar shown and its button disabled.
 */
package com.dranemex.wastickerapps.fragment;

import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.ResponseBody;

class ZipDownloadCallback implements Callback<ResponseBody> {
    final StickerPackListFragment fragment;

    ZipDownloadCallback(StickerPackListFragment stickerPackListFragment) {
        this.fragment = stickerPackListFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            Log.e("StickerPackListActivity", "Got the body for the file");
            Toast.makeText(fragment.context, "Downloading...", Toast.LENGTH_SHORT).show();
            fragment.downloadTask = fragment.new PackDownloadTask();
            fragment.downloadTask.execute(response.body());
            return;
        }
        Log.e("StickerPackListActivity", "Connection failed " + response.code());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        Log.e("StickerPackListActivity", "Download failed", t);
    }
}
