/*
 * Drives the custom pack screen for folder extra "Mine", whose files live in the Create-Mine
 * folder. Helpers write sized files, draw finger paths, and walk the pick, crop and cut chain by
 * popping each started intent and feeding results back with receiveResult. The tests then check
 * saved files, the add checks' messages, deletion and the story panel.
 */
package com.dranemex.wastickerapps.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.Screens;
import com.dranemex.wastickerapps.cuttingImage.CuttingImageActivity;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.google.android.material.card.MaterialCardView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CPackageViewActivityTest {
    /**
     * The activity gets "Mine" but works in Create-Mine, as the add intent's sticker_pack_id below
     * confirms.
     */
    private final File dir = new File(StickerStorage.stickerDir, "Create-Mine");

    @Before
    public void makePack() {
        dir.mkdirs();
    }

    @After
    public void removePack() {
        // A bare, never-started instance is enough here, used only for its deleteRecursively.
        new CPackageViewActivity().deleteRecursively(dir);
    }

    private void write(String name, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // Zero-filled bytes of the given length, since the checks under test only look at file
            // sizes; an existing file is replaced.
            out.write(new byte[bytes]);
        }
    }

    private CPackageViewActivity open() {
        Intent intent = new Intent().putExtra("folder_name", "Mine");
        return Robolectric.buildActivity(CPackageViewActivity.class, intent).setup().get();
    }

    private static void trace(View view, float... xy) {
        // xy holds x,y pairs: the first goes down, the rest move, and UP returns to the first
        // point, closing the shape; an odd count throws. For 250,250 310,250 310,310 250,310 this
        // draws a square with 60-unit sides.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[0], xy[1], 0));
    }

    /** Taps cut, waits for the save dialog and taps SAVE. */
    private static void cutAndSave(Activity cutting) {
        cutting.findViewById(R.id.cut).performClick();
        // Returns at once if the dialog already shows, else runs the looper until it does.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        assertTrue(cutting.isFinishing());
    }

    /** A saved picture is the cut part of the picked orange one: its size, and orange in the middle. */
    private static void assertCutOfThePicture(File file, int size) {
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(size, saved.getWidth());
        assertEquals(size, saved.getHeight());
        int middle = saved.getPixel(size / 2, size / 2);
        assertEquals(0xff, Color.alpha(middle));
        // Each colour channel may be off by 16, while alpha must be exact.
        assertEquals(0xf0, Color.red(middle), 16);
        assertEquals(0x8c, Color.green(middle), 16);
        assertEquals(0x1e, Color.blue(middle), 16);
    }

    private static Activity cuttingFor(ShadowActivity pack, int pickRequest) {
        // Pops the pick request the button started; the stub cats.png, resolved against the
        // working folder, answers it.
        Intent pick = pack.getNextStartedActivityForResult().intent;
        Uri picture = Uri.fromFile(new File("stubs/server/packs/Cats/cats.png").getAbsoluteFile());
        pack.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        // The screen answers the pick by starting the crop activity; that activity is really
        // built, and its result code and intent are handed back as the answer to its request.
        Intent cropRequest = pack.getNextStartedActivity();
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get());
        pack.receiveResult(cropRequest, crop.getResultCode(), crop.getResultIntent());
        Intent cutting = pack.getNextStartedActivity();
        assertEquals(CuttingImageActivity.class.getName(), cutting.getComponent().getClassName());
        assertEquals("Mine", cutting.getStringExtra("folder_name"));
        // pickRequest only picks what to expect: 1011 for the tray icon and 1012 for a sticker, as
        // the callers pair them. The default is the opposite of the expected value, so a missing
        // icon extra always fails.
        assertEquals(pickRequest == 1011, cutting.getBooleanExtra("icon", pickRequest != 1011));
        return Robolectric.buildActivity(CuttingImageActivity.class, cutting).setup().get();
    }

    @Test
    public void aPickedPictureIsCroppedAndCutIntoANewSticker() {
        CPackageViewActivity activity = open();
        activity.findViewById(R.id.btn_create_sticker).performClick();
        Activity cutting = cuttingFor(shadowOf(activity), 1012);
        trace(((ViewGroup) cutting.findViewById(R.id.crop)).getChildAt(0), 250, 250, 310, 250, 310, 310, 250, 310);
        cutAndSave(cutting);
        String[] files = dir.list();
        assertEquals(1, files.length);
        // Five uppercase letters or digits plus .webp, and the saved sticker is 512 by 512.
        assertTrue(files[0].matches("[A-Z0-9]{5}\\.webp"));
        assertCutOfThePicture(new File(dir, files[0]), 512);
    }

    @Test
    public void cuttingNeedsATraceAndAnIconIsSavedAsIconPng() throws IOException {
        CPackageViewActivity activity = open();
        activity.findViewById(R.id.tray_image).performClick();
        Activity cutting = cuttingFor(shadowOf(activity), 1011);
        View cropView = ((ViewGroup) cutting.findViewById(R.id.crop)).getChildAt(0);
        cutting.findViewById(R.id.cut).performClick();
        // Without a trace the cut only toasts and no save dialog follows.
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        trace(cropView, 250, 250, 310, 250, 310, 310, 250, 310);
        // Removing the pack folder now makes the coming save fail.
        new CPackageViewActivity().deleteRecursively(dir);
        cutting.findViewById(R.id.cut).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.btn_download);
        save.performClick();
        assertEquals("Failed to creating sticker, Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(cutting.isFinishing());
        dir.mkdirs();
        // The same save button works again once the folder is back.
        save.performClick();
        assertTrue(cutting.isFinishing());
        assertArrayEquals(new String[]{"icon.png"}, dir.list());
        assertCutOfThePicture(new File(dir, "icon.png"), 200);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // The first four bytes are the PNG signature's start, so the icon is really PNG encoded,
        // not just named .png.
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(new File(dir, "icon.png").toPath()), 4));
    }

    private String addMessage(CPackageViewActivity activity) {
        // Cleared so a toast left from an earlier call is not taken as this one's answer.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_add_sticker).performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog stays latest after dismissal, so isShowing tells a new alert from one
        // an earlier call dismissed; null means neither a dialog nor a toast.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
            return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addingChecksIconCountAndSizesBeforeSendingThePack() throws IOException {
        CPackageViewActivity activity = open();
        write("a.webp", 10);
        write("b.webp", 10);
        write("c.webp", 10);
        // Three stickers but no icon fails first; a fourth sticker does not change that.
        assertEquals("Package need icon", addMessage(activity));
        write("d.webp", 10);
        assertEquals("Package need icon", addMessage(activity));
        new File(dir, "d.webp").delete();
        write("icon.png", 10);
        new File(dir, "c.webp").delete();
        // With a, b and icon.png only two stickers remain, so icon.png does not count toward the
        // minimum of three.
        assertEquals("Package need minimum 3 and max 30 stickers!!!  Please create sticker", addMessage(activity));
        write("icon.png", 51 * 1024);
        write("c.webp", 10);
        // At 51 KB the icon is over the limit; exactly 50 * 1024 bytes passes on the next step.
        assertEquals("Icon size must be less then 50 KB", addMessage(activity));
        write("icon.png", 50 * 1024);
        write("b.webp", 101 * 1024);
        // Same for stickers: 101 KB fails, and exactly 100 * 1024 bytes is accepted below,
        // starting the add intent.
        assertEquals("Sticker size must be less ten 100 KB", addMessage(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        write("b.webp", 100 * 1024);
        activity.findViewById(R.id.btn_add_sticker).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Create-Mine", add.getStringExtra("sticker_pack_id"));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted to the main looper before the test looks at the
        // files.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingAStickerAndThePackRemoveTheirFilesAndOnlyBigOnesAreOutlined() throws IOException {
        write("a.webp", 10);
        write("b.webp", 101 * 1024);
        CPackageViewActivity activity = open();
        RecyclerView grid = activity.findViewById(R.id.rl_sticker);
        // stickerPaths holds paths relative to StickerStorage.stickerDir; the holder exists
        // because setup already laid out the grid.
        RecyclerView.ViewHolder big = grid.findViewHolderForAdapterPosition(activity.stickerPaths.indexOf("Create-Mine/b.webp"));
        assertEquals(2, ((MaterialCardView) big.itemView).getStrokeWidth());
        // Rebinding the same holder to the small file must clear the outline, so a reused view
        // doesn't keep it.
        grid.getAdapter().bindViewHolder(big, activity.stickerPaths.indexOf("Create-Mine/a.webp"));
        assertEquals(0, ((MaterialCardView) big.itemView).getStrokeWidth());
        grid.getChildAt(0).findViewById(R.id.img_button).performClick();
        confirm();
        assertEquals(1, dir.list().length);
        assertEquals(1, grid.getAdapter().getItemCount());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        confirm();
        assertFalse(dir.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStoryStaysHiddenAfterItsOkAndTheUpArrowGoesBack() {
        CPackageViewActivity activity = open();
        activity.findViewById(R.id.txt_story_ok).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ly_story).getVisibility());
        CPackageViewActivity again = open();
        // A new instance also hides it, so the dismissal outlives the activity that received it.
        assertEquals(View.GONE, again.findViewById(R.id.ly_story).getVisibility());
        assertNotEquals(0, again.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
