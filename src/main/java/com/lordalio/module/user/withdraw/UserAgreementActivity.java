/*
 * Shows one of several agreement texts and takes the user's acceptance of the withdrawal policy
 * before moving them on in the withdrawal flow. Boolean extras on the launching intent pick the
 * mode. The VIP-pay and red-packet modes show a fixed HTML resource and only close. The other
 * modes fetch the policy on each onResume through PolicyFetchTask and store it with showPolicy;
 * confirm then either submits acceptance through PolicySubmitTask or, if the user has already
 * agreed, routes to the next screen. The owner, the bankcard and whereComeFrom travel through
 * intent extras, saved state and activity results so they survive recreation and the trip to
 * InputUserInformationActivity.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPolicy;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

//用户提现服务协议
public class UserAgreementActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	/**
	 * Mode flags read once in onCreate. onCreate and onClick test them in the order VIP pay, red
	 * packet, cash out, so when several are set the first one wins.
	 */
	private boolean hasBankcardInfo;
	private boolean fromVipPay;
	private boolean fromRedPacket;
	private boolean fromCashOut;
	
	/**
	 * Origin code passed on to later screens; with card info, the value 1 makes the agreed path
	 * open AllWithDrawActivity. It is replaced by saved state and by a 901 result.
	 */
	private int whereComeFrom;
	private BankcardOwnerBasic ownerBasic;
	private BankcardBasic bankcardBasic;
	
	/**
	 * Set only by showPolicy after a successful fetch; while it is null, a default-mode confirm
	 * stops with a toast. policyVersion is the parsed version sent on submit, and agreed mirrors
	 * the server's flag.
	 */
	private BankcardPolicy policy;
	private int policyVersion;
	private boolean agreed;
	
	private View closeButton;
	private TextView titleView;
	private TextView contentView;
	private TextView confirmButton;
	
	private void initView() {
		closeButton = findViewById(R.id.ll_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		confirmButton = (TextView) findViewById(R.id.text_agree);
	}
	
	private void setActionListener() {
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only result code 901 replaces the origin, owner and card; any other result keeps the
		// current values.
		if(resultCode == 901){
			whereComeFrom = data.getIntExtra("WHERE_COME_FROM", 0);
			ownerBasic = data.getParcelableExtra("BankcardOwnerBasic");
			bankcardBasic = data.getParcelableExtra("BankcardBasic");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("BankcardOwnerBasic", ownerBasic);
		intent.putExtra("BankcardBasic", bankcardBasic);
		// The result is set before super.onBackPressed finishes the activity. The close button and
		// the VIP-pay and red-packet confirms all leave through here, so the caller gets code 907
		// with the current owner and card.
		setResult(907, intent);
		
		super.onBackPressed();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
			
		case R.id.text_agree:
			if (fromVipPay) {
				onBackPressed();
				
			} else if (fromRedPacket) {
				onBackPressed();
				
			} else if (fromCashOut) {
				// Cash-out mode submits whether or not the policy was already agreed; what follows
				// is decided in PolicySubmitTask.onPostExecute.
				new PolicySubmitTask().execute(policyVersion);
				
			} else {
				boolean available = CardFormatter.detectEnvironmentAvailable(this);
				// A failed environment check ends the click with no further step.
				if (!available) {
					break;
				}
				
				if (policy == null) {
					ToastUtil.showShortToast(this, "协议内容异常，请退出重试");
					break;
				}
				
				// Already agreed, so nothing is submitted. Unlike the post-submit path, an origin
				// other than 1 only closes here and does not open InspectUserBankInfoActivity.
				// Without card info the user goes on to enter owner data, and the answer returns
				// through onActivityResult.
				if (agreed) {
					if (hasBankcardInfo) {
						if (whereComeFrom == 1){
							Intent intentAllWithdraw = new Intent(this, AllWithDrawActivity.class);
							startActivity(intentAllWithdraw);
						}
						finish();
						
					} else {
						Intent intent = new Intent(this, InputUserInformationActivity.class);
						intent.putExtra("BankcardOwnerBasic", ownerBasic);
						intent.putExtra("BankcardBasic", bankcardBasic);
						intent.putExtra("WHERE_COME_FROM", whereComeFrom);
						startActivityForResult(intent, 906);
					}
					
				} else {
					// Not yet agreed: submit the fetched version, and route only after the server
					// call succeeds.
					new PolicySubmitTask().execute(policyVersion);
				}
			}
			break;
			
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to false, 0 or null, so a plain launch runs the default
		// withdrawal-policy mode.
		hasBankcardInfo = getIntent().getBooleanExtra("IF_USER_HAS_BANKCARD_INFO", false);
		fromVipPay = getIntent().getBooleanExtra("IF_USER_FROM_VIP_PAY", false);
		fromRedPacket = getIntent().getBooleanExtra("IF_USER_FROM_RED_PACKET", false);
		fromCashOut = getIntent().getBooleanExtra("IF_USER_FROM_CASH_OUT", false);
		
		whereComeFrom = getIntent().getIntExtra("WHERE_COME_FROM", 0);
		ownerBasic = getIntent().getParcelableExtra("BankcardOwnerBasic");
		bankcardBasic = getIntent().getParcelableExtra("BankcardBasic");
		
		// The layout must be set before initView, because findViewById looks up views in it.
		setContentView(R.layout.activity_user_protocol);

		initView();
		setActionListener();

		if (fromVipPay) {
			confirmButton.setText("我知道了");
			titleView.setText("支付协议");
			String text = getResources().getString(R.string.vip_pay_html_content);
			contentView.setText(HtmlSpanParser.fromHtml(text));

		} else if (fromRedPacket) {
			confirmButton.setText("我知道了");
			titleView.setText("红包书规则");
			String text = getResources().getString(R.string.red_packet_html_content);
			contentView.setText(HtmlSpanParser.fromHtml(text));
			
		} else if (fromCashOut) {
			// Cash-out mode sets labels only; showPolicy later replaces the title and content and
			// resets this button text.
			confirmButton.setText("用户协议");
			titleView.setText("用户提现服务协议");
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so saved values override the ones read from the intent.
		whereComeFrom = savedInstanceState.getInt("WHERE_COME_FROM", 0);
		ownerBasic = savedInstanceState.getParcelable("BankcardOwnerBasic");
		bankcardBasic = savedInstanceState.getParcelable("BankcardBasic");
	}
	
	@Override
	public void onResume() {
		if (!fromVipPay && !fromRedPacket) {
			// Refetching on each resume refreshes the agreed flag, for example after returning
			// from InputUserInformationActivity.
			new PolicyFetchTask().execute();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("WHERE_COME_FROM", whereComeFrom);
		outState.putParcelable("BankcardOwnerBasic", ownerBasic);
		outState.putParcelable("BankcardBasic", bankcardBasic);
	}
	
	private void showPolicy(BankcardPolicy policy) {
		this.policy = policy;
		
		agreed = policy.isAgreed();
		// The version arrives as a string; "3" becomes 3, and a non-numeric string makes parseInt
		// throw.
		policyVersion = Integer.parseInt(policy.getVersion());
		
		titleView.setText(policy.getTitle());
		contentView.setText(policy.getContent());
		
		if (agreed) {
			confirmButton.setText("我知道了");
		} else {
			confirmButton.setText("我同意《用户协议》");
		}
	}

	/**
	 * Loads the policy off the UI thread between a loading dialog and its dismissal. A null result
	 * means the API threw ErrorMsgException, whose message is then shown as a toast.
	 */
	class PolicyFetchTask extends AsyncTask<Void, Integer, BankcardPolicy> {
		private TipDialog loadingDialog;
		private String errorMsg;
		
		@Override
		protected BankcardPolicy doInBackground(Void... params) {
			BankcardPolicy bankcardPolicy = null;
			try {
				bankcardPolicy = WithdrawApi.getInstance().fetchBankcardPolicy();
				
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return bankcardPolicy;
		}

		@Override
		protected void onPreExecute() {
			if (loadingDialog == null) {
				loadingDialog = new TipDialog(UserAgreementActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(BankcardPolicy result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result != null) {
				showPolicy(result);
			} else {
				ToastUtil.showShortToast(UserAgreementActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * Sends acceptance of the given version. Because it returns Void, success is judged by
	 * errorMsg still being null.
	 */
	class PolicySubmitTask extends AsyncTask<Integer, Integer, Void> {
		private TipDialog loadingDialog;
		private String errorMsg;
		
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				WithdrawApi.getInstance().agreeBankcardPolicy(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if ( loadingDialog == null) {
				loadingDialog = new TipDialog(UserAgreementActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (errorMsg == null) {
				if (fromCashOut) {
					// After a cash-out acceptance, the agreed version is stored in both arguments
					// before the activity closes.
					IncomeStateManager.getInstance().setPolicyVersions(policyVersion, policyVersion);
					com.toptechs.libaction.a.c.c().b();
					finish();
					
				} else {
					// With card info, origin 1 goes to AllWithDrawActivity and any other origin
					// goes to InspectUserBankInfoActivity; both close this screen. Without card
					// info it opens the entry form for result and stays open.
					if (hasBankcardInfo) {
						if (whereComeFrom == 1){
							Intent intentAllWithdraw = new Intent(UserAgreementActivity.this, AllWithDrawActivity.class);
							startActivity(intentAllWithdraw);
						}else{
							Intent intent = new Intent(UserAgreementActivity.this, InspectUserBankInfoActivity.class);
							startActivity(intent);
						}
						finish();
						
					} else {
						Intent intent = new Intent(UserAgreementActivity.this, InputUserInformationActivity.class);
						intent.putExtra("BankcardOwnerBasic", ownerBasic);
						intent.putExtra("BankcardBasic", bankcardBasic);
						intent.putExtra("WHERE_COME_FROM", whereComeFrom);
						startActivityForResult(intent, 906);
					}
				}
			} else {
				ToastUtil.showShortToast(UserAgreementActivity.this, errorMsg);
			}
		}
	}
}
