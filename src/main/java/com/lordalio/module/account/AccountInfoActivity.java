/*
 * An account profile editor: it loads the stored account into labelled rows, lets the user change
 * fields through sub-screens started for a result, a gender choice dialog and a date picker, and
 * then saves every field together in one background update. A shared text watcher on each editable
 * field sets isChanged and reveals the OK button, and onBackPressed reads that flag to ask before
 * leaving unsaved edits. A successful save shows a toast, broadcasts a message and closes the
 * screen; a failed one shows the error message and stays open.
 */
package com.lordalio.module.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;

public class AccountInfoActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	private ListView areaListView;
	private View btnBack;
	private View ivAacountinfo;
	private View vAssociation;
	private View vAssociationManager;
	private View btnOK;
	private View btnNickName;
	private View btnGender;
	private View btnBirthday;
	private View btnRealName;
	private View btnEmail;
	private View btnTelphone;
	private View btnQQNumber;
	private View btnAddress;
	private View btnStatusInfo;
	private View btnAacountinfo;
	private View btnQr;
	private View btnMember;
	private TextView tvRecommend;
	private TextView tvNickName;
	private TextView tvGender;
	private TextView tvBirthday;
	private TextView tvVerInfo;
	private TextView tvMembercount;
	private TextView tvRealName;
	private TextView tvEmail;
	private TextView tvTelphone;
	private TextView tvQQNumber;
	private TextView tvAddress;
	private TextView tvStatusInfo;
	/**
	 * Shared between setDatas, the gender dialog and RadioOnClick; its index is the currently
	 * selected position in areas, so it pre-selects the dialog.
	 */
	private RadioOnClick OnClick = new RadioOnClick(0);
	/**
	 * Order matters: position 0 is female and 1 is male, and gender is used directly as an index
	 * into this array.
	 */
	private String[] areas = { "女", "男" };
	/**
	 * Value sent to the update call; setDatas shows 0 as "女" and any other value as "男".
	 */
	private int gender;
	private Account account;
	/**
	 * Set only by the text watcher and read by onBackPressed.
	 */
	private boolean isChanged = false;
	
	/**
	 * Passed to showDialog; onCreateDialog builds the date picker when it sees this id.
	 */
	private static final int DATE_PICKER_ID = 1; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.account_info_act);
		// initView must run first so the fields are non-null, and setDatas runs before
		// setListeners so that filling the views does not fire the watcher and mark the screen as
		// changed.
		initView();
		setDatas();
		setListeners();
	}

	private void initView(){
		this.btnBack = this.findViewById(R.id.btnBack);
		this.btnOK = this.findViewById(R.id.btnOK);
		this.tvNickName = (TextView) this.findViewById(R.id.tvNickName);
		this.tvGender = (TextView) this.findViewById(R.id.tvGender);
		this.tvBirthday = (TextView) this.findViewById(R.id.tvBirthday);
		this.tvVerInfo = (TextView) this.findViewById(R.id.tv_aacountinfo);
		this.tvMembercount= (TextView) this.findViewById(R.id.tv_membercount);
		this.tvRealName = (TextView) this.findViewById(R.id.tvRealName);
		this.tvEmail = (TextView) this.findViewById(R.id.tvEmail);
		this.tvTelphone = (TextView) this.findViewById(R.id.tvTelphone);
		this.tvQQNumber = (TextView) this.findViewById(R.id.tvQQNumber);
		this.tvAddress = (TextView) this.findViewById(R.id.tvAddress);
		this.tvRecommend = (TextView) this.findViewById(R.id.tvRecommend);
		this.tvStatusInfo = (TextView) this.findViewById(R.id.tvStatusInfo);
		this.btnNickName = this.findViewById(R.id.btnNickName);
		this.btnGender = this.findViewById(R.id.btnGender);
		this.btnBirthday = this.findViewById(R.id.btnBirthday);
		this.ivAacountinfo = this.findViewById(R.id.ivAacountinfo);
		this.btnAacountinfo = this.findViewById(R.id.btnAacountinfo);
		this.btnRealName = this.findViewById(R.id.btnRealName);
		this.btnEmail = this.findViewById(R.id.btnEmail);
		this.btnTelphone = this.findViewById(R.id.btnTelphone);
		this.btnQQNumber = this.findViewById(R.id.btnQQNumber);
		this.btnAddress = this.findViewById(R.id.btnAddress);
		this.btnStatusInfo = this.findViewById(R.id.btnStatusInfo);
		this.btnQr = this.findViewById(R.id.btnQr);
		this.btnMember = this.findViewById(R.id.btnMember);
		this.vAssociation=this.findViewById(R.id.v_association);
		this.vAssociationManager=this.findViewById(R.id.v_association_manager);
		// These three labels are only made bold and are not kept as fields.
		TextView tv1 = ((TextView) this.findViewById(R.id.tv1));
		TextView tv2 = ((TextView) this.findViewById(R.id.tv2));
		TextView tv3 = ((TextView) this.findViewById(R.id.tv3));
		tv1.getPaint().setFakeBoldText(true);
		tv2.getPaint().setFakeBoldText(true);
		tv3.getPaint().setFakeBoldText(true);
	}
	
	private void setListeners(){
		this.btnOK.setOnClickListener(this);
		this.btnBack.setOnClickListener(this);
		this.btnNickName.setOnClickListener(this);
		this.btnGender.setOnClickListener(new RadioClickListener());
		this.btnBirthday.setOnClickListener(this);
		this.btnRealName.setOnClickListener(this);
		this.btnEmail.setOnClickListener(this);
		this.btnTelphone.setOnClickListener(this);
		this.btnQQNumber.setOnClickListener(this);
		this.btnAddress.setOnClickListener(this);
		this.btnQr.setOnClickListener(this);
		this.btnMember.setOnClickListener(this);
		this.btnStatusInfo.setOnClickListener(this);
		this.tvNickName.addTextChangedListener(watcher);
		this.tvGender.addTextChangedListener(watcher);
		this.tvBirthday.addTextChangedListener(watcher);
		this.tvRealName.addTextChangedListener(watcher);
		this.tvEmail.addTextChangedListener(watcher);
		this.tvTelphone.addTextChangedListener(watcher);
		this.tvQQNumber.addTextChangedListener(watcher);
		this.tvAddress.addTextChangedListener(watcher);
		this.tvStatusInfo.addTextChangedListener(watcher);
	}
	
	private void setDatas(){
		// If readAccount gives null, every view keeps its layout default.
		this.account = AccountManager.getInstance().readAccount();
		if(account != null){
			if(account.getNickName() != null){
				this.tvNickName.setText(account.getNickName());
			}
			if(account.getBirthday() != null){
				this.tvBirthday.setText(account.getBirthday());
			}
			this.gender = account.getGender();
			OnClick.setIndex(gender);
			// For example, stored gender 1 shows "男" and pre-selects position 1 in the dialog.
			this.tvGender.setText(gender == 0 ? "女" : "男");

			if(account.getRealName() != null){
				this.tvRealName.setText(account.getRealName());
			}
			if(account.getEmail() != null){
				this.tvEmail.setText(account.getEmail());
			}
			if(account.getTelphone() != null){
				this.tvTelphone.setText(account.getTelphone());
			}
			if(account.getQqnumber() != null){
				this.tvQQNumber.setText(account.getQqnumber());
			}
			if(account.getAddress() != null){
				this.tvAddress.setText(account.getAddress());
			}
			if(account.getStatusInfo() != null){
				this.tvStatusInfo.setText(account.getStatusInfo());
			}
			// The verification row appears only for authenticated accounts; otherwise it keeps its
			// layout visibility.
			if(account.isAuth()){
				this.btnAacountinfo.setVisibility(View.VISIBLE);
				this.ivAacountinfo.setVisibility(View.VISIBLE);
				this.tvVerInfo.setText(account.getVerifyInfo());
			}
			
			// The association section needs a non-empty name, and the manager part also needs
			// isManager. A member count of 12 shows "12人", while 0 leaves the layout text.
			if(StringUtil.isNotEmpty(account.getName())){
				vAssociation.setVisibility(View.VISIBLE);
				this.tvRecommend.setText(account.getName());
				if(account.isManager()){
					vAssociationManager.setVisibility(View.VISIBLE);
					if(account.getMemberCount()>0){
						this.tvMembercount.setText(new StringBuilder().append(account.getMemberCount()).append("人").toString());
					}
				}
			}else{
				vAssociation.setVisibility(View.GONE);
			}
			
		}
	}

	
	@Override
	public void onBackPressed() {
		// With unsaved edits, the positive button closes without saving and the negative button
		// just dismisses the dialog; the return keeps super from closing the screen anyway.
		if(this.isChanged == true){
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(which == DialogInterface.BUTTON_POSITIVE) {
						finish();
					}
					if(which == DialogInterface.BUTTON_NEGATIVE) {
						dialog.dismiss();
					}
				}
			};
			
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("提示");
			b.setMessage("确定要放弃保存吗？");
			b.setPositiveButton("确定", l);
			b.setNegativeButton("取消", l);
			b.create().show();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Fires for every change made after setListeners, including values returned by sub-screens,
	 * the gender dialog and the date picker.
	 */
	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			isChanged = true;
			btnOK.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onClick(View v) {
		if (this.btnBack == v) {
			onBackPressed();
		}else if (this.btnOK == v) {
			// The single empty-string argument is ignored by doInBackground.
			new updateTask().execute(new String[]{ "" });
		}else if (this.btnNickName == v) {
			// Authenticated accounts get a toast instead of the nickname editor.
			if(account.isAuth()){
				Toast.makeText(this, "您是尊贵的汤圆认证作者，不能更改昵称哟^_^", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this,AccountNickActivity.class);
				intent.putExtra("nickname", this.tvNickName.getText().toString());
				// Request codes 0 to 6 each map to one field in onActivityResult, and the extra
				// key sent out is the one read back.
				startActivityForResult(intent, 0);
			}
		}else if (this.btnBirthday == v) {
			showDialog(DATE_PICKER_ID);
		}else if (this.btnStatusInfo == v) {
			Intent intent = new Intent(this,AccountStatusInfoActivity.class);
			intent.putExtra("statusinfo", this.tvStatusInfo.getText().toString());
			startActivityForResult(intent, 6);
		}else if (this.btnRealName == v) {
			Intent intent = new Intent(this,AccountRealNameActivity.class);
			intent.putExtra("realname", this.tvRealName.getText().toString());
			startActivityForResult(intent, 1);
		}else if (this.btnEmail == v) {
			Intent intent = new Intent(this,AccountEmailActivity.class);
			intent.putExtra("email", this.tvEmail.getText().toString());
			startActivityForResult(intent, 2);
		}else if (this.btnTelphone == v) {
			Intent intent = new Intent(this,AccountTelphoneActivity.class);
			intent.putExtra("telphone", this.tvTelphone.getText().toString());
			startActivityForResult(intent, 3);
		}else if (this.btnQQNumber == v) {
			Intent intent = new Intent(this,AccountQQNumberActivity.class);
			intent.putExtra("qqnumber", this.tvQQNumber.getText().toString());
			startActivityForResult(intent, 4);
		}else if (this.btnAddress == v) {
			Intent intent = new Intent(this,AccountAddressActivity.class);
			intent.putExtra("address", this.tvAddress.getText().toString());
			startActivityForResult(intent, 5);
		}else if (this.btnQr == v) {
			Intent intent = new Intent(this,AssociationQrCodeActivity.class);
			startActivity(intent);
		}else if (this.btnMember == v) {
			Intent intent = new Intent(this,AssociationMemberActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with non-null data changes a field; a cancelled sub-screen leaves the old
		// text and does not mark the screen as changed.
		if(resultCode == RESULT_OK)
		{
			switch(requestCode)
			{
				case 0:
					if(data!=null)
					{
						this.tvNickName.setText(data.getStringExtra("nickname"));
					}
				break;
				case 1:
					if(data!=null)
					{
						this.tvRealName.setText(data.getStringExtra("realname"));
					}
				break;
				case 2:
					if(data!=null)
					{
						this.tvEmail.setText(data.getStringExtra("email"));
					}
				break;
				case 3:
					if(data!=null)
					{
						this.tvTelphone.setText(data.getStringExtra("telphone"));
					}
				break;
				case 4:
					if(data!=null)
					{
						this.tvQQNumber.setText(data.getStringExtra("qqnumber"));
					}
				break;
				case 5:
					if(data!=null)
					{
						this.tvAddress.setText(data.getStringExtra("address"));
					}
				break;
				case 6:
					if(data!=null)
					{
						this.tvStatusInfo.setText(data.getStringExtra("statusinfo"));
					}
				break;
				default:
				break;
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_PICKER_ID:
			int year = 1990;
			int monthOfYear = 1;
			int dayOfMonth = 1;
			// Parses "year-month-day" text, for example "1995-7-3" gives 1995, 7, 3. On any
			// failure, such as empty text or fewer than three parts, the values parsed so far are
			// kept and the rest stay at 1990-1-1.
			try {
				String[] date = tvBirthday.getText().toString().split("-");
				year = Integer.parseInt(date[0]);
				monthOfYear = Integer.parseInt(date[1]);
				dayOfMonth = Integer.parseInt(date[2]);
			} catch (Exception e) {}
			// DatePickerDialog months are zero-based, so month 7 is passed as 6.
			dialog = new DatePickerDialog(this, onDateSetListener, year, (monthOfYear-1), dayOfMonth);
			break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Converts back to a one-based month without zero padding: year 2001, month 0, day 5
			// becomes "2001-1-5", the same form onCreateDialog parses.
			tvBirthday.setText(new StringBuilder().append(year).append("-").append((monthOfYear + 1)).append("-").append(dayOfMonth).toString());
		}
	};
	
	/**
	 * Opens a single-choice list of areas, pre-selected at OnClick's current index.
	 */
	class RadioClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			AlertDialog ad = new AlertDialog.Builder(AccountInfoActivity.this)
			.setTitle("选择性别")
			.setSingleChoiceItems(areas, OnClick.getIndex(), OnClick)
			.create();
			areaListView = ad.getListView();
			ad.show();
		}
	}
	
	class RadioOnClick implements DialogInterface.OnClickListener{
		private int index;	
		public RadioOnClick(int index){
			this.index = index;
		}
		public void setIndex(int index){
			this.index = index;
		}
		public int getIndex(){
			return index;
		}
		/**
		 * whichButton is the position tapped in the list. It is stored as the pre-selection for
		 * next time and as gender, and setting the label fires the watcher.
		 */
		public void onClick(DialogInterface dialog, int whichButton){
			setIndex(whichButton);
			gender = index;
			tvGender.setText(areas[index]);
			dialog.dismiss();
		}
	}

	/**
	 * Saves all current field values in one call off the UI thread, with a progress dialog shown
	 * during the call.
	 */
	public class updateTask extends AsyncTask<String, String, Boolean>
	{
		ProgressDialog pDialog;
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// If the progress dialog cannot be created or shown, the error is swallowed so the
			// save still runs.
			try
			{
				pDialog = new ProgressDialog(AccountInfoActivity.this);
				pDialog.setMessage("正在修改个人资料...");
				pDialog.setCancelable(true);
				pDialog.show();
			}catch(Exception e){}
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			Boolean b;
			// An ErrorMsgException becomes false, and its message is kept for onPostExecute to
			// show.
			try {
				b = AccountManager.getInstance().update(
						account.isAuth(),
						"",
						tvNickName.getText().toString(),
						gender,
						tvBirthday.getText().toString(),
						tvRealName.getText().toString(),
						tvEmail.getText().toString(),
						tvTelphone.getText().toString(),
						tvQQNumber.getText().toString(),
						tvAddress.getText().toString(),
						tvStatusInfo.getText().toString()
						);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
				b = false;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			try
			{
				if(pDialog != null)
				{
					pDialog.dismiss();
				}
			}catch(Exception e){}
			// On success, message 4098 is broadcast through MessageManager before this screen
			// closes.
			if(result){
				Toast.makeText(AccountInfoActivity.this, "修改个人资料成功", Toast.LENGTH_SHORT).show();
				MessageManager.getInstance().broadcast(4098);
				AccountInfoActivity.this.finish();
			}else{
				Toast.makeText(AccountInfoActivity.this, this.strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
