/*
 * Hands PayInterface payments to com.lordalio.pay.ali.AliPay, loaded by name at run time with no
 * compile-time reference; init and onExit do nothing.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayAli implements PayInterface {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity act, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.ali.AliPay");
            Object obj1 = c1.newInstance();
            // AliPay needs a public no-argument constructor and pay(Activity, OrderInfoResult,
            // int, PayResultListener); any failure is printed and swallowed.
            Method m1 = c1.getMethod("pay", Activity.class,OrderInfoResult.class,int.class, PayResultListener.class);
            m1.invoke(obj1, act, result,pay_ios_or_other,resultListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit(Activity activity) {
    }

}
