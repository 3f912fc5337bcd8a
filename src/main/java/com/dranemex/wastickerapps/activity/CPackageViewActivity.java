/*
 * Manages one user-created sticker folder on disk: "Create-" plus the folder_name extra, under
 * StickerStorage.stickerDir. onCreate wires the views and clicks, and onResume reloads the tray
 * icon and sticker grid from that folder each time the screen returns, so changes made on other
 * screens show up. Adding an image is a chain of results: a gallery pick returns to
 * onActivityResult, which starts a square crop, and the crop result is passed on to
 * CuttingImageActivity. The iconMode field carries whether that chain began at the tray icon.
 * Submitting checks the folder's file count, the icon size and each sticker's size before calling
 * addStickerPackToWhatsApp.
 */
package com.dranemex.wastickerapps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.BaseActivity;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.adapters.StickerListAdapter;
import com.dranemex.wastickerapps.ads.AdManager;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.cuttingImage.CuttingImageActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one user-made pack stored in "Create-" + folderName under StickerStorage.stickerDir. Lets
 * the user set the tray icon, add or delete stickers, and submit the pack.
 */
public class CPackageViewActivity extends BaseActivity implements StickerListAdapter.OnStickerSelectedListener, View.OnClickListener {
    /**
     * Set once in onCreate from the "folder_name" extra; every path here puts "Create-" in front
     * of it, so "Cats" resolves to the folder "Create-Cats".
     */
    String folderName;
    /**
     * Written when a pick result arrives (true for the tray icon, false for a sticker) and read
     * only when the later crop result is forwarded, where it becomes the "icon" extra.
     */
    Boolean iconMode;
    RecyclerView stickerList;
    /**
     * Rebuilt by loadStickers on each call; holds paths relative to stickerDir and is the list
     * object handed to each new StickerListAdapter.
     */
    ArrayList<String> stickerPaths = new ArrayList<>();
    ImageView trayImage;
    TextView storyText;
    /**
     * Preferences file "QuickFrameShared"; here it holds the "story" flag that decides whether the
     * intro panel shows.
     */
    private SharedPreferences prefs;


    /**
     * Clears the list first so entries never pile up across calls; only .webp files are collected,
     * which keeps icon.png out of the grid. File.listFiles guarantees no order, so the grid
     * follows the file system's order.
     */
    private void loadStickers() {
        stickerPaths.clear();
        File[] listFiles = new File(StickerStorage.stickerDir, "Create-" + this.folderName).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; then no adapter
        // is set and the grid is not made visible here.
        if (listFiles != null) {
            stickerList.setVisibility(View.VISIBLE);
            Log.e("Files", "Size: " + listFiles.length);
            for (File file : listFiles) {
                if (file.getName().endsWith(".webp")) {
                    Log.e("CPackageViewActivity", "getItem: " + file.getName());
                    // Kept relative to stickerDir, e.g. "Create-Cats/1.webp", which is the form
                    // onStickerSelected resolves.
                    stickerPaths.add("Create-" + this.folderName + "/" + file.getName());
                }
            }
            stickerList.setAdapter(new StickerListAdapter(stickerPaths, this));
        }
    }

