/*
 * Shows one campus club passed in through the launching intent and lets the viewer act on it
 * according to their role. onCreate reads the club, initView works out the owner and admin flags
 * and the role-specific layout, setActionListener wires the clicks, and bindClubInfo fills in the
 * text and logo. initView must run before the others because the listeners and loadLogo read
 * isOwner. Each edit is started with startActivityForResult under request codes 0 to 4, and
 * onActivityResult routes the result either to a crop step or to one of three AsyncTask subclasses
 * that call CampusRequest and report by toast. The club object is shared state: the tasks update
 * it on success, so onBackPressed can hand the new logo URL and introduction back.
 */
package com.lordalio.module.campus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiteratureClubDetailActivity extends AnalyticsSupportActivity{
	
	private ImageButton backButton;
	private View logoContainer;
	private ImageView logoView;
	private ImageView logoEditIcon;
	private TextView nameView; 
	private View districtContainer;
	private TextView districtView;
	private TextView createTimeView;
	private View introContainer;
	private TextView introView;
	private ImageView introEditIcon;
	private View quitArrow;
	private Button actionButton;
	/**
	 * Deserialized from the "LiteratureClub" extra in onCreate; the upload and introduction tasks
	 * write their successful results back into it.
	 */
	private LiteratureClub club;
	
	/**
	 * Both flags are set once in initView and only read after that, by the listeners, loadLogo and
	 * onBackPressed.
	 */
	private boolean isOwner = false;
	private boolean isAdmin = false;
	private String imageDir = StoragePaths.cacheDir;
	/**
	 * Target file for camera capture and crop output; on API 24+ onActivityResult reassigns it to
	 * the helper's current image file, so later loads and uploads read that path instead.
	 */
	private String capturePath = imageDir + File.separatorChar + "capture_logo.jpg";

	/**
	 * Called when joinStatus is 4 at startup and after every quit task finishes, so the button
	 * cannot be pressed again.
	 */
	private void disableActionButton(){
		actionButton.setEnabled(false);
		actionButton.setTextColor(getResources().getColor(R.color.gray_light));
	}

	private void initView(){
		backButton = findViewById(R.id.imgBtnBack);
		logoContainer = findViewById(R.id.logo_container);
		logoView = findViewById(R.id.iv_logo);
		logoEditIcon = findViewById(R.id.iv_logo_right_arrow);
		nameView = findViewById(R.id.tv_name);		
		districtContainer = findViewById(R.id.layout_district_association);
		districtView = findViewById(R.id.tv_district_association);
		createTimeView = findViewById(R.id.tv_create_time);
		introContainer = findViewById(R.id.rel_container_introduction);
		introView = findViewById(R.id.tv_introduction);
		introEditIcon = findViewById(R.id.iv_intro_arrow);
		quitArrow = findViewById(R.id.iv_quit_arrow);
		actionButton = findViewById(R.id.btn_apply);
		
		//根据不同的角色，界面作出相应的变化
		LiteratureClubMember owner = club.getOwner();
		if (owner != null)
			isOwner = AccountManager.getInstance().getUserId() ==  owner.getUser().getId();
		// myRole 2 sets the admin flag, which is independent of isOwner; the action button
		// listener checks isOwner first, so an owner is never treated as an admin there.
		if (club.getMyRole() == 2) {
			isAdmin = true;
		}
		
		// The owner gets the edit arrows, a two-line ellipsized introduction and the disband
		// label; the quit arrow is hidden.
		if (isOwner){
			logoEditIcon.setVisibility(View.VISIBLE);
			introView.setMaxLines(2);
			introView.setEllipsize(TextUtils.TruncateAt.END);
			introEditIcon.setVisibility(View.VISIBLE);
			actionButton.setText("解散该社团");
			quitArrow.setVisibility(View.INVISIBLE);
		}else{
			logoEditIcon.setVisibility(View.INVISIBLE);
			introEditIcon.setVisibility(View.INVISIBLE);
			// Non-owners see the quit label and arrow only for joinStatus 3 or 4, and 4 also greys
			// out the button; any other status keeps the layout's default button text.
			int joinStatus = club.getJoinStatus();
			if (joinStatus == 3 || joinStatus == 4) {
				actionButton.setText("退出该社团");
				quitArrow.setVisibility(View.VISIBLE);
				if (joinStatus == 4)
					disableActionButton();
			} else
				quitArrow.setVisibility(View.INVISIBLE);	
			
		}
	}
	
	private void bindClubInfo(){
		loadLogo(club.getLogoUrl());
		nameView.setText(StringUtil.replaceBlank(club.getName()));
		// Type 1 shows district and organization joined by a full-width space; any other type
		// hides the row.
		if (club.getOrganizationType() == 1){
			districtContainer.setVisibility(View.VISIBLE);
			String districtName = club.getDistrictName();
			String orgName = club.getOrganizationName();
			districtView.setText(districtName + "　" + orgName);
		} else{
			districtContainer.setVisibility(View.GONE);
		}
		createTimeView.setText(DateFormatUtil.formatDateDay(club.getCreateTime()));
		introView.setText(StringUtil.replaceBlank(club.getIntroduction()));
	}

	private void showLogoPicker(){

		// Without camera permission this call only requests it and returns, so the sheet is not
		// shown on this tap.
		if (!PermissionUtil.hasPermission(this,Manifest.permission.CAMERA)) {
			PermissionUtil.requestSinglePermission(this,Manifest.permission.CAMERA);
			return;
		}

		// Index 0 is the grey title row and does nothing when tapped; index 1 takes a photo and
		// index 2 picks from the gallery.
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		items.add(new ActionSheetItem(Menu.NONE, "设置头像", "#999999"));
		items.add(new ActionSheetItem(Menu.NONE, "拍照", "#424242"));
		items.add(new ActionSheetItem(Menu.NONE, "从相册获取", "#424242"));

		ActionPopupWindow pop =	new ActionPopupWindow(this, items);
		pop.setClickListener(new ActionPopupWindow.OnItemClickListener() {

			@Override
			public void onClick(int index) {
				// A temp image file is created for every choice, including the title row; the
				// camera branch uses it as the capture target.
				ImageCaptureHelper.createTempImageFile();
				switch (index) {
				case 0:
					break;
				case 1: // 拍照
					if (FileUtil.sdcardReady(getApplicationContext())) {
						// The directory is created and any previous file at capturePath is removed
						// before a new image is written there.
						FileUtil.creatDirs(imageDir + File.separatorChar);
						FileUtil.deleteFile(capturePath);
						File file = ImageCaptureHelper.getCurrentImageFile();
						// Request code 0 brings the photo back to onActivityResult, which starts
						// the crop.
						ImageCaptureHelper.captureImageWithPath(LiteratureClubDetailActivity.this, file, capturePath, 0);
					} else {
						ToastUtil.showShortToast(LiteratureClubDetailActivity.this, "扩展卡不可用!");
					}
					break;
				case 2: // 从相册获取
					if (FileUtil.sdcardReady(getApplicationContext())) {
						FileUtil.creatDirs(imageDir + File.separatorChar);
						FileUtil.deleteFile(capturePath);
						try {
							Intent intent = new Intent();
							
							// API 19+ uses ACTION_PICK and older versions use GET_CONTENT; if
							// launching throws, the catch retries with GET_CONTENT. Either way the
							// result returns under request code 1.
							if (Build.VERSION.SDK_INT >= 19)
								intent.setAction(Intent.ACTION_PICK);
							else
								intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, 1);
							
						} catch (Exception e1) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, 1);

						}
					} else {
						ToastUtil.showShortToast(LiteratureClubDetailActivity.this, "扩展卡不可用!");
					}
					break;
				}
			}
		});
		pop.showAtBottom(this.findViewById(R.id.content_view));
	}

	private void sendApplyQuitEvent(){
		// The club name is attached only when the name view shows non-empty text; the event is
		// sent before each quit or disband task.
		JSONObject properties = new JSONObject();
		if(nameView != null && !TextUtils.isEmpty(nameView.getText())) {
			try {
				properties.put("associationName", nameView.getText());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SensorsTracker.getInstance().trackEvent("associationApplyQuit", properties);
	}

	private void setActionListener(){
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		logoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOwner)		//只允许创建者修改图标
					return;
				showLogoPicker();
				
			}
		});
		introContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the owner can edit; the editor opens with the current introduction, refuses
				// blank input, allows up to 300 characters and returns under code 3.
				if (!isOwner)
					return;
				Intent i = new Intent();
				i.setClass(LiteratureClubDetailActivity.this, CommonTextEditBoxActivity.class);
				i.putExtra("TopTitleText", "社团简介");
				i.putExtra("IsCanBeBlank", false);
				i.putExtra("MaxLength", 300);
				i.putExtra("RawContent", club.getIntroduction());
				startActivityForResult(i, 3);
				
			}
		});
		
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The owner goes straight to the reason editor titled for disbanding. An admin
				// only gets a dialog and cannot quit. An SVIP member confirms in a dialog and
				// quits at once with a fixed reason, skipping the editor. Other members write a
				// quit reason. Both editor routes return under code 4.
				Intent i = new Intent();
				i.setClass(LiteratureClubDetailActivity.this, CommonTextEditBoxActivity.class);
				
				if(isOwner)
					i.putExtra("TopTitleText", "解散社团理由");
				else {
					if (isAdmin) {
						MessageDialog.Builder builder = new MessageDialog.Builder(LiteratureClubDetailActivity.this);
						builder.setMessage("你是尊贵的管理员，社团离不开你哦");
						builder.setButton(null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
						return;
					}

					if(AccountManager.getInstance().getVipLevel() == AccountManager.VIP_LEVEL_SVIP) {
						AlertDialog.Builder builder = new AlertDialog.Builder(LiteratureClubDetailActivity.this);
						builder.setMessage("确定退出该社团?");
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (club != null) {
									sendApplyQuitEvent();
									new QuitClubTask(0, club.getId()).execute("SuperVip退出");
								}
							}
						});
						builder.show();
						return;
					}
					i.putExtra("TopTitleText", "退出社团理由");
				}
				
				i.putExtra("IsCanBeBlank", false);
				i.putExtra("MaxLength", 300);
				
				startActivityForResult(i, 4);

			}
	
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Non-OK results go to super and are ignored here, so cancelling the camera, crop or
		// editor changes nothing.
		if (resultCode != RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		
		// Mode 1 (disband) for the owner and 0 (quit) otherwise; the entered text becomes the
		// apply_reason.
		if (requestCode == 4 && data != null) {
			String reason = data.getStringExtra("EditContent");
			int mode = 0;
			if (isOwner)
				mode = 1;
	
			if (club != null) {
				sendApplyQuitEvent();
				new QuitClubTask(mode, club.getId()).execute(reason);
			}
		}
		
		// The captured file is cropped with request code 2, using the same int array as the
		// gallery branch.
		if (requestCode == 0) {	//相机返回
			 ImageCaptureHelper.cropImage(this, Uri.fromFile(new File(capturePath)), 2,
					new int[]{10, 10, 400, 400});
		}
		if (requestCode == 1 && data != null && data.getData() != null) { // 相册
			ImageCaptureHelper.cropImageToPath(this, data.getData(), capturePath, 2,
        			new int[]{10, 10, 400, 400});
		}

		// On API 24+ the path switches to the helper's current file; below that, the loader's
		// memory cache for the file URL is cleared so the old bitmap at the same path isn't
		// reused. The logo is then shown locally at once and uploaded.
		if (requestCode == 2) { // 剪切返回
			if (Build.VERSION.SDK_INT >= 24) {
				capturePath = ImageCaptureHelper.getCurrentImageFile().getAbsolutePath();
			}else {
				ImageLoadUtil.clearMeroryCache("file:///" + capturePath);
			}
			loadLogo(capturePath);
			new UploadLogoTask(club.getId(), new File(capturePath)).execute();
		}
		// The new text is displayed before the server confirms; club is updated only when the task
		// succeeds.
		if (requestCode == 3 && data != null) {
			String introduction = data.getStringExtra("EditContent");
			introView.setText(introduction);
			new EditIntroductionTask(club.getId(), introduction).execute();
		}
	}

	class QuitClubTask extends AsyncTask<String, Integer, String>{
		
		// 0-->退出申请   1-->解散社团
		private int mode;
		private long clubId;
		private String errorMessage;
		
		public QuitClubTask(int mode, long cluId){
			this.mode = mode;
			this.clubId = cluId;
		}
		@Override
		protected String doInBackground(String... params) {
			// Sent as "apply_reason". Mode 0 calls updateClubRules and mode 1 calls
			// updateClubIntroduction; any other mode returns null without a request. An
			// ErrorMsgException's message is kept for onPostExecute.
			String applyByDesc = params[0];
			HashMap<String, String> textParams = new HashMap<String, String>();
			textParams.put("apply_reason", applyByDesc);
			try {
				if (0 == mode)
					return CampusRequest.getInstance().updateClubRules(clubId, 
						textParams);
				else if (1 ==  mode) {
					return CampusRequest.getInstance().updateClubIntroduction(clubId, textParams);
				}
				
			} catch (ErrorMsgException ee) {
				errorMessage = ee.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {

			// The result value is not checked: the button is disabled either way, and the toast
			// shows a captured error message instead of the default when there is one.
			String successMsg =  "退出成功";
			if (StringUtil.isNotBlank(errorMessage)){
				successMsg = errorMessage;
			}
			disableActionButton();
			ToastUtil.showShortToast(LiteratureClubDetailActivity.this, successMsg);
			
		}
	}

	class EditIntroductionTask extends AsyncTask<String, Integer, LiteratureClub>{
		private long clubId;
		private String introduction;
		private String errorMessage;
		public EditIntroductionTask(long clubId, String introduction){
			this.clubId = clubId;
			this.introduction = introduction;
		}
	
		/**
		 * The params are ignored; the id and text come from the constructor.
		 */
		@Override
		protected LiteratureClub doInBackground(String... params) {
			try {
				return CampusRequest.getInstance().updateClubProfile(clubId, introduction);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			} 
			return null;
		}

		@Override
		protected void onPostExecute(LiteratureClub result) {
			String successMsg =  "修改社团简介成功";
			if (result == null){	//返回null说明出现了错误
				successMsg = errorMessage;
			} else{
				club.setIntroduction(introduction);
			}
			// A failure with a blank error message shows no toast at all.
			if (StringUtil.isNotBlank(successMsg))
				ToastUtil.showShortToast(LiteratureClubDetailActivity.this, successMsg);
		}
	}

	class UploadLogoTask extends AsyncTask<String, Integer, String>{
		private long clubId;
		private String errorMessage;
		private File logoFile;
		public UploadLogoTask(long clubId, File logoFile){
			this.clubId = clubId;
			this.logoFile = logoFile;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The returned URL is stored on club in onPostExecute, so onBackPressed can pass
				// it back.
				String logoUrl =  CampusRequest.getInstance().uploadClubLogo(clubId, logoFile);
				return logoUrl;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			} 
			return null;
		}

		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts the upload.
			ToastUtil.showShortToast(LiteratureClubDetailActivity.this, "正在上传新的社团头像...");
		}

		@Override
		protected void onPostExecute(String result) {
			String successMsg =  "上传社团头像成功";
			if (result == null){	//返回null说明出现了错误
				successMsg = errorMessage;
			} else{
				club.setLogoUrl(result);
			}
			if (StringUtil.isNotBlank(successMsg))
				ToastUtil.showShortToast(LiteratureClubDetailActivity.this, successMsg);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Only the owner returns RESULT_OK with "LogoURL" and "Introduction", taken from club and
		// so reflecting only successful tasks; others finish without setting a result here.
		if (isOwner){
			Intent i = new Intent();
			i.putExtra("LogoURL", club.getLogoUrl());
			i.putExtra("Introduction", club.getIntroduction());
			setResult(RESULT_OK, i );
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.azz_activity_literature_club_detail);
		// Must come before initView, which dereferences club.
		club = (LiteratureClub)getIntent().getSerializableExtra("LiteratureClub");
		initView();
		setActionListener();
		bindClubInfo();
	}
	
	private void loadLogo(String imageURL){
		String img_url_full = imageURL;
		if (StringUtil.isNotBlank(imageURL)){
			if (!imageURL.startsWith("http"))
				img_url_full ="file:///" + imageURL;
			ImageLoadUtil.displayCircleImage(logoView, img_url_full, R.drawable.default_club_logo_bg, false, false, isOwner);
		} else{
			ImageLoadUtil.displayCircleImage(logoView, "",R.drawable.default_club_logo_bg ,false, false, isOwner);
		}
	}
}
