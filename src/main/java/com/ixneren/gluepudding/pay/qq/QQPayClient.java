package com.ixneren.gluepudding.pay.qq;

import android.app.Activity;
import android.util.Base64;

import com.lordalio.pay.common.UnitPayUtils;
import com.lordalio.pay.qq.Config;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * QQ wallet payment through the mobile QQ open API. The result comes back to the app's
 * QQWalletPayEntryActivity.
 */
public class QQPayClient {

	private final IOpenApi openApi;
	private int paySerial = 1;

	public QQPayClient(Activity activity) {
		openApi = OpenApiFactory.getInstance(activity, Config.APP_ID);
	}

	public boolean isMqqInstalled() {
		return openApi.isMobileQQInstalled();
	}

	public boolean isMqqSupportPay() {
		return openApi.isMobileQQSupportApi("pay");
	}

	/**
	 * Pays with the order the server signed: "appId=..&tokenId=..&nonce=..&bargainorId=..&sig=..".
	 */
	public void signByRemoteAndPay(String payInfo) {
		Map<String, String> kv = UnitPayUtils.getKeyValueMap(payInfo);
		PayApi api = newPayApi();
		api.appId = kv.get("appId");
		api.tokenId = kv.get("tokenId");
		api.nonce = kv.get("nonce");
		api.bargainorId = kv.get("bargainorId");
		api.sig = kv.get("sig");
		pay(api);
	}

	/**
	 * Pays with an order signed here with the app key. No order token is issued on the device, so
	 * the open API refuses the request unless a token is known.
	 */
	public void signByLocalAndPay() {
		PayApi api = newPayApi();
		api.appId = Config.APP_ID;
		api.bargainorId = Config.BARGAINOR_ID;
		api.nonce = String.valueOf(System.currentTimeMillis());
		String source = "appId=" + api.appId + "&bargainorId=" + api.bargainorId + "&nonce=" + api.nonce
				+ "&pubAcc=" + api.pubAcc + "&tokenId=" + (api.tokenId == null ? "" : api.tokenId);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((Config.APP_KEY + "&").getBytes("UTF-8"), "HmacSHA1"));
			api.sig = Base64.encodeToString(mac.doFinal(source.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pay(api);
	}

	private PayApi newPayApi() {
		PayApi api = new PayApi();
		api.serialNumber = "" + paySerial++;
		api.callbackScheme = Config.callbackScheme;
		api.pubAcc = "";
		api.pubAccHint = "";
		api.timeStamp = System.currentTimeMillis() / 1000;
		api.sigType = "HMAC-SHA1";
		return api;
	}

	private void pay(PayApi api) {
		if (api.checkParams()) {
			openApi.execApi(api);
		}
	}
}
