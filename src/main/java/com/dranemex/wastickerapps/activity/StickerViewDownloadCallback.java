/*
 * Handles the file download request for StickerViewActivity. A 2xx response starts a new
 * DownloadTask on the body and stores it in the activity's downloadTask field, replacing any
 * earlier task; other status codes and network failures are only logged.
 */
package com.dranemex.wastickerapps.activity;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

class StickerViewDownloadCallback implements Callback<okhttp3.ResponseBody> {
    final StickerViewActivity stickerViewActivity;

    StickerViewDownloadCallback(StickerViewActivity activity) {
        this.stickerViewActivity = activity;
    }

    @Override
    public void onResponse(Call<okhttp3.ResponseBody> call, retrofit2.Response<okhttp3.ResponseBody> response) {
        if (response.isSuccessful()) {
            Log.e("StickerViewActivity", "Got the body for the file");
            // DownloadTask is an inner class of the activity, so it is created through the
            // activity instance.
            this.stickerViewActivity.downloadTask = this.stickerViewActivity.new DownloadTask();
            this.stickerViewActivity.downloadTask.execute(new okhttp3.ResponseBody[]{response.body()});
            return;
        }
        Log.e("StickerViewActivity", "Connection failed " + response.code());
    }

    @Override
    public void onFailure(Call<okhttp3.ResponseBody> call, Throwable throwable) {
        throwable.printStackTrace();
        Log.e("StickerViewActivity", "Download failed", throwable);
    }
}
