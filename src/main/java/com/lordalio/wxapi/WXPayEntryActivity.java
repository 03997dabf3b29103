/*
 * Receives WeChat payment replies: onCreate and onNewIntent hand each intent to the SDK, which
 * calls onResp. onResp posts a UnitPayResultMessage on EventBus and finishes, and onReq ignores
 * requests.
 */
package com.lordalio.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalio.pay.common.UnitPayResultMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	/**
	 * Shows the payment result screen: code 0 paid (queryResult: the trade number), else failed.
	 */
	public static void start(Context context, int code, String queryResult) {
		TyPayResultActivity.launch(context, code, queryResult);
	}

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent needs the API created just above; onNewIntent reuses this instance for
        // later intents.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent keeps getIntent() in step with the newest payment intent.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            
            // errCode 0 reports success with prepayId as the trade id; any other code reports
            // failure with no id.
            if (resp.errCode == 0) {
            	String transactionId = ((PayResp)resp).prepayId;
            	EventBus.getDefault().post(new UnitPayResultMessage("wechat_app", transactionId, true));
            } else {
            	EventBus.getDefault().post(new UnitPayResultMessage("wechat_app", null, false));
            }
            finish();

	}
}
