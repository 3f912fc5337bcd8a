package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small stand-in for the image cropper library's crop screen, written for this app's calls. It
 * shows nothing: onCreate decodes the picked image, cuts the centred largest region of the asked
 * aspect ratio, scales it to fit the requested size and saves it as cropped.png in the cache dir. RESULT_OK brings back that file's uri, 204 the
 * exception that stopped it.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Uri uri = crop(request.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                    request.getIntExtra(CropImage.EXTRA_WIDTH, 0), request.getIntExtra(CropImage.EXTRA_HEIGHT, 0));
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, uri));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }

    /**
     * An aspect or size of 0 means none was asked.
     */
    private Uri crop(Uri source, int x, int y, int width, int height) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        Rect region = centredRegion(bitmap.getWidth(), bitmap.getHeight(), x, y);
        Bitmap cropped = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height());
        if (width > 0 && height > 0) {
            float scale = Math.min((float) width / cropped.getWidth(), (float) height / cropped.getHeight());
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale), Math.round(cropped.getHeight() * scale), true);
        }

        File file = new File(getCacheDir(), "cropped.png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The centred largest part of width x height with the aspect x:y, or all of it when no aspect
     * is given.
     */
    private static Rect centredRegion(int width, int height, int x, int y) {
        int w = width;
        int h = height;
        if (x > 0 && y > 0) {
            if ((long) width * y > (long) height * x) {
                w = (int) ((long) height * x / y);
            } else {
                h = (int) ((long) width * y / x);
            }
        }
        return new Rect((width - w) / 2, (height - h) / 2, (width - w) / 2 + w, (height - h) / 2 + h);
    }
}
