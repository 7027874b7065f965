/*
 * Exercises WebDialog, UpdateHelper, NotifyManager and ShakeHelper through the launched app.
 * Web-dialog choices are fed straight to the WebViewClient, the update downloads from a real local
 * HTTP server on its own thread, and alarms and sensor events are fired through the shadows.
 * Results are read from started activities, notifications, alarms and the game log.
 */
package com.dalrolio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ext.UpdateHelper;
import com.dalrolio.ram.BattleAlert;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

public class OwnClassesTest extends LaunchedApp {
    /**
     * Links with this prefix count as choices in the dialog.
     */
    private static final String FLAG = "choice://";

    /**
     * Depth-first search that returns the first view of the type, or null; the dialog's decor view
     * is the root.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog showWebDialog(String url) {
        // The dialog appears only after the posted work runs.
        DeviceHelper.showWebDialog("", url, FLAG);
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    private static void choose(Dialog dialog, String link) {
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        // true means the link was taken as a choice, so the dialog must already be closed.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FLAG + link));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webDialogChoicesEndInMessage44() {
        BattleAlert activity = launch();
        String page = "http://127.0.0.1:8080/notice.html";
        Dialog dialog = showWebDialog(page);
        assertTrue(dialog.isShowing());
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // WebDialog.loading is expected to hold this text after launch.
        assertEquals("Loading...", find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
        // A link without the prefix is left to the WebView to load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/more.html"));

        // The flag is set first, so seeing it cleared proves that choosing an apk link called
        // Update.
        UpdateHelper.cancelUpdate = true;
        choose(dialog, "http://127.0.0.1:1/new.apk");
        idle(0);
        assertFalse(UpdateHelper.cancelUpdate);

        choose(showWebDialog(page), "http://127.0.0.1:8080/shop.html");
        // This choice is expected to open the link in a viewer activity and then exit.
        assertTrue(exits(() -> idle(0)));
        assertEquals("http://127.0.0.1:8080/shop.html", shadowOf(activity).getNextStartedActivity().getDataString());

        // Cancelling sends 44 with no data, which is expected to restart BattleAlert.
        showWebDialog(page).cancel();
        idle(0);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BattleAlert.class.getName(), restart.getComponent().getClassName());

        int shown = ShadowDialog.getShownDialogs().size();
        // An empty URL shows no dialog.
        DeviceHelper.showWebDialog("", "", FLAG);
        idle(0);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        BattleAlert activity = launch();
        // A marker in the last byte makes a truncated file fail the comparison.
        byte[] apk = new byte[100000];
        apk[99999] = 7;
        // The latch gates the second half of the body: a zero count lets the first download run
        // straight through, and a count of 1 later holds it halfway.
        AtomicReference<CountDownLatch> gate = new AtomicReference<>(new CountDownLatch(0));
        // Port 0 takes any free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream body = exchange.getResponseBody();
            body.write(apk, 0, 50000);
            body.flush();
            try {
                gate.get().await();
                body.write(apk, 50000, 50000);
            } catch (Exception e) {
            }
            exchange.close();
        });
        server.start();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        try {
            new UpdateHelper(activity, url).Update();
            Intent installer = null;
            // The download runs on its own thread, so the test polls up to 500 times at 10 ms,
            // idling each time so the posted installer start can run.
            for (int i = 0; i < 500 && installer == null; i++) {
                Thread.sleep(10);
                idle(0);
                installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertArrayEquals(apk, Files.readAllBytes(new java.io.File(installer.getData().getPath()).toPath()));

            // On the second run the server stalls after 50000 bytes, so the progress notification
            // stays up long enough to cancel.
            gate.set(new CountDownLatch(1));
            new UpdateHelper(activity, url).Update();
            for (int i = 0; i < 500 && shadowOf(notifications).getNotification(20140403) == null; i++) {
                Thread.sleep(10);
            }
            // The flag is set before the rest of the body is released, so the loop sees it at its
            // next check and discards the partial file.
            UpdateHelper.cancelUpdate = true;
            gate.get().countDown();
            for (int i = 0; i < 500 && shadowOf(notifications).getNotification(20140403) != null; i++) {
                Thread.sleep(10);
            }
            idle(0);
            assertNull(shadowOf(notifications).getNotification(20140403));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void notificationShowsAfterTheDelayUntilCancelled() {
        BattleAlert activity = launch();
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        DeviceHelper.sendNotify(5, "ticker", "Energy full", "Come back", 60);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The trigger must be 60 s from now, within 5 s.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
        // Firing delivers the broadcast to NotifyManager.onReceive.
        shadowOf(alarms).fireAlarm(alarm);
        idle(0);
        Notification shown = shadowOf(notifications).getNotification(5);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));

        DeviceHelper.sendNotify(6, "ticker", "Later", "Later", 120);
        // Cancelling removes notification 5, already shown, and the pending alarm for 6.
        DeviceHelper.cancleNotify(5);
        DeviceHelper.cancleNotify(6);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void shakeReachesTheGame() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The sensor must exist before launch, when the helper registers.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        launch();
        float g = SensorManager.GRAVITY_EARTH;
        // At rest the magnitude is g, under the 2g limit; (g, 0, 3g) is about 3.16g, over it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, g}).build());
        assertFalse(game().contains("SHAKE"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {g, 0, 3 * g}).build());
        assertTrue(game().endsWith("onAndroidCallback(SHAKE, )\n"));
    }
}
