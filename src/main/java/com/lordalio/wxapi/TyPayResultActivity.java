/*
 * Shows the outcome of a coin top-up or purchase, and closes when either button is pressed.
 * Callers start it through launch or launchWithChannel, which put the result code, the query text
 * and optionally the pay channel into the intent. onCreate inflates the layout, binds views and
 * listeners, then reads those extras and either closes on a cancel code of -1 or renders the
 * result. Rendering reads the shared PayOrderManager instance to choose between the top-up and
 * purchase wording. getTrackProperties reports the same order data to the analytics SDK on
 * success. initView must run before anything that touches the view fields.
 */
package com.lordalio.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.toast.ToastUtil;
import com.lordalio.message.user.UserCoinsChargeMessage;
import com.lordalio.module.user.coin.PayOrderManager;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TyPayResultActivity extends AnalyticsSupportActivity implements ScreenAutoTracker {
	/**
	 * Stays -999 until onCreate reads the KEY_RESULT extra, which defaults to -2 when absent. 0
	 * means success and -1 means cancel.
	 */
	private int resultCode = -999;
	private String payChannel;
	private String chargeAmount = "0";
	private String chargeCoins = "0";
	private String queryText = "";
	private ImageButton closeButton;
	private ImageView statusIcon;
	private TextView statusText;
	private TextView contentText;
	private TextView titleView;
	private TextView amountText;
    private TextView queryResultView;
    private Button continueButton;

	/**
	 * Starts without a pay_channel extra, so onCreate falls back to the "alipay_app" channel.
	 */
	public static void launch(Context context, int code, String queryResult) {
		Intent intent = new Intent(context, TyPayResultActivity.class);
		intent.putExtra("KEY_RESULT", code);
		intent.putExtra("QUERY", queryResult);
		context.startActivity(intent);
	}

    public static void launchWithChannel(Context context, int code, String queryResult, String channel) {
        Intent intent = new Intent(context, TyPayResultActivity.class);
        intent.putExtra("KEY_RESULT", code);
        intent.putExtra("QUERY", queryResult);
        intent.putExtra("pay_channel", channel);
        context.startActivity(intent);
    }
	
	private void showFailure() {
		statusIcon.setImageResource(R.mipmap.ic_pay_failed);
		statusText.setTextColor(getResources().getColor(R.color.color_pay_fail));
		
		PayOrderManager manager = PayOrderManager.getInstance(this, TangYuanNetworkService.getInstance());
        // A pay type of "coins" shows a top-up failure with zero amounts. Any other type relabels
        // the screen as a purchase and names the order tag.
        if(manager.getPayType().equals("coins")) {
            contentText.setText("充值金币：0金币");
            amountText.setText("充值金额：0元");
            statusText.setText("充值失败！");
        }else {
            titleView.setText("购买结果");
            contentText.setText("购买内容：" + manager.getOrderTag());
            amountText.setText("消费金额：0元");
            statusText.setText("购买失败！");
            continueButton.setText("继续购买");
        }
	}
	
	private void initView() {
		closeButton = (ImageButton) findViewById(R.id.ibtn_title_home);
    	titleView = (TextView) findViewById(R.id.tv_title);
    	statusIcon = (ImageView)findViewById(R.id.iv_charge_status);
    	statusText = (TextView) findViewById(R.id.tv_charge_status);
    	contentText = (TextView) findViewById(R.id.tv_pay_content);
    	amountText = (TextView) findViewById(R.id.tv_pay_amount);
    	queryResultView = (TextView) findViewById(R.id.tv_pay_query_result);
    	continueButton = (Button) findViewById(R.id.btn_continue_pay);
	}
	
	private void showSuccess() {
		statusText.setTextColor(getResources().getColor(R.color.color_pay_success));
		statusIcon.setImageResource(R.mipmap.ic_pay_success);
        PayOrderManager manager = PayOrderManager.getInstance(this, TangYuanNetworkService.getInstance());
        if(manager.getPayType().equals("coins")) {
            // If either the coin count or the amount is "0", both detail lines are hidden rather
            // than showing zero values.
            if (chargeCoins.equals("0") || chargeAmount.equals("0")) {
                contentText.setVisibility(View.INVISIBLE);
                amountText.setVisibility(View.INVISIBLE);
            } else {
                contentText.setText("充值金币：" + chargeCoins + "金币");
                amountText.setText("充值金额：" + chargeAmount + "元");
            }

            // Only coin top-ups post UserCoinsChargeMessage on the default EventBus for its
            // subscribers.
            EventBus.getDefault().post(new UserCoinsChargeMessage());
        }else {
            titleView.setText("购买结果");
            // Purchase details are hidden when the order tag or the extra data is empty. Otherwise
            // the extra data is shown as the amount spent.
            if(TextUtils.isEmpty(manager.getOrderTag()) || TextUtils.isEmpty(manager.getExtraData())) {
                contentText.setVisibility(View.INVISIBLE);
                amountText.setVisibility(View.INVISIBLE);
            }else {
                contentText.setText("购买内容：" + manager.getOrderTag());
                amountText.setText("消费金额: " + manager.getExtraData());
            }
            statusText.setText("购买成功！");
            continueButton.setText("继续购买");
        }
	}

	private void showResult() {
	    queryResultView.setText(queryText);
        // Both detail lines start visible here; only showSuccess hides them, in the zero or empty
        // cases.
        contentText.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
        // Any code other than 0, including the -2 default for a missing extra, is shown as a
        // failure.
        if (resultCode == 0) {
			showSuccess();
			ToastUtil.showShortToast(this, "支付成功!");
		} else {
			showFailure();
			ToastUtil.showShortToast(this, "支付失败!");
		}
    }

	private void setActionListener() {
		// Both the close and the continue button just finish the activity, then record the click
		// with the analytics helper.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
		});
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
		});
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject json = new JSONObject();
		// Non-success results send an empty property object. On success, an error while reading
		// the order is printed, and whatever was already put is still returned.
		if(resultCode == 0) {
			try {
		        PayOrderManager manager = PayOrderManager.getInstance(this, TangYuanNetworkService.getInstance());
		        json.put("productName", manager.getOrderTag());
		        json.put("productPrice", manager.getExtraData());
		        json.put("productType", manager.getPayType());
		        json.put("productChannel", payChannel);
				json.put("$is_first_time", true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_payment_result);
		initView();
		setActionListener();
		// Worked cases: with "wechat_app", this block reads the code and the next block is
		// skipped. With no channel, or one outside the six listed strings, the next block replaces
		// the channel with "alipay_app" and reads the code again.
		if(getIntent().getStringExtra("pay_channel") != null) {
			payChannel = getIntent().getStringExtra("pay_channel");
			resultCode = getIntent().getIntExtra("KEY_RESULT", -2);
			getIntent().getStringExtra("QUERY");
		}

        if(!("wechat_app".equals(payChannel) || "tenpay_app".equals(payChannel) || "huawei_app".equals(payChannel)
                || "meizu_app".equals(payChannel) || "vivo_app".equals(payChannel) || "oppo_app".equals(payChannel))) {
            payChannel = "alipay_app";
            resultCode = getIntent().getIntExtra("KEY_RESULT", -2);
            getIntent().getStringExtra("QUERY");
        }

        // A -1 code counts as cancelled: a toast is shown, the decor view is hidden, and the
        // activity finishes without rendering a result.
        if (-1 == resultCode) {
            ToastUtil.showShortToast(this, "你取消了此次支付!");
            getWindow().getDecorView().setVisibility(View.GONE);
            finish();
        } else {
            showResult();
        }
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the new extras.
		setIntent(intent);
	}

	@Override
	public String getScreenUrl() {
		// No screen URL is given to the auto tracker.
		return null;
	}
}
