/*
 * Shows one book image full screen, zoomable through PhotoViewAttacher, and lets the user save it.
 * loadImage derives a cache name bookId_chapterId_imagePath, with ".jpg" turned into ".t". If that
 * cache file exists it is shown at once; otherwise the chapter's thumbnail is shown and a
 * DownloadRawImageTask downloads or copies the raw image into the cache. The task's onPostExecute
 * loads the result only while the dialog is showing and the task is still currentTask. dismiss and
 * cancel release the attacher and bitmap and clear imageFileName and currentTask, so loadImage
 * recreates the attacher on reuse.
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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.util.PathUtil;
import com.lordalio.module.read.reader.ImageLayout;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示原图的对话框，支持缩放、平移等功能
 */
public class RawImageDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView noteView;
	private ImageButton saveButton;
	private ImageView imageView;
	private ProgressBar loadingProgress;
	private PhotoViewAttacher photoAttacher;
	/**
	 * Holds the most recently started task; onPostExecute compares itself to this so a stale task
	 * cannot replace the image.
	 */
	private DownloadRawImageTask currentTask;
	/**
	 * Cache file name of the shown image, set by loadImage and read by onClick, saveImage and
	 * onPostExecute; null after release.
	 */
	String imageFileName = null;

	public RawImageDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen_For_Image);
		// The content view must be set before the findViewById calls below.
		setContentView(R.layout.dialog_show_raw_image);
		this.context = context;

		loadingProgress = (ProgressBar) findViewById(R.id.progress_show_image_loading);
		imageView = (ImageView) findViewById(R.id.iv_read_raw_image);
		noteView = (TextView) findViewById(R.id.tv_raw_image_note);
		saveButton = (ImageButton) findViewById(R.id.btn_save_read_image);
		saveButton.setOnClickListener(this);

		initPhotoAttacher();

		// 设置屏幕亮度
		applyScreenBrightness();
	}

	@Override
	public void cancel() {
		super.cancel();
		releaseResources();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		releaseResources();
	}


	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Saves from the raw-image cache, not the thumbnail; if the download has not finished,
		// opening the source throws, copyFile returns false and the failure toast shows.
		saveImage(new File(StoragePaths.readBookCacheDir + "/" + imageFileName));
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * System brightness is read on a 0 to 255 scale and defaults to 100 when the setting is
	 * missing. The app's own brightness wins when enabled, values up to 10 become 10, and the
	 * result is divided by 255. For example, a system value of 5 becomes 10, giving 10/255 ≈
	 * 0.039. The value is set only on this dialog's window.
	 */
	private void applyScreenBrightness() {
		int sysBright = 100;
		double brightness = 0;// 屏幕亮度值
		double percent = 0;// 亮度百分比
		// 先获取系统屏幕亮度
		try {
			sysBright = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		AppPrefs prefs = AppPrefs.getInstance();
		brightness = prefs.isAppAloneBright() ? prefs.getAppBright(sysBright) : sysBright;// 初始化屏幕亮度
		brightness = (brightness <= 10) ? 10 : brightness;// 防止太黑看不见
		// brightness is a double, so this is a fractional division, not integer division.
		percent = brightness / 255;

		// 重新设置屏幕亮度
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = (float) percent;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * 保存图片至图片目录，并通知媒体库
	 */
	public void saveImage(File source) {
		File targetDir = new File(StoragePaths.readBookImageDir);
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		String imageName = imageFileName;
		// Restores a real extension for the gallery copy, for example "b1_c2_p1.t" becomes
		// "b1_c2_p1.jpg" by dropping the last two characters.
		if (imageName.endsWith(".t")) {
			imageName = imageName.substring(0, imageName.length() - 2) + ".jpg";
		}
		File target = new File(StoragePaths.readBookImageDir + "/" + imageName);
		try {
			// Creates an empty file if absent; FileOutputStream in copyFile truncates it either
			// way.
			target.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// copyFile takes the destination first and the source second.
		if (copyFile(target.getPath(), source.getPath())) {
			ToastUtil.showToastWithDuration(context, "图片已保存至  " + target.getPath(), Toast.LENGTH_LONG);

			try {
				/*
				 * 在媒体库中增加一条图片信息
				 */
				if (Build.VERSION.SDK_INT >= 19) {// 判断当前系统(4.4就是19)
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(target);
					mediaScanIntent.setData(contentUri);
					context.sendBroadcast(mediaScanIntent);

					MediaScannerConnection.scanFile(context, new String[] { contentUri.getPath() },
							null, null);
				} else {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
							.fromFile(target)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showToastWithDuration(context, "图片保存失败", Toast.LENGTH_LONG);
		}
	}



	/**
	 * 直接从图片文件加载图片
	 */
	public void loadBitmap(File file) {
		// Decodes the whole file at full size; RGB_565 uses 2 bytes per pixel instead of 4.
		// decodeFile returns null on an undecodable file, which clears the view. Other exceptions
		// are ignored. On OutOfMemoryError the shared BitmapCache is cleared and a GC is
		// requested, and the view is left unchanged.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
		} catch (OutOfMemoryError oe) {
			BitmapCache.clear();
			System.gc();
		}
	}

	/**
	 * Returns true only if the destination length equals the source's available() count taken
	 * before copying. For a FileInputStream, that count is the file's remaining size.
	 */
	private boolean copyFile(String dest, String from) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(dest);
			int total = in.available();
			byte[] bytes = new byte[1024];
			int len;
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			File file = new File(dest);
			if (file.exists() && file.length() == total) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A return inside finally overrides the earlier return true, so a failed close
				// reports failure.
				return false;
			}
		}
		return false;
	}

	/**
	 * 开始加载图片，会先从存储中查找原图，没有查询到的话会根据图片信息中的路径重新获取原图
	 */
	public void loadImage(String bookId, String chapterId, ImageLayout imageInfo) {
		// releaseResources nulls the attacher, so a reused dialog rebuilds it here.
		if (photoAttacher == null) {
			initPhotoAttacher();
		}
		String linkFileName = imageInfo.getImagePath();
		String altText = imageInfo.getAltText();

		// For example, bookId "b1", chapterId "c2" and image "p1.jpg" give "b1_c2_p1.t". replace
		// changes every ".jpg" in the name, not just the suffix.
		imageFileName = bookId + "_" + chapterId + "_" + linkFileName;
		if (imageFileName.endsWith(".jpg")) {
			imageFileName = imageFileName.replace(".jpg", ".t");
		}

		if (StringUtil.isBlank(altText)) {
			noteView.setVisibility(View.GONE);
		} else {
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(altText);
		}

		// 先从应用缓存目录中找原图，如果找到了，就直接显示，如果没有找到就开始下载原图
		File imageFile = new File(StoragePaths.readBookCacheDir + "/" + imageFileName);
		if (!imageFile.exists()) {
			// 查找时使用章节目录下的图片文件路径
			File linkFile = PathUtil.getFileInChapter(bookId, chapterId, linkFileName);
			String path = linkFile.getPath();
			// The chapter holds a compressed ".t" copy next to each ".jpg", and that copy is
			// loaded so the screen fills quickly.
			if(path.endsWith(".jpg")){//加载时，先加载压缩后的缩略图，让界面先显示出来
				String filePath = path.replace(".jpg", ".t");
				linkFile = new File(filePath);
			}
			// Without a thumbnail the view stays empty and only the progress bar shows until the
			// download ends.
			if (linkFile.exists()) {
				loadBitmap(linkFile);// 先显示缩略图
			}
			// 开始异步下载原图
			loadingProgress.setVisibility(View.VISIBLE);
			DownloadRawImageTask task = new DownloadRawImageTask(bookId, chapterId, imageInfo);
			// currentTask is set before the task starts, so onPostExecute can tell whether it is
			// still the latest task.
			currentTask = task;
			// Runs on the thread pool rather than AsyncTask's default serial executor, so a slow
			// download does not queue behind other tasks.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			loadBitmap(imageFile);
		}
		// The dialog is shown on both branches, after the first bitmap is set.
		show();// 加载文件后显示对话框
	}

	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// 图片释放
		if (photoAttacher != null) {
			// Nulling the attacher and currentTask makes any in-flight task skip its result, since
			// onPostExecute requires currentTask == this.
			photoAttacher.cleanup();
			photoAttacher = null;
		}
		if (imageView != null) {
			BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
			// The drawable is detached before its bitmap is recycled, so the view never draws a
			// recycled bitmap.
			imageView.setImageDrawable(null);
			if (bd != null && bd.getBitmap() != null) {
				bd.getBitmap().recycle();
			}
		}
		System.gc();
		imageFileName = null;
		currentTask = null;
	};

	private void initPhotoAttacher() {
		photoAttacher = new PhotoViewAttacher(imageView);
		photoAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A tap anywhere on the image closes the dialog, which also releases resources.
		photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
	}


	/**
	 * 获取原图的任务：从服务器下载，或从本地图片复制到原图缓存目录
	 */
	class DownloadRawImageTask extends AsyncTask<String, Void, Boolean> {
		private ImageLayout imageInfo;
		private String bookId;
		private String chapterId;

		public DownloadRawImageTask(String bookId, String chapterId, ImageLayout imageInfo) {
			this.bookId = bookId;
			this.chapterId = chapterId;
			this.imageInfo = imageInfo;
		}

		/**
		 * If the image text does not contain the external storage path, it is treated as a
		 * download address. Its last segment is replaced with the image path; for example
		 * ".../dir/a.jpg" with image "p1.jpg" becomes ".../dir/p1.jpg". Otherwise the local ".t"
		 * file is copied into the cache. Both branches save under the same bookId_chapterId name
		 * that loadImage computes.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			File cacheDir = new File(StoragePaths.readBookCacheDir);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			String info = imageInfo.getText();// 当前页面图片的下载路径
			int index = info.lastIndexOf("/");

			if (info.indexOf("" + Environment.getExternalStorageDirectory()) < 0) {
				String path = info.substring(0, index + 1) + imageInfo.getImagePath();// 图片的下载地址
				try {
					// 原图的文件名：bookId_chapterId_fileName
					String fileName = imageInfo.getImagePath();
					if(fileName.endsWith(".jpg")){
						fileName = fileName.replace(".jpg", ".t");
					}
					String fileNameTemp = bookId + "_" + chapterId + "_" + fileName;
					File downloadedFile = ReadRequest.getInstance().downloadFile(path,
							StoragePaths.readBookCacheDir, fileNameTemp);
					// A null result from the download counts as failure, the same as an exception.
					if (downloadedFile == null) {
						return false;
					}
					return downloadedFile.exists();
				} catch (Exception e) {
					return false;
				}

			} else {
				// 从本地图片复制到原图缓存目录
				String cachePath = imageInfo.getText();
				if(cachePath.endsWith(".jpg")){
					cachePath = cachePath.replace(".jpg", ".t");
				}
				File targetFile = new File(cachePath);
				String fileName = imageInfo.getImagePath();
				if(fileName.endsWith(".jpg")){
					fileName = fileName.replace(".jpg", ".t");
				}
				// 原图的文件名：bookId_chapterId_fileName
				fileName = bookId + "_" + chapterId + "_" + fileName;
				File desFile = new File(StoragePaths.readBookCacheDir+"/"+fileName);
				try {
					FileUtil.copyFile(targetFile, desFile);
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean isDownloadSuccess) {
			// The isShowing() and currentTask checks drop results for a dismissed dialog or a task
			// that a newer loadImage call has replaced.
			if (RawImageDialog.this.isShowing() && currentTask == this) {
				loadingProgress.setVisibility(View.GONE);
				if (isDownloadSuccess) {
					// 下载成功的文件存放至“应用缓存目录”
					File file = new File(StoragePaths.readBookCacheDir + "/"+ imageFileName);
					loadBitmap(file);// 加载图片
					// photoAttacher is non-null here, because release nulls it together with
					// currentTask. update() refreshes the zoom state for the new drawable.
					photoAttacher.update();
				} else {
					ToastUtil.showShortToast(context, "下载原图失败");
				}
			}
		}
	}
}
