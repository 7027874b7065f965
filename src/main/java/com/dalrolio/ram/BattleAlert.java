/*
 * Cocos2d-x game activity that loads the native "battlealert" library and keeps the latest
 * instance in a static field, which its static helpers use. At creation it gathers device, build,
 * locale, app and channel details into a hand-built JSON string and passes it to the native
 * initData. Thirty seconds later it sends message 1 to the RamPluginHandler. The static
 * sendMessage overloads forward codes to that handler, except 444444, which calls initData
 * directly with a test string. Most static helpers dereference m_instance, so they must only run
 * while an instance exists.
 */
package com.dalrolio.ram;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.dalrolio.ext.DeviceHelper;
import com.dalrolio.ext.RamPluginHandler;
import com.dalrolio.ext.ShakeHelper;
import com.dalrolio.ext.UpdateHelper;
import com.dalrolio.inapp.UCPurchase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.gree.webview.Cocos2dxWebView;

public class BattleAlert extends Cocos2dxActivity {
    public static final String TAG = "debug";
    public final static SecureRandom RANDOM = new SecureRandom();

    public static String DialogType = null;

    /**
     * Set in onCreate and onNewIntent, and cleared in onDestroy only while it still refers to that
     * same instance.
     */
    private static BattleAlert m_instance = null;

    private RamPluginHandler theMsgHandler = null;

    private ShakeHelper shakeHelper = new ShakeHelper();

    public RamPluginHandler getPluginHandler(){
        return theMsgHandler;
    }

    public static BattleAlert getInstance(){
        return m_instance;
    }

    /**
     * Message.obtain sets the plugin handler as the message target, so obj arrives as msg.obj on
     * that handler's thread. Code 444444 skips the handler and calls initData on the caller's
     * thread.
     */
    public static void sendMessage(int what, Object obj) {
        if (what == 444444) {
            m_instance.initData("TESTDATA");
        } else {
            Message msg = Message.obtain(m_instance.theMsgHandler, what, obj);
            m_instance.theMsgHandler.sendMessage(msg);
        }
    }

