/*
 * Shows the signed-in account's profile, lets the user change each field, and uploads the whole
 * set in one request. loadProfile copies the AccountManager account into the text views. Text
 * fields are edited in UserProfileFieldEditActivity and come back through onActivityResult;
 * birthday comes from a date picker and gender from a single-choice dialog. Every change to a
 * watched view reaches dirtyWatcher, which marks the screen dirty and reveals the title-bar save
 * button, and that button runs SaveProfileTask, which reads all views and submits them. Listeners
 * are bound only after loadProfile, so filling in the stored values does not count as a change.
 */
package com.lordalio.module.user.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.campus.LiteratureClubHomeActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户个人资料编辑页面
 */
public class UserProfileDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	
	/**
	 * Set by loadProfile; onClick and SaveProfileTask dereference it without a null check, so they
	 * rely on an account having been available then.
	 */
	private Account account;

	private TextView nicknameView;
	private TextView genderView;
	private TextView birthdayView;
	private TextView verifyInfoView;
	private TextView realNameView;
	private TextView emailView;
	private TextView phoneView;
	private TextView qqView;
	private TextView addressView;
	private TextView statusInfoView;
	private TextView clubNameView;
	
	private View nicknameRow;
	private View genderRow;
	private View birthdayRow;
	private View badgeRow;
	private View divider;
	private View statusInfoRow;
	private View realNameRow;
	private View emailRow;
	private View phoneRow;
	private View qqRow;
	private View addressRow;
	private View clubRow;
	private LinearLayout genderContainer; // 文学社团入口
	/**
	 * Title-bar save button; setupTitleBar hides it and dirtyWatcher shows it on the first change.
	 */
	private View rightActionView;
	
	/**
	 * Gender value sent on save; loaded from the account, then replaced by GenderChoiceListener
	 * with the chosen position in genderNames (0 is 女, 1 is 男).
	 */
	private int gender;
	private GenderChoiceListener genderPicker = new GenderChoiceListener(0); //男，女反过来
	private String[] genderNames = new String[]{"女","男"};
	private ListView genderDialogList;
	
	/**
	 * Only ever set to true, by dirtyWatcher; onBackPressed reads it to decide whether to ask
	 * before leaving.
	 */
	private boolean dirty = false; //数据改变了没有
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request codes match those passed in onClick (0 nickname, 1 real name, 2 email, 3
			// phone, 4 QQ, 5 address, 6 signature), not the editor's field codes. Setting the text
			// of a watched view fires dirtyWatcher.
			switch (requestCode) {
			case 0: // 昵称
				if (data != null) {
					String nickname = data.getStringExtra("UserNickname");
					nicknameView.setText(nickname);
				}
				break;
			case 1: // 姓名
				if (data != null) {
					String realname = data.getStringExtra("UserRealname");
					realNameView.setText(realname);
				}
				break;
			case 2: // 邮箱
				if (data != null) {
					String email = data.getStringExtra("UserEmail");
					emailView.setText(email);
				}
				break;
			case 3: // 手机
				if (data != null) {
					String mobile = data.getStringExtra("UserMobile");
					phoneView.setText(mobile);
				}
				break;
			case 4: // QQ
				if (data != null) {
					String qq = data.getStringExtra("UserQQ");
					qqView.setText(qq);
				}
				break;
			case 5: // 通讯地址
				if (data != null) {
					String address = data.getStringExtra("UserAddress");
					addressView.setText(address);
				}
				break;
			case 6: // 个性签名
				if (data != null) {
					String statusinfo = data.getStringExtra("UserStatusinfo");
					statusInfoView.setText(statusinfo);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only the negative button is given a handler, and it finishes without saving.
		if (dirty) { // 如果用户修改了资料未保存
			CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setTitle("确定要放弃保存吗？");
			builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					finish();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Verified authors and accounts whose getCanRename() is 0 get a toast instead of the
		// editor; a non-blank limit message is put before "，无法修改".
		if (nicknameRow == v) { // 昵称
			if (account.isAuth()) {
				ToastUtil.showShortToast(this, "您是尊贵的汤圆认证作者，不能更改昵称哟^_^");
			} else if (account.getCanRename() == 0) {
				StringBuilder sbOutToast = new StringBuilder();
				String msg = account.getRenameLimitMsg();
				if (StringUtil.isNotBlank(msg)) {
					sbOutToast.append(msg).append("，无法修改");
				} else {
					sbOutToast.append("无法修改");
				}
				ToastUtil.showShortToast(this, sbOutToast);
			} else {
				Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
				intent.putExtra("ExtraEditFieldName", 1);
				intent.putExtra("ExtraRawFieldValue", nicknameView.getText().toString());
				startActivityForResult(intent, 0);
			}
		} else if (birthdayRow == v) { // 出生年月
			// Shows the managed dialog built by onCreateDialog(1).
			showDialog(1);
		} else if (statusInfoRow == v) { //个性签名
			// Each text row opens the editor with its field code and current text; the request
			// code here picks the branch in onActivityResult, e.g. signature is field 2 but
			// request 6.
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 2);
			intent.putExtra("ExtraRawFieldValue", statusInfoView.getText().toString());
			startActivityForResult(intent, 6);
		} else if (realNameRow == v) { //真实姓名
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 3);
			intent.putExtra("ExtraRawFieldValue", realNameView.getText().toString());
			startActivityForResult(intent, 1);
		} else if (emailRow == v) { //邮箱
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 4);
			intent.putExtra("ExtraRawFieldValue", emailView.getText().toString());
			startActivityForResult(intent, 2);
		} else if (phoneRow == v) { // 手机
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 5);
			intent.putExtra("ExtraRawFieldValue", phoneView.getText().toString());
			startActivityForResult(intent, 3);
		} else if (qqRow == v) { // QQ
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 6);
			intent.putExtra("ExtraRawFieldValue", qqView.getText().toString());
			startActivityForResult(intent, 4);
		} else if (addressRow == v) { // 地址
			Intent intent = new Intent(this, UserProfileFieldEditActivity.class);
			intent.putExtra("ExtraEditFieldName", 7);
			intent.putExtra("ExtraRawFieldValue", addressView.getText().toString());
			startActivityForResult(intent, 5);
		}  else if(genderContainer == v){ //社团文学
			// Opens the home page of the first club only; a null or empty list makes the tap do
			// nothing.
			List<LiteratureClub> clubs = account.getAssociation_infos();
			if(clubs != null && clubs.size()>0){
				LiteratureClub club = clubs.get(0);
				Intent intentClub = new Intent(UserProfileDetailActivity.this, LiteratureClubHomeActivity.class);
				intentClub.putExtra("LiteratureClubId", club.getId());
				startActivity(intentClub);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		setupTitleBar();
		
		// initView must run first so the view fields exist; bindListeners comes after loadProfile
		// so the stored values do not trip dirtyWatcher.
		initView();
		loadProfile();
		bindListeners();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1: // 出生年月的日历
			// Fallback date when the birthday text cannot be parsed.
			int year = 1990, month = 1, day = 1;
			try {
				String birthday = birthdayView.getText().toString();
				// Expects the year-month-day text written by birthdayListener, e.g. "1995-7-3"
				// gives 1995, 7 and 3; an empty or malformed text throws, and parts parsed before
				// the failure keep their values while the rest stay at the defaults.
				String[] dateArray = birthday.split("-");
				year = Integer.parseInt(dateArray[0]);
				month = Integer.parseInt(dateArray[1]);
				day = Integer.parseInt(dateArray[2]);
			} catch (Exception e) {
				
			}
			// DatePickerDialog months are zero-based, so month 7 is passed as 6. As a
			// showDialog-managed dialog it is created once and reused on later taps.
			DatePickerDialog dateDialog = new DatePickerDialog(this, birthdayListener, year, month - 1, day);
			dateDialog.setTitle("6个月可修改一次");
			return dateDialog;
		}
		return null;
	}

	
	private void setupTitleBar() {
		titleBar.setTitle("我的资料");
		rightActionView = titleBar.getRightImageView();
		titleBar.setRightImageViewResources(R.drawable.ic_titlebar_done);
		// Stays hidden until dirtyWatcher sees a change.
		rightActionView.setVisibility(View.GONE);
		titleBar.setRightImageViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The empty string argument is never read by doInBackground.
				new SaveProfileTask().execute("");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
	}
	
	
	private void initView() {
		nicknameView = (TextView) findViewById(R.id.view_nickname);
		genderView = (TextView) findViewById(R.id.view_gender);
		birthdayView = (TextView) findViewById(R.id.view_birthday);
		verifyInfoView = (TextView) findViewById(R.id.view_badge);
		realNameView = (TextView) findViewById(R.id.view_realname);
		emailView = (TextView) findViewById(R.id.view_email);
		phoneView = (TextView) findViewById(R.id.view_phone);
		qqView = (TextView) findViewById(R.id.view_qq);
		addressView = (TextView) findViewById(R.id.view_address);
		clubNameView = (TextView) findViewById(R.id.view_club);
		statusInfoView = (TextView) findViewById(R.id.view_status_info);
		
		nicknameRow = findViewById(R.id.view_nickname_container);
		genderRow = findViewById(R.id.view_gender_container);
		birthdayRow = findViewById(R.id.view_birthday_container);
		divider = findViewById(R.id.view_divider);
		badgeRow = findViewById(R.id.view_badge_container);
		statusInfoRow = findViewById(R.id.view_status_info_container);
		realNameRow = findViewById(R.id.view_realname_container);
		emailRow = findViewById(R.id.view_email_container);
		phoneRow = findViewById(R.id.view_phone_container);
		qqRow = findViewById(R.id.view_qq_container);
		addressRow = findViewById(R.id.view_address_container);
		clubRow = findViewById(R.id.view_literature_club_container);
		genderContainer = (LinearLayout) findViewById(R.id.view_literature_club_container_gender);
		
		// set group title texts to bold
		TextView ta = (TextView) findViewById(R.id.title_textview_1);
		TextView tb = (TextView) findViewById(R.id.title_textview_2);
		TextView tc = (TextView) findViewById(R.id.title_textview_3);
		ta.getPaint().setFakeBoldText(true);
		tb.getPaint().setFakeBoldText(true);
		tc.getPaint().setFakeBoldText(true);
	}
	
	private void loadProfile() {
		 // Views keep their layout text for any field that is null here.
		 account = AccountManager.getInstance().getAccount(); 
		if(account!=null){
			if(account.getNickName()!=null){
				nicknameView.setText(account.getNickName());
			}
			if(account.getBirthday()!=null){
				birthdayView.setText(account.getBirthday());
			}
			gender = account.getGender();
			// Preselects the gender dialog; gender is used directly as an index into genderNames,
			// where 0 is 女.
			genderPicker.setIndex(gender);
			genderView.setText(gender==0?"女":"男");
			if(account.getRealName()!=null){
				realNameView.setText(account.getRealName());
			}
			if(account.getEmail()!=null){
				emailView.setText(account.getEmail());
			}
			if(account.getTelphone()!=null){
				phoneView.setText(account.getTelphone());
			}
			if(account.getQqnumber()!=null){
				qqView.setText(account.getQqnumber());
			}
			if(account.getAddress()!=null){
				addressView.setText(account.getAddress());
			}
			if(account.getStatusInfo()!=null){
				statusInfoView.setText(account.getStatusInfo());
			}
			// 显示认证信息、签约红人
			StringBuilder sbBadge = new StringBuilder();
			if(account.fire_signed == 1){ //签约红人
				sbBadge.append("汤圆签约红人").append(" ");
			}
			if (account.isAuth()) { // 显示认证信息
				sbBadge.append(account.getVerifyInfo());
			}
			if (!TextUtils.isEmpty(sbBadge)) { // 显示行
				badgeRow.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				verifyInfoView.setText(sbBadge.toString());
			}
			// Only the first club's name is shown, matching the club that onClick opens.
			if(account.getAssociation_infos() != null && account.getAssociation_infos().size()>0){ // 显示签约社团
				clubRow.setVisibility(View.VISIBLE);
				List<LiteratureClub> clubs =account.getAssociation_infos();
				LiteratureClub club = clubs.get(0);
				clubNameView.setText(club.getName());
			}else{
				clubRow.setVisibility(View.GONE);
			}
		}
	}
	
	private void bindListeners() {
		nicknameRow.setOnClickListener(this);
		// The gender row gets its own listener instead of going through onClick.
		genderRow.setOnClickListener(new GenderDialogClickListener());
		birthdayRow.setOnClickListener(this);
		statusInfoRow.setOnClickListener(this);
		realNameRow.setOnClickListener(this);
		emailRow.setOnClickListener(this);
		phoneRow.setOnClickListener(this);
		qqRow.setOnClickListener(this);
		addressRow.setOnClickListener(this);
		genderContainer.setOnClickListener(this); // 社团文学
		// statusInfoView gets no watcher; a new signature is saved by the editor itself through
		// SaveFieldTask.
		nicknameView.addTextChangedListener(dirtyWatcher);
		genderView.addTextChangedListener(dirtyWatcher);
		birthdayView.addTextChangedListener(dirtyWatcher);
		realNameView.addTextChangedListener(dirtyWatcher);
		emailView.addTextChangedListener(dirtyWatcher);
		phoneView.addTextChangedListener(dirtyWatcher);
		qqView.addTextChangedListener(dirtyWatcher);
		addressView.addTextChangedListener(dirtyWatcher);
	}
	
	// 出生年月日历监听器
	private DatePickerDialog.OnDateSetListener birthdayListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// No zero padding: year 2000, month index 0, day 5 gives "2000-1-5", which
			// onCreateDialog splits back apart.
			birthdayView.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
		}
	};
	
	// 保存资料任务类
	public class SaveProfileTask extends AsyncTask<String, String, Boolean> {
		
		private String errorMessage;
		private Dialog progressDialog;
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Values are read from the views when the task runs, so the request carries what
				// is on screen, with gender taken from the field. An ErrorMsgException becomes a
				// false result, and its message is kept for the toast.
				return AccountManager.getInstance().submitBookDetail(
						account.isAuth(),
						nicknameView.getText().toString(),
						gender,
						birthdayView.getText().toString(),
						realNameView.getText().toString(),
						emailView.getText().toString(),
						phoneView.getText().toString(),
						qqView.getText().toString(),
						addressView.getText().toString(),
						statusInfoView.getText().toString());
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// Built on the first run only.
			if(progressDialog==null){
				progressDialog = new Dialog(UserProfileDetailActivity.this, R.style.Theme_CoolProgressDialog);
				progressDialog.setContentView(R.layout.cool_progress_dialog_layout);
				// Cancelling only hides the dialog; the task keeps running and onPostExecute still
				// handles its result.
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tv = (TextView) progressDialog.findViewById(R.id.tv_info);
				tv.setText("正在修改个人资料...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Once the activity has been destroyed, its windows, the progress dialog among them,
			// are gone and a failed save is not reported; a successful one is still announced.
			if(!isActivityStopped && progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(isActivityStopped && !result)
				return;
			// Success tells other screens through EventBus and closes this one; failure shows the
			// message and keeps the edits.
			if(result){
				ToastUtil.showShortToast(UserProfileDetailActivity.this, "修改个人资料成功");
				EventBus.getDefault().post(new UserProfileUpdatedMessage()); //发送修改成功通知
				finish();
			}else{
				ToastUtil.showShortToast(UserProfileDetailActivity.this, errorMessage);
			}
		}
	}
	
	// 文本数据改变监听器，用于判断数据是否改变
	private TextWatcher dirtyWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Any change, even back to the old value, marks the screen dirty and shows the save
			// button; nothing resets it.
			dirty = true;
			rightActionView.setVisibility(View.VISIBLE);
		}
	};
	
	// 性别选择监听器，这是一个点击事件：弹出alertdialog一个单选框
	class GenderDialogClickListener implements View.OnClickListener {
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Preselects the current genderPicker index; taps go to genderPicker, which applies
			// the choice and dismisses.
			AlertDialog builder = new AlertDialog.Builder(UserProfileDetailActivity.this)
					.setTitle("选择性别")
					.setSingleChoiceItems(genderNames, genderPicker.getIndex(), genderPicker).create();
			genderDialogList = builder.getListView();
			builder.show();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	// 性别点击监听器，这是dialog内部单选框的点击事件
	class GenderChoiceListener implements DialogInterface.OnClickListener {
		private int selectedIndex;

		public GenderChoiceListener(int index) {
			selectedIndex = index;
		}

		public void setIndex(int index) {
			selectedIndex = index;
		}

		public int getIndex() {
			return selectedIndex;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped position in genderNames, e.g. 1 sets gender to 1 and shows 男,
			// and that text change fires dirtyWatcher.
			setIndex(which);
			gender = selectedIndex;
			genderView.setText(genderNames[selectedIndex]);
			dialog.dismiss();
			SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		}
	}
	

}
