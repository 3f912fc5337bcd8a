package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * A small stand-in for the image cropper library's CropImageView, written for this app's calls:
 * the app uses it only as the holder of CropResult, so it is no view here.
 */
public final class CropImageView {
    private CropImageView() {
    }

    /**
     * What CropImageActivity returned: the cropped file's uri, or the exception that stopped it.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
