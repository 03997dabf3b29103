/*
 * Collects and uploads the bank card a user withdraws to: owner name, bank, card number, branch
 * district and branch name. onCreate reads the owner and card beans from the intent and starts
 * LoadBankDataTask, which fetches the user's card info, bank list and district tree, then fills
 * the views. Selections arrive as CheckButtonEnableMessage events; they and the branch text
 * watcher update the shared bankcardBasic and re-run updateSubmitButton, which also copies the
 * edited text back into that bean. Saving runs UploadBankInfoTask; on success the activity goes
 * back or opens ConfirmUserBankInfoActivity, passing the same three extras everywhere.
 */
package com.lordalio.module.user.withdraw;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.withdraw.BankBasic;
import com.lordalio.content.bean.withdraw.BankcardBasic;
import com.lordalio.content.bean.withdraw.BankcardOwnerBasic;
import com.lordalio.content.bean.withdraw.DistrictBasic;
import com.lordalio.content.bean.withdraw.UserBankcardInfo;
import com.lordalio.content.json.WithdrawJsonParser;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.withdraw.dialog.BankPickerDialog;
import com.lordalio.module.user.withdraw.dialog.DistrictPickerDialog;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.module.user.withdraw.util.CardNumberWatcher;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputUserBankInfoActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private TextView titleView;
	private ImageButton backButton;
    
    private TextView ownerNameView;
    private TextView bankNameView;
	private EditText cardNumberEdit;
    private TextView districtView;
    private View recommendedHintView;
    private EditText branchNameEdit;
    private TextView saveButton;
    
    private BankPickerDialog bankDialog;
    private DistrictPickerDialog districtDialog;
    
    /**
     * Passed unchanged through every intent, result and saved state; the value 2 changes the
     * title, the button text and what happens after a successful save.
     */
    private int whereComeFrom;
    /**
     * Stays 0 when no account is logged in; it is still sent to both tasks.
     */
    private long userId;
	private BankcardOwnerBasic bankcardOwner;
    /**
     * Working model shared by fillViews (reads it) and updateSubmitButton (writes text back into
     * it); null until the intent, a restore, a result or the load task supplies one.
     */
    private BankcardBasic bankcardBasic;
	
    /**
     * Assigned on the background thread by LoadBankDataTask; it stays null if loading fails, and
     * the district click then shows a toast instead of the picker.
     */
    private DistrictBasic rootDistrict;
    /**
     * Replaced by the server's list; the binarySearch in onClick needs it sorted by BankBasic's
     * natural order and returns a negative index when the current bank is absent.
     */
    private List<BankBasic> bankList = new ArrayList<BankBasic>();
    private LoadBankDataTask loadTask;
    private UploadBankInfoTask uploadTask;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.whereComeFrom = getIntent().getIntExtra("WHERE_COME_FROM", 0);
		// Either extra may be missing, leaving bankcardBasic null until LoadBankDataTask
		// substitutes the server's card or an empty one.
		this.bankcardOwner = getIntent().getParcelableExtra("BankcardOwnerBasic");
		this.bankcardBasic = getIntent().getParcelableExtra("BankcardBasic");
		if (AccountManager.getInstance().isLoggedIn()) {
			this.userId = AccountManager.getInstance().getUserId();
		}
		setContentView(R.layout.activity_input_userbank_info);
		// EventBus throws if the same subscriber is registered twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
        initView();
        setActionListener();
        // Started only after initView and setActionListener, because onPostExecute writes into
        // those views.
        loadTask = new LoadBankDataTask();
        loadTask.execute(userId);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		this.whereComeFrom = savedInstanceState.getInt("WHERE_COME_FROM", 0);
		this.bankcardOwner = savedInstanceState.getParcelable("BankcardOwnerBasic");
		this.bankcardBasic = savedInstanceState.getParcelable("BankcardBasic");
		// An empty bean gives fillViews something to read; because it is non-null, the later
		// onPostExecute keeps it instead of the server's card.
		if(bankcardBasic == null) bankcardBasic = new BankcardBasic();
		super.onRestoreInstanceState(savedInstanceState);
		fillViews(bankcardBasic);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("WHERE_COME_FROM", this.whereComeFrom);
		outState.putParcelable("BankcardOwnerBasic", bankcardOwner);
		outState.putParcelable("BankcardBasic", bankcardBasic);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 902 carries replacement state; any other result leaves the current
		// fields as they are.
		if(resultCode == 902) {
			this.whereComeFrom = data.getIntExtra("WHERE_COME_FROM", 0);
			this.bankcardOwner = data.getParcelableExtra("BankcardOwnerBasic");
			this.bankcardBasic = data.getParcelableExtra("BankcardBasic");
			if(bankcardBasic == null) bankcardBasic = new BankcardBasic();
			fillViews(bankcardBasic);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("WHERE_COME_FROM", this.whereComeFrom);
		intent.putExtra("BankcardOwnerBasic", this.bankcardOwner);
		intent.putExtra("BankcardBasic", this.bankcardBasic);
		// Every back press, including the one after a successful save, returns code 903 with the
		// current state so the caller can restore it.
		setResult(903, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Open task dialogs are dismissed before the window goes away.
		if (loadTask != null && loadTask.mTipDialog != null && loadTask.mTipDialog.isShowing()) {
			loadTask.mTipDialog.dismiss();
		}
		if (uploadTask != null && uploadTask.progressDialog != null && uploadTask.progressDialog.isShowing()) {
			uploadTask.progressDialog.dismiss();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCheckButtonEnabled(CheckButtonEnableMessage response) {
		// Events arriving before any card exists are ignored.
		if(bankcardBasic == null) return;
		// A bank id of -1 means the message carries no bank choice; then non-null district ids
		// mean a district choice, and otherwise only the button state is re-checked. Both update
		// branches reach updateSubmitButton through fillViews.
		if(response.getBankId() != -1){
			bankcardBasic.getBankcardTag().getBankInfo().setId(response.getBankId());
			bankcardBasic.getBankcardTag().getBankInfo().setName(response.getBankName());
			bankcardBasic.getBankcardTag().getBankInfo().setRecommended(response.isRecommended());
			fillViews(bankcardBasic);
		}else if(response.getBranchDistrictIds() != null){
			bankcardBasic.setBranchDistrictIds(response.getBranchDistrictIds());
			bankcardBasic.setBranchDistrictNames(response.getBranchDistrictNames());
			fillViews(bankcardBasic);
		}else{
			updateSubmitButton();
		}
	}
	
	/**
	 * Needs bankcardBasic non-null, since it dereferences the bean at the condition and at the
	 * final writes.
	 */
	private void updateSubmitButton(){
    	String nameText = ownerNameView.getText().toString();
    	String bankNameText = bankNameView.getText().toString();
    	String cardNumText = cardNumberEdit.getText().toString();
    	String districtText = districtView.getText().toString();
    	String branchNameText = branchNameEdit.getText().toString();
    	
    	//trim blank
    	cardNumText = cardNumText.replaceAll("\\s", "");
    	branchNameText = branchNameText.replaceAll("\\s", "");

    	// Enabled when owner, bank, card number and district are non-blank and either the bank is
    	// recommended or a branch name is given; for example, a recommended bank with an empty
    	// branch still enables saving.
    	if(StringUtil.isNotBlank(nameText) && StringUtil.isNotBlank(bankNameText) && StringUtil.isNotBlank(cardNumText) &&
			(bankcardBasic.getBankcardTag().getBankInfo().isRecommended() || StringUtil.isNotBlank(branchNameText)) && 
    		StringUtil.isNotBlank(districtText)){
    		saveButton.setEnabled(true);
    		GradientDrawable drawable = new GradientDrawable();       
    		drawable.setGradientType(GradientDrawable.RECTANGLE);
    		drawable.setColor(getResources().getColor(R.color.btn_red_normal));                 
    		drawable.setCornerRadius(DisplayUtil.dip2px(this, 3));                 
    		saveButton.setBackgroundDrawable(drawable); 
    		saveButton.setTextColor(0xFFFFFFFF);
    	}else{
    		saveButton.setEnabled(false);
    		GradientDrawable drawable = new GradientDrawable();       
    		drawable.setGradientType(GradientDrawable.RECTANGLE);
    		drawable.setColor(getResources().getColor(R.color.btn_red_disable));                 
    		drawable.setCornerRadius(DisplayUtil.dip2px(this, 3));                 
    		saveButton.setBackgroundDrawable(drawable); 
    		saveButton.setTextColor(getResources().getColor(R.color.text_9598a6));
    	}
    	// Stores the whitespace-free text, so "6222 0000 1111" is saved as "622200001111"; the
    	// upload later reads these bean values, not the views.
    	this.bankcardBasic.getBankcardTag().setNumber(cardNumText);
    	this.bankcardBasic.setBranchName(branchNameText);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ityBack:
			onBackPressed();
			break;
		case R.id.textViewBankName:
			if(bankDialog == null){
				bankDialog = new BankPickerDialog(this);
			}
			BankBasic bankInfo = bankcardBasic.getBankcardTag().getBankInfo();
			// Passes the bank list with the current bank's search index to the picker.
			bankDialog.setData(bankList, Collections.binarySearch(bankList, bankInfo));
			bankDialog.show();
			break;
		case R.id.textViewBankDistrict:
			if(rootDistrict == null) {
				ToastUtil.showShortToast(this, "银行信息异常，请退出此页面重试");
				// The early return skips the tracking call at the end, so it is made here.
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(districtDialog == null){
				districtDialog = new DistrictPickerDialog(this);
			}
			districtDialog.setDataWithSelection(this.rootDistrict, bankcardBasic.getBranchDistrictIds());
			districtDialog.show();
			break;
		case R.id.itySaveBankInfo:
			// When the environment check fails, nothing is uploaded.
			if(!CardFormatter.detectEnvironmentAvailable(this)) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			String bankcardOwnerName = bankcardBasic.getBankcardTag().getOwnerName();
			int bankId = bankcardBasic.getBankcardTag().getBankInfo().getId();
			List<Integer> districtIds = bankcardBasic.getBranchDistrictIds();
			int districtId = 0;
			// Walks from the deepest level up and keeps the first positive id: [11, 1101, 0] gives
			// 1101. If none is positive the loop ends holding the first element, and an empty list
			// leaves 0.
			for (int i = districtIds.size() - 1; i >= 0; i--) {
				districtId = districtIds.get(i);
				if(districtId>0) break;
			}
			
			String branchName = null;
			boolean isRecommended = bankcardBasic.getBankcardTag().getBankInfo().isRecommended();
			// Recommended banks send a null branch name, matching the rule in updateSubmitButton
			// that they need none.
			if(!isRecommended){
				branchName = bankcardBasic.getBranchName();
			}
			String bankCardNumber = bankcardBasic.getBankcardTag().getNumber();
			// The task captures the values as they are at this click.
			uploadTask = new UploadBankInfoTask(userId, bankcardOwnerName, bankId, districtId, branchName, bankCardNumber);
			uploadTask.execute();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private class LoadBankDataTask extends AsyncTask<Long, Integer, UserBankcardInfo>{
		
		private TipDialog mTipDialog;
		private String errorMsg;

		@Override
		protected void onPreExecute() {
			if (mTipDialog == null) {
				mTipDialog = new TipDialog(InputUserBankInfoActivity.this, "正在加载...");
				// The loading dialog cannot be dismissed by the user; only onPostExecute or
				// onDestroy closes it.
				mTipDialog.setCancelable(false);
				mTipDialog.setCanceledOnTouchOutside(false);
			}
			mTipDialog.show();
		}

		@Override
		protected UserBankcardInfo doInBackground(Long... userId) {
			UserBankcardInfo userBankcardInfo = null;
			try {
				// If this call throws, the method returns null and only errorMsg is set; if a
				// later district call throws, the info is still returned but rootDistrict stays
				// null.
				userBankcardInfo = WithdrawApi.getInstance().getUserBankcardInfo(userId[0]);

				File districtJsonFile = new File(StoragePaths.withdrawDir + "/districtBasic.txt");
				// A missing or too small cached district file (below 10 as reported by
				// FileUtil.getFileSiz) clears the stored version, forcing the server fetch below.
				if (!districtJsonFile.exists()
						|| FileUtil.getFileSiz(StoragePaths.withdrawDir + "/districtBasic.txt") < 10) {
					AppPrefs.getInstance().setBankDistrictVersion("");
				}

				String locaError = AppPrefs.getInstance().getBankDistrictVersion();
				String serverVer = userBankcardInfo.getRootDistrictVersion();
				// Equal versions mean the stored tree is current and is parsed via
				// WithdrawJsonParser; otherwise the tree is requested from WithdrawApi with the
				// root id and the local version.
				if(locaError.equals(serverVer)){
					rootDistrict = WithdrawJsonParser.loadDistrictBasic();
				}else{
					rootDistrict = WithdrawApi.getInstance().getRootDistrict(userBankcardInfo.getRootDistrictId(), 3, locaError);
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return userBankcardInfo;
		}

		@Override
		protected void onPostExecute(UserBankcardInfo userBankcardInfo) {
			if (mTipDialog != null && mTipDialog.isShowing()) {
				mTipDialog.dismiss();
			}
			// On failure the error is shown and an empty card is used so the views can still be
			// filled.
			if (userBankcardInfo == null) {
				ToastUtil.showShortToast(InputUserBankInfoActivity.this, errorMsg);
				if(bankcardBasic == null) bankcardBasic = new BankcardBasic();
			} else {
				bankList = userBankcardInfo.getBanks();
				// A card that came from the intent or a restore wins over the server's card.
				if(bankcardBasic == null) bankcardBasic = userBankcardInfo.getBankcard();
			}
			fillViews(bankcardBasic); //on load or on error, fill views
		}
	}
	
	/**
	 * Runs one saveBankcard call with the values captured at click time; errorMsg is the only
	 * success signal.
	 */
	private class UploadBankInfoTask extends AsyncTask<Void, Integer, Void>{
		private TipDialog progressDialog;
		private String errorMsg;
		
		private long userId;
		private String ownerName;
		private int bankId;
		private int districtId;
		private String branchName;
		private String cardNumber;
		
		public UploadBankInfoTask(long userId, String ownerName, int bankId, 
				int districtId, String branchName, String cardNumber) {
			super();
			this.userId = userId;
			this.ownerName = ownerName;
			this.bankId = bankId;
			this.districtId = districtId;
			this.branchName = branchName;
			this.cardNumber = cardNumber;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				WithdrawApi.getInstance().saveBankcard(userId, ownerName, bankId, districtId, branchName, cardNumber);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new TipDialog(InputUserBankInfoActivity.this, "正在上传...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}

			// A null errorMsg means saveBankcard returned without throwing.
			if(errorMsg != null){
				ToastUtil.showShortToast(InputUserBankInfoActivity.this, errorMsg);
			}else{
				// With whereComeFrom 2 the activity returns 903 with the saved state; otherwise
				// the confirm screen is opened, and its 902 result feeds onActivityResult.
				if(whereComeFrom == 2){
					onBackPressed();
				}else{
					Intent intent = new Intent(InputUserBankInfoActivity.this, ConfirmUserBankInfoActivity.class);
					intent.putExtra("WHERE_COME_FROM", whereComeFrom);
					intent.putExtra("BankcardOwnerBasic", bankcardOwner);
					intent.putExtra("BankcardBasic", bankcardBasic);
					startActivityForResult(intent, 902);
				}
			}
		}
	}
	
	private void initView(){
		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (ImageButton) findViewById(R.id.ityBack);
        
        ownerNameView = (TextView) findViewById(R.id.textViewOwnerName);
        bankNameView = (TextView) findViewById(R.id.textViewBankName);
		cardNumberEdit = (EditText) findViewById(R.id.editCardNumber);
        districtView = (TextView) findViewById(R.id.textViewBankDistrict);
        recommendedHintView = findViewById(R.id.itahintRecommend);
        branchNameEdit = (EditText) findViewById(R.id.itedInputBranchName);
        saveButton = (TextView) findViewById(R.id.itySaveBankInfo);
        
        // With whereComeFrom 2 the title and button text change and the owner name is drawn in the
        // grey used for disabled text.
        if (whereComeFrom == 2) {
			titleView.setText("修改信息");
			saveButton.setText("保存");
			ownerNameView.setTextColor(getResources().getColor(R.color.text_9598a6));
		}
	}

	private void setActionListener(){
		backButton.setOnClickListener(this);
		bankNameView.setOnClickListener(this);
		districtView.setOnClickListener(this);
		saveButton.setOnClickListener(this);

        CardNumberWatcher cardNumberWatcher = new CardNumberWatcher(cardNumberEdit);
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        
        // Branch edits re-check the save button and cap the text at 30 by StringUtil's word
        // length.
        branchNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs before the cap; the shortened setText fires this watcher again, which
				// re-runs the check on the final text.
				updateSubmitButton();
				String text = s.toString();
				if (StringUtil.getWordLength(text) > 30) {
					int selectStart = branchNameEdit.getSelectionEnd();
					text = StringUtil.getSubword(text, 30);
					branchNameEdit.setText(text);
					// The old cursor end is clamped so it cannot exceed the shortened text.
					branchNameEdit.setSelection(Math.min(selectStart, text.length()));
				}
			}
		});
	}
	
	/**
	 * Joins names with two spaces: ["A", "B"] gives "A  B"; null gives "". The count comes from
	 * the field's name list, which is the same list in every call made from fillViews.
	 */
	private String buildDistrictNames(List<String> districtNames){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; districtNames !=null && i < bankcardBasic.getBranchDistrictNames().size(); i++) {
			if(i == 0){
				sb.append(districtNames.get(i));
			}else{
				sb.append("  "+districtNames.get(i));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes every view from the bean; setting the branch text fires its watcher, and the final
	 * updateSubmitButton re-checks the button after all views are set.
	 */
	private void fillViews(BankcardBasic bankcardBasic) {
		String name = bankcardBasic.getBankcardTag().getOwnerName();
		String bankName = bankcardBasic.getBankcardTag().getBankInfo().getName();
		String cardNum = bankcardBasic.getBankcardTag().getNumber();
		String branchName = bankcardBasic.getBranchName();
		
		String districtName = buildDistrictNames(bankcardBasic.getBranchDistrictNames());
		// The hint is shown only for banks that are not recommended, the case in which a branch
		// name is required.
		if (bankcardBasic.getBankcardTag().getBankInfo().isRecommended()) {
			recommendedHintView.setVisibility(View.GONE);
		} else {
			recommendedHintView.setVisibility(View.VISIBLE);
		}
		ownerNameView.setText(name);
		bankNameView.setText(bankName);
		cardNumberEdit.setText(cardNum);
		districtView.setText(districtName);
		branchNameEdit.setText(branchName);
		
		updateSubmitButton();
	}
	
	
}
