/*
 * Routes the QQ payment option to com.lordalio.pay.qq.QQPay by reflection; init and onExit do
 * nothing.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayQQ implements PayInterface {

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void pay(Activity act, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.qq.QQPay");
            Object obj1 = c1.newInstance();
            // Matches QQPay.pay(Activity, OrderInfoResult, int). The result arrives later as an
            // EventBus post from QQWalletPayEntryActivity, not through resultListener.
            Method m1 = c1.getMethod("pay", Activity.class,OrderInfoResult.class,int.class);
            m1.invoke(obj1, act,result,pay_ios_or_other);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onExit(Activity activity) {
    }

}
