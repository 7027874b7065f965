/*
 * Startup for the whole process: it logs, runs the SDK setup hook, installs a process-wide
 * uncaught-exception handler, and then posts a delayed message to its own Handler. That message
 * makes handleMessage call DeviceHelper.initParse with this application. The exception handler
 * logs the throwable's message and its stack frames, then calls DeviceHelper.exitApp, so any
 * uncaught exception ends the app instead of showing the system crash dialog.
 */
package com.dalrolio.ram;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalrolio.ext.DeviceHelper;

public class BAApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            Log.d("debug","Start RA Application");

            initUcSdk();

            // Set as the default handler, it covers every thread that has no handler of its own.
            Thread.setDefaultUncaughtExceptionHandler(RAMExceptionHandler);
            }catch (Exception e){

            }
        // Posted outside the try, so the delayed initParse still runs if SDK setup throws. It
        // fires 10 s after onCreate.
        handler.sendEmptyMessageDelayed(MSG_INITPARSE, 1000 * 10);
    }

    private void initUcSdk() { }

    public static final Thread.UncaughtExceptionHandler RAMExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // A null throwable gets only the fixed text and no frame dump, but still reaches
            // exitApp.
            if (ex == null) {
                BattleAlert.log("Handler Uncaught Exception");
            }
            else {
                BattleAlert.log("Handler Uncaught Exception:" + ex.getMessage());
               StackTraceElement stacks[] = ex.getStackTrace();
                StringBuilder breakMessage = new StringBuilder();
                breakMessage.append("Exception:");
                if (stacks != null && stacks.length > 0) {
                    // Each frame becomes one line such as "\n    Foo.java:42", and null frames are
                    // skipped.
                    for (StackTraceElement stack : stacks) {
                        if (stack != null)
                            breakMessage.append(String.format("\n    %s:%d", stack.getFileName(), stack.getLineNumber()));
                    }
                }
                Log.e("debug", breakMessage.toString());
            }
            DeviceHelper.exitApp();
        }
    };
    /**
     * The value only has to match the case in handleMessage below.
     */
    private static final int MSG_INITPARSE = 0x100001;
    /**
     * Built during construction, this no-argument Handler binds to the main thread's Looper, so
     * initParse runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_INITPARSE:
                    DeviceHelper.initParse(BAApplication.this);
                    break;
            }
            // Any other what value only reaches the base Handler.
            super.handleMessage(msg);
        }
    };
}
