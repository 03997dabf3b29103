/*
 * Shows the detail of one withdrawal: its amount, type, note, serial number, bank card, process
 * steps, and its payment and deduction amounts. initViews stores withdrawId and withdrawType from
 * the intent, and initData depends on those values. initData looks up the views, attaches the
 * click listeners and starts WithdrawDetailTask. That task fetches the detail off the main thread,
 * then either passes it to showDetail or shows the error in a toast. Tapping the amount opens the
 * amount detail screen with the same two ids.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.withdraw.BankcardTag;
import com.lordalio.content.bean.withdraw.WithdrawProcess;
import com.lordalio.content.bean.withdraw.WithdrawTradeDetail;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.adapter.WithdrawProcessAdapter;
import com.lordalio.module.user.withdraw.WithdrawAmountDetailActivity;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class UserWithDrawDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These four fields are filled by the generated view binding; the other views are looked up by
	 * hand in initView.
	 */
	@BindView(R.id.tv_act_withdraw_detail_arrive_amount) TextView mTvPayAmount;
	@BindView(R.id.tv_act_withdraw_detail_tax_amount) TextView mTvDeductAmount;
	@BindView(R.id.view_act_withdraw_detail_arrive_amount) View mViewPayAmount;
	@BindView(R.id.view_act_withdraw_detail_tax_amount) View mViewDeductAmount;

	private int withdrawId;
    /**
     * Defaults to 0. It is passed to both the detail request and the amount detail screen.
     */
    private int withdrawType = 0;


    private WithdrawProcessAdapter processAdapter;
	
	private View backButton;
	private TextView amountText;
	private TextView typeText;
	private TextView noteText;
	private TextView serialNumberText;
	
	private View bankcardLayout;
	private ImageView bankLogo;
	private TextView bankName, cardDetail;
	
	private WrapContentListView processList;
	
	private void initView(){
		backButton = findViewById(R.id.btn_back);
		amountText = (TextView) findViewById(R.id.tv_withdraw_amount);
		typeText = (TextView) findViewById(R.id.tv_withdraw_type);
		noteText = (TextView) findViewById(R.id.tv_withdraw_note);
		serialNumberText = (TextView) findViewById(R.id.tv_withdraw_serial_number);
		bankcardLayout = findViewById(R.id.layout_withdraw_bankcard);
		bankLogo = (ImageView) findViewById(R.id.iv_bankcard_logo);
		bankName = (TextView) findViewById(R.id.tv_bankcard_bank_name);
		cardDetail = (TextView) findViewById(R.id.tv_bankcard_card_detail);
		processList = (WrapContentListView) findViewById(R.id.lv_withdraw_process);
		
		// Starts with no rows; showDetail supplies the process list.
		processAdapter = new WithdrawProcessAdapter(this, null);
		processList.setAdapter(processAdapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(this);
		// The amount text is clickable, but showDetail decides whether it is enabled.
		amountText.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		initView();
		setActionListener();
		
		// withdrawId is 0 if the intent had no such extra.
		new WithdrawDetailTask().execute(withdrawId);
	}

	@Override
	protected void initViews() {
		withdrawId = getIntent().getIntExtra("withdrawId", 0);
        withdrawType = getIntent().getIntExtra("withdrawType", 0);
	}
	
	@Override
	protected void injectComponent(AppComponent component) {
	}
	
	class WithdrawDetailTask extends AsyncTask<Integer, Integer, WithdrawTradeDetail>{
		private String errorMsg;
		private TipDialog loadingDialog;
		
		@Override
		protected WithdrawTradeDetail doInBackground(Integer... params) {
			WithdrawTradeDetail detail = null;
			try {
			    // params[0] is the withdrawId passed to execute.
			    detail = WithdrawApi.getInstance().fetchWithdrawTradeDetail(params[0], withdrawType);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return detail;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new TipDialog(UserWithDrawDetailActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(WithdrawTradeDetail result) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// A null result means the request threw ErrorMsgException, whose message goes to the
			// toast.
			if(result != null){
				showDetail(result);
			}else{
				ToastUtil.showShortToast(UserWithDrawDetailActivity.this, errorMsg);
			}
		}
	}
	
	private void showDetail(WithdrawTradeDetail detail){
		// An amount equal to Integer.MAX_VALUE hides the amount text and stops it from responding
		// to taps.
		if(detail.getAmount() == Integer.MAX_VALUE){
			amountText.setVisibility(View.GONE);
			amountText.setEnabled(false);
		}else{
			amountText.setVisibility(View.VISIBLE);
			if(detail.isItemsViewable()){
				amountText.setEnabled(true);
			}else{
				amountText.setEnabled(false);
				// When the items are not viewable, the compound drawables are removed as well as
				// the text being disabled.
				amountText.setCompoundDrawables(null, null, null, null);
			}
			// The amount is divided by 100 and its sign is dropped: for example, -12345 gives
			// 123.45 before it is formatted to two decimal places.
			double amount = Math.abs(detail.getAmount() / 100d);
			amountText.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(amount, 2)));
		}
		BankcardTag bankcardTag = detail.getBankcard();
		if(bankcardTag != null && bankcardTag.getBankInfo() != null) {
			// A bank info id of 0 shows only the owner's name; any other id shows the last four
			// digits of the card number and the owner.
			if (bankcardTag.getBankInfo().getId() == 0) {
				bankName.setText(bankcardTag.getBankInfo().getName());
				bankcardLayout.setVisibility(View.VISIBLE);
				cardDetail.setText(bankcardTag.getOwnerName());
				ImageLoadUtil.displayImage(bankLogo, bankcardTag.getBankInfo().getLogoUrl(), R.drawable.default_cover,
						false, false);
			} else {
				bankcardLayout.setVisibility(View.VISIBLE);
				ImageLoadUtil.displayImage(bankLogo, bankcardTag.getBankInfo().getLogoUrl(), R.drawable.default_cover,
						false, false);
				bankName.setText(bankcardTag.getBankInfo().getName());
				String cardNumber = bankcardTag.getNumber();
				// Needs a non-null card number of at least four characters, or substring throws.
				// For example, a number ending in 3456 gives 尾号 3456 followed by the owner name.
				cardNumber = "尾号 " + cardNumber.substring(cardNumber.length() - 4) + " " + bankcardTag.getOwnerName();
				cardDetail.setText(cardNumber);
			}
		}else{
			bankcardLayout.setVisibility(View.GONE);
		}

		// These use float arithmetic, so for example 250 becomes 2.5 before formatting.
		mTvPayAmount.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(1.0f * detail.payment_amount / 100f, 2)));
		mTvDeductAmount.setText(String.format("¥%s", StringUtil.formatNumberFractionDigits(1.0f * detail.deduct_amount / 100f, 2)));

		typeText.setText(detail.getType());
		noteText.setText(detail.getNote());
		serialNumberText.setText(detail.getSerialNumber());
		
		List<WithdrawProcess> processes = detail.getProcesses();
		processAdapter.updateProcesses(processes);

		// This checks the detail's own withdraw_type, not the withdrawType taken from the intent;
		// type 1 hides both the payment row and the deduction row.
		if(detail.withdraw_type == 1){
			mViewDeductAmount.setVisibility(View.GONE);
			mViewPayAmount.setVisibility(View.GONE);
		} else {
			mViewDeductAmount.setVisibility(View.VISIBLE);
			mViewPayAmount.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void initToolbarMenu() {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_withdraw_detail;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			onBackPressed();
		} else if (id == R.id.tv_withdraw_amount) {
			//进入提现金额明细界面
			if (!CardFormatter.detectEnvironmentAvailable(this)) {
				// The click is tracked before the early return, so an ignored tap is still
				// recorded exactly once.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}

			// Passes both ids through so that the amount detail screen fetches the same
			// withdrawal.
			Intent intent = new Intent(this, WithdrawAmountDetailActivity.class);
			intent.putExtra("withdrawId", withdrawId);
			intent.putExtra("withdrawType", withdrawType);
			startActivity(intent);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
