/*
 * Starts a QQ wallet payment. The public pay checks the order data and the installed QQ app, then
 * signByRemoteAndPay turns the server's key-value order string into a PayApi request, and the
 * private pay sends it. The request goes through the openApi field that the public pay sets, so
 * the public pay must run before signByRemoteAndPay.
 */
package com.lordalio.pay.qq;

import android.app.Activity;

import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.UnitPayUtils;
import com.lordalio.toast.ToastUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.Map;

public class QQPay {
	/**
	 * Incremented after each request, so serial numbers are unique only within one QQPay instance;
	 * the first request sends "1".
	 */
	int  paySerial = 1; //支付流水号，需产生唯一的数值
	IOpenApi openApi;
	
	public void pay(Activity mActivity,OrderInfoResult data,int payType){		
		openApi = OpenApiFactory.getInstance(mActivity, Config.APP_ID);
		if(data==null||data.getResult()==null){
			return;
		}		

		if (!openApi.isMobileQQInstalled()){
			ToastUtil.showShortToast(mActivity,"您还没有安装QQ客户端!");
			return;
		}
		
		if(!openApi.isMobileQQSupportApi("pay")){
			ToastUtil.showShortToast(mActivity,"您当前的QQ版本不支持QQ支付，请升级QQ版本!");
		}
		
		signByRemoteAndPay(data.getResult());
	}
	/**
	 * 解析服务端返回的支付串并发起QQ支付
	 * 
	 */
	public void signByRemoteAndPay(String orderInfo) {
			Map<String, String> kv=UnitPayUtils.getKeyValueMap(orderInfo);
			PayApi api = new PayApi();
			api.appId = kv.get("appId");
			api.serialNumber = "" + paySerial++;
			api.callbackScheme = Config.callbackScheme;
			api.tokenId = kv.get("tokenId");
			api.pubAcc = "";
			api.pubAccHint = "";
			api.nonce=kv.get("nonce");
			api.timeStamp = System.currentTimeMillis() / 1000;
			api.bargainorId = kv.get("bargainorId");
			api.sig = kv.get("sig");
			api.sigType = "HMAC-SHA1";
			pay(api);
	}

	/**
	 * 最终发起QQ支付
	 * 
	 * @param api
	 */
	private void pay(PayApi api) {
		// If checkParams fails, nothing is sent and the caller gets no feedback.
		if (api.checkParams()) {
			openApi.execApi(api);
		}
	}

}
