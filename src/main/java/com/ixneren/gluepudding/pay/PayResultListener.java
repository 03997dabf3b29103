/*
 * Callback interface through which a payment attempt reports cancellation, delay, failure or
 * success.
 */
package com.ixneren.gluepudding.pay;

public interface PayResultListener {

	void onCancel();
	
	void onDelay();
	
	void onFail(String message);

	void onSuccess(String message);


}
