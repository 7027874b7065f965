/*
 * Drives the app's launch once under Robolectric and prints what it logged and broadcast,
 * asserting nothing, so what the app did is read from the output.
 */
package com.dalrolio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.dalrolio.ram.BattleAlert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn -q test -Dtest=Start): Robolectric builds BAApplication from the manifest, the
 * launcher BattleAlert is created, started and resumed, and the main looper runs past the 10 s and
 * 30 s delayed messages. Prints the log, the native game stand-in's lines among it (tag "game").
 */
public class Start extends LaunchedApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted at install, as the manifest's SDK level has it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // visible() also attaches the activity's window, so its views are laid out as they would
        // be on a device.
        Robolectric.buildActivity(BattleAlert.class).create().start().resume().visible();
        idle(10);
        // The looper clock keeps its place between calls, so 10 and then 20 more reach 30 s and
        // run the later delayed message too.
        idle(20);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            // getStringExtra gives null when a broadcast carries no shortcut name, and that prints
            // as null.
            System.out.println("broadcast: " + broadcast.getAction() + " " + broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
    }
}
