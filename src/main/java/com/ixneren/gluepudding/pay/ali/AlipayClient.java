package com.ixneren.gluepudding.pay.ali;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Builds and signs (RSA with SHA-1) the order string of an Alipay mobile payment on the device.
 * The merchant settings are placeholders, so Alipay refuses such orders.
 */
public class AlipayClient {

	public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	public static final String SELLER = "YOUR_ALIPAY_SELLER";
	public static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	public static final String NOTIFY_URL = "https://pay.example/alipay/notify";

	/**
	 * @param subject name of the product
	 * @param body description of the product
	 * @param price amount in yuan, e.g. "0.01"
	 */
	public String createOrder(String subject, String body, String price) {
		StringBuilder order = new StringBuilder();
		order.append("partner=\"").append(PARTNER).append("\"");
		order.append("&seller_id=\"").append(SELLER).append("\"");
		order.append("&out_trade_no=\"").append(getOutTradeNo()).append("\"");
		order.append("&subject=\"").append(subject).append("\"");
		order.append("&body=\"").append(body).append("\"");
		order.append("&total_fee=\"").append(price).append("\"");
		order.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		order.append("&service=\"mobile.securitypay.pay\"");
		order.append("&payment_type=\"1\"");
		order.append("&_input_charset=\"utf-8\"");
		order.append("&it_b_pay=\"30m\"");
		order.append("&return_url=\"m.alipay.com\"");
		return order.toString();
	}

	/**
	 * Appends the signature of the order string; the sign is empty when the key cannot sign.
	 */
	public String signPaymentInfo(String orderInfo) {
		String sign = "";
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(orderInfo.getBytes("UTF-8"));
			sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}

	/**
	 * Time of day plus a random number, e.g. "0612153012" + "4821".
	 */
	private String getOutTradeNo() {
		String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
		return time + new Random().nextInt(10000);
	}
}
