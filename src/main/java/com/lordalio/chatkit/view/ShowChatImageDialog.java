package com.lordalio.chatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher;
import com.lordalio.R;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.chat.ChooseFriendToTranspondActivity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.Random;

public class ShowChatImageDialog extends Dialog implements View.OnClickListener {

	private ImageView ivChatImage;
	private String url;
	private ProgressBar loading;
	private Context context;
	private Button btnSaveImage;
	private ChatPreviewImageMenu addImageMenu;
	private PhotoViewAttacher mAttacher;
	/**
	 * When this is not blank it wins over url for loading, forwarding and saving.
	 */
	private String localImagePath;
	
	public ShowChatImageDialog(Context context) {
		super(context, R.style.UserInfoCenterTranslucent);
		setContentView(R.layout.activity_chat_image_preview);
		this.context = context;
		loading = (ProgressBar) findViewById(R.id.loading);
		ivChatImage = (ImageView) findViewById(R.id.iv_chat_image);
		btnSaveImage = (Button) findViewById(R.id.btn_save_image);
		btnSaveImage.setOnClickListener(this);
		// The attacher takes over touch handling on the image view, so the tap listener below,
		// rather than a plain click listener, is what closes the dialog.
		mAttacher = new PhotoViewAttacher(ivChatImage);
		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
	}	
	
	/**
	 * Picks only from the 26 lowercase letters, so a length of 10 gives 26^10 possible names; a
	 * new Random is seeded on each call.
	 */
	private String generateRandomString(int length) {
		String str = "abcdefghijklmnopqrstuvwxyz";
		Random random = new Random();
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(26);
			stringBuffer.append(str.charAt(number));
		}
		return stringBuffer.toString();
	}
	
	/**
	 * Runs after super.dismiss()/super.cancel(), so the bitmap is no longer drawn when it is
	 * recycled; a later show() must load a fresh bitmap.
	 */
	private void onDestroy() {
		mAttacher.cleanup();
		//回收ivChatImage
		if(ivChatImage!=null){
			BitmapDrawable bitmapDrawable = (BitmapDrawable)ivChatImage.getDrawable();
			if(bitmapDrawable!=null && bitmapDrawable.getBitmap()!=null){
				bitmapDrawable.getBitmap().recycle();
			}			
		}
		System.gc();
	}

	private void saveImageFile(String saveImageUrl) {
		if(!DeviceUtil.isExistSDCard()){
			ToastUtil.showShortToast(context, "扩展卡不可用!");
			return;
		}
		String dirPath = Environment.getExternalStorageDirectory() + File.separator +"storyapp" + File.separator + "chat";
		//创建目录
		FileUtil.creatDirs(dirPath);
		try {
			String fileName;
			if(saveImageUrl.contains("/")) {
				// The substring keeps the leading slash: for "/a/b/c" it yields "/c.jpg", and
				// file.getName() then strips the slash to give "c.jpg".
				fileName = saveImageUrl.substring(saveImageUrl.lastIndexOf("/")) + ".jpg";				
			}else {
				fileName = generateRandomString(10) + ".jpg";
			}
			File file = new File(fileName);
			File cacheFile = ImageLoadUtil.getDiskCache((saveImageUrl.startsWith("/") ? "file://" : "") + saveImageUrl);
			// The target file is created only when a cached copy exists; a null cache file means
			// the image has not finished loading, so the message says so and nothing is copied or
			// scanned.
			File targetFile = cacheFile == null ? null : FileUtil.creatFile(dirPath, file.getName());
			//删除临时文件
			file.delete();
			if(cacheFile != null) {
				FileUtil.copyFile(cacheFile, targetFile);
			}
			MessageDialog.Builder builder = new MessageDialog.Builder(context);
			builder.setMessage(cacheFile == null ? "图片尚未加载完成" : "保存成功");
			builder.setButton(null, new DialogInterface.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackDialog(dialog, which);
				}
			});
			builder.create().show();
			if(targetFile == null) {
				return;
			}
			// From KITKAT on, the single saved file is handed to the media scanner; older versions
			// broadcast ACTION_MEDIA_MOUNTED for the file instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(targetFile);
				intent.setData(uri);
				context.sendBroadcast(intent);
				MediaScannerConnection.scanFile(context, new String[] {uri.getPath()}, null, null);
			}else {
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(targetFile)));
			}
		} catch (Exception e) {
			// Any exception from creating, copying or scanning ends here with a short toast; no
			// partial result is reported.
			ToastUtil.showShortToast(context, "保存图片出错!");
			e.printStackTrace();
		}
	}

	private void showMotifyBookCoverPopupWindow() {
		if (addImageMenu == null) {
			addImageMenu = new ChatPreviewImageMenu(getContext());
			addImageMenu.setOnChooseAddImageListener(new ChatPreviewImageMenu.OnChooseAddImageListener() {
				
				@Override
				public void onChoose(int pos) {
					addImageMenu.dismiss();
					// The listener reads localImagePath and url when the choice is made, so the
					// menu built once still acts on the values from the latest show() call.
					if (1 == pos) {
						//转发
						ChooseFriendToTranspondActivity.actionStart(getContext(),StringUtil.isNotBlank(localImagePath) ? localImagePath : url);
					}else if (2 == pos) {
						if (StringUtil.isNotBlank(localImagePath)) {
							saveImageFile(localImagePath);
						}else {
							saveImageFile(url);
						}
					}
				}
			});
		}
		addImageMenu.showAtLocation((View) findViewById(R.id.menu_layout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
		
	@Override
	public void cancel() {
		super.cancel();
		onDestroy();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		onDestroy();
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.btn_save_image:
			showMotifyBookCoverPopupWindow();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * If loading fails, onLoadingComplete never runs and the dialog never appears. A
	 * BadTokenException from show() is swallowed because the host window may have gone away while
	 * the image was loading.
	 */
	public void show(String url_local, String url_sever) {
		this.localImagePath = url_local;
		this.url = url_sever;
		ImageLoadUtil.loadImage(StringUtil.isNotBlank(url_local) ? "file://"
				+ url_local : url_sever, false, true,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ivChatImage.setImageBitmap(loadedImage);
						try {
							show();
						} catch (WindowManager.BadTokenException e) {
							// window token no longer valid
						}
					}
				});
	}

}
