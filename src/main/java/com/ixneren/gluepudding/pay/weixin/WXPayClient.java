package com.ixneren.gluepudding.pay.weixin;

import android.app.Activity;
import android.util.Xml;

import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.push.Network;
import com.ixneren.gluepudding.sharekit.OAuth2Config;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * WeChat Pay on the device: asks the WeChat pay server for a prepay id (unified order, signed with
 * the merchant key) and sends the signed pay request to the WeChat app. The merchant settings are
 * placeholders, so the server refuses such orders.
 */
public class WXPayClient {

	public static final String MCH_ID = "YOUR_WX_MCH_ID";
	public static final String API_KEY = "YOUR_WX_API_KEY";
	public static final String NOTIFY_URL = "https://pay.example/wxpay/notify";
	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private final NetworkService networkService;
	private final IWXAPI api;

	public WXPayClient(Activity activity, NetworkService networkService) {
		this.networkService = networkService;
		this.api = WXAPIFactory.createWXAPI(activity, OAuth2Config.WX_APPID);
	}

	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * Places the order with the WeChat pay server and returns its prepay id, or null when the
	 * server does not give one.
	 *
	 * @param price amount in fen
	 */
	public String generatePrepayId(String productName, String productDesc, int price) {
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", OAuth2Config.WX_APPID);
		params.put("mch_id", MCH_ID);
		params.put("nonce_str", nonceStr());
		params.put("body", productName);
		params.put("detail", productDesc);
		params.put("out_trade_no", MD5Util.MD5Encode(String.valueOf(System.currentTimeMillis()) + nonceStr(), "UTF-8"));
		params.put("total_fee", String.valueOf(price));
		String ip = Network.getActiveIPAddress();
		params.put("spbill_create_ip", ip != null ? ip : "127.0.0.1");
		params.put("notify_url", NOTIFY_URL);
		params.put("trade_type", "APP");
		params.put("sign", sign(params));
		try {
			HttpPost post = new HttpPost(UNIFIED_ORDER_URL);
			post.setEntity(new StringEntity(toXml(params), "UTF-8"));
			HttpResponse response = networkService.getHttpClientGeneral().execute(post);
			String xml = EntityUtils.toString(response.getEntity(), "UTF-8");
			return parseXml(xml).get("prepay_id");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The pay request for a prepay id, signed with the merchant key.
	 */
	public PayReq generatePayRequest(String prepayId) {
		PayReq req = new PayReq();
		req.appId = OAuth2Config.WX_APPID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params);
		return req;
	}

	/**
	 * Hands the request to the WeChat app; the result comes back to the app's WXPayEntryActivity.
	 */
	public void sendPayRequest(PayReq req) {
		api.registerApp(OAuth2Config.WX_APPID);
		api.sendReq(req);
	}

	/**
	 * "k1=v1&k2=v2...&key=API_KEY" in key order, MD5, upper case.
	 */
	private String sign(Map<String, String> sortedParams) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			if (entry.getValue() != null && entry.getValue().length() > 0 && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		sb.append("key=").append(API_KEY);
		return MD5Util.MD5Encode(sb.toString(), "UTF-8").toUpperCase();
	}

	private String nonceStr() {
		return MD5Util.MD5Encode(String.valueOf(new Random().nextInt(100000)) + System.nanoTime(), "UTF-8");
	}

	private String toXml(Map<String, String> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
					.append("]]></").append(entry.getKey()).append('>');
		}
		sb.append("</xml>");
		return sb.toString();
	}

	private Map<String, String> parseXml(String xml) throws Exception {
		Map<String, String> values = new TreeMap<String, String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
				values.put(parser.getName(), parser.nextText());
			}
			event = parser.next();
		}
		return values;
	}
}
