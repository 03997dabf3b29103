/*
 * Receives the Intent that QQ wallet sends back after a payment and passes it to the SDK's
 * handleIntent. The response becomes a UnitPayResultMessage tagged "tenpay_app", posted on the
 * default EventBus. Only a successful PayResponse that was not paid by WeChat reports success with
 * an order number. Every other outcome reports failure with a null order number. The activity
 * finishes after each response.
 */
package com.lordalio.pay.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.toast.QueryParser;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;

public class QQWalletPayEntryActivity extends Activity implements IOpenApiListener  {
	private IOpenApi openApi;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//获取IOpenApi实例
		openApi = OpenApiFactory.getInstance(this, Config.APP_ID);
		//处理QQ钱包跳转当前应用后的Intent数据，处理结果通过onOpenResponse回调返回
		openApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new Intent makes getIntent return this newer payment result instead of the
		// one the activity started with.
		setIntent(intent);
		//处理QQ钱包跳转当前应用后的Intent数据，处理结果通过onOpenResponse回调返回
		openApi.handleIntent(getIntent(), this);
	}

	/**
	 * QQ钱包处理Intent返回的结果，通过EventBus发布支付结果
     *
     * @param response 处理intent数据返回的结果，支付成功时PayResponse包含订单信息
     * 
     */
	@Override
	public void onOpenResponse(BaseResponse response) {
		if (response == null) { 
			//出错
	    	EventBus.getDefault().post(new UnitPayResultMessage("tenpay_app",null,false));
	    } else if (response instanceof PayResponse) { 
	    	PayResponse payResponse = (PayResponse)response;
	    	if(payResponse.isSuccess()&&!payResponse.isPayByWeChat()){
	    		// spData is URL-decoded, then parsed as a query string, and its sp_billno value
	    		// becomes the reported order number.
	    		String data=URLDecoder.decode(payResponse.spData);
	    		String orderNo = QueryParser.parse(data).getString("sp_billno");
	    		EventBus.getDefault().post(new UnitPayResultMessage("tenpay_app",orderNo,true));
	    	}else{
	    		EventBus.getDefault().post(new UnitPayResultMessage("tenpay_app",null,false));
	    	}
	    }else{
	    	EventBus.getDefault().post(new UnitPayResultMessage("tenpay_app",null,false));
	    }
		this.finish();
	}
}
