/*
 * Shows the user's coin balance and a grid of charge prices, and opens a channel dialog to pay for
 * the selected price. onCreate binds the views and listeners and registers with EventBus. Each
 * onResume reloads the balance, and bindCoins stores it in userCoins, saves it to the cached
 * account and picks a default price only on the first successful load. Paying needs the agreement
 * toggle on and userCoins loaded; it then shows CoinPayDialog with selectedPrice. A holiday
 * message posted during setup reaches this activity's own subscriber, which can change the header
 * background.
 */
package com.lordalio.module.user.coin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.network.ApiRequest;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.reward.CoinPrice;
import com.lordalio.content.bean.reward.UserCoins;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.PageClickInfo;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.coin.adapter.CoinPriceAdapter;
import com.lordalio.module.user.coin.dialog.CoinPayDialog;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.callback.HttpCallback;
import platform.http.response.ErrorResponse;

/**
 * 用户充值界面
 */
public class UserCoinPortletActivity extends AnalyticsSupportActivity implements OnClickListener,ScreenAutoTracker {

	private Button detailButton;
	private TextView coinCountView;
	private TextView tipView;
	private WrapContentGridView priceGridView;
	private CoinPriceAdapter priceAdapter;
	private Button payButton;  //立即支付的按钮
	private ImageView backView;
	private CoinPayDialog payChannelDialog;
	/**
	 * Stays null until the first successful load. The grid and pay handlers check it before
	 * reading the charge config.
	 */
	private UserCoins userCoins;
	
	/**
	 * Set either by the default pick in bindCoins or by a grid tap, and handed to the pay dialog.
	 */
	private CoinPrice selectedPrice;
	private Button agreementCheckButton;

	/**
	 * Starts true, so paying is allowed until the user turns the toggle off.
	 */
	private boolean agreementChecked = true;
	private TextView customerServiceView;
	private TextView agreementLink;

	/**
	 * 是否尚未选中过服务端默认的价格项
	 */
	private boolean firstPricePending = true;;

	
	/**
	 * Shows a blocking tip dialog that end() dismisses. Two listed error codes only hide the tip
	 * view. Any other error shows the server message if it is not blank.
	 */
	private void loadUserCoins() {
		final TipDialog dialog = new TipDialog(this);
		dialog.setMessage("正在加载...");
		dialog.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
    	// The current user id is formatted into the request path.
    	ApiRequest request = new ApiRequest(String.format("https://i.reading-app.example/asset/user/coins/%1$s.json", AccountManager.getInstance().getUserId()));
    	request.get(params, new HttpCallback<UserCoins>() {

			@Override
			public void end() {
				super.end();
				dialog.dismiss();
			}

			@Override
			protected void errNoFailed(ErrorResponse error) {
				super.errNoFailed(error);
				switch (error.code) {
				case 10402:
				case 10405:
					tipView.setVisibility(View.GONE);
					break;
				default:
					if(StringUtil.isNotBlank(error.message)){
						ToastUtil.showShortToast(UserCoinPortletActivity.this, error.message);
					}
					break;
				}
			}

			@Override
			public void onSuccess(UserCoins result) {
				bindCoins(result);
			}

			 
		});
	}
	
	