    /**
     * Asks for confirmation before deleting; path is resolved against stickerDir, so it must be in
     * the relative form loadStickers builds, for example "Create-Cats/1.webp".
     */
    @Override
    public void onStickerSelected(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete sticker");
        builder.setMessage("Are you sure?");
        builder.setNegativeButton("Close", (dialog, i) -> dialog.dismiss());
        builder.setPositiveButton("OK", (dialog, i) -> {
            new File(StickerStorage.stickerDir, path).delete();
            loadStickers();
            dialog.dismiss();
        });

        Dialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Handles three steps of one chain: a gallery result for request 1011 or 1012 starts a 1:1
     * crop, and the crop result (CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) is forwarded to
     * CuttingImageActivity. A cancelled pick or a null intent ends the chain at that step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The icon pick (1011) uses 700, 700 and the sticker pick (1012)
        // uses 1024, 1024.
        if (requestCode == 1011 && resultCode == RESULT_OK && intent != null) {
            Log.e("file path", intent.getData().toString());
            // Stored now because the crop result carries no sign of which button began the chain.
            this.iconMode = true;
            CropImage.ActivityBuilder builder = CropImage.activity(intent.getData());
            builder.setRequestedSize(700, 700);
            builder.setAspectRatio(1, 1);
            builder.start(this);
        }
        if (requestCode == 1012 && resultCode == RESULT_OK && intent != null) {
            this.iconMode = false;
            CropImage.ActivityBuilder builder = CropImage.activity(intent.getData());
            builder.setRequestedSize(1024, 1024);
            builder.setAspectRatio(1, 1);
            builder.start(this);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri uri = result.getUri();
                // The cropped image's URI string, the folder name and iconMode go on as extras;
                // when that screen closes, onResume reloads the icon and stickers.
                startActivity(new Intent(this, CuttingImageActivity.class).putExtra("file_path", uri.toString()).putExtra("folder_name", this.folderName).putExtra("icon", this.iconMode));
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Dispatches by view id: the tray image and the create button both open the system image
     * picker with different request codes, and the add button checks the folder before submitting.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tray_image) {
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1011);
        } else if (view.getId() == R.id.btn_create_sticker) {
            startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1012);
        } else if (view.getId() == R.id.btn_add_sticker) {
            File file = new File(StickerStorage.stickerDir, "Create-" + this.folderName);
            File icon = new File(file, "icon.png");
            // The count covers every file in the folder, icon.png included. For example, 3
            // stickers plus the icon make 4 entries and pass. Counts of 4 to 31 inclusive reach
            // the size checks, and only with icon.png among them.
            if (file.listFiles().length < 4 || file.listFiles().length > 31 || !icon.exists()) {
                // A missing icon is reported first. The sticker-count message appears only once
                // icon.png exists.
                if (!icon.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert Message");
                    builder.setMessage("Package need icon");
                    builder.setNegativeButton("OK", (dialog, i) -> dialog.dismiss());
                    Dialog alertDialog = builder.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    return;
                }
                // Reached only when icon.png exists, so here the file count lies outside 4 to 31.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert Message");
                builder.setMessage("Package need minimum 3 and max 30 stickers!!!  Please create sticker");
                builder.setNegativeButton("OK", (dialog, i) -> dialog.dismiss());
                Dialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            } else if (icon.length() / 1024 > 50) {
                Toast.makeText(this, "Icon size must be less then 50 KB", Toast.LENGTH_SHORT).show();
            } else {
                // Only .webp files are checked; integer division lets 103,423 bytes pass as 100 KB
                // and rejects 103,424 bytes as 101. The first oversized file ends the loop with
                // one toast.
                for (File file2 : file.listFiles()) {
                    if (file2.getName().endsWith(".webp") && file2.getAbsoluteFile().length() / 1024 > 100) {
                        Toast.makeText(this, "Sticker size must be less ten 100 KB", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addStickerPackToWhatsApp("Create-" + this.folderName, "Create-" + this.folderName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpackage_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.prefs = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        this.trayImage = (ImageView) findViewById(R.id.tray_image);
        this.stickerList = (RecyclerView) findViewById(R.id.rl_sticker);
        this.storyText = (TextView) findViewById(R.id.txt_story);
        this.stickerList.setLayoutManager(new GridLayoutManager(this, 3));
        this.folderName = getIntent().getStringExtra("folder_name");
        // The "story" flag defaults to true, so the intro panel shows until the user taps its OK
        // button, which stores false for later launches.
        if (!this.prefs.getBoolean("story", true)) {
            findViewById(R.id.ly_story).setVisibility(View.GONE);
        }
        findViewById(R.id.txt_story_ok).setOnClickListener(v -> {
            findViewById(R.id.ly_story).setVisibility(View.GONE);
            prefs.edit().putBoolean("story", false).apply();
        });
        File file = new File(StickerStorage.stickerDir, "Create-" + this.folderName + "/icon.png");
        if (file.exists()) {
            com.squareup.picasso.Picasso.get().load(file).into(this.trayImage);
        }
        ((TextView) findViewById(R.id.pack_name)).setText(this.folderName);
        this.trayImage.setOnClickListener(this);
        findViewById(R.id.btn_create_sticker).setOnClickListener(this);
        findViewById(R.id.btn_add_sticker).setOnClickListener(this);
        // Provider 1 loads an AdMob banner and 2 a Facebook banner; 0, the default when unset, or
        // any other value loads no banner.
        SharedPreferences preferences = getSharedPreferences("QuickFrameShared", MODE_PRIVATE);
        if (preferences.getInt("banner_ad_provider", 0) == 1 && preferences.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadAdmobBanner((ViewGroup) findViewById(R.id.banner_ad_container));
        } else if (preferences.getInt("banner_ad_provider", 0) == 2 && preferences.getInt("banner_ad_provider", 0) != 0) {
            AdManager.getInstance(this).loadFbBanner((ViewGroup) findViewById(R.id.banner_ad_container));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (menuItem.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Delete pack");
            builder.setMessage("Are you sure?");
            builder.setPositiveButton("Yes", (dialog, i) -> {
                // Removes the whole pack folder, then closes the screen.
                deleteRecursively(new File(StickerStorage.stickerDir, "Create-" + folderName));
                dialog.dismiss();
                finish();
            });
            builder.setNegativeButton("No", (dialog, i) -> dialog.dismiss());

            Dialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs after onCreate and on each return, for example from CuttingImageActivity, so a new icon
     * or sticker appears without a restart. The size label shows the icon in whole kilobytes:
     * 30,000 bytes reads "29 KB", and a missing icon reads "0 KB" because File.length returns 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File file = new File(StickerStorage.stickerDir, "Create-" + this.folderName + "/icon.png");
        if (file.exists()) {
            this.trayImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        ((TextView) findViewById(R.id.txt_size)).setText((file.length() / 1024) + " KB");
        loadStickers();
    }

    /**
     * Children are deleted first because File.delete cannot remove a non-empty directory; a plain
     * file skips the loop and is deleted directly.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File file2 : file.listFiles()) {
                deleteRecursively(file2);
            }
        }
        file.delete();
    }
}
