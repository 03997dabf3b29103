/*
 * Drives the avatar change flow over an Activity context: showMotifyAvatarDialog offers camera or
 * gallery, startPhotoZoom sends an image to the system crop action, and updateAvatar uploads a
 * chosen file on a background task. Camera capture and crop both write to the single file
 * FACE_PATH, so a crop output replaces any camera shot stored there. Each launch casts the context
 * to Activity, so the menu and crop paths need an Activity, and their results return to that
 * activity's result handler under the request codes declared here.
 */
package com.lordalio.module.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.config.PathConfig;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MotifyAvatar {

	private Context mContext = null;
	/**
	 * Request codes given to startActivityForResult, one per kind of launch; the activity's result
	 * handler receives these values back to tell camera, the two gallery paths and crop apart.
	 */
	public static final int CAMERA_WITH_DATA = 1537;
	public static final int GALLERY_WITH_DATA = 1538;
	public static final int GALLERY_WITH_DATA_KITKAT = 1539;
	public static final int CROP_IMAGE = 1540;
	/**
	 * Fixed output file shared by the camera capture and the crop, so each new capture or crop
	 * overwrites the previous image.
	 */
	public static final String FACE_PATH = PathConfig.NAMESPACE_PATH + "/avatar.t";
	
	public MotifyAvatar(Context ctx){
		this.mContext = ctx;
	}
	public void updateAvatar(String fileName) {
		// Runs the upload off the UI thread; fileName arrives as params[0] in doInBackground, and
		// each call creates a new task with its own loading dialog.
		new UploadAvatarTask().execute(fileName);
	}
	
	/**
	 * 设置头像的弹出菜单
	 */
	public void showMotifyAvatarDialog(View view){
		List<CommonPopMenuItem> menusItems = new ArrayList<CommonPopMenuItem>();
		// Item 0 is a grey title row; only positions 1 and 2 start an activity, so tapping the
		// title does nothing beyond the storage check.
		menusItems.add(new CommonPopMenuItem(0, "设置头像", "#999999"));
		menusItems.add(new CommonPopMenuItem(0, "拍照", "#424242"));
		menusItems.add(new CommonPopMenuItem(0, "从相册获取", "#424242"));
		CommonPopWinMenu popWinMenu = new CommonPopWinMenu(mContext, menusItems);
		popWinMenu.setPopMenuItemClickListener(new CommonPopWinMenu.PopWinMenuClickListener() {
			@Override
			public void onClick(int itemPosition) {
				// Both choices require external storage, since the camera and the later crop write
				// to FACE_PATH.
				if( DeviceUtil.isExistSDCard() ){
					if( itemPosition == 1 ){
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// EXTRA_OUTPUT makes the camera save the full image into FACE_PATH instead
						// of returning a small bitmap in the result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FACE_PATH)));
						((Activity)mContext).startActivityForResult(intent, CAMERA_WITH_DATA);
					}
					if( itemPosition == 2 ){
						try {
							Intent intent = new Intent();
							intent.setType("image/*");
							// From KitKat on, ACTION_PICK is used with its own request code; older
							// versions get the openable GET_CONTENT chooser under
							// GALLERY_WITH_DATA.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
								intent.setAction(Intent.ACTION_PICK);
								((Activity)mContext).startActivityForResult(intent, GALLERY_WITH_DATA_KITKAT);
							}else{
								intent.addCategory(Intent.CATEGORY_OPENABLE); 
								intent.setAction(Intent.ACTION_GET_CONTENT); 
								((Activity)mContext).startActivityForResult(intent, GALLERY_WITH_DATA); 
							}
						} catch (Exception e) {
							// If the first launch throws, for example because no activity handles
							// the pick, this falls back to a plain GET_CONTENT chooser under the
							// pre-KitKat request code.
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							((Activity)mContext).startActivityForResult(intent, GALLERY_WITH_DATA);
						}
					}
				} else {
					Toast.makeText(mContext, "扩展卡不可用!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		popWinMenu.show(view);
	}
	
	/**
	 * 调用系统裁剪接口进行图片处理
	 */
	@SuppressLint("NewApi") public void startPhotoZoom(Uri uri) {
		// On KitKat and later, a documents-provider URI is turned into a file URI through its
		// resolved path, so the crop action receives a file URI; other URIs pass through
		// unchanged.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
			boolean isdocurl = DocumentsContract.isDocumentUri(mContext, uri);
			if (isdocurl){
				String path = AndroidUtil.getPhotoPath((Activity)mContext, uri);
				uri = Uri.fromFile(new File(path));
			}
		}
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("scale", true);
		intent.putExtra("crop", "true");
		// A 1:1 aspect ratio with a 180 by 180 output gives a square avatar, saved as JPEG.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// With return-data false, the crop writes to the EXTRA_OUTPUT file below instead of
		// putting the bitmap into the result intent.
		intent.putExtra("return-data", false);
		// A failed launch, for example when no crop activity exists on the device, is caught and
		// shown as a toast instead of crashing.
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FACE_PATH)));
			((Activity)mContext).startActivityForResult(intent, CROP_IMAGE);
		} catch (Exception e) {
			Toast.makeText(mContext, "裁图接口系统异常", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows a loading dialog, uploads the file and refreshes the account in the background, then
	 * reports the outcome. On success it posts UserProfileUpdatedMessage on the default EventBus
	 * so subscribers can reload the profile.
	 */
	public class UploadAvatarTask extends AsyncTask<String, String, Boolean>{

		private LoadingDialog progressDialog;
		private String strErrorMsg;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(progressDialog == null){
				progressDialog = new LoadingDialog(mContext);
				progressDialog.setMessage("正在上传头像...");
			}
			progressDialog.show();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isOK = false;
			try{
				isOK = AccountManager.getInstance().updateAvatar(params[0]);//上传头像
				// refresh runs whenever updateAvatar returns without throwing, even when it
				// returns false.
				AccountManager.getInstance().refresh();
			}catch(ErrorMsgException e){
				// The message is kept in a field because onPostExecute, which runs on the UI
				// thread, shows it.
				strErrorMsg = e.getMessage();
				isOK = false;
			}
			return isOK;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if(result){
				Toast.makeText(mContext, "头像更新成功!", Toast.LENGTH_SHORT).show();
				EventBus.getDefault().post(new UserProfileUpdatedMessage());
			}else{
				Toast.makeText(mContext, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
