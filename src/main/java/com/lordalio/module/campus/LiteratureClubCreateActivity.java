/*
 * Collects the details for a new literature club, checks them on submit, and posts them to the
 * server in the background. onCreate builds the logo picker, binds the views and wires the click
 * handlers. The club type, school and introduction are chosen on separate screens started with
 * request codes 100, 101 and 102, and onActivityResult writes their answers back into the form.
 * The chosen type decides whether the school row shows and which upload call submit makes, while
 * the logoCreated flag decides whether the logo file is attached. A server reply is shown in a
 * dialog that closes the page, and a failure shows its error message as a toast.
 */
package com.lordalio.module.campus;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.School;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.common.ClubLogoPicker;
import com.lordalio.module.campus.common.LiteratureClubLogoView;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;

/**
 * 校园文学社创建页面
 */
public class LiteratureClubCreateActivity extends AnalyticsSupportActivity implements View.OnClickListener {

	private ScrollView scrollView;
	private LinearLayout schoolLayout;// 学校布局
	private View schoolDivider;//学校布局分割线
	private TextView clubTypeText; // 社团类型
	private EditText nameEdit; // 输入：社团名
	private TextView logoButton; // button：添加logo
	private LiteratureClubLogoView logoView; // 社团logo
	private EditText realNameEdit; // 输入：真实姓名
	private TextView schoolName; // 学校名称
	private EditText qqEdit; // 输入：QQ
	private LinearLayout introLayout;// 社团简介
	private TextView introText; // 社团简介内容
	private TextView submitButton; // button：提交

	/**
	 * Created in onCreate before the views are bound, and shown from the logo button once the
	 * camera permission is granted.
	 */
	private ClubLogoPicker photoHelper; // logo帮助类

	/**
	 * Set only from the type screen's result; submit refuses to proceed while it is null, even if
	 * the label text matches a type.
	 */
	private String selectedClubType; // 所选择的类型
	/**
	 * Read only when the school row is visible, which happens for the 实体文学社 type; submit checks it
	 * is non-null before using its id.
	 */
	private School school; // 所选择的学校

	/**
	 * Set by the logo view's ready callback; both upload tasks attach the logo file only while
	 * this is true and the file exists.
	 */
	private boolean logoCreated = false;

	/**
	 * @Description:提交创建的社团信息
	 */
	private void submit() {
		// Reads all four inputs up front; the introduction comes from a read-only label filled in
		// by the edit screen, not from an EditText.
		String clubName = nameEdit.getText().toString();
		String clubRealName = realNameEdit.getText().toString();
		String clubQq = qqEdit.getText().toString();
		String clubIntro = introText.getText().toString();

		// Both the placeholder label and a null type count as unselected, so a type must have come
		// back from the type screen.
		if ("请选择社团类型".equals(clubTypeText.getText()) || selectedClubType == null) {
			ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "必须选择社团类型");
			return;
		}