	private void initView() {
		backView = (ImageView) findViewById(R.id.iv_back);
		detailButton = (Button) findViewById(R.id.btn_account_detail);
		coinCountView = (TextView) findViewById(R.id.tv_coinnum);
		customerServiceView = (TextView) findViewById(R.id.tv_customer_srv);
		tipView = (TextView) findViewById(R.id.tv_tip);
		priceGridView = (WrapContentGridView) findViewById(R.id.gv_coin_price);
		priceAdapter = new CoinPriceAdapter(this, 3);
		priceGridView.setAdapter(priceAdapter);
		agreementCheckButton = (Button) findViewById(R.id.btn_agreement_sel);
		agreementLink = (TextView) findViewById(R.id.tv_agreement); 
		payButton = (Button) findViewById(R.id.btn_pay_coins);
		// Each tap flips agreementChecked and swaps the button background to match. The pay button
		// reads this flag.
		agreementCheckButton.setOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(agreementChecked){
					agreementCheckButton.setBackgroundResource(R.drawable.client_pay_no_choose);
					agreementChecked = false;
				}else{
					agreementCheckButton.setBackgroundResource(R.drawable.client_pay_choose);
					agreementChecked = true;
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// onCreate registers with EventBus before initView runs, so this activity's own
		// onHolidayActivity receives this message.
		HolidayActivityMessage holidayActivityMessage = new HolidayActivityMessage(AppPrefs.getInstance().getRedPacketCodes());
		EventBus.getDefault().post(holidayActivityMessage);
	}

	private void setActionListener() {
		backView.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		
		
		agreementLink.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {	
				Intent agreeintent = new Intent(UserCoinPortletActivity.this,UserAgreementActivity.class);
				agreeintent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
				agreeintent.putExtra("IF_USER_FROM_VIP_PAY", true);
				UserCoinPortletActivity.this.startActivity(agreeintent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		priceGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored until coins load. position indexes the same list that bindCoins
				// gives the adapter. A price of 600 cents labels the button "立即支付6元".
				if (userCoins !=null) {
					priceAdapter.setSelectedIndex(position);
					selectedPrice = userCoins.getChargeConfig().getCoinPriceItems().get(position);
					SensorsTracker.getInstance().trackEventWithBean("ButtonClick", new PageClickInfo("我的金币",selectedPrice.name));
					long cent = selectedPrice.getRmbCent();
					payButton.setText("立即支付" + PayOrderManager.formatCent(cent) + "元");
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	public static void startChargeActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UserCoinPortletActivity.class);
		context.startActivity(intent);
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		if(AccountManager.getInstance().isLoggedIn()){
			properties.put("uid", AccountManager.getInstance().getUserId());
			properties.put("$is_first_time", true);  //首次激活
		}
		return properties;
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// A logged-out user gets the login dialog instead of the detail list.
		case R.id.btn_account_detail:
			{
				if(AccountManager.getInstance().isLoggedIn()){
					UmengAnalytics.onEvent(this, "user_coin_details");
					Intent intent = new Intent(this, UserCoinDetailListActivity.class);
					startActivity(intent);
				}else{
					CommonDialogs.showLoginDialog(this);
				}
			}
			break;
		case R.id.btn_pay_coins:
			// When paying is disabled, a notice is shown and no dialog opens, whatever the
			// agreement state.
			if(!PackageUtil.canPay()){
				DialogHelper.showMessage(this, "金币充值功能正在升级,会尽快恢复,请关注版本更新");
				break;
			}
			if (agreementChecked) {
				// 金币信息尚未加载成功时无法选择支付渠道
				if (userCoins == null) {
					break;
				}
				// The dialog is built once with the channels from the load at that time. Later
				// taps only update its price, so channels from reloads are not passed to it.
				if (payChannelDialog == null) {
					payChannelDialog = new CoinPayDialog(this, userCoins
							.getChargeConfig().getChargeChannels(), selectedPrice);
					userCoins.getChargeConfig();
				} else {
					payChannelDialog.setPay(selectedPrice);
				}
				payChannelDialog.show();
				UmengAnalytics.onEvent(this, "user_coin_buy");
				SensorsTracker.getInstance().trackEventWithBean("ButtonClick", new PageClickInfo("我的金币", "立即支付"));
			}else {
				// Shown when the agreement toggle is off; nothing else happens.
				ToastUtil.showShortToast(this, "请先同意《支付服务协议》");
			}
			break;
		default:
			break;
		}
		// Runs after the switch for every view id, including the early breaks.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_coin_portlet);
        // The check keeps a second onCreate on the same object from registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		initView();
		setActionListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the bus holds no reference to the destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onHolidayActivity(HolidayActivityMessage message){
		// Each scene in the message is applied in list order.
		for(int i=0;i<message.getActivityList().size();i++){
            updateSceneMode(message.getActivityList().get(i));
        }
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the balance after the user comes back, for example
		// from the pay screens.
		loadUserCoins();
	}
	
	

	@Override
	public void updateSceneMode(int scene) {
		switch (scene) {
		// Only this one scene value changes the header; every other value leaves it as it is.
		case 4098:
			findView(R.id.layout_header).setBackgroundResource(R.drawable.user_coin_header_bg_holiday);
			break;
		default:
			break;
		}
	}

    /**
     * Called from the request's success callback with the server result; the coin view and cached
     * account are updated only when the result is not null.
     */
    private void bindCoins(UserCoins result) {
		customerServiceView.setText(result.customer_srv);
		userCoins = result;
		if (userCoins != null) {
			long coincount = userCoins.getCoins();
			// The default pattern follows the locale's grouping, so 12345 shows as "12,345" in a
			// US locale.
			DecimalFormat decimalFormat = new DecimalFormat();
			String coinCountString = decimalFormat.format(coincount);
			coinCountView.setText(coinCountString);
			final Account account = AccountManager.getInstance().getAccount();
			// Saving the balance to the cached account keeps other screens that read the account
			// in step with the server.
			account.setCoinBalance(coincount);
			AccountManager.getInstance().saveAccount(account);
			
			//设置默认选中项
			boolean hasDefaultSelCoinPrice = false;
			List<CoinPrice> prices = userCoins.getChargeConfig().getCoinPriceItems();
			for(int i=0;i<prices.size();i++){
				// firstPricePending is cleared on the first match, so only the first item flagged
				// 1 is chosen. If items 1 and 3 are flagged, index 1 wins.
				if(prices.get(i).selected==1 && firstPricePending){  //仅首次加载时选中服务端默认项
					firstPricePending = false;
					selectedPrice = userCoins.getChargeConfig().getCoinPriceItems().get(i);
					priceAdapter.setSelectedIndexSilently(i);
					payButton.setText("立即支付" + PayOrderManager.formatCent(selectedPrice.rmb_cent) + "元");
					hasDefaultSelCoinPrice = true;
				}
			}
			// When no item is flagged on the first load, index 0 is picked. Later reloads keep the
			// user's current choice.
			if(!hasDefaultSelCoinPrice && firstPricePending){  //没有则默认选中第一项
				firstPricePending = false;
				selectedPrice = userCoins.getChargeConfig().getCoinPriceItems().get(0);
				priceAdapter.setSelectedIndexSilently(0);
				payButton.setText("立即支付" + PayOrderManager.formatCent(selectedPrice.rmb_cent) + "元");
			}
			
			// The list is set after the index, and it is the same list the grid click handler
			// reads by position.
			priceAdapter.setPrices(prices);
		}
	}

	@Override
	public String getScreenUrl() {
		return null;
	}

}
