/*
 * Shows one image full-screen with zoom and pan gestures; a tap anywhere on the image dismisses
 * the dialog. show() builds a cache file name from the book id, licence id and index with a ".t"
 * suffix. If that file already exists under IMAGE_PATH, show() decodes it straight away; otherwise
 * it shows a local copy if there is one and starts ImageDownLoad, whose onPostExecute decodes the
 * downloaded file. The save button copies the cached file to IMAGE_SAVE_PATH, renames it to ".jpg"
 * and asks the media scanner to index it. newImageName is shared by all of these and is cleared on
 * dismiss, so show() must run before a save.
 */
package com.lordalio.module.write.onlinesign.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher;
import com.lordalio.config.PathConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.R;
import com.lordalio.module.common.album.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 点击图片后的大图显示框,加入了手势
 */
public class OnLineSignReviewDialog extends Dialog implements View.OnClickListener {
	private Context context;

	private ProgressBar loading;
	private ImageView ivReadImage;
	private TextView tvImageNote;
	private Button btnSaveImage;
	/**
	 * Cache name of the current image, e.g. bookId "12", licence "7", index 3 gives "12_7_3.t";
	 * null until show() and again after onDestroy().
	 */
	String newImageName = null;

	private PhotoViewAttacher mAttacher;// 手势实现

