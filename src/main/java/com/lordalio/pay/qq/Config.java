/*
 * Constants for the QQ wallet SDK; QQPay and QQWalletPayEntryActivity both get their IOpenApi
 * instance with APP_ID.
 */
package com.lordalio.pay.qq;

public class Config {
	public static final String BARGAINOR_ID = "YOUR_BARGAINOR_ID"; //PayApi类中商户id，
	public static final String APP_ID = "YOUR_QQ_APP_ID"; //PayApi类中派发给商户的id
	public static final String APP_KEY = ""; //app对应的密钥
	//回调scheme，QQ钱包支付后回到应用时使用，由qwallet加appid组成
	public static final String callbackScheme = "qwalletYOUR_QQ_APP_ID"; 
}
