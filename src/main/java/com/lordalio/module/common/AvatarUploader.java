/*
 * Lets the user pick a new avatar and runs the follow-up account request off the main thread.
 * showAvatarPicker shows a three-row action sheet whose first row is a grey title. Row 1 starts
 * camera capture into avatarPath and row 2 opens the system gallery, both through
 * startActivityForResult on the Context, which must therefore be an Activity. uploadAvatar takes a
 * file path and hands it to UploadAvatarTask, which shows a progress dialog, calls AccountManager
 * and refetches the account. On success it toasts and posts UserProfileUpdatedMessage on the
 * default EventBus.
 */
package com.lordalio.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvatarUploader {
	/**
	 * Output path passed to captureImageWithPath for camera shots, under StoragePaths.rootDir.
	 */
	public static final String avatarPath = StoragePaths.rootDir+"/avatar.t";
	private Context context;
	
	public AvatarUploader(Context context){
		this.context = context;
	}
	
	public void uploadAvatar(String filepath){
		// Each call creates a fresh task, since an AsyncTask instance can be executed only once.
		new UploadAvatarTask().execute(new String[]{filepath});
	}
	
	public class UploadAvatarTask extends AsyncTask<String, String, Boolean> {
		
		private TipDialog progressDialog;
		private String errorMessage;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean ret = false;
			try {
				// fetchAccount runs after verifyPhone whatever verifyPhone returns. If either call
				// throws ErrorMsgException, the result is false and the exception message is kept
				// for the toast.
				ret = AccountManager.getInstance().verifyPhone(params[0]);
				AccountManager.getInstance().fetchAccount();
			} catch (ErrorMsgException emex) {
				errorMessage = emex.getMessage();
				ret = false;
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog == null) {
				progressDialog = new TipDialog(context);
				progressDialog.setMessage("正在上传头像...");
			}
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			super.onPostExecute(ret);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (ret) {
				ToastUtil.showShortToast(context , "头像更新成功!");
				// Posted only on success, after fetchAccount has already refreshed the account in
				// the background.
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
			} else {
				ToastUtil.showShortToast(context , errorMessage);
			}
		}
	}
	
	public void showAvatarPicker(View parent) {
		// The temp file is created before any row can be tapped, because the camera branch passes
		// getCurrentImageFile() as its target.
		ImageCaptureHelper.createTempImageFile();
		List<ActionSheetItem> itemList = new ArrayList<ActionSheetItem>();
		// Row 0 is a grey title that triggers nothing; only positions 1 and 2 are handled below.
		itemList.add(new ActionSheetItem(0, "设置头像","#999999"));
		itemList.add(new ActionSheetItem(0, "拍照","#424242"));
		itemList.add(new ActionSheetItem(0, "从相册获取","#424242"));
		ActionPopupWindow popup = new ActionPopupWindow(context, itemList);
		popup.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int pos) {
				// Both camera and gallery need external storage. Without it, any tap, including
				// the title row, only toasts that the card is unavailable.
				if (DeviceUtil.isExistSDCard()) {
					// 摄影；
					if (pos == 1) {
						// The Activity cast throws ClassCastException if the uploader was built
						// with a non-Activity Context.
						ImageCaptureHelper.captureImageWithPath((Activity)context, ImageCaptureHelper.getCurrentImageFile(),avatarPath, 1537);
					}
					//相册
					if (pos == 2) {
						try {
							Intent intent = new Intent();
							intent.setType("image/*");
							// From API 19, ACTION_PICK is used with its own request code, so the
							// two gallery paths report back under different codes. Older versions
							// use an openable GET_CONTENT instead.
							if (Build.VERSION.SDK_INT >= 19) {
								intent.setAction(Intent.ACTION_PICK);
								((Activity)context).startActivityForResult(intent, MotifyAvatar.GALLERY_WITH_DATA_KITKAT);
							} else {
								intent.addCategory(Intent.CATEGORY_OPENABLE);
								intent.setAction(Intent.ACTION_GET_CONTENT);
								((Activity)context).startActivityForResult(intent, MotifyAvatar.GALLERY_WITH_DATA);
							}
						} catch (Exception e) {
							// If starting the picker throws, fall back to a plain GET_CONTENT
							// request reported under GALLERY_WITH_DATA.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							((Activity) context).startActivityForResult(intent,MotifyAvatar.GALLERY_WITH_DATA);
						}
					}
				} else {
					ToastUtil.showShortToast(context , "扩展卡不可用!");
				}
			}
		});
		popup.showAtBottom(parent);
	}
}
