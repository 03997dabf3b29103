/*
 * Creates a payment order on a background thread, then passes the server's reply to the payment
 * SDK for the chosen channel. startPay or startPayWithExtra stores the order fields on the shared
 * instance and runs a PayOrderTask. The task's background step reads those fields to request
 * either a coin order or a membership order. Its UI-thread steps call the status listener and then
 * UnitPay. The listeners are read as each task step runs, so they should be set before startPay is
 * called.
 */
package com.lordalio.module.user.coin;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.pay.UnitPay;
import com.lordalio.pay.common.OrderInfoResult;
import com.lordalio.pay.common.PayResultListener;
import com.lordalio.pay.common.UnitPayUtils;
import com.lordalio.toast.ToastUtil;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide singleton. Each getInstance call replaces the kept activity with the one passed in.
 * Order fields stay on the instance between payments.
 */
public class PayOrderManager {
	
    private PayResultListener payResultListener;
    /**
     * May be null, in which case the task skips the start and finish calls.
     */
    private PayStatusListener payCallback;//下单状态回调
	private static PayOrderManager instance;
	private Activity activity;
	private String payChannel;  //支付渠道
	private String payType;
	/**
	 * Only startPay sets this, to true; while it is false the background step returns null without
	 * making a request.
	 */
	private boolean started;  //是否开启了支付流程
	private String payProduct;
	private String priceId;
	private String orderTag;
    private String extraData; //额外的跟支付相关的数据
	
	
	private PayOrderManager() {
	}

	private PayOrderManager(Activity activity, NetworkService networkService) {
		this.activity = activity;
	}
	
	
	/**
	 * 获取额外数据
	 * @return
	 */
	public String getExtraData() {
		return extraData;
	}



	public String getPayType() {
		return payType;
	}



	/**
	 * Double-checked creation makes one instance per process. The activity is overwritten on every
	 * call, so a running task uses whichever activity called last.
	 */
	public static PayOrderManager getInstance(Activity activity, NetworkService networkService){
		if(instance == null){
			synchronized (PayOrderManager.class) {
				if(instance == null){
					instance = new PayOrderManager(activity, networkService);
				}
			}
		}
		instance.activity = activity;
		return instance;
	}
	
	
	class PayOrderTask extends AsyncTask<String, Void, String>{
		/**
		 * Belongs to one task run, so an error from an earlier payment never carries into a new
		 * one.
		 */
		String errorMessage = null;
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// result stays null when payType is neither "coins" nor "vip", and that null is what
			// onPostExecute receives.
			if(started){
				long userId = AccountManager.getInstance().getUserId();
				try {
					if(payType.equals("coins")){
						result = RewardApi.getInstance().createChargeOrder(""+userId, payChannel, payProduct);
					}else if(payType.equals("vip")){
						 result = VipRequest.getInstance().createVipOrder(""+userId, payChannel, payProduct,priceId+"");
					}
				} catch (ErrorMsgException e) {
					// A failed request leaves result null; onPostExecute then shows this message
					// instead of calling UnitPay.
					errorMessage = e.getErrorMsg();
				}
				if("alipay_app".equals(payChannel) && result != null && errorMessage == null){
				}else if("tenpay_app".equals(payChannel)){	
				}
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(payCallback != null){
				payCallback.onPayStart();  //下单之前执行回调
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Called before the error check, so the finish callback fires on success and on
			// failure alike.
			if(payCallback != null){
				payCallback.onPayFinish();//下单请求结束，执行回调接口函数
			}
			if(errorMessage != null){
				ToastUtil.showShortToast(activity, errorMessage);
			}else{
				OrderInfoResult orderInfo = new OrderInfoResult();
				orderInfo.setResult(result);
				// Each channel string maps to one fixed integer passed to UnitPay. A channel
				// matching no branch gets no payment call.
				if ("alipay_app".equals(payChannel)) {
					UnitPay.getInstance().pay(activity, orderInfo, 1, 0, payResultListener);
				} else if ("wechat_app".equals(payChannel)) {
					UnitPay.getInstance().pay(activity, orderInfo, 2, 0, payResultListener);
				} else if ("tenpay_app".equals(payChannel)) {
					UnitPay.getInstance().pay(activity, orderInfo, 3, 0, payResultListener);
				}
				//华为支付
				else if ("huawei_app".equals(payChannel)){
					UnitPay.getInstance().pay(activity, orderInfo, 4,0 , payResultListener);
				}
				else if ("vivo_app".equals(payChannel)){
					// These three channels need the reply split into fields first. An empty or
					// null reply skips payment without any message.
					if (!TextUtils.isEmpty(result)) {
						UnitPay.getInstance().pay(activity, parseOrderInfo(result,orderInfo), 7, 0, payResultListener);
					}
				}
				else if ("oppo_app".equals(payChannel)){
					if (!TextUtils.isEmpty(result)) {
						UnitPay.getInstance().pay(activity, parseOrderInfo(result,orderInfo), 6, 0, payResultListener);
					}
				}
				else if ("meizu_app".equals(payChannel)){
					if (!TextUtils.isEmpty(result)) {
						UnitPay.getInstance().pay(activity, parseOrderInfo(result,orderInfo), 5, 0, payResultListener);
					}
				}
			}
		}
	}
	
	
	/**
	 * Whole amounts drop the decimals, others keep two: 2000 gives "20", 1990 gives "19.90", and 5
	 * gives "0.05".
	 */
	public static String formatCent(long cent){
		String ret = null;
		if((cent % 100) > 0){
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			ret = decimalFormat.format(cent*0.01);
		}else{
			ret = (cent/100)+"";
		}
		return ret;
	}
	
	
	/**
	 * Stores the fields before execute, because the task reads them from the instance and not from
	 * parameters. Fields set by an earlier startPayWithExtra stay in place.
	 */
	public void startPay(String payChannel, String payProduct, String payType){
		this.payType = payType;
		this.payChannel = payChannel;
		this.payProduct = payProduct;
		this.started = true;
		PayOrderTask task = new PayOrderTask();
		task.execute();
	}
	
