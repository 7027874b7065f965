package com.web337.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.web337.android.model.Msg;
import com.web337.android.model.Order;

/**
 * Stand-in for 337 pay (billing service, not to be had here). init succeeds with a non-empty key,
 * else fails with code 104. beginPay answers unpaid unless a test's own call to setPayAnswer says
 * otherwise. Answers reach the callback on the main looper.
 */
public class PayCore {
    public static final int FAILED = 0;
    public static final int COMPLETE = 1;
    public static final int CANCEL = 2;

    public interface PayCallback {
        void onPayFinish(Order order);

        void onComplete(Order order);

        void onCancel();

        void onFailed(Msg msg);

        void onInitFinish(Msg msg);
    }

    private static PayCallback callback;
    private static int answer = FAILED;
    public static String uid;
    public static Order order;

    /** Only a test calls this: COMPLETE (paid), CANCEL or FAILED (unpaid). */
    public static void setPayAnswer(int payAnswer) {
        answer = payAnswer;
    }

    public static void init(Context context, String key, final PayCallback payCallback) {
        callback = payCallback;
        final Msg msg = key != null && key.length() > 0 ? new Msg(0, "init ok") : new Msg(104, "no key");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                payCallback.onInitFinish(msg);
            }
        });
    }

    public static void setUid(String id) {
        uid = id;
    }

    public static void beginPay(Context context, final Order payOrder) {
        order = payOrder;
        final PayCallback payCallback = callback;
        final int payAnswer = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (payAnswer == COMPLETE) {
                    payCallback.onComplete(payOrder);
                } else if (payAnswer == CANCEL) {
                    payCallback.onCancel();
                } else {
                    payCallback.onFailed(new Msg(-1, "unpaid"));
                }
                payCallback.onPayFinish(payOrder);
            }
        });
    }
}
