/*
 * Stand-in for the Huawei HMS pay SDK and its HMS agent (com.huawei.hms..., com.huawei.android.hms.agent; not
 * on Maven Central). Payment is not rebuilt: nothing is ever paid.
 * Here: the agent's pay entry (HMSAgent.Pay.pay) under its obfuscated name (com.huawei.android.hms.agent.a.b):
 * a payment answers on the main thread with HMS's "cancelled" code and no result.
 */
package com.huawei.android.hms.agent.a;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.support.api.entity.pay.PayReq;

public class b {

    /** HMS's PAY_STATE_CANCEL. */
    public static final int PAY_STATE_CANCEL = 30000;

    /** pay(request, handler) */
    public static void a(PayReq request, final com.huawei.android.hms.agent.pay.a.a handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(PAY_STATE_CANCEL, null);
            }
        });
    }
}
