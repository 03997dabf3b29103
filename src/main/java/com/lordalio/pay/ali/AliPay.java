/*
 * Runs an Alipay payment off the calling thread and reports the outcome to a PayResultListener.
 * pay passes the order string from OrderInfoResult.getResult to PayTask.payV2 on a new thread.
 * That thread posts the result map's toString as a message. MyHandler parses that text into a
 * PayResult and calls one listener method chosen by its status.
 */
package com.lordalio.pay.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;
import com.lordalio.pay.common.UnitPayUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPay {

    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_AUTH_FLAG = 2;

    private Activity mActivity;

    private Handler mHandler;

    public void pay(Activity activity, OrderInfoResult orderInfoResult, int payPrice, PayResultListener payResultListener) {
        this.mActivity = activity;
        // Replaced on each pay call; the implicit no-argument Handler constructor binds to the
        // calling thread's Looper, so pay must run on a thread that has one, such as the main
        // thread.
        mHandler = new MyHandler(mActivity, payResultListener);
        final Handler handler = mHandler;
        final String sign = orderInfoResult.getResult();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(sign, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The map travels as its toString text, e.g. {resultStatus=9000, result=...,
                // memo=}, which MyHandler parses back.
                msg.obj = result.toString();
                handler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static class MyHandler extends Handler {
        private WeakReference<Context> reference;
        private PayResultListener payResultListener;
        private String TAG;

        public MyHandler(Context context, PayResultListener payResultListener) {
            reference = new WeakReference<>(context);
            this.payResultListener = payResultListener;
        }

        @Override
        public void handleMessage(Message msg) {
            int fromWhere = msg.arg1;
            Activity currentActivity = (Activity) reference.get();
            String result = (String) msg.obj;

            // Removing the outer braces leaves comma-separated key=value pairs for PayResult to
            // split.
            if (result.startsWith("{")) {
                result = result.substring(1);
            }
            if (result.endsWith("}")) {
                result = result.substring(0, result.length() - 1);
            }
            PayResult payResult = new PayResult(result);
            String status = payResult.getResultStatus();
            if (payResultListener != null) {
                if (TextUtils.equals(status, "9000")) {
                    // Parsed from the raw text with quotes removed and split on &. For example,
                    // {resultStatus=9000, result=a=1&out_trade_no=X&b=2, memo=} maps out_trade_no
                    // to X. If the key is absent, onSuccess receives null.
                    Map<String, String> maps = UnitPayUtils.getKeyValueMap(((String) msg.obj).replace("\"", ""));
                    payResultListener.onSuccess(maps.get("out_trade_no"));
                } else if (TextUtils.equals(status, "6001")) {
                    payResultListener.onCancel();
                } else if (TextUtils.equals(status, "8000")) {
                    payResultListener.onDelay();
                } else {
                    // Any other status, including null when no resultStatus was found, goes to
                    // onFail.
                    payResultListener.onFail(status);
                }
            }
        }
    }
}
