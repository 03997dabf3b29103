/*
 * Lets the user set a new home background, either from server-provided lists or from their own
 * photo. Two buttons, gated by login and by write-VIP status, set cropType to 1 (normal) or 2
 * (full) and open a camera/gallery popup. The chosen image goes through ImageCropperActivity into
 * HOME_BG_PATH, and UploadBackgroundTask sends it with cropType. Request codes link the steps: 0
 * camera, 1 gallery, 2 crop, 3 preview. LoadBackgroundListTask fills both grids on create, and an
 * OK result from an upload or from a preview is passed back to the caller.
 */
package com.lordalio.module.user.account;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.HomeBg;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.AccountService;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.crop.ImageCropperActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.account.adapter.HomeBgAdapter;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.module.write.draft.DraftChoicePopup;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserHomeBackgroundModifyActivity extends AnalyticsSupportActivity implements View.OnClickListener, HomeBgAdapter.OnItemClickListener {
	
	/**
	 * Single shared image file: the camera URI before Android N, the cropper's output, and the
	 * upload source.
	 */
	public static final String HOME_BG_PATH = StoragePaths.rootDir + "/homebg.t";
	private View fullBgButton, normalBgButton;
	private WrapContentGridView normalGrid;
	private WrapContentGridView fullGrid;
	/**
	 * The account's current background, handed to both adapters; onCreate must set it before
	 * initView, because initView builds the adapters with it.
	 */
	private String currentBgPath;
	private HomeBgAdapter normalAdapter;
	private HomeBgAdapter fullAdapter;
	private VipTopGradeView vipGradeView;
	
	/**
	 * Filled from the server response and passed as a whole list to the preview screen.
	 */
	private ArrayList<HomeBg> normalBgs = new ArrayList<HomeBg>();
	private ArrayList<HomeBg> fullBgs = new ArrayList<HomeBg>();
	private DraftChoicePopup photoPopup;
	
	/**
	 * Set by a button click before the popup opens and read later by onActivityResult and
	 * UploadBackgroundTask, so it must hold its value across the camera, crop and upload steps.
	 */
	private int cropType;
	private boolean shareSuccess;
	/**
	 * Unlock target when a share succeeds; nothing is unlocked while it is null.
	 */
	private HomeBg selectedBg;
	
	private void showImageSourceMenu(){
		// Without camera permission only the request is made and no popup appears, so the user has
		// to tap again once permission is granted.
		if(!PermissionUtil.hasPermission(this, Manifest.permission.CAMERA)) {
			PermissionUtil.requestSinglePermission(this, Manifest.permission.CAMERA);
		} else {
			// The popup and its listener are built on the first tap and reused after that.
			if(photoPopup ==null){
				photoPopup = new DraftChoicePopup(this);
				photoPopup.setChooseListener(new DraftChoicePopup.OnChooseListener() {
					@Override
					public void onChoose(int index) {
						photoPopup.dismiss();
						TagUser user = AccountManager.getInstance().getAccount();
						// Index 1 captures with request 0 and index 2 opens the gallery with
						// request 1; any other index only closes the popup.
						if(1 == index){
							if(FileUtil.sdcardReady(getApplicationContext())){
								ImageCaptureHelper.captureImageWithPath(UserHomeBackgroundModifyActivity.this, ImageCaptureHelper.getCurrentImageFile(), HOME_BG_PATH, 0);
							}else{
								ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, "扩展卡不可用!");
							}
						}else if(2 == index){
							if(FileUtil.sdcardReady(getApplicationContext())){
								try{
									Intent intent = new Intent();
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
										intent.setAction(Intent.ACTION_PICK);
									} else {
										intent.setAction(Intent.ACTION_GET_CONTENT);
									}
									intent.setType("image/*");
									startActivityForResult(intent, 1);
								}catch(Exception e){
									ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, "没有相应的图库");
								}
							}else{
								ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, "扩展卡不可用!");
							}
						}
					}
				});
			}
			
			photoPopup.showAtLocation((View) findViewById(R.id.bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}
	
	private void initView() {
		vipGradeView = (VipTopGradeView)findViewById(R.id.vip_grade_view);
		this.normalBgButton = findViewById(R.id.normal_bg_btn);
		this.fullBgButton = findViewById(R.id.full_bg_btn);
		
		normalGrid = (WrapContentGridView) findViewById(R.id.normal_bg_grid);
		normalGrid.setBackgroundColor(Color.WHITE);
		normalGrid.setGravity(Gravity.CENTER);		      
		normalGrid.setNumColumns(3);
		normalGrid.setVerticalScrollBarEnabled(false);
		// Style 1 is used for the normal grid and style 2 for the full grid.
		normalAdapter = new HomeBgAdapter(this, currentBgPath);
		normalAdapter.setListener(this);
		normalAdapter.setStyle(1);
		normalGrid.setAdapter(normalAdapter);
		
		fullGrid = (WrapContentGridView) findViewById(R.id.full_bg_grid);
		fullGrid.setBackgroundColor(Color.WHITE);
		fullGrid.setGravity(Gravity.CENTER);
		fullGrid.setNumColumns(3);
		fullGrid.setVerticalScrollBarEnabled(false);
		fullAdapter = new HomeBgAdapter(this, currentBgPath);
		fullAdapter.setListener(this);
		fullAdapter.setStyle(2);
		fullGrid.setAdapter(fullAdapter);
		
	}
	
	private void setListener() {
		findViewById(R.id.title_back).setOnClickListener(this);
		this.fullBgButton.setOnClickListener(this);
		this.normalBgButton.setOnClickListener(this);
	}
	
	// 覆盖监听函数，只有在这个函数里面，才能接受到回调数据 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: on N and later the crop source is a FileProvider URI for
		// ImageCaptureHelper's current image file, and on earlier systems it is a file URI for
		// HOME_BG_PATH.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Uri imageCaptureUri = FileProvider.getUriForFile(this, "com.lordalio.ImgProvider", ImageCaptureHelper.getCurrentImageFile());
				cropImage(imageCaptureUri, cropType);
			}else{
				Uri imageCaptureUri = Uri.fromFile(new File(HOME_BG_PATH));
				cropImage(imageCaptureUri, cropType);
			}
		}
		// The gallery result is checked by its data rather than its result code; a result without
		// a data URI does nothing.
		if (requestCode == 1) {
			if (data != null && data.getData() != null) {
				cropImage(data.getData(), cropType);
			}
		}
		//图片裁剪结果
		if(requestCode == 2 && resultCode == RESULT_OK){
			// A successful crop has written HOME_BG_PATH, so the upload sends it with the cropType
			// chosen by the button.
			new UploadBackgroundTask(HOME_BG_PATH).execute();
		}
		if(requestCode == 3 && resultCode == RESULT_OK){
			// An OK from the preview is passed on to the caller before this screen closes.
			setResult(RESULT_OK);
			this.onBackPressed();
		}
	}
	
	//图片剪裁
	@SuppressLint("NewApi")
	private void cropImage(Uri uri,int type) {
		// Turns the URI into a file path; a null path stops here with a toast.
		final String path = AndroidUtil.getPhotoPath(this, uri);
		if(path==null){
			ToastUtil.showShortToast(this, "获取图片失败");
		}else{
			Intent newIntent = new Intent(this, ImageCropperActivity.class);
			newIntent.putExtra("sourceImage", path);
			// Type 1 asks for a 640 by 400 output at an 8:5 ratio, the same shape (640 / 400 = 1.6
			// = 8 / 5). Type 2 sends 0 for both outputs and a 414:736 ratio, and any other type
			// sends no size or ratio extras.
			if(type==1){
				newIntent.putExtra("outputX", 640); // 输出图片宽度
				newIntent.putExtra("outputY", 400); // 输出图片高度
				newIntent.putExtra("aspectRatioX", 8); // 裁剪宽高比
				newIntent.putExtra("aspectRatioY", 5); // 裁剪宽高比
			} else if(type==2) { //全背景
				newIntent.putExtra("outputX", 0); // 输出图片宽度
				newIntent.putExtra("outputY", 0); // 输出图片高度
				newIntent.putExtra("aspectRatioX", 414); // 裁剪宽高比
				newIntent.putExtra("aspectRatioY", 736); // 裁剪宽高比
			}
			// The cropper writes to HOME_BG_PATH, which the upload reads after request code 2
			// returns.
			newIntent.putExtra("outputFilePath", HOME_BG_PATH);
			final TagUser user = AccountManager.getInstance().getAccount();
			// Any exception here, including one from a null account or from directory creation,
			// skips the cropper and shows a toast.
			try {
				FileUtil.creatDirs(StoragePaths.writeBookDir + "/" + user.getId() + "/");
				startActivityForResult(newIntent, 2);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showShortToast(this, "裁图接口系统异常");
			}
		}
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// Separate ifs rather than else-if, so the tracking call at the end runs for every click,
		// the back button included.
		if (findViewById(R.id.title_back) == v) {
			finish();
		}
		if (this.fullBgButton == v) {
			// Both buttons apply the same gates: with canChat false a login prompt is shown, a
			// non-write-VIP gets a dialog whose negative button opens the membership screen, and
			// only a VIP reaches the popup with cropType set.
			if(!AccountManager.getInstance().canChat()) {
				CommonDialogs.showLoginPrompt(this, "登录后可设置背景");
			} else if(!AccountManager.getInstance().getAccount().isWriteVip()) {
				CommonDialog.Builder builder = new CommonDialog.Builder(UserHomeBackgroundModifyActivity.this);
				builder.setTitle("成为会员可享受该特权哦");
				builder.setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
			        public void onClick(DialogInterface dialog, int which) {
						MyVipActivityNew.actionStart(UserHomeBackgroundModifyActivity.this);
			        	SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			        }
			    });
				builder.create().show();
			} else {
				cropType = 2;
				showImageSourceMenu();
			}
		}
		if (this.normalBgButton == v) {
			if(!AccountManager.getInstance().canChat()){
				CommonDialogs.showLoginPrompt(this, "登录后可设置背景");
			} else if(!AccountManager.getInstance().getAccount().isWriteVip()) {
				CommonDialog.Builder builder = new CommonDialog.Builder(UserHomeBackgroundModifyActivity.this);
				builder.setTitle("成为会员可享受该特权哦");
				builder.setNegativeButton("开通会员", new DialogInterface.OnClickListener() {
					@Override
					@SensorsDataInstrumented
			        public void onClick(DialogInterface dialog, int which) {
						MyVipActivityNew.actionStart(UserHomeBackgroundModifyActivity.this);
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			        }
			    });
				builder.create().show();
			}else {
				cropType = 1;
				showImageSourceMenu();
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creates the temp image file before any capture, so
		// ImageCaptureHelper.getCurrentImageFile has a target.
		ImageCaptureHelper.createTempImageFile();
		setContentView(R.layout.activity_userhome_bg_modify);
		Account user = AccountManager.getInstance().getAccount();
		if (user != null) {
			this.currentBgPath = user.getHomebg();
		}
		initView();
		setListener();
        // greenrobot EventBus throws on a second registration of the same subscriber, hence the
        // check.
        if(!EventBus.getDefault().isRegistered(this)){
        	EventBus.getDefault().register(this);
        }
		// Starts only after initView, because its onPostExecute hands the lists to the adapters
		// built there.
		new LoadBackgroundListTask().execute("");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJSShareToSNS(JSShareToSNSMessage jsShareToSNSMessage) {
		// The unlock runs only for a successful share while selectedBg is set.
		shareSuccess = jsShareToSNSMessage.isSuccess();
		if(shareSuccess) {
			if(selectedBg != null) {
				new UnlockBackgroundTask(selectedBg).execute("");
			}
		}
	}
	
	@Override
	public void onResume() {
		// Refreshes the VIP header each time the screen returns to the foreground.
		vipGradeView.setTopGradeData(false);
		super.onResume();
	}
	
	/**
	 * 上传背景图片
	 *
	 */
	public class UploadBackgroundTask extends AsyncTask<String, String, Boolean> {

		private String bgPath;
		private String errorMessage;
		private TipDialog progressDialog;

		public UploadBackgroundTask(String bgPath) {
			super();
			this.bgPath = bgPath;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			try {
				// Sends the image with cropType, then refetches the account so that
				// AccountManager's copy carries the new background when the home page redraws. If
				// updateStatus throws, ret stays false and errorMessage is shown.
				ret = AccountManager.getInstance().updateStatus(bgPath, cropType);
				AccountManager.getInstance().fetchAccount();
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built once for each task instance and dismissed in onPostExecute.
			if (this.progressDialog == null) {
				this.progressDialog = new TipDialog(UserHomeBackgroundModifyActivity.this);
				this.progressDialog.setMessage("正在上传背景...");
			}
			this.progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (this.progressDialog != null && this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			// On success it shows a toast, posts UserProfileUpdatedMessage so subscribers redraw,
			// returns RESULT_OK so the home page refetches, and closes.
			if (result) {
				ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, "背景更新成功!");
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
				UserHomeBackgroundModifyActivity.this.setResult(RESULT_OK);
				UserHomeBackgroundModifyActivity.this.onBackPressed();
			} else {
				ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, errorMessage);
			}
		}

	}
	/**
	 * 获取背景图片的后台进程
	 *
	 */
	public class LoadBackgroundListTask extends AsyncTask<String, String, HashMap<String,ArrayList<HomeBg>>> {
		ProgressDialog progressDialog;
		String errorMessage;
		@Override
		protected HashMap<String, ArrayList<HomeBg>> doInBackground(String... params) {
			try {
				// Expects a map with the keys "normal" and "full"; on ErrorMsgException it returns
				// null, and the error message is shown as a toast.
				return AccountManager.getInstance().getHomeBgs();
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.progressDialog = new ProgressDialog(UserHomeBackgroundModifyActivity.this);
			this.progressDialog.setMessage("正在获取背景...");
			this.progressDialog.setCancelable(true);
			this.progressDialog.show();
		}
		@Override
		protected void onPostExecute(HashMap<String,ArrayList<HomeBg>> result) {
			super.onPostExecute(result);			
			// Any exception while dismissing is swallowed, so the result is still handled.
			try {
				if (this.progressDialog != null) {
					this.progressDialog.dismiss();
				}
			} catch (Exception e) {
			}			
			if (result == null) {
				ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, errorMessage);
			} else {
				ArrayList<HomeBg> normalBg=result.get("normal");
				ArrayList<HomeBg> fullBg=result.get("full");
				
				// Each list is cleared and refilled from the response, replacing earlier contents,
				// and then handed to its adapter.
				normalBgs.clear();
				if(normalBg.size() > 0) {
					normalBgs.addAll(normalBg);
				}
				
				fullBgs.clear();
				if(fullBg.size() > 0) {
					fullBgs.addAll(fullBg);
				}
				
				normalAdapter.setHomeBgs(normalBgs);
				fullAdapter.setHomeBgs(fullBgs);
			}
		}
	}

	@Override
	public void onItemClick(HomeBg bg, int position) {
		// Permission type 1 opens the preview with the normal list and any other type with the
		// full list, together with the tapped position; an OK from the preview returns as request
		// code 3.
		if(bg.getPermission_homebg_type() == 1) {
			Intent intent = new Intent();
			intent.setClass(this, UserHomeBackgroundPreviewActivity.class);
			intent.putParcelableArrayListExtra("EXTR_HOME_BG_LIST", normalBgs);
			intent.putExtra("EXTR_HOME_BG_POSITION", position);
			startActivityForResult(intent, 3);
		} else {
			Intent intent = new Intent();
			intent.setClass(this, UserHomeBackgroundPreviewActivity.class);
			intent.putParcelableArrayListExtra("EXTR_HOME_BG_LIST", fullBgs);
			intent.putExtra("EXTR_HOME_BG_POSITION", position);
			startActivityForResult(intent, 3);
		}
	}
	
	private class UnlockBackgroundTask extends AsyncTask<String, String, Boolean> {
		String errorMessage;
		private HomeBg bg;
		protected UnlockBackgroundTask(HomeBg bg) {
			super();
			this.bg = bg;
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Unlocks by the background's id; an ErrorMsgException becomes false with its
				// message kept for the toast.
				return AccountService.getInstance().unlockHomebg(bg.getId());
			} catch (ErrorMsgException e) {
				errorMessage = e.getMessage();
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// Only the normal grid's adapter is told to unlock the item.
				normalAdapter.unlockItem(bg);
				ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, "背景解锁成功");
			}else{
				ToastUtil.showShortToast(UserHomeBackgroundModifyActivity.this, errorMessage);
			}
		}
	}
}