	/**
	 * The extra fields are assigned before startPay so the task sees them when it runs.
	 */
	public void startPayWithExtra(String payChannel, String payProduct, String payType,String priceId,String orderTag,String extraData){
		this.priceId = priceId;
		this.orderTag = orderTag;
		this.extraData = extraData;
		startPay(payChannel, payProduct, payType);
	}
	

	public void setPayResultListener(PayResultListener payResultListener) {
		this.payResultListener = payResultListener;
	}
	
	/**
	 * 下单状态回调
	 * @param payCallback
	 */
	public void setPayCallback(PayStatusListener payCallback) {
		this.payCallback = payCallback;
	}
	
	public String getOrderTag() {
		return orderTag;
	}


	/**
	 * 将下单结果中的键值对解析到订单信息中
	 */
	private OrderInfoResult parseOrderInfo(String result, OrderInfoResult info) {
		// Keys not listed are ignored. Where two keys feed one setter, such as "tradeNo" and
		// "order", the one iterated last overwrites the other.
		Map<String, String> oppoMap = UnitPayUtils.getKeyValueMap(result);
		Iterator<String> ite = oppoMap.keySet().iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			switch (key) {
				case "tradeNo":
				case "order":
					info.setTradeNo(oppoMap.get(key));
					break;
				case "productName":
					info.setProductName(oppoMap.get(key));
					break;
				case "productDesc":
				case "productDes":
				case "productBody":
					info.setProductDesc(oppoMap.get(key));
					break;
				case "buyAmount":
					info.setBuyAmount(oppoMap.get(key));
					break;
				case "productPrice":
					info.setProductPrice(oppoMap.get(key));
					break;
				case "perPrice":
					info.setPerPrice(oppoMap.get(key));
					break;
				case "callbackUrl":
				case "notifyUrl":
					info.setNotifyUrl(oppoMap.get(key));
					break;
				case "vivoSignature":
					info.setSignature(oppoMap.get(key));
					break;
				case "cpOrderNumber":
					info.setCpOrderNumber(oppoMap.get(key));
					break;
				case "productId":
					info.setProductId(oppoMap.get(key));
					break;
				case "totalFee":
				case "amount":
					info.setTotalFee(oppoMap.get(key));
					break;
				case "attach":
					info.setAttach(oppoMap.get(key));
					break;
				default:
					break;
			}
		}
		return info;
	}
	
	public interface PayStatusListener{
		void onPayStart();
		void onPayFinish();
	}
}
