/*
 * Lets the user cut a freehand region out of an image and save it as a sticker or a pack icon.
 * onCreate wires the cut and reset buttons and loads the image named by the file_path extra into a
 * CropView added to the crop container. The cut button starts SaveStickerTask, which crops and
 * downsizes in the background, then on the main thread centers the result on a square canvas,
 * shrinks its encoded size and shows a preview dialog. Saving writes the file under the
 * Create-<folder_name> folder of the sticker directory and closes the activity; the icon extra
 * selects between the icon and sticker modes.
 */
package com.dranemex.wastickerapps.cuttingImage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.storage.StickerStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class CuttingImageActivity extends AppCompatActivity implements View.OnClickListener {
    private CropView cropView;
    private RelativeLayout cropContainer;
    /**
     * The image as loaded, before the view rescales its copy; its size decides whether the crop is
     * downscaled.
     */
    private Bitmap sourceBitmap;

    @SuppressLint("StaticFieldLeak")
    class SaveStickerTask extends AsyncTask<String, String, Bitmap> {
        SaveStickerTask() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Feathering is turned off, so the crop is a hard-edged mask trimmed exactly to the
            // outline's bounds.
            cropView.setFeather(false);
            Bitmap cropImage = cropView.cropImage();
            if (cropImage != null) {
                // The size test uses the source image, not the crop: icons (also when the icon
                // extra is absent) are fitted into 200x200 and stickers into 512x512, and only
                // when the source exceeds that box on either side.
                if (getIntent().getBooleanExtra("icon", true) && (sourceBitmap.getHeight() > 200 || sourceBitmap.getWidth() > 200)) {
                    cropImage = scaleBitmap(cropImage, 200, 200);
                } else if (!getIntent().getBooleanExtra("icon", false) && (sourceBitmap.getHeight() > 512 || sourceBitmap.getWidth() > 512)) {
                    cropImage = scaleBitmap(cropImage, 512, 512);
                }
            }
            return cropImage;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Re-enabled before the null check, so the button works again on both outcomes.
            findViewById(R.id.cut).setClickable(true);
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Failed to creating sticker, Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap createBitmap;

            Dialog dialog = new Dialog(CuttingImageActivity.this, R.style.Theme_Dialog);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.dialog_download_layout);
            dialog.findViewById(R.id.cancel_layout).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.txt_title)).setText("Save Sticker");
            ((ImageView) dialog.findViewById(R.id.img_pack)).setImageBitmap(bitmap);
            dialog.show();


            Button saveSticker = dialog.findViewById(R.id.btn_download);
            saveSticker.setText("SAVE");
            // Icons get a 200x200 transparent canvas and stickers get 512x512; the crop is drawn
            // centered, e.g. a 512x256 crop lands at (0,128), with the offset integer-divided
            // before the cast.
            if (getIntent().getBooleanExtra("icon", true)) {
                createBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            } else if (!getIntent().getBooleanExtra("icon", false)) {
                createBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            } else {
                createBitmap = null;
            }
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawBitmap(bitmap, (float) ((canvas.getWidth() - bitmap.getWidth()) / 2), (float) ((canvas.getHeight() - bitmap.getHeight()) / 2), null);
            // The canvas is round-tripped through WebP to fit a size budget here, before the user
            // presses save.
            Bitmap compressBitmap = compressBitmap(createBitmap);

            saveSticker.setOnClickListener(view -> {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                File file;
                // Icons overwrite icon.png in the pack folder; stickers get a new five-character
                // name ending in .webp. The already reduced bitmap is encoded again at quality 80,
                // a value that PNG ignores.
                if (getIntent().getBooleanExtra("icon", true)) {
                    file = new File(StickerStorage.stickerDir, "Create-" + getIntent().getStringExtra("folder_name") + "/" + "icon.png");
                    compressBitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
                } else {
                    file = new File(StickerStorage.stickerDir, "Create-" + getIntent().getStringExtra("folder_name") + "/" + generateRandomCode() + ".webp");
                    compressBitmap.compress(Bitmap.CompressFormat.WEBP, 80, byteArrayOutputStream);
                }
                byte[] toByteArray = byteArrayOutputStream.toByteArray();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file.getPath())) {
                    fileOutputStream.write(toByteArray);
                } catch (IOException e) {
                    // A failed write keeps the dialog open for another try.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to creating sticker, Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a successful write closes the dialog and the activity.
                dialog.dismiss();
                CuttingImageActivity.this.finish();
            });

            Button cancelButton = dialog.findViewById(R.id.btn_cancel);
            cancelButton.setOnClickListener(view -> dialog.dismiss());

        }

        @Override
        protected void onPreExecute() {
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than cut and reset do nothing; an empty outline blocks cutting with a toast.
        int id = view.getId();
        if (id != R.id.cut) {
            if (id == R.id.reset) {
                cropView.resetPath();
            }
        } else if (cropView.getPath().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please select area to crop", Toast.LENGTH_SHORT).show();
        } else {
            // Disabled until onPostExecute, so a second tap can't start a parallel task.
            findViewById(R.id.cut).setClickable(false);
            new SaveStickerTask().execute(new String[]{""});
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_cutting_image);
        cropContainer = (RelativeLayout) findViewById(R.id.crop);
        findViewById(R.id.cut).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        loadSourceImage();
    }

    /**
     * Five characters, each drawn from a 36-character alphabet; nextFloat stays below 1, so the
     * index stays in 0..35, giving 36^5 possible codes.
     */
    protected String generateRandomCode() {
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        while (stringBuilder.length() < 5) {
            stringBuilder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt((int) (random.nextFloat() * 36.0f)));
        }
        return stringBuilder.toString();
    }

    public void loadSourceImage() {
        System.gc();
        try {
            try {
                // A failed read leaves sourceBitmap null; the view is still added, and its onDraw
                // draws nothing for a null bitmap.
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(getIntent().getStringExtra("file_path")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            cropView = new CropView(this);
            cropView.setBitmap(sourceBitmap);
            // -1 for both sizes is MATCH_PARENT, so the view fills the container and onDraw
            // stretches the image to it.
            cropContainer.addView(cropView, new RelativeLayout.LayoutParams(-1, -1));
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Encodes to WebP and decodes back once the result fits the size budget, which is 50 KB for
     * icons and 100 KB for stickers. The first try uses quality 80, and a result that is too large
     * is retried at 90, 80, 70 and so on. Sizes are floored to whole KB, so 100.9 KB counts as
     * 100.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.WEBP;
        int maxKb = getIntent().getBooleanExtra("icon", true) ? 50 : 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 80, byteArrayOutputStream);
        int quality = 90;
        while (true) {
            int sizeKb = byteArrayOutputStream.toByteArray().length / 1024;
            if (sizeKb <= maxKb) {
                return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, null);
            }
            byteArrayOutputStream.reset();
            bitmap.compress(compressFormat, quality, byteArrayOutputStream);
            quality -= 10;
        }
    }

    /**
     * Fits the bitmap into the target box and keeps its aspect ratio. For example, 1000x500 into
     * 512x512 gives 512x256. Smaller inputs are scaled up to the box as well.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        // A square input matches neither branch and is scaled straight to the target box, e.g.
        // 300x300 into 200x200 gives 200x200.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > height) {
            targetHeight = (int) (((float) height) / (((float) width) / ((float) targetWidth)));
        } else if (height > width) {
            targetWidth = (int) (((float) width) / (((float) height) / ((float) targetHeight)));
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }
}
