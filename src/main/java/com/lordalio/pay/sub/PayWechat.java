/*
 * Adapts PayInterface to com.lordalio.pay.wechat.WechatPay, loaded by name with no compile-time
 * reference. init and pay each call the matching method reflectively on a fresh instance; onExit
 * does nothing.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayWechat implements PayInterface{
    @Override
    public void init(Activity activity) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.wechat.WechatPay");
            Object obj1 = c1.newInstance();
            // Exceptions from the lookup or from WechatPay.init itself are caught and dropped with
            // no log.
            Method m1 = c1.getMethod("init", Activity.class);
            m1.invoke(obj1, activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void pay(Activity activity, OrderInfoResult result, int pay_ios_or_other, PayResultListener resultListener) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.wechat.WechatPay");
            Object obj1 = c1.newInstance();
            // The signature must match pay(Activity, OrderInfoResult, int) exactly, or getMethod
            // throws and only a stack trace results.
            Method m1 = c1.getMethod("pay", Activity.class,OrderInfoResult.class,int.class);
            m1.invoke(obj1, activity,result,pay_ios_or_other);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit(Activity activity) {

    }
}
