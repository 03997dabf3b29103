/*
 * Implements PayInterface by loading classes by name and calling init, pay and onExit reflectively
 * on a fresh instance each time, with no compile-time reference to those classes. Every failure is
 * printed and swallowed.
 */
package com.lordalio.pay.sub;

import android.app.Activity;

import com.lordalio.pay.PayInterface;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

import java.lang.reflect.Method;

public class PayOppo implements PayInterface {

	public void init(Activity activity) {
		try {
			Class<?> c1 = Class.forName("com.lordalio.pay.oppo.OppoPay");
			Object obj1 = c1.newInstance();
			// init runs on a throwaway instance, so anything it sets up must live outside that
			// instance to reach a later pay.
			Method m1 = c1.getMethod("init", Activity.class);
			m1.invoke(obj1, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onExit(Activity activity) {
		try {
			Class<?> c1 = Class.forName("com.freedom.pay.oppo.OppoPay");
			Object obj1 = c1.newInstance();
			// The loaded class must have a public onExit(Activity).
			Method m1 = c1.getMethod("onExit", Activity.class);
			m1.invoke(obj1, activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(Activity act, OrderInfoResult result, int pay_ios_or_other,PayResultListener resultListener) {
		try {
			Class<?> c1 = Class.forName("com.lordalio.pay.oppo.OppoPay");
			Object obj1 = c1.newInstance();
			// OppoPay must declare pay(Activity, OrderInfoResult, int); otherwise
			// NoSuchMethodException is thrown and caught below.
			Method m1 = c1.getMethod("pay", Activity.class, OrderInfoResult.class, int.class);
			m1.invoke(obj1, act, result, pay_ios_or_other);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
