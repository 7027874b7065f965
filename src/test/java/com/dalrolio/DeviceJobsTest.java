/*
 * Drives DeviceHelper's device-facing static calls against a launched BattleAlert and checks their
 * visible effects through Robolectric shadows: locale mapping, device id fallbacks, metadata, URL
 * coding, the value store, the shortcut, alert dialogs, the offline toast, and activity and
 * process control. Each test launches first, because the helpers act through the live activity.
 */
package com.dalrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ram.BattleAlert;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

public class DeviceJobsTest extends LaunchedApp {

    @Test
    public void languageDeviceIdMetaDataAndUrlCoding() {
        BattleAlert activity = launch();
        // The default locale is JVM-wide, so it is restored in finally and can't leak into other
        // tests.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh-CN", DeviceHelper.getLanguage());
            Locale.setDefault(Locale.TRADITIONAL_CHINESE);
            assertEquals("zh-TW", DeviceHelper.getLanguage());
            // Hong Kong falls under zh-TW too, while a non-Chinese locale gives only the language,
            // en.
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh-TW", DeviceHelper.getLanguage());
            Locale.setDefault(Locale.US);
            assertEquals("en", DeviceHelper.getLanguage());
        } finally {
            Locale.setDefault(before);
        }

        // Both permissions are granted so the phone and Wi-Fi reads are allowed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // With Wi-Fi off and no phone id, the result is a random 36-character UUID plus the uuid
        // suffix, and it must stay the same on the next call.
        activity.getSystemService(WifiManager.class).setWifiEnabled(false);
        String random = DeviceHelper.getDeviceId();
        assertTrue(random, random.matches("[0-9a-f-]{36}uuid"));
        assertEquals(random, DeviceHelper.getDeviceId());
        activity.getSystemService(WifiManager.class).setWifiEnabled(true);
        // Once the phone reports an id, it replaces the random one.
        shadowOf(phone).setDeviceId("356938035643809");
        assertEquals("356938035643809uuid", DeviceHelper.getDeviceId());
        // A phone id of all zeros leaves the previous result in place.
        shadowOf(phone).setDeviceId("000000000000000");
        assertEquals("356938035643809uuid", DeviceHelper.getDeviceId());
        // With no phone id, the Wi-Fi MAC address is used, still with the suffix.
        shadowOf(phone).setDeviceId(null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        assertEquals("0a:1b:2c:3d:4e:5fuuid", DeviceHelper.getDeviceId());

        // An absent metadata key gives null, not an empty string.
        assertEquals("uc", DeviceHelper.getMetaData("RAM_CHANNEL"));
        assertNull(DeviceHelper.getMetaData("NO_SUCH_KEY"));

        String text = "a b \u4e2d\u6587";
        // Form encoding: spaces become +, and each non-ASCII character becomes its three UTF-8
        // bytes, percent-escaped.
        assertEquals("a+b+%E4%B8%AD%E6%96%87", DeviceHelper.URLEncode(text));
        assertEquals(text, DeviceHelper.URLDecode(DeviceHelper.URLEncode(text)));
    }

    @Test
    public void settingsStoreKeepsValues() {
        launch();
        // A value reads back unchanged within one launch.
        DeviceHelper.setValue("best_score", "1200");
        assertEquals("1200", DeviceHelper.getValue("best_score"));
    }

    @Test
    public void shortcutOncePerVersion() {
        launch();
        // Idling 30 seconds runs any delayed launch work, so the shortcut broadcast has gone out
        // before counting.
        idle(30);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        assertEquals("Battle Alert", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(BattleAlert.class.getName(), open.getComponent().getClassName());
        // ram_ba_ii is expected to hold the version name once the shortcut is sent.
        assertEquals("4.5.9", DeviceHelper.getValue("ram_ba_ii"));

        // Message 1 must not send a second shortcut for the same version.
        DeviceHelper.sendMessage(1);
        idle(0);
        assertEquals(1, broadcasts.size());
    }

    /**
     * Posts message 2100 with the texts and a code, runs the queued work, and returns the dialog
     * just shown.
     */
    private static AlertDialog alert(String message, String ok, String cancel, String code) {
        DeviceHelper.sendMessage(2100, message, ok, cancel, code);
        idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertDialogButtonsReachTheGame() {
        launch();
        // ### splits the message into title and body.
        AlertDialog dialog = alert("Title###Body", "OK", "Cancel", "C1");
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Each button reports the code and its side to the game, read back from the game log.
        assertTrue(game().endsWith("AlertDialogEventAsync(C1, POSITIVE)\n"));
        alert("Title###Body", "OK", "Cancel", "C1").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(game().endsWith("AlertDialogEventAsync(C1, NEGATIVE)\n"));

        // Without ### the whole text is the title, and an empty cancel label hides the negative
        // button.
        dialog = alert("Notice", "OK", "", "C2");
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void networkCheckToastsWhenNothingIsConnected() {
        BattleAlert activity = launch();
        // 1 on the default shadow network, 0 once nothing reports connected.
        assertEquals(1, DeviceHelper.isConnectingToInternet());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The active network is cleared and Wi-Fi and mobile are both set disconnected, so no
        // network reports connected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, DeviceHelper.isConnectingToInternet());
        // The toast is posted, so the looper must run before its text can be read.
        idle(0);
        assertEquals("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u3002",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationAndProcess() {
        BattleAlert activity = launch();
        DeviceHelper.openUrl("http://127.0.0.1:8080/forum");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:8080/forum", view.getDataString());
        DeviceHelper.backToHome();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // closeActivities finishes an activity whose record is paused.
        Map<?, ?> records = ReflectionHelpers.getField(ActivityThread.currentActivityThread(), "mActivities");
        // mActivities holds one record per live activity; only the record whose activity field is
        // this one gets marked.
        for (Object record : records.values()) {
            if (ReflectionHelpers.getField(record, "activity") == activity) ReflectionHelpers.setField(record, "paused", true);
        }
        // restart is expected to finish the activity, start BattleAlert in a new cleared task, and
        // kill this process, which the shadow only records.
        DeviceHelper.restart();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(BattleAlert.class.getName(), restart.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks that both flags are set while allowing any others.
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        ActivityManager manager = activity.getSystemService(ActivityManager.class);
        // Both packages are installed and listed as cached processes, so either could be killed.
        for (String name : new String[] {"com.other.game", "com.elex.pay"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        shadowOf(manager).setProcesses(Arrays.asList(process("com.other.game"), process("com.elex.pay")));
        DeviceHelper.killOtherApp();
        // The shadow keeps the last package passed to killBackgroundProcesses, so seeing the first
        // name means the second was not killed after it.
        assertEquals("com.other.game", shadowOf(manager).getBackgroundPackage());
    }

    /**
     * Builds a cached-importance process entry with the given name.
     */
    private static ActivityManager.RunningAppProcessInfo process(String name) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = name;
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        return info;
    }
}
