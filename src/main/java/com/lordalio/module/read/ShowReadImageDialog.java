/*
 * Shows a chapter image full screen with an optional caption, closes on a tap, and has a button
 * that copies the image to a save folder. show() builds a cache file name from the book id,
 * chapter id and image name. If that file is cached it is shown at once. Otherwise the file from
 * PathUtil.getImgFile, if present, is shown while ImageDownLoad downloads or copies the image into
 * the cache and redisplays it. newImageName is the shared state: show() sets it, the save button
 * and download task read it, and onDestroy clears it along with the shown bitmap.
 */
package com.lordalio.module.read;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher;
import com.lordalio.config.PathConfig;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.reader.RImage;
import com.lordalio.module.common.album.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowReadImageDialog extends Dialog implements View.OnClickListener {

	private ProgressBar loading;
	private ImageView ivReadImage;
	private TextView tvImageNote;
	/**
	 * Cache name of the image on display, such as "7_9_a.t". It is null before show() and after
	 * the dialog closes.
	 */
	String newImageName = null;
	private Button btnSaveImage;

	private Context context;
	private PhotoViewAttacher mAttacher;

	public ShowReadImageDialog(Context context) {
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
		setScreenBrightness();
	}

	private void setScreenBrightness() {
		// Used when the system brightness setting cannot be read.
		int systemBrightness = 100;
		try {
			systemBrightness = android.provider.Settings.System.getInt(context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		double brightnessValue = sharedPrefUtil.isAppAloneBrightness() ? sharedPrefUtil.getBrightness(systemBrightness)
				: systemBrightness;
		// Values are on a 0 to 255 scale and floored at 10. For example, 128 gives 128 / 255 ≈
		// 0.50, while 5 becomes 10 / 255 ≈ 0.04.
		brightnessValue = brightnessValue <= 10 ? 10 : brightnessValue;
		brightnessValue = brightnessValue / 255;

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = (float) brightnessValue;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Only the save button is registered with this listener, so every click saves the cache
		// file named by the last show().
		File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
		saveBitmap(file);
	}

	public void saveBitmap(File file) {
		boolean ret = false;
		File dir = new File(PathConfig.IMAGE_SAVE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The cache uses ".t" and the saved copy gets ".jpg" back. Only the trailing
		// ".t" is swapped: "12_3_p.t" becomes "12_3_p.jpg".
		String temp = newImageName;
		if (temp.endsWith(".t")) {
			temp = temp.substring(0, temp.length() - 2) + ".jpg";
		}
		File f = new File(PathConfig.IMAGE_SAVE_PATH + "/" + temp);// 图片保存后的路径
		// The target's canonical path must lie inside the save folder. A name that resolves
		// elsewhere, for example one containing "../", skips the copy and shows the failure toast.
		if (isInDirectory(dir, f)) {
			try {
				// copyFileNodel opens f itself, so any real write problem still surfaces as a
				// false result.
				f.createNewFile();
			} catch (IOException e) {

			}

			ret = copyFileNodel(f.getPath(), file.getPath());
		}
		Toast toast;
		if (ret) {
			toast = Toast.makeText(context, "图片已保存至  " + f.getPath(), Toast.LENGTH_LONG);
			try {
				// From KitKat on, both a scan broadcast and a MediaScannerConnection scan are
				// issued for the new file. Older versions get a media-mounted broadcast instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(f);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);
					MediaScannerConnection.scanFile(context, new String[] { contentUri.getPath() }, null, null);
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

	private static boolean isInDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling folder such as "images2" from matching the
			// base "images".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	private boolean copyFileNodel(String savePath, String tempFilePath) {
		boolean bRet = false;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = new FileInputStream(tempFilePath);
			fileOutputStream = new FileOutputStream(savePath);

			int length;
			int fileSize;

			// The expected size is what available() reports for the source stream before any bytes
			// are read.
			fileSize = inputStream.available();
			byte[] buffer = new byte[1024];
			while ((length = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, length);
			}

			// the copy only counts when the saved file has the source's size
			File file = new File(savePath);
			if (file.exists() && file.length() == fileSize) {
				inputStream.close();
				fileOutputStream.close();
				bRet = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return bRet;
	}

	public void show(String bookId, String chapterId, RImage imgElement) {
		String imgName = imgElement.getImageName();
		String imgNote = imgElement.getImageNote();
		// For book "7", chapter "9" and image "a.jpg" this gives "7_9_a.t", which saveBitmap later
		// turns back into "7_9_a.jpg".
		newImageName = bookId + "_" + chapterId + "_" + imgName;
		if (newImageName.endsWith(".jpg")) {
			newImageName = newImageName.replace(".jpg", ".t");
		}
		if (StringUtil.isBlank(imgNote)) {
			tvImageNote.setVisibility(View.GONE);
		} else {
			tvImageNote.setVisibility(View.VISIBLE);
			tvImageNote.setText(imgNote);
		}

		File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
		// On a cache miss the spinner stays up until ImageDownLoad finishes on the thread pool. On
		// a cache hit no download starts.
		if (!file.exists()) {
			File tempFile = PathUtil.getImgFile(bookId, chapterId, imgName);
			String tempPath = tempFile.getPath();
			if (tempPath.endsWith(".jpg")) {
				tempPath = tempPath.replace(".jpg", ".t");
				tempFile = new File(tempPath);
			}
			if (tempFile.exists()) {
				showImage(tempFile);
			}
			loading.setVisibility(View.VISIBLE);
			new ImageDownLoad(bookId, chapterId, imgElement).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			showImage(file);
		}

		this.show();
	}

	public void showImage(File file) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 stores 2 bytes per pixel instead of 4, with no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

			ivReadImage.setImageBitmap(bitmap);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			// On out of memory the view keeps its old image, and the shared image cache is cleared
			// before GC is requested.
			ImageCache.clear();
			System.gc();
		}
	}

	// 用于下载图片
	class ImageDownLoad extends AsyncTask<String, Void, Boolean> {
		private String bookId;
		private String chapterId;
		private RImage imgElement;

		public ImageDownLoad(String bookId, String chapterId, RImage imgElement) {
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.imgElement = imgElement;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			File dir_path = new File(PathConfig.IMAGE_PATH);
			if (!dir_path.exists()) {
				dir_path.mkdirs();
			}
			Boolean result;
			String url = imgElement.getImageUrl(); // 下载图片地址
			String newName;
			File file;
			int index = url.lastIndexOf("/");
			// A URL that contains the external storage path is treated as a local file and copied.
			// Any other URL is downloaded.
			int tindex = url.indexOf("" + Environment.getExternalStorageDirectory());
			if (tindex < 0) {
				// Keeps everything up to the last "/" and appends the image name, so "a/b/old.jpg"
				// with name "p.jpg" becomes "a/b/p.jpg".
				url = url.substring(0, index + 1);
				url += imgElement.getImageName();
				try {
					String tempName = imgElement.getImageName();
					if (tempName.endsWith(".jpg")) {
						tempName = tempName.replace(".jpg", ".t");
					}
					newName = bookId + "_" + chapterId + "_" + tempName;
					// The same containment check as saving applies: a name that resolves outside
					// the cache folder fails the task before anything is written.
					if (!isInDirectory(dir_path, new File(PathConfig.IMAGE_PATH + "/" + newName))) {
						result = false;
						return result;
					}
					file = ReadJAO.getInstance().downLoadFile(url, PathConfig.IMAGE_PATH, newName);
				} catch (Exception e) {
					result = false;
					return result;
				}
				// A null file from downLoadFile counts as failure.
				if (file == null)
					result = false;
				else
					result = file.exists();
			} else {
				String tempLoadurl = imgElement.getImageUrl();
				// The local source is read under its ".t" name, the same swap used for cache
				// names.
				if (tempLoadurl.endsWith(".jpg")) {
					tempLoadurl = tempLoadurl.replace(".jpg", ".t");
				}
				File src = new File(tempLoadurl);
				String tempName = imgElement.getImageName();
				if (tempName.endsWith(".jpg")) {
					tempName = tempName.replace(".jpg", ".t");
				}
				newName = bookId + "_" + chapterId + "_" + tempName;
				File dst = new File(PathConfig.IMAGE_PATH + "/" + newName);
				if (!isInDirectory(dir_path, dst)) {
					result = false;
					return result;
				}
				try {
					FileUtil.copyFile(src, dst);
					result = true;
				} catch (IOException e) {
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is dropped if the dialog was closed meanwhile, since onDestroy has
			// already cleared newImageName and recycled the bitmap.
			if (isShowing()) {
				loading.setVisibility(View.GONE);
				if (result) {
					// newImageName matches the newName built in doInBackground for the same image,
					// so this loads the file just written.
					File file = new File(PathConfig.IMAGE_PATH + "/" + newImageName);
					showImage(file);
					mAttacher.update();
				} else
					Toast.makeText(context, "下载原图失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// dismiss and cancel both release resources, so either way of closing frees the bitmap and
		// the attacher.
		onDestroy();
	}

	@Override
	public void cancel() {
		super.cancel();
		onDestroy();
	}

	private void onDestroy() {
		mAttacher.cleanup();
		if (ivReadImage != null) {
			// The drawable comes from setImageBitmap in showImage, and recycling its bitmap frees
			// its pixel memory once the dialog is closed.
			BitmapDrawable draw = (BitmapDrawable) ivReadImage.getDrawable();
			if (draw != null && draw.getBitmap() != null) {
				draw.getBitmap().recycle();
			}
		}
		System.gc();
		// Clearing the name means the next show() must set it again before a save or a reload can
		// find the file.
		newImageName = null;
	}
}
