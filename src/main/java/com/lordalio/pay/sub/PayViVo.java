/*
 * Forwards init and pay to com.lordalio.pay.vivo.ViVoPay through reflection, building a new
 * instance for each call; onExit is empty.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayViVo implements PayInterface  {


    @Override
    public void init(Activity activity) {
        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.vivo.ViVoPay");
            Object obj1 = c1.newInstance();
            // Failures from init are swallowed without any log, so a lookup problem shows only
            // when pay prints its exception.
            Method m1 = c1.getMethod("init", Activity.class);
            m1.invoke(obj1, activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void pay(Activity activity, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {

        try {
            Class<?> c1 = Class.forName("com.lordalio.pay.vivo.ViVoPay");
            Object obj1 = c1.newInstance();
            // Needs ViVoPay.pay(Activity, OrderInfoResult, int); resultListener is not passed to
            // it.
            Method m1 = c1.getMethod("pay", Activity.class, OrderInfoResult.class, int.class);
            m1.invoke(obj1,activity,result,pay_ios_or_other);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit(Activity activity) {
    }
}
