/*
 * Bridges PayInterface to com.lordalio.pay.huawei.HuaweiPay through reflection. A new HuaweiPay is
 * created for each init and pay call, so instance fields set in init are not seen by pay; onExit
 * does nothing.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayHuawei implements PayInterface {
    @Override
    public void init(Activity activity) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.huawei.HuaweiPay");
            Object obj1 = c1.newInstance();
            // Requires a public init(Activity); any failure is printed and otherwise ignored, so
            // the caller gets no signal.
            Method m1 = c1.getMethod("init", Activity.class);
            m1.invoke(obj1, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.huawei.HuaweiPay");
            Object obj1 = c1.newInstance();
            // The listener is passed on, so HuaweiPay must declare pay(Activity, OrderInfoResult,
            // int, PayResultListener).
            Method m1 = c1.getMethod("pay", Activity.class, OrderInfoResult.class, int.class,PayResultListener.class);
            m1.invoke(obj1, activity, result, pay_ios_or_other,resultListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit(Activity activity) {
    }
}
