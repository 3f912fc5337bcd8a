package com.dranemex.wastickerapps.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.activity.StickerPackDetailsActivity;
import com.dranemex.wastickerapps.activity.StickerViewActivity;
import com.dranemex.wastickerapps.model.StickerPack;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final File folder = new File(StickerStorage.stickerDir, "Push Cats");

    @After
    public void tearDown() {
        File[] files = folder.listFiles();
        if (files != null) for (File file : files) file.delete();
        folder.delete();
    }

    /** Delivers the push and reads back the intent its notification opens. */
    private Intent push() {
        RemoteMessage message = new RemoteMessage.Builder("to").addData("cat_title", "Push Cats")
                .addData("cat_icon_url", "http://127.0.0.1:9/images/cats.png").addData("cat_zip", "cats.zip")
                .addData("title", "New pack").addData("message", "Cats are here").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New pack", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cats are here", notification.extras.getString(Notification.EXTRA_TEXT));
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aPackOnDiskOpensItsDetails() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().getOptions().getApplicationId());
        folder.mkdirs();
        new File(folder, "a.webp").createNewFile();
        new File(folder, "b.webp").createNewFile();
        new File(folder, "icon.png").createNewFile();

        Intent intent = push();
        assertEquals(StickerPackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        StickerPack pack = intent.getParcelableExtra("sticker_pack");
        assertEquals("Push Cats", pack.identifier);
        assertEquals("icon.png", pack.trayImageFile);
        assertEquals(2, pack.getStickers().size());
    }

    @Test
    public void anEmptyFolderOpensTheDownloadScreen() {
        folder.mkdirs();

        Intent intent = push();
        assertEquals(StickerViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Push Cats", intent.getStringExtra("cat_title"));
        assertEquals("http://127.0.0.1:9/images/cats.png", intent.getStringExtra("cat_icon_url"));
        assertEquals("cats.zip", intent.getStringExtra("cat_zip"));
    }
}
