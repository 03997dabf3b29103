/*
 * Contract for a payment channel: init with an Activity, pay an order while reporting to a
 * listener, and onExit on leaving.
 */
package com.lordalio.pay;

import android.app.Activity;

import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;

public interface PayInterface {

	void init(Activity activity);

	void pay(Activity activity, OrderInfoResult orderInfoResult, int payType, PayResultListener payResultListener);

	void onExit(Activity activity);
}
