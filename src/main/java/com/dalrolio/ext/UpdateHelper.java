/*
 * Fetches an APK over HTTP on a new thread into app-specific external storage, keeping an ongoing
 * progress notification current. Update clears the static cancelUpdate flag, and download checks
 * it before every read. After a full, uncancelled download the notification is removed and the
 * install intent is posted to the main looper; a cancelled or failed one deletes the partial file
 * and starts nothing.
 */
package com.dalrolio.ext;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dalrolio.ram.BattleAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk in the background, shows the progress in notification 20140403 and then
 * opens the package installer on it. Setting cancelUpdate stops the download.
 */
public class UpdateHelper {
    /**
     * Static and shared by all instances: setting it stops whichever download is running, and
     * Update clears it, so a flag set before Update has no effect.
     */
    public static boolean cancelUpdate = false;
    public static final int NOTIFY_ID = 20140403;

    private final Context context;
    private final String apkUrl;

    public UpdateHelper(Context context, String apkUrl) {
        // The application context is kept, so the background thread never holds an Activity.
        this.context = context.getApplicationContext();
        this.apkUrl = apkUrl;
    }

    public void Update() {
        cancelUpdate = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder progress = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(apkUrl.substring(apkUrl.lastIndexOf('/') + 1))
                .setOngoing(true);
        // The installer runs in another app, so the file goes where it can read it.
        final File apk = new File(context.getExternalFilesDir(null), "update.apk");
        boolean done = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            // getContentLength gives -1 when the length is unknown; the bar is then indeterminate
            // at 0%.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int count = 0, read, shown = -1;
            // A read of 0 or -1 ends the loop, and the flag is checked before each read, so a
            // buffer already read is still written.
            while (!cancelUpdate && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                count += read;
                // 100L keeps the product in long, so it can't overflow int on files over about 21
                // MB; 50000 of 100000 bytes gives 5000000 / 100000 = 50.
                int percent = total > 0 ? (int) (count * 100L / total) : 0;
                // Notifying only when the percent changes caps updates at about 101, not one per 8
                // KB buffer.
                if (percent != shown) {
                    shown = percent;
                    manager.notify(NOTIFY_ID, progress.setProgress(100, percent, total <= 0).setContentText(percent + "%").build());
                }
            }
            out.close();
            in.close();
            // A cancel seen at the end still counts as not done, so the installer isn't opened.
            done = !cancelUpdate;
        } catch (Exception e) {
            BattleAlert.log("update is fail, " + e.getMessage());
        }
        // The notification is removed on success, cancel and exception alike.
        manager.cancel(NOTIFY_ID);
        if (!done) {
            apk.delete();
            return;
        }
        // The start is posted to the main thread, and FLAG_ACTIVITY_NEW_TASK is required because
        // the context is the application, not an Activity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
