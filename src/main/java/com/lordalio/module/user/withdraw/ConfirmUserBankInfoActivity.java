/*
 * Shows a bank card owner's identity details and card details so the user can confirm them, then
 * sends the confirmation. onCreate reads the come-from flag and two parcelables from the intent,
 * takes the user id from the session, inflates the layout and starts LoadBankPreviewTask, which
 * fetches a preview for that user, stores its owner and card in the fields and fills the views.
 * The submit button starts SubmitBankInfoTask; on success it shows a dialog whose button opens one
 * of two screens, chosen by comeFrom. comeFrom, bankcardOwner and bankcard are shared by the
 * lifecycle callbacks, both tasks and back navigation, which returns them with result code 905.
 */
package com.lordalio.module.user.withdraw;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.BankcardPreview;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.UserIncomePortletActivity;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 
 * 添加银行卡时，确认用户信息是否无误。
 * 
 */
public class ConfirmUserBankInfoActivity extends AnalyticsSupportActivity
		implements View.OnClickListener {
	// WidgetResource
	private View backButton;
	private TextView ownerNameView;
	private TextView idNumberView;
	private ImageView idCardFrontImage;
	private ImageView idCardBackImage;
	private TextView phoneView;
	private TextView bankOwnerView;
	private TextView bankNameView;
	private TextView branchView;
	private TextView cardNumberView;
	private TextView submitButton;

	/**
	 * Stays 0 when the session is not logged in, because it is only set inside the isLoggedIn
	 * branch; both tasks are still started with this value.
	 */
	private long userId;
	/**
	 * Read from the "WHERE_COME_FROM" extra with default 0; after a successful submit, 0 opens the
	 * income screen, 1 opens the withdraw screen and any other value opens nothing.
	 */
	private int comeFrom;
	/**
	 * Starts as the intent extra, is replaced by the preview result, and is saved to instance
	 * state and returned on back.
	 */
	private BankcardOwnerBasic bankcardOwner;
	private BankcardBasic bankcard;
	
	
	private void initView() {
		backButton = findViewById(R.id.btn_back);
		ownerNameView = (TextView) findViewById(R.id.tv_bank_owner_name);
		idNumberView = (TextView) findViewById(R.id.tv_bank_number_id_card);
		idCardFrontImage = (ImageView) findViewById(R.id.iv_bank_positive);
		idCardBackImage = (ImageView) findViewById(R.id.iv_bank_negative);
		phoneView = (TextView) findViewById(R.id.tv_owner_phone);
		bankOwnerView = (TextView) findViewById(R.id.tv_bank_holder);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		branchView = (TextView) findViewById(R.id.tv_bank_branch);
		cardNumberView = (TextView) findViewById(R.id.tv_bank_card_number);
		submitButton = (TextView) findViewById(R.id.tv_submit_bank);
		
		//两张图片并排显示，屏幕宽度减去24dp后各占一半。
		double imageWidth = (DisplayUtil.getScreenSize(this)[0]-DisplayUtil.dip2px(this, 24))/2D
				/DisplayUtil.getScreenSize(this)[0];
		
		// imageWidth is a fraction of the screen width, not pixels: with a width of 1080 and
		// dip2px returning 72 it is (1080-72)/2/1080 ≈ 0.467.
		ViewUtil.setImageSize(this, idCardFrontImage, imageWidth);
		ViewUtil.setImageSize(this, idCardBackImage, imageWidth);
	}

	private void setActionListener() {
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Hands the current state back to the caller under result code 905; setResult has to come
	 * before super.onBackPressed, which finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("WHERE_COME_FROM", comeFrom);
		intent.putExtra("BankcardOwnerBasic", bankcardOwner);
		intent.putExtra("BankcardBasic", bankcard);
		setResult(905, intent);
		super.onBackPressed();
	}
	

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// Goes through onBackPressed so the back button sets the same result as the system
			// back key.
			onBackPressed();
			break;
			
		// 提交银行卡
		case R.id.tv_submit_bank:

			// This early return skips the tracking call at the end of the method, so the click is
			// tracked here as well.
			if (!CardFormatter.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				return;
			}

			SubmitBankInfoTask bankInfoTask = new SubmitBankInfoTask();
			// Only the user id is sent; the displayed card data is not part of the request.
			bankInfoTask.execute(new Long[] { userId });
			break;

		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	
	// ActivityCycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取上个页面传递来的数据
		comeFrom = getIntent().getIntExtra("WHERE_COME_FROM", 0);
		// Null when the extra is absent; the views are not filled here but only by the preview
		// task or by onRestoreInstanceState.
		bankcardOwner = getIntent().getParcelableExtra("BankcardOwnerBasic");
		bankcard = getIntent().getParcelableExtra("BankcardBasic");
		
		if(AccountManager.getInstance().isLoggedIn()){
			userId = AccountManager.getInstance().getUserId();
		}

		// Must precede initView, since findViewById only finds views in the inflated layout.
		setContentView(R.layout.activity_add_bankcard_confirm);

		initView();
		setActionListener();

		// Runs on every create, including recreation; when it finishes, its result replaces
		// whatever onRestoreInstanceState put into the fields.
		LoadBankPreviewTask previewTask = new LoadBankPreviewTask();
		previewTask.execute(new Long[] { userId });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		comeFrom = savedInstanceState.getInt("WHERE_COME_FROM", 0);
		bankcardOwner = savedInstanceState.getParcelable("BankcardOwnerBasic");
		bankcard = savedInstanceState.getParcelable("BankcardBasic");
		// showBankInfo dereferences both objects, so it is skipped unless both were saved.
		if (bankcardOwner != null && bankcard != null) {
			showBankInfo(bankcardOwner, bankcard);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("WHERE_COME_FROM", comeFrom);
		outState.putParcelable("BankcardOwnerBasic", bankcardOwner);
		outState.putParcelable("BankcardBasic", bankcard);
	}

	/**
	 * Needs non-null arguments with a non-null card tag and bank info, or a NullPointerException
	 * is thrown; text is formatted through CardFormatter.
	 */
	private void showBankInfo(BankcardOwnerBasic bankcardOwner,
			BankcardBasic bankcard) {
		ownerNameView.setText(bankcardOwner.getName());

		ImageLoadUtil.displayImage(idCardFrontImage,
				bankcardOwner.getIdcardForeImgUrl(), 0, true, false, true);
		ImageLoadUtil.displayImage(idCardBackImage,
				bankcardOwner.getIdcardBackImgUrl(), 0, true, false, true);

		bankOwnerView.setText(bankcard.getBankcardTag().getOwnerName());

		bankNameView
				.setText(bankcard.getBankcardTag().getBankInfo().getName());


		List<String> districtNames = bankcard.getBranchDistrictNames();
		StringBuilder branchName = new StringBuilder();
		for (int i = 0; districtNames != null
				&& i < bankcard.getBranchDistrictNames().size(); i++) {
			if (i == 0) {
				branchName.append(districtNames.get(i));
			} else {
				branchName.append(" " + districtNames.get(i));
			}
		}

		branchView.setText(CardFormatter.formatBranchName(bankcard));

		idNumberView.setText(CardFormatter.formatIdNumber(
				bankcardOwner.getIdcardNum(), false));
		phoneView.setText(CardFormatter.formatPhoneNumber(bankcardOwner
				.getPhone()));
		cardNumberView.setText(CardFormatter.formatCardNumber(bankcard
				.getBankcardTag().getNumber(), false));
	}

	/**
	 * doInBackground runs off the main thread and turns an ErrorMsgException into a null result
	 * plus errorMsg; onPostExecute, back on the main thread, tells success from failure by whether
	 * the preview is null. Other exception types are not caught.
	 */
	class LoadBankPreviewTask extends
			AsyncTask<Long, Integer, BankcardPreview> {
		private TipDialog progressDialog;
		private String errorMsg;

		@Override
		protected BankcardPreview doInBackground(Long... params) {

			BankcardPreview preview = null;
			try {
				preview = WithdrawApi.getInstance().fetchBankcardPreview(
						params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				// Written on the worker thread and read in onPostExecute; AsyncTask makes writes
				// in doInBackground visible there.
				errorMsg = e.getErrorMsg();
			}
			return preview;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(ConfirmUserBankInfoActivity.this,
				        "正在加载...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(BankcardPreview preview) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (preview != null) {
				// Stored in the fields so instance-state saving and back navigation carry the
				// fetched data, not the intent extras.
				bankcardOwner = preview.getOwner();
				bankcard = preview.getBankcard();

				showBankInfo(bankcardOwner, bankcard);
			} else {
				ToastUtil.showShortToast(ConfirmUserBankInfoActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Has no result value; success means no ErrorMsgException was caught, which onPostExecute
	 * checks through errorMsg == null.
	 */
	class SubmitBankInfoTask extends AsyncTask<Long, Integer, Void> {

		private TipDialog progressDialog;
		private String errorMsg;

		@Override
		protected Void doInBackground(Long... params) {

			try {
				WithdrawApi.getInstance().confirmBankcard(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new TipDialog(
						ConfirmUserBankInfoActivity.this, "正在加载...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void res) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (errorMsg == null) {
				MessageDialog.Builder builder = new MessageDialog.Builder(
						ConfirmUserBankInfoActivity.this);
				builder.setMessage("信息添加成功！");
				builder.setButton(null, new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(DialogInterface dialog, int which) {
						// The activity is not finished here, so it stays on the back stack under
						// the started screen.
						if (comeFrom == 0) {
							Intent intent = new Intent(ConfirmUserBankInfoActivity.this,
									UserIncomePortletActivity.class);
							startActivity(intent);
						} else if (comeFrom == 1) {
							Intent intent = new Intent(ConfirmUserBankInfoActivity.this,
									AllWithDrawActivity.class);
							startActivity(intent);
						}
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				});

				Dialog dialog = builder.create();
				// Touching outside does not close the dialog, so it stays until its button runs
				// the navigation.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			} else {
				ToastUtil.showShortToast(ConfirmUserBankInfoActivity.this, errorMsg);
			}
		}
	}

}
