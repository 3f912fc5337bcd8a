/*
 * Turns each incoming push message into a notification, using the data map's cat_title,
 * cat_icon_url, cat_zip, title and message values. If the folder named by cat_title under
 * StickerStorage.stickerDir has files, a StickerPack is built from its .webp files and the
 * notification opens StickerPackDetailsActivity. Otherwise it opens StickerViewActivity with the
 * fields needed to fetch the pack. Every notification goes on the channel "CHANNEL_ID", which is
 * created first on Android 8 and later.
 */
package com.dranemex.wastickerapps.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dranemex.wastickerapps.R;
import com.dranemex.wastickerapps.activity.StickerPackDetailsActivity;
import com.dranemex.wastickerapps.activity.StickerViewActivity;
import com.dranemex.wastickerapps.storage.StickerStorage;
import com.dranemex.wastickerapps.model.Sticker;
import com.dranemex.wastickerapps.model.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage!=null){

            showNotification(remoteMessage.getData());
        }

    }

    private void showNotification(Map<String, String> map){

        Intent intent;

        // cat_title is both the folder name under stickerDir and, below, the pack identifier and
        // name.
        File path = new File(StickerStorage.stickerDir, map.get("cat_title"));

        // An already downloaded pack opens its details; otherwise the download screen is shown
        if(path.exists() && path.listFiles().length != 0){

            // Both name and identifier take cat_title, so they match the folder name checked
            // above; the tray icon is named icon.png.
            StickerPack stickerPack = new StickerPack(
                    map.get("cat_title"),
                    map.get("cat_title"),
                    "Sticker Studio",
                    "icon.png",
                    "",
                    "",
                    "",
                    ""
            );
            stickerPack.setAndroidPlayStoreLink("https://play.google.com/store/apps/details?id=com.dranemex.wastickerapps");
            stickerPack.setIosAppStoreLink("");

            // Each .webp file becomes a Sticker with a null emoji list; files with other endings,
            // such as icon.png, are left out.
            File[] dirFiles = path.listFiles();
            if (dirFiles != null) {
                Log.e("folder", "Size: " + dirFiles.length);
                List<Sticker> stickers = new ArrayList<>();
                for (final File file : dirFiles) {
                    Log.e("MyFirebaseMessagingServ","folder-getItem: "+file.getName());
                    if(file.getName().endsWith(".webp")){
                        Log.e("MyFirebaseMessagingServ","getItem: "+file.getName());
                        stickers.add(new Sticker(file.getName(), null));
                    }
                }
                stickerPack.setStickers(stickers);
            }

            intent = new Intent(MyFirebaseMessagingService.this, StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            // The whole pack rides along as a Parcelable extra, which works because StickerPack is
            // built through StickerPackCreator.
            intent.putExtra("sticker_pack", stickerPack);

        }else{
            intent = new Intent(MyFirebaseMessagingService.this, StickerViewActivity.class);
            // Any key absent from the message is passed on as a null extra.
            intent.putExtra("cat_title", map.get("cat_title"));
            intent.putExtra("cat_icon_url", map.get("cat_icon_url"));
            intent.putExtra("cat_zip", map.get("cat_zip"));

        }

        // CLEAR_TOP reuses an existing instance of the target screen and closes the activities
        // above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this intent fire only once. FLAG_IMMUTABLE keeps the extras from
        // being changed by whoever sends it.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26 on. Creating a channel that already exists updates its
        // name, so the channel shows the latest message's title.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "CHANNEL_ID",
                    map.get("title"),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);

            notificationManager.createNotificationChannel(channel);

        }

        // Below API 26 the channel id is ignored, and the priority and sound set here decide how
        // the notification alerts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, "CHANNEL_ID");
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(map.get("title"));
        builder.setContentText(map.get("message"));
        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);
        // The fixed id 1 makes each new message replace the notification left by the previous one.
        notificationManager.notify(1, builder.build());

    }

}
