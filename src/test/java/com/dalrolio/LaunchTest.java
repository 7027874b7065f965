/*
 * Checks what a launch of BattleAlert produces: the initData JSON handed to the game, the GL
 * content view and keep-screen-on flag, label handling, the static instance across two activities,
 * the plugin handler's message Bundle, and the uncaught-exception handler's log and exit.
 * Everything the game receives is read back from the game log.
 */
package com.dalrolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ram.BAApplication;
import com.dalrolio.ram.BattleAlert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends LaunchedApp {

    @Test
    public void launchSendsTheDeviceInfoToTheGame() {
        BattleAlert activity = launch();
        String game = game();
        assertTrue(game, game.startsWith("initData({"));
        assertTrue(game, game.contains("\"usrbind\":\"1\","));
        // Key order is part of the check: vn, vc, ch, url and name must close the object in that
        // order.
        assertTrue(game, game.contains("\"vn\":\"4.5.9\",\"vc\":\"3000290\",\"ch\":\"uc\",\"url\":\"http://127.0.0.1:8080/\",\"name\":\"Battle Alert\"})"));
        assertTrue(shadowOf(activity).getContentView() instanceof GLSurfaceView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void aPlainTextLabelStillReachesTheGame() {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Zeroing labelRes makes the label come from nonLocalizedLabel, the plain-text path.
        info.labelRes = 0;
        info.nonLocalizedLabel = "Battle Alert";
        launch();
        assertTrue(game(), game().contains("\"name\":\"Battle Alert\"})"));
    }

    @Test
    public void aNewInstanceKeepsTheStaticHelpersWhenTheOldOneIsDestroyed() {
        // The first activity stays alive while the second launches, and the new launch is expected
        // to finish it.
        ActivityController<BattleAlert> old = Robolectric.buildActivity(BattleAlert.class).setup();
        BattleAlert activity = launch();
        assertTrue(old.get().isFinishing());
        // Destroying the old activity afterwards must not clear getInstance, which still points to
        // the new one.
        old.pause().stop().destroy();
        assertEquals(activity, BattleAlert.getInstance());
    }

    @Test
    public void sendMessageHandsStringsToThePluginHandler() {
        BattleAlert activity = launch();
        DeviceHelper.sendMessage(7, "a", "b", "c");
        // mMessages is the head of the main queue; nothing ran in between, so the message just
        // sent is first.
        Message queued = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        assertEquals(activity.getPluginHandler(), queued.getTarget());
        Bundle data = (Bundle) queued.obj;
        // The Bundle carries count plus one numbered entry per string, so the third string is
        // msg3.
        assertEquals(3, data.getInt("count"));
        assertEquals("c", data.getString("msg3"));
        idle(0);
        assertTrue(log("debug").contains("HandleMessage:7\n"));

        // Code 444444 is handled without idling, since the log already ends with
        // initData(TESTDATA).
        DeviceHelper.sendMessage(444444);
        assertTrue(game().endsWith("initData(TESTDATA)\n"));
    }

    @Test
    public void uncaughtExceptionIsLoggedAndTheAppExits() {
        BattleAlert activity = launch();
        // exits traps System.exit; before exiting, the handler must log the message and a stack
        // frame from this file.
        assertTrue(exits(() -> BAApplication.RAMExceptionHandler.uncaughtException(Thread.currentThread(),
                new IllegalStateException("broken"))));
        String debug = log("debug");
        assertTrue(debug.contains("Handler Uncaught Exception:broken"));
        // The trace line is expected indented by four spaces and to name this test file.
        assertTrue(debug, debug.contains("Exception:\n    LaunchTest.java:"));
        assertTrue(activity.isFinishing());
    }
}
