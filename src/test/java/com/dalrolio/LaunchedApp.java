/*
 * Base for the Robolectric tests: launching BattleAlert through its full start-up lifecycle,
 * moving the paused main looper's clock forward, reading ShadowLog entries by tag, and running
 * code that may call System.exit without ending the JVM.
 */
package com.dalrolio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrolio.ram.BattleAlert;

import java.security.Permission;
import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app launched as a device launches it, and what the game received. */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    static BattleAlert launch() {
        // setup() runs create, start, post-create, resume and visible in order.
        return Robolectric.buildActivity(BattleAlert.class).setup().get();
    }

    static void idle(int seconds) {
        // idleFor moves the looper clock forward and runs every task due within that span; 0 runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Each call the native game stand-in received, one a line. */
    static String game() {
        return log("game");
    }

    /**
     * Joins every message logged under the tag, one per line, so tests can match with contains and
     * endsWith.
     */
    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    /**
     * A private type, so only the trapped exit is caught and other SecurityExceptions pass
     * through.
     */
    private static class Exit extends SecurityException {
    }

    /** Runs the app code; true when it called System.exit, which is trapped so the JVM lives on. */
    static boolean exits(Runnable appCode) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the installed manager from blocking the test's
            // own code.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing stops the exit and unwinds back to exits.
                throw new Exit();
            }
        });
        try {
            appCode.run();
            return false;
        } catch (Exit e) {
            return true;
        } finally {
            // The previous manager comes back even when some other exception escapes.
            System.setSecurityManager(before);
        }
    }
}
