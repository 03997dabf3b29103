/*
 * Starts an in-app payment through Alipay, WeChat or QQ from one shared instance. A pay method
 * stores its arguments in fields and starts PayTask. PayTask's onPreExecute calls prePay, and
 * doInBackground obtains order data either by signing locally or by asking the server for a coins
 * or VIP order. onPostExecute calls endPay, then passes the result to the Alipay callback,
 * launches WeChat, or shows an error toast. QQ payment is started from the background step itself.
 * PayTask reads the outer fields while it runs, so they should not change until the task ends.
 */
package com.lordalio.module.user.coin;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.pay.ali.AlipayClient;
import com.ixneren.gluepudding.pay.ali.PayResult;
import com.ixneren.gluepudding.pay.qq.QQPayClient;
import com.ixneren.gluepudding.pay.weixin.WXPayClient;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.RewardJAO;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用客户端发起支付，支持支付宝支付、微信支付和QQ支付
 */
public class PayClient {
	public static final String PAY_TYPE_ALIPAY = "alipay_app";//支付宝支付
	public static final String PAY_TYPE_WEIXIN = "wechat_app";//微信支付
	public static final String PAY_TYPE_QQ = "tenpay_app";//qq支付
	
	public static  final  String PRODUCT_TYPE_COINS = "coins";//钱包交易
	public static final String PRODUCT_TYPE_VIP = "vip";//VIP交易
	
	/**
	 * Single process-wide instance; getInstance rebinds it to the latest Activity.
	 */
	private static PayClient instance; 
	private String payType;
	private boolean isRemoteSign; //是否远程签名
	private AlipayClient alipayClient; //支付宝客户端
	private WXPayClient wxpayClient;   //微信客户端
	private QQPayClient qqpayClient;   //qq客户端
	private Activity mContext;
	private String productName;
	private String productId;
	private String productDesc;
	private String productPrice; //支付单位：分
	private String product_type;
	private String benefitUserID;
	private AlipayAdapter alipayAdapter;
	private PayListener payListener;

	public static interface PayListener{
		public void prePay();
		public void endPay();
	}
	public static interface PayResultListener{
		public void onSuccess(String outTradeNo);
		public void onFail(String resultStatus);
		public void onCancel();
		public void onDelay();
	}

	/**
	 * Empty implementation, so callers override only the outcomes they need.
	 */
	public static class AlipayAdapter implements PayResultListener{
		public void onSuccess(String outTradeNo) {
		}
		public void onFail(String resultStatus) {
		}
		public void onCancel() {
		}
		public void onDelay() {
		}
	}

	private PayClient() {}
	private PayClient(Activity context, NetworkService networkClient) {
		mContext = context;
		alipayClient = new AlipayClient();
		wxpayClient = new WXPayClient(context, networkClient);
		qqpayClient = new QQPayClient(context);
	}

	/**
	 * 单例模式获取PayClient对象实例  
	 * @param context   Activity上下文
	 * @param networkClient 网络访问接口
	 */
	public static PayClient getInstance(Activity context,NetworkService networkClient) {
		if(instance==null){
			synchronized(PayClient.class) {
				if(instance==null){
					instance = new PayClient(context,networkClient);
				}
			}
		}
		// When called from a different Activity, the context and the WeChat and QQ clients are
		// rebuilt for it. The Alipay client is kept because it is built without a context.
		synchronized(PayClient.class) {
			if(instance.mContext!=context){
				instance.mContext = context;
				instance.wxpayClient = new WXPayClient(context, networkClient);
				instance.qqpayClient = new QQPayClient(context);
			}
		}
		return instance;
	}