    /**
     * This works like the two-argument overload, but the message has no payload.
     */
    public static void sendMessage(int what) {
        if (what == 444444) {
            m_instance.initData("TESTDATA");
        } else {
            m_instance.theMsgHandler.sendEmptyMessage(what);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The flag is set and the UpdateHelper.NOTIFY_ID notification is cancelled, so a pending
        // update notice is dropped whenever the game starts.
        UpdateHelper.cancelUpdate = true;
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(UpdateHelper.NOTIFY_ID);
            // An older instance that is still running is finished before the field is replaced, so
            // the static helpers target only this one.
            if (m_instance != null && !m_instance.isFinishing()) m_instance.finish();
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        m_instance = this;

        // avoid the screen turning off
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The handler must exist before initGameData, which posts the delayed runnable to it.
        theMsgHandler = new RamPluginHandler();

        shakeHelper.setShaker(getApplicationContext());

        DeviceHelper.killOtherApp();

        Cocos2dxWebView.setContext(this);

        initGameData();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // The surface uses 5/6/5-bit RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    static {
        // The library loads when the class is initialized, before any call to the native initData.
        System.loadLibrary("battlealert");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sends code 999999 to the plugin handler.
        sendMessage(999999);
        UCPurchase.isChannelWinShow = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "----------------onDestroy-----------------");
        // Cleared only while it still points at this instance: a newer instance that finished this
        // one in its onCreate keeps its place.
        if (m_instance == this) m_instance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "----------------onNewIntent-----------------");
        UpdateHelper.cancelUpdate = true;
        // A relaunch delivered to this existing activity makes it the current instance again.
        m_instance = this;
    }


    public static void log(String str) {
        if (str != null) {
            Log.d(TAG, str);
        }
    }

    public static String getChannel() {
        return DeviceHelper.getMetaData("RAM_CHANNEL");
    }

    public static int getAppIcon() {
        // Returns the resource id of the application icon.
        return m_instance.getApplicationInfo().icon;
    }

    public static String getAppName() {
        // Needs a live m_instance; the label may be a resource or plain text.
        return m_instance.getApplicationInfo().loadLabel(m_instance.getPackageManager()).toString();
    }

    /**
     * Builds a flat JSON object by hand. Every entry ends with a comma except "name", which closes
     * the object, so new keys go before it. Any exception is logged and skips both initData and
     * the delayed post.
     */
    private void initGameData() {
        try {
            String strAppVersion = DeviceHelper.getVersionName();

            String strKey = DeviceHelper.registerPush();
            String strChannel = getChannel();
            String strUserBind = DeviceHelper.getMetaData("USER_BIND");

            initUCSdk();

            StringBuilder gameDataBuilder = new StringBuilder();
            gameDataBuilder.append("{");
            // The push entry appears only for a non-empty key, and usrbind appears only when the
            // meta-data is exactly "YES".
            if (strKey != null && strKey.length() > 0) {
                gameDataBuilder.append(String.format("\"%s\":\"%s\",", "push", strKey));
            }
            if (strUserBind != null && strUserBind.equals("YES")) {
                gameDataBuilder.append(String.format("\"%s\":\"%s\",", "usrbind", "1"));
            }

            // This must run before the three os entries, which read the fields it fills.
            checkSys();

            // When build.prop matched, the entire line is used, for example "ro.product.model=X",
            // not just the part after the equals sign. Otherwise the Build field is used.
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "osm", sysMODEL == null ? Build.MODEL : sysMODEL));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "osp", sysPRODUCT == null ? Build.PRODUCT : sysPRODUCT));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "osf", sysFINGERPRINT == null ? Build.FINGERPRINT : sysFINGERPRINT));


            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "dn", DeviceHelper.getDeviceName()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "dv", DeviceHelper.getDeviceVersion()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "c", DeviceHelper.getCountry()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "l", DeviceHelper.getLanguage()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "id", DeviceHelper.getDeviceId()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "vn", strAppVersion));
            // Locale.US keeps the version code in ASCII digits on every device locale.
            gameDataBuilder.append(String.format(Locale.US, "\"%s\":\"%d\",", "vc", DeviceHelper.getVersionCode()));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "ch", strChannel));
            gameDataBuilder.append(String.format("\"%s\":\"%s\",", "url", DeviceHelper.getMetaData("SERVER_URL")));
            gameDataBuilder.append(String.format("\"%s\":\"%s\"", "name", getAppName()));
            gameDataBuilder.append("}");
            String strDeviceInfo = gameDataBuilder.toString();


            initData(strDeviceInfo);

            // After 30 s the runnable sends empty message 1 to the plugin handler.
            theMsgHandler.postDelayed(runnable, 30 * 1000);
        } catch (Exception e) {
            Log.e(TAG, "initGameData is fail, " + e.getMessage());
        }
    }

    /**
     * The runnable first removes any still-pending posts of itself, then sends empty message 1.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            theMsgHandler.removeCallbacks(this);
            theMsgHandler.sendEmptyMessage(1);
        }

    };

    private void initUCSdk() {
        try {
            log("init uc sdk");
            UCPurchase.ucSdkInit();
        }catch (Exception e) {

        }
    }

    /**
     * These hold whole build.prop lines. A null value means the Build constant is used instead.
     */
    private String sysMODEL = null;
    private String sysPRODUCT = null;
    private String sysFINGERPRINT = null;

    /**
     * Reads /system/build.prop line by line. An index greater than zero requires text before the
     * key, so a line such as "ro.product.model=X" matches but one starting with ".product.model="
     * does not. Each line fills at most one field, and a later match overwrites an earlier one.
     * Any exception resets all three fields to null, so every os entry falls back to Build.
     */
    private void checkSys() {
        try {
            String filePath = "/system/build.prop";
            String encoding = "ASCII";
            File file = new File(filePath);
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    if (lineTxt.indexOf(".product.model=") > 0) {
                        sysMODEL = lineTxt;
                    }
                    else if (lineTxt.indexOf(".build.fingerprint=") > 0) {
                        sysFINGERPRINT = lineTxt;
                    }
                    else if (lineTxt.indexOf(".product.name=") > 0) {
                        sysPRODUCT = lineTxt;
                    }
                }
                // The reader is closed only after a full read. An exception skips this line and
                // goes to the catch.
                bufferedReader.close();
            }
        } catch (Exception e) {
            sysMODEL = null;
            sysPRODUCT = null;
            sysFINGERPRINT = null;
        }
    }

    /**
     * Implemented in the battlealert library. It receives either the device-info JSON or the
     * "TESTDATA" string.
     */
    private native void initData(String strDeviceInfo);
}
