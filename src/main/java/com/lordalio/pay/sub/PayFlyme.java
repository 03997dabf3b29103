/*
 * Forwards init and pay to com.lordalio.pay.flyme.FlymePay, loaded by name through reflection.
 * Each call creates a fresh instance, so no instance state carries from init to pay; onExit does
 * nothing.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayFlyme implements PayInterface {


	public void init(Activity activity) {
		try {
			Class<?> c1 = Class.forName("com.lordalio.pay.flyme.FlymePay");
			Object obj1 = c1.newInstance();
			// Failures here are ignored without a log, while pay prints its stack trace.
			Method m1 = c1.getMethod("init", Activity.class);
			m1.invoke(obj1, activity);
		} catch (Exception e) {
		}
	}

	public void pay(Activity act, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {
		try {
			Class<?> c1 = Class.forName("com.lordalio.pay.flyme.FlymePay");
			Object obj1 = c1.newInstance();
			// FlymePay must declare pay(Activity, OrderInfoResult, int) exactly.
			Method m1 = c1.getMethod("pay", Activity.class, OrderInfoResult.class, int.class);
			m1.invoke(obj1, act, result, pay_ios_or_other);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onExit(Activity activity) {
	}
}
