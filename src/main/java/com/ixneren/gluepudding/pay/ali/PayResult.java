package com.ixneren.gluepudding.pay.ali;

/**
 * The parsed answer of the Alipay SDK; the parsing is the app's own PayResult.
 */
public class PayResult extends com.lordalio.pay.ali.PayResult {

	public PayResult(String rawResult) {
		super(rawResult);
	}
}