	@SuppressWarnings("deprecation")
	public OnLineSignReviewDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen_For_Image);
		setContentView(R.layout.dialog_show_raw_image);
		this.context = context;

		loading = (ProgressBar) findViewById(R.id.progress_show_image_loading);
		ivReadImage = (ImageView) findViewById(R.id.iv_read_raw_image);
		tvImageNote = (TextView) findViewById(R.id.tv_raw_image_note);
		btnSaveImage = (Button) findViewById(R.id.btn_save_read_image);
		btnSaveImage.setOnClickListener(this);

		mAttacher = new PhotoViewAttacher(ivReadImage);
		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
		// Brightness is set once, when the dialog is built, not on each show().
		setScreenBrightness();
	}

	/**
	 * 改变屏幕亮度
	 */
	private void setScreenBrightness() {
		// 获取屏幕亮度
		int bright = 100;
		try {
			// The system value runs from 0 to 255; the default of 100 stays if the setting is
			// missing.
			bright = android.provider.Settings.System.getInt(context.getContentResolver(), "screen_brightness");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		double k;
		// 判断是系统亮度还是自定义亮度
		if (sharedPrefUtil.isAppAloneBrightness()) {
			// When the app keeps its own brightness, the stored value is read, with the system
			// value passed in.
			k = sharedPrefUtil.getBrightness(bright);
		} else {
			k = bright;
		}

		// 亮度最低为10
		if (k <= 10) {
			k = 10;
		}
		// Example: a stored 5 is raised to 10, giving 10/255 ≈ 0.039, while 255 gives 1.0; the
		// floor keeps the image from going fully dark.
		k = k / 255;// 最亮为255，最暗为0
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// This overrides brightness only for this dialog's window, not system-wide.
		attrs.screenBrightness = (float) k;
		// 改变屏幕亮度
		getWindow().setAttributes(attrs);
	}

	@Override
	public void onClick(View v) {
		// Only the save button registers this listener, so any click here saves the image
		// currently named by newImageName.
		File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
		saveBitmap(file);
	}

	public void saveBitmap(File file) {
		File dir = new File(PathConfig.IMAGE_SAVE_PATH);
		if (dir.exists() == false) {
			dir.mkdirs();
		}

		// Turns the cache name back into a gallery name by dropping the two-character ".t" and
		// adding ".jpg", e.g. "12_7_3.t" becomes "12_7_3.jpg".
		String temp = newImageName;
		if (temp.endsWith(".t")) {
			temp = temp.substring(0, temp.length() - 2) + ".jpg";
		}
		File f = new File(PathConfig.IMAGE_SAVE_PATH + "/" + temp);
		try {
			// An IOException here is ignored; the copy below opens the destination for writing
			// anyway, so any real failure shows up in its result.
			f.createNewFile();
		} catch (IOException e) {
		}
		Toast toast;
		if (copyFileNodel(f.getPath(), file.getPath())) {
			toast = Toast.makeText(context, "图片已保存至  " + f.getPath(), Toast.LENGTH_LONG);
			try {
				// On KitKat and later, a scan-file broadcast is sent and also a direct
				// MediaScannerConnection scan; older versions send a media-mounted broadcast
				// instead.
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);
					
					MediaScannerConnection.scanFile(context,
				            new String[] { contentUri.getPath() }, null,
				            null);
				} else {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(f)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			toast = Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * The destination comes first and the source second. The method copies in 1 KB chunks and
	 * returns true only if the destination exists and its length equals the source size recorded
	 * before copying.
	 */
	private boolean copyFileNodel(String savePath, String tempFilePath) {
		InputStream inBuff = null;
		FileOutputStream outBuff = null;
		try {
			inBuff = new FileInputStream(tempFilePath);
			outBuff = new FileOutputStream(savePath);
			int l;
			// For a FileInputStream opened just now, available() is taken as the whole file size
			// and used for the check after copying.
			int filesize = inBuff.available();
			byte[] by = new byte[1024];
			while ((l = inBuff.read(by)) != -1) {
				outBuff.write(by, 0, l);
			}
			File file = new File(savePath);
			if (!file.exists() || file.length() != filesize) {
				return false;
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inBuff != null)
					inBuff.close();
				if (outBuff != null)
					outBuff.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing makes the method return false, even after a successful
				// copy check.
				return false;
			}
		}
		// Reached only after an IOException during open, read or write.
		return false;
	}

	public void show(String bookId, String licence_id, String imgurl, int index, int count) {
		// The name is built with ".jpg" and then switched to ".t", so it matches what
		// ImageDownLoad writes.
		newImageName = bookId + "_" + licence_id + "_" + index + ".jpg";
		if (newImageName.endsWith(".jpg")) {
			newImageName = newImageName.replace(".jpg", ".t");
		}
		tvImageNote.setVisibility(View.VISIBLE);
		tvImageNote.setText(index + "/" + count);
		File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
		if (file.exists() == false) {
			File tempFile = PathUtil.getImgFile(bookId, licence_id, index + ".jpg");
			String tempPath = tempFile.getPath();
			if (tempPath.endsWith(".jpg")) {
				tempPath = tempPath.replace(".jpg", ".t");

				tempFile = new File(tempPath);
			}
			if (tempFile.exists()) {
				showImage(tempFile);
			}
			loading.setVisibility(View.VISIBLE);
			// Passes index + ".jpg"; the task applies the same ".t" rule and prefix, so the result
			// lands at IMAGE_PATH/newImageName.
			ImageDownLoad imageDownLoad = new ImageDownLoad(bookId, licence_id, imgurl, index + ".jpg");
			// The thread pool lets the download run alongside other AsyncTasks rather than waiting
			// on the serial default executor.
			imageDownLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showImage(file);
		}
	}

	public void showImage(File file) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 uses 2 bytes per pixel, e.g. 2000×3000 needs about 12 MB instead of 24 MB
			// with ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			// If decoding fails, the previous image stays; on OutOfMemoryError the image cache is
			// cleared and GC requested, with no retry.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			ivReadImage.setImageBitmap(bitmap);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
			ImageCache.clear();
			System.gc();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		onDestroy();
	}

	@Override
	public void cancel() {
		super.cancel();
		onDestroy();
	}

	/**
	 * Releases the gesture helper and recycles the shown bitmap, then clears the shared name.
	 */
	private void onDestroy() {
		mAttacher.cleanup();

		if (ivReadImage != null) {
			// The cast relies on the drawable having come from setImageBitmap.
			BitmapDrawable draw = (BitmapDrawable) ivReadImage.getDrawable();
			if (draw != null && draw.getBitmap() != null) {
				draw.getBitmap().recycle();
			}
		}
		System.gc();
		newImageName = null;
	}

	class ImageDownLoad extends AsyncTask<String, Void, Boolean> {
		private String bookId;
		private String licence_id;
		private String imgUrl;
		private String imgName;

		public ImageDownLoad(String bookId, String licence_id, String imgurl,String imgName) {
			super();
			this.bookId = bookId;
			 this.licence_id=licence_id;
			this.imgUrl = imgurl;
			this.imgName = imgName;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Makes sure the cache folder exists before the download writes into it.
			File dir_path = new File(PathConfig.IMAGE_PATH);
			if (dir_path.exists() == false) {
				dir_path.mkdirs();
			}

			String imageUrl = imgUrl;
			Log.d("下载图片地址：", imageUrl);
			File file = null;
			try {
				String tempName = imgName;
				if (tempName.endsWith(".jpg")) {
					tempName = tempName.replace(".jpg", ".t");
				}
				// Gives the same "bookId_licence_index.t" form as newImageName in show().
				String name = bookId + "_" +licence_id+"_"+ tempName;
				file = ReadJAO.getInstance().downLoadFile(imageUrl, PathConfig.IMAGE_PATH, name);
			} catch (Exception e) {
				// Any exception from the download is reported as failure.
				return false;
			}

			if (file == null) {
				return false;
			} else {
				return file.exists();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If the dialog was closed during the download, the result is ignored, and so is the
			// view state released in onDestroy().
			if (!isShowing()) {
				return;
			}
			loading.setVisibility(View.GONE);

			if (result) {
				// Reopens the file through newImageName rather than the returned File; both name
				// the same path.
				File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
				showImage(file);
				// Recomputes the zoom bounds for the new drawable's size.
				mAttacher.update();
			} else {
				Toast.makeText(context, "下载原图失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
