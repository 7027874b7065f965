package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the UC game SDK (sign-in and billing service, not to be had here). Sign-in succeeds
 * at once; pay answers unpaid unless a test's own call to setPayAnswer says paid. Answers reach the
 * listeners on the main looper.
 */
public class UCGameSDK {
    private static final UCGameSDK sdk = new UCGameSDK();

    private boolean paid = false;
    private UCCallbackListener<String> logoutListener;
    private String sid;
    public boolean floatButtonCreated;
    public boolean floatButtonShown;
    public String extendDataType;
    public JSONObject extendData;

    public static UCGameSDK defaultSDK() {
        return sdk;
    }

    /** Only a test calls this: true makes pay() answer paid. */
    public void setPayAnswer(boolean paid) {
        this.paid = paid;
    }

    private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data)
            throws UCCallbackListenerNullException {
        if (listener == null) throw new UCCallbackListenerNullException();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.callback(code, data);
            }
        });
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        if (listener == null) throw new UCCallbackListenerNullException();
        logoutListener = listener;
    }

    /**
     * This does nothing in this stub, while the UC SDK uses it to set the orientation of its own
     * screens.
     */
    public void setOrientation(UCOrientation orientation) {
    }

    /**
     * The chosen login face type is ignored here, while the UC SDK uses it to pick its login
     * interface.
     */
    public void setLoginUISwitch(UCLoginFaceType type) {
    }

    /**
     * The activity, log level, debug flag and game ids are all ignored here, while the UC SDK
     * initialises with them against its service.
     */
    public void initSDK(Activity activity, UCLogLevel level, boolean debug, GameParamInfo info,
            UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        answer(listener, 0, "init");
    }

    public void login(Activity activity, UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
        sid = UUID.randomUUID().toString();
        answer(listener, 0, "login");
    }

    public String getSid() {
        return sid;
    }

    public void logout() throws UCCallbackListenerNullException {
        sid = null;
        answer(logoutListener, 0, "logout");
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.callback(-702, "exit");
            }
        });
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        if (sid == null) throw new UCFloatButtonCreateException();
        floatButtonCreated = true;
        answer(listener, 0, "created");
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        floatButtonShown = floatButtonCreated && visible;
    }

    public void destoryFloatButton(Activity activity) {
        floatButtonCreated = false;
        floatButtonShown = false;
    }

    public void pay(Activity activity, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        if (paid) {
            answer(listener, 0, new OrderInfo(UUID.randomUUID().toString(), info.amount, 0, "stand-in"));
        } else {
            answer(listener, -500, null);
        }
    }

    /**
     * Only keeps the type and data in public fields for a test to read, while the UC SDK sends
     * them to its service.
     */
    public void submitExtendData(String type, JSONObject data) {
        extendDataType = type;
        extendData = data;
    }
}