		// The school row is visible only for the physical club type, so a school is required only
		// then.
		if (schoolLayout.getVisibility() == View.VISIBLE) {
			// 当选择实体文学社时
			if ("请选择所属学校".equals(schoolName.getText()) || school == null) {
				ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "必须选择学校");
				return;
			}
		}

		// Each check shows one toast and returns at the first failure, so the user sees one
		// problem at a time; the name must be non-blank and at most 15 by getWordLength.
		if (StringUtil.isBlank(clubName) || StringUtil.getWordLength(clubName) > 15) {
			ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "社团名长度必须为1~15个字");
			return;
		}
		if (StringUtil.isBlank(clubRealName) || StringUtil.getWordLength(clubRealName) > 10) {
			ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "您输入的姓名长度必须为1~10个字");
			return;
		}
		// The QQ number must be 5 to 20 characters and must not start with 0: for example "1234"
		// fails on length and "012345" fails on the leading zero.
		if (StringUtil.isBlank(clubQq) || StringUtil.length(clubQq) < 5 || StringUtil.length(clubQq) > 20 || clubQq.startsWith("0")) {
			ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "你的联系QQ长度必须为5-20个数字,并且第一位不能是0");
			return;
		}
		// The edit screen is started with MaxLength 300, and the same limit is checked again here.
		if (StringUtil.length(clubIntro) <= 0 || StringUtil.getWordLength(clubIntro) > 300) {
			ToastUtil.showShortToast(LiteratureClubCreateActivity.this, "社团简介的字数必须为1-300个字");
			return;
		}

		// 实体文学社
		if (clubTypeText.getText().equals("实体文学社")) {
			// The physical-club request carries school_id in addition to the fields the online
			// branch sends.
			final HashMap<String, String> kvs = new HashMap<String, String>();
			kvs.put("school_id", "" + school.getId());
			kvs.put("name", clubName);
			kvs.put("real_name", clubRealName);
			kvs.put("qq", "" + clubQq);
			kvs.put("introduction", clubIntro);
			// Without a login the request is not sent, and a login dialog is shown instead.
			if (AccountManager.getInstance().isLoggedIn()) {
				new AsyncTask<String, Integer, String>() {
					Dialog progressDialog;
					String tip = null;

					@Override
					protected String doInBackground(String... params) {
						// Runs off the main thread; a returned string means success, while an
						// ErrorMsgException leaves null and keeps its message in tip for
						// onPostExecute.
						try {
							File logoPicFile = new File(ClubLogoPicker.clubLogoPath);
							// The logo is attached only if the logo view reported it ready and the
							// shared path holds a regular file; otherwise the request goes without
							// files.
							if (logoCreated && logoPicFile.isFile() && logoPicFile.exists()) {
								HashMap<String, File> fs = new HashMap<String, File>();
								fs.put("logo_file", logoPicFile);
								return CampusRequest.getInstance().uploadCampusFiles(kvs, fs);
							} else {
								return CampusRequest.getInstance().uploadCampusFiles(kvs, null);
							}
						} catch (ErrorMsgException e) {
							e.printStackTrace();
							tip = e.getErrorMsg();
						}
						return null;
					}

					@Override
					protected void onPreExecute() {
						// Built on the main thread before doInBackground starts, so the spinner is
						// up while the request runs.
						progressDialog = new Dialog(LiteratureClubCreateActivity.this, R.style.common_dialog_theme);
						progressDialog.setContentView(R.layout.ui_common_progressdialog);
						progressDialog.setCancelable(true);
						progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						TextView progressbar_text = (TextView) progressDialog.findViewById(R.id.progressbar_text);
						progressbar_text.setText("正在获取信息...");
						progressDialog.show();
					}

					@Override
					protected void onPostExecute(String result) {
						// Checks isShowing because the dialog is cancelable and the user may
						// already have closed it.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// A null result means the call threw, so the stored error text is toasted
						// instead of opening the result dialog.
						if (result != null) {
							showResultDialog(result);
						} else {
							ToastUtil.showShortToast(LiteratureClubCreateActivity.this, tip);
						}
					}
				}.execute();
			} else {
				CommonDialogs.showLoginDialog(this);
			}

		} else if (clubTypeText.getText().equals("网络文学社")) {
			// Mirrors the branch above but omits school_id, calls uploadClubFiles and uses a
			// TipDialog for progress.
			final HashMap<String, String> kvs = new HashMap<String, String>();
			kvs.put("name", clubName);
			kvs.put("real_name", clubRealName);
			kvs.put("qq", "" + clubQq);
			kvs.put("introduction", clubIntro);
			if (AccountManager.getInstance().isLoggedIn()) {
				new AsyncTask<String, Integer, String>() {
					TipDialog progressDialog;
					String tip = null;

					@Override
					protected String doInBackground(String... params) {
						try {
							File logoPicFile = new File(ClubLogoPicker.clubLogoPath);
							if (logoCreated && logoPicFile.isFile() && logoPicFile.exists()) {
								HashMap<String, File> fs = new HashMap<String, File>();
								fs.put("logo_file", logoPicFile);
								return CampusRequest.getInstance().uploadClubFiles(kvs, fs);
							} else {
								return CampusRequest.getInstance().uploadClubFiles(kvs, null);
							}
						} catch (ErrorMsgException e) {
							e.printStackTrace();
							tip = e.getErrorMsg();
						}
						return null;
					}

					@Override
					protected void onPreExecute() {
						progressDialog = new TipDialog(LiteratureClubCreateActivity.this);
						progressDialog.setMessage("正在获取信息...");
						progressDialog.show();
					}

					@Override
					protected void onPostExecute(String result) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						if (result != null) {
							showResultDialog(result);
						} else {
							ToastUtil.showShortToast(LiteratureClubCreateActivity.this, tip);
						}
					}
				}.execute();
			} else {
				CommonDialogs.showLoginDialog(this);
			}
		}
	}

	/**
	 * Looks up each view in the layout set in onCreate; it must run before setListener, which
	 * attaches handlers to these same fields.
	 */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		submitButton = (TextView) findViewById(R.id.club_create_submit); // button：提交
		schoolName = (TextView) findViewById(R.id.school_name); // 学校名称
		schoolLayout = (LinearLayout) findViewById(R.id.layout_school); //学校布局
		schoolDivider = findViewById(R.id.school_line);
		clubTypeText = (TextView) findViewById(R.id.club_select_which_all); // 社团类型
		nameEdit = (EditText) findViewById(R.id.club_name_edittext); // 输入：社团名
		logoButton = (TextView) findViewById(R.id.club_logo_upload_button); // button：添加logo
		logoView = (LiteratureClubLogoView) findViewById(R.id.view_club_logo); // 社团logo
		logoView.setHeadImgClickable(true);
		realNameEdit = (EditText) findViewById(R.id.club_realname_edittext); // 输入：真实姓名
		qqEdit = (EditText) findViewById(R.id.user_qq); // 输入：QQ
		introLayout = (LinearLayout) findViewById(R.id.club_introduction_layout);// 社团简介布局
		introText = (TextView) findViewById(R.id.club_introduction_text); // 社团简介
		// The preview is capped at two lines with an ellipsis; the full text stays in the view and
		// is what submit reads and validates.
		introText.setMaxLines(2);
		introText.setEllipsize(TextUtils.TruncateAt.END);

	}

	/** 添加监听器 */
	private void setListener() {
		submitButton.setOnClickListener(this);
		clubTypeText.setOnClickListener(this);
		schoolName.setOnClickListener(this);
		logoButton.setOnClickListener(this);
		// The logo view reports whether a logo file is ready, and storing that in logoCreated is
		// how submit decides to attach the file.
		logoView.setOnCreateLogoFileSuccessListener(new LiteratureClubLogoView.OnLogoFileCreatedListener() {
			@Override
			public void onLogoReady(boolean ready) {
				logoCreated = ready;
			}
		});
		introLayout.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 100, 101 and 102 are handled before the resultCode check, so a returned intent is
		// applied whenever data is non-null, and each case returns early.
		if (requestCode == 100) {
			if (data != null) {
				// 实体或者网络文学社类型
				selectedClubType = data.getStringExtra("clubType");
				// The label is set to the returned text, which then decides which fields show and
				// which branch submit takes.
				clubTypeText.setText(selectedClubType);
				// 实体社团
				if (clubTypeText.getText().equals("实体文学社")) {
					// Showing or hiding the school row also switches whether submit requires a
					// school.
					schoolLayout.setVisibility(View.VISIBLE);
					schoolDivider.setVisibility(View.VISIBLE);
				} else {
					schoolLayout.setVisibility(View.GONE);
					schoolDivider.setVisibility(View.GONE);
				}
			}
			return;
		}

		// Returned from the school search page.
		if (requestCode == 101) {
			if (data != null) {
				// Overwriting the label clears the placeholder, so submit's school check passes
				// once a school comes back.
				school = (School) data.getSerializableExtra("school");
				schoolName.setText(school.getName());
			}
			return;
		}

		if (requestCode == 102) {
			if (data != null) {
				// 社团简介
				String clubIntro = data.getStringExtra("EditContent");
				introText.setText(clubIntro);
			}
			return;
		}

		// Any other request code reaches the logo view only when the result is OK.
		if (resultCode != RESULT_OK) return;

		// Request code 2 hides the add-logo button, and the result is still passed on to the logo
		// view afterwards.
		if (requestCode == 2) {
			logoButton.setVisibility(View.GONE);
		}

		// The logo view handles the picker result itself and reports readiness through the
		// listener set in setListener.
		logoView.handleActivityResult(requestCode, resultCode, data);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_create_submit:// 提交
			submit();
			break;
		case R.id.back_btn: // 左上方返回键
			onBackPressed();
			break;
		case R.id.school_name: // 选择学校
			startActivityForResult(new Intent(this, LiteratureClubSearchSchoolActivity.class), 101);
			break;
		// 点击选择社团的类型
		case R.id.club_select_which_all: {
			Intent intent = new Intent(this, LiteratureClubTypeActivity.class);
			// Passes the current label so the type screen receives the present choice.
			intent.putExtra("Type_Name_Color", clubTypeText.getText());
			startActivityForResult(intent, 100);
			break;
		}
		case R.id.club_logo_upload_button:
			// Hides the keyboard before the picker opens, since the picker is anchored to the
			// scroll view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) imm.hideSoftInputFromWindow(logoButton.getWindowToken(), 0);
			// The picker opens only after the camera permission is granted; a denial shows a
			// dialog explaining the photo permission.
			PermissionUtil.requestPermissionsRx((FragmentActivity) mContext,new MyObserver<Boolean>(){
				@Override
				public void onNext(Boolean granted) {
					if (granted)
						photoHelper.showPicker(scrollView);
					else
						DialogHelper.showPermissionDenied(mContext,getResources().getString(R.string.permission_content_photo));
				}
			},Manifest.permission.CAMERA);
			break;
		case R.id.club_introduction_layout: { // 社团简介
			Intent it = new Intent();
			it.setClass(this, CommonTextEditBoxActivity.class);
			it.putExtra("TopTitleText", "社团简介");
			// Tells the edit screen the text may not be blank and is limited to 300 characters,
			// matching submit; the current text is trimmed and passed in for editing.
			it.putExtra("IsCanBeBlank", false);
			it.putExtra("MaxLength", 300);
			it.putExtra("RawContent", introText.getText().toString().trim());
			startActivityForResult(it, 102);
			break;
		}
		default:
			break;
		}

		// Records every click with the analytics helper after the switch, whichever case ran.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_create_layout);

		// The logo picker exists before the views are bound, so the logo button handler can use
		// it.
		photoHelper = new ClubLogoPicker(this);
		initView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	// 创建成功后对话框弹出，提示信息，并退出该activity
	private void showResultDialog(String result) {
		// The single button dismisses the dialog and finishes the activity, so a successful create
		// leaves the page.
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setMessage(result);
		builder.setButton(null, new DialogInterface.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		// Shown only when isActivityStopped reports false, since the reply can arrive after the
		// user has left the page.
		if (!isActivityStopped()) builder.create().show();
	}
}
