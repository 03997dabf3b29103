/*
 * Offers a bottom action sheet for setting a club logo, either by camera capture or by picking
 * from the photo album. Each choice starts another activity for a result on the host Activity, so
 * results come back to that Activity's onActivityResult: request code 0 for the camera, and 3 or 1
 * for the album. LiteratureClubLogoView.handleActivityResult picks these codes up. The context is
 * cast to Activity, so it must be one.
 */
package com.lordalio.module.campus.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.helper.ImageCaptureHelper;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ClubLogoPicker {
	/**
	 * Fixed output path under the storage root; both the camera capture and the album crop write
	 * the logo here.
	 */
	public static final String clubLogoPath = StoragePaths.rootDir+ "/club_logo.jpg";
	private Context context;
	public ClubLogoPicker(Context context){
		this.context = context;
	}
	
	public void showPicker(View view){
		// Created before the sheet shows, because the camera branch passes the current image file
		// to the capture call.
		ImageCaptureHelper.createTempImageFile();
		List<ActionSheetItem> itemList = new ArrayList<ActionSheetItem>();
		itemList.add(new ActionSheetItem(0, "设置社团头像", "#999999"));
		itemList.add(new ActionSheetItem(0, "拍照", "#424242"));
		itemList.add(new ActionSheetItem(0, "从相册获取", "#424242"));
		ActionPopupWindow menu = new ActionPopupWindow(context, itemList);
		menu.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int index) {
				// The storage check runs for every row, including the title row, so tapping the
				// title with no SD card still shows the toast.
				if (DeviceUtil.isExistSDCard() == false) {
					ToastUtil.showShortToast(context, "扩展卡不可用!");
					return;
				}
				// 启动相机提取图片
				switch (index) {
				case 0://title item
					break;
				case 1:// camera
					ImageCaptureHelper.captureImageWithPath((Activity)context, ImageCaptureHelper.getCurrentImageFile(),
							clubLogoPath, 0);
					break;
				case 2:// local photo
					Intent i = new Intent();
					 try {
	                     i.setType("image/*");
	                     if (Build.VERSION.SDK_INT >= 19) {
	                    	 i.setAction(Intent.ACTION_PICK);
	                    	 ((Activity)context).startActivityForResult(i, 3);
	                     }else{
	                    	 i.addCategory(Intent.CATEGORY_OPENABLE);
		                     i.setAction(Intent.ACTION_GET_CONTENT);
		                     ((Activity)context).startActivityForResult(i, 1);
	                     }
	                 } catch (Exception e) {
	                     i = new Intent();
	                     i.setAction(Intent.ACTION_GET_CONTENT);
	                     i.setType("image/*");
	                     ((Activity)context).startActivityForResult(i, 1);
	                 }
					break;
				}
			}
		});
		menu.showAtBottom(view);
	}
	
}