	/**
	 * For example, 1250 leaves 1250 % 100 = 50, so it gives "12.50"; 1200 leaves no remainder and
	 * gives "12" with no decimals.
	 */
	public static String fenToYuan(long fen) {
		if (fen % 100 > 0) {
			return new DecimalFormat("0.00").format(fen * 0.01);
		} else {
			return (fen / 100) + "";
		}
	}
	/**
	 * 本地签名并发起支付[仅用作钱包支付]
	 * 此方式将用户身份标识和商户（服务器端）身份标识暴露,有安全隐患，请谨慎使用
	 * @param payType
	 * @param productName
	 * @param productDesc
	 * @param productPrice
	 */
	public void payOfLocalSign(String payType,String productName,String productDesc,String productPrice){
		// productPrice must be a whole number of fen as text, because PayTask parses it with
		// Integer.parseInt.
		this.payType = payType;
		this.productName = productName;
		this.productDesc = productDesc;
		this.productPrice = productPrice;
		this.isRemoteSign = false;
		
		//开始支付
		new PayTask().execute();
	}
	/**
	 * 远程签名并发起支付
	 * @param payType
	 * @param productId
	 * @param productType
	 */
	public void payOfRemoteSign(String payType,String productId,String productType){
		// productType selects the server request in PayTask: coins or vip. Any other value leaves
		// the order data null.
		this.product_type = productType;
		this.payType = payType;
		this.productId = productId;
		this.isRemoteSign = true;
		
		new PayTask().execute();
	}
	public void payVipRemoteSign(String payType,String productId,String productType,String benefitUserID,String productName,String price){
		// These extra fields feed the VIP order request and the getters; the rest of the flow is
		// the same as payOfRemoteSign.
		this.benefitUserID=benefitUserID;
		this.productName=productName;
		this.productPrice= price;
		payOfRemoteSign(payType,productId,productType);
	}

	private void showWeixinPayment(String orderInfo) {
		if (null != orderInfo) {
			PayReq req = null;
			// With remote signing, the server returns a query-style string whose keys map directly
			// onto PayReq fields; a missing key leaves that field null.
			if (isRemoteSign) {
				req = new PayReq();
				Map<String,String> map = getKeyValueMap(orderInfo);
				req.packageValue = map.get("package");
				req.timeStamp = map.get("timestamp");
				req.sign = map.get("sign");
				req.partnerId = map.get("partnerid");
				req.appId = map.get("appid");
				req.prepayId = map.get("prepayid");
				req.nonceStr = map.get("noncestr");
			}else{
				req = wxpayClient.generatePayRequest(orderInfo);
			}
			wxpayClient.sendPayRequest(req);
		}
	} 
	/**
	 * 解析支付参数
	 * @param payInfo
	 */
	private Map<String,String> getKeyValueMap(String payInfo){
		// Splits on '&', then on the first '='. For example, "a=1&b=2=3&c" gives a→"1" and
		// b→"2=3", and c is dropped. A repeated key keeps its last value, and null input gives an
		// empty map.
		Map<String,String> map = new HashMap<String, String>(7);
		if (null != payInfo) {
			String[] params = payInfo.split("&");
			for (int i = 0; i < params.length; i++) {
				int index = params[i].indexOf("=");
				if(index >= 0) {
					String key = params[i].substring(0, index);
					String value = params[i].substring(index+1);
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * 设置支付宝支付结果回调接口
	 * @param alipayAdapter
	 */
	public void setAlipayListener(AlipayAdapter alipayAdapter) {
		this.alipayAdapter = alipayAdapter;
	}
	/**
	 * 设置支付前和支付后的回调接口
	 * @param payListener
	 */
	public void setPayListener(PayListener payListener) {
		this.payListener = payListener;
	}
	
	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getProductName() {
		return productName;
	}
	public String getProductPrice() {
		return productPrice;
	}
	class PayTask extends AsyncTask<String, Void, String>{
		/**
		 * Set in the background and read in onPostExecute. A non-null value skips all result
		 * handling and is shown as a toast instead.
		 */
		String errorMsg = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (payListener != null) {
				payListener.prePay();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String payInfo = null;
			
			if(isRemoteSign){
				long userId = AccountManager.getInstance().getUcId();
				
				try {
					if(product_type.equals(PRODUCT_TYPE_COINS)){
						payInfo = RewardJAO.getInstance().getOrderCreateSign(userId+"",payType,productId);
					}else if(product_type.equals(PRODUCT_TYPE_VIP)){
						payInfo = VipRequest.getInstance().createVipOrder(userId+"",payType,productId,benefitUserID+"");
					}
				} catch (ErrorMsgException e) {
					errorMsg = e.getErrorMsg();
				}
				
				// Alipay and QQ go on only when an order came back without an error. For WeChat,
				// the raw order string is passed through to onPostExecute.
				if (PAY_TYPE_ALIPAY.equals(payType) && payInfo != null && errorMsg == null) {
					com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(mContext);
					// The Alipay SDK call returns its result string here, off the UI thread, and
					// that string becomes the task result.
					payInfo = alipay.pay(payInfo, true);
				} else if (PAY_TYPE_QQ.equals(payType) && payInfo != null && errorMsg == null) {
					// QQ must be installed and must support payment before the call; each failure
					// produces its own message.
					if (!qqpayClient.isMqqInstalled()) {
						errorMsg = "您没有安装QQ客户端！";
					}else if (!qqpayClient.isMqqSupportPay()) {
						errorMsg = "您当前的QQ版本不支持QQ支付，请升级QQ版本！";
					}else {
						qqpayClient.signByRemoteAndPay(payInfo);
					}
				}
			} else{
				if (PAY_TYPE_ALIPAY.equals(payType)) {
					// Local Alipay needs the price in yuan, so "1250" becomes "12.50" before the
					// order is created and signed. WeChat below takes the fen value as an int.
					String orderInfo = alipayClient.createOrder(productName, productDesc, fenToYuan(Integer.parseInt((productPrice))));
					orderInfo = alipayClient.signPaymentInfo(orderInfo);
					com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(mContext);
					payInfo = alipay.pay(orderInfo, true);
				} else if (PAY_TYPE_WEIXIN.equals(payType)) {
					payInfo = wxpayClient.generatePrepayId(productName, productDesc, Integer.parseInt(productPrice));
				} else if (PAY_TYPE_QQ.equals(payType)) {
					if (!qqpayClient.isMqqInstalled()) {
						errorMsg = "您没有安装QQ客户端！";
					}else if (!qqpayClient.isMqqSupportPay()) {
						errorMsg = "您当前的QQ版本不支持QQ支付，请升级QQ版本！";
					}else {
						qqpayClient.signByLocalAndPay();
					}
				}
			}
			
			return payInfo;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (payListener != null) {
				payListener.endPay();
			}
			
			// There is no QQ branch here: its payment was already started in the background, so
			// only its errors reach this point.
			if (errorMsg == null) {
				if (PAY_TYPE_ALIPAY.equals(payType)) {
					PayResult payResult = new PayResult(result);
					String resultStatus = payResult.getResultStatus();
					if(alipayAdapter != null){
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// Quotes are stripped before parsing so out_trade_no comes out without
							// them. Status 6001 goes to onCancel, 8000 to onDelay, and any other
							// status to onFail.
							Map<String, String> resultMap = getKeyValueMap(result.replace("\"", ""));
							String outTradeNo = resultMap.get("out_trade_no");
							alipayAdapter.onSuccess(outTradeNo);
						} else if(TextUtils.equals(resultStatus, "6001")){
							alipayAdapter.onCancel();
						}else if(TextUtils.equals(resultStatus, "8000")){
							alipayAdapter.onDelay();
						} else {
							alipayAdapter.onFail(resultStatus);
						}
					}
				} else if (PAY_TYPE_WEIXIN.equals(payType)) {
					// If WeChat is missing, a toast is shown and WXPayEntryActivity is started
					// with -2 and no data.
					if (wxpayClient.isWXAppInstalled()) {
						showWeixinPayment(result);
					} else {
						Toast.makeText(mContext, "您还没有安装微信客户端!", Toast.LENGTH_SHORT).show();
						WXPayEntryActivity.start(mContext, -2, null);
					}
				} 
			} else {
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
