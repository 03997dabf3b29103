/*
 * A full-screen dialog that shows an image from a chapter, lets the user zoom it through
 * PhotoViewAttacher, and saves a copy. show(TyImageSpan) builds a cache name of
 * bookID_chapterID_imgName, with ".jpg" swapped for ".t". If a file with that name is under
 * AppConfig.IMAGE_PATH, it is shown. Otherwise any file from PathUtil.getImgFile is shown first,
 * and ImageLoad fetches the image into the cache and then redraws. The save button copies the
 * cached file to AppConfig.IMAGE_SAVE_PATH under a ".jpg" name. dismiss and cancel release the
 * attacher and the bitmap, so show() builds a new attacher each time the dialog is reused.
 */
package com.lordalio.module.reader.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.widget.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShowImageDialog extends Dialog implements View.OnClickListener {

	ImageView imageshow = null;

	Button savebtn = null;
	Context context = null;

	TyImageSpan imageSpan = null;
	ProgressBar progress = null;

	RelativeLayout layout = null;

	String newImageName = null;
	TextView text = null;
	private PhotoViewAttacher mAttacher;

	public ShowImageDialog(Context ctx) {
		super(ctx, R.style.Dialog_Fullscreen);
		setContentView(R.layout.image_show);
		context = ctx;
		imageshow = (ImageView) findViewById(R.id.image_content);
		progress = (ProgressBar) findViewById(R.id.image_show_progress);
		layout = (RelativeLayout) findViewById(R.id.image_show_layout);
		savebtn = (Button) findViewById(R.id.sav_btn);
		savebtn.setOnClickListener(this);
		text = (TextView) findViewById(R.id.text);
		initAttacher();
	}

	/**
	 * A tap anywhere on the image closes the dialog.
	 */
	private void initAttacher() {
		mAttacher = new PhotoViewAttacher(imageshow);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){

			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}});
	}

	@Override
	public void onClick(View v) {
		// The source is always the cached copy named by newImageName; that name is set by show()
		// and cleared by onDestroy.
		File file = new File(AppConfig.IMAGE_PATH + "/" + newImageName);
		saveMyBitmap(file);
	}

	public void saveMyBitmap(File src) {
		File f_p = new File(AppConfig.IMAGE_SAVE_PATH);
		if (!f_p.exists()) {
			f_p.mkdirs();
		}
		String name = newImageName;
		// Example: "12_3_p1.t" drops its last two characters and becomes "12_3_p1.jpg".
		if (name.endsWith(".t")) {
			name = name.substring(0, name.length() - 2) + ".jpg";
		}
		File f = new File(AppConfig.IMAGE_SAVE_PATH + "/" + name);
		// A failure here is ignored; the copy result alone decides which toast is shown.
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		Toast toast = null;
		if (copyFileNodel(f.getPath(), src.getPath())) {
			toast = Toast.makeText(context, "图片已保存至  " + f.getPath(),
					Toast.LENGTH_LONG);
		} else {
			toast = Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG);
		}
		toast.show();
	}

	/**
	 * Copies in 1 KB chunks. Returns true only when the target exists and its length equals the
	 * byte count that available() reported before the copy. A failure to open, read or write
	 * returns false.
	 */
	private boolean copyFileNodel(String targFileName, String srcFileName) {
		boolean copyFlag = false;
		InputStream in = null;
		FileOutputStream fout = null;
		try {
			try {
				in = new FileInputStream(srcFileName);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try {
				fout = new FileOutputStream(targFileName);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			int length = 0;
			int filesize = in.available();
			byte buffer[] = new byte[1024];
			while ((length = in.read(buffer)) != -1) {
				fout.write(buffer, 0, length);
			}
			File newFile = new File(targFileName);
			if (newFile.exists()) {
				if (newFile.length() == filesize) {
					copyFlag = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// A close failure returns false even after a complete copy.
			try {
				if (in != null) in.close();
				if (fout != null) fout.close();
			} catch (Exception e2) {
				e2.printStackTrace();
				return false;
			}
		}
		return copyFlag;
	}

	public void show(TyImageSpan imageSpan) {
		this.imageSpan = imageSpan;
		if (mAttacher == null) {
			initAttacher();
		}
		// Example: book "12", chapter "3" and image "p1.jpg" give "12_3_p1.t".
		newImageName = imageSpan.getBookID() + "_" + imageSpan.getChapterID()
				+ "_" + imageSpan.getImgName();
		if (newImageName.endsWith(".jpg")) {
			newImageName = newImageName.replace(".jpg", ".t");
		}
		// The note is hidden when it is null or only whitespace.
		if (imageSpan.getNote()==null||imageSpan.getNote().trim().length()==0) {
			text.setVisibility(View.GONE);
		}else {
			text.setVisibility(View.VISIBLE);
			text.setText(imageSpan.getNote());
		}
		File file = new File(AppConfig.IMAGE_PATH + "/" + newImageName);
		// The PathUtil file goes through the same ".jpg" to ".t" swap and is shown as a
		// placeholder if it exists; the progress bar stays visible until ImageLoad ends.
		if (!file.exists()) {
			File up_file = PathUtil.getImgFile(imageSpan.getBookID(),
					imageSpan.getChapterID(), imageSpan.getImgName());
			String path = up_file.getPath();
			if (path.endsWith(".jpg")) {
				path = path.replace(".jpg", ".t");
				up_file = new File(path);
			}
			if (up_file.exists())
				showImage(up_file);
			progress.setVisibility(View.VISIBLE);
			new ImageLoad().execute(imageSpan);
		} else {
			showImage(file);
		}

		show();
	}

	public void showImage(File file) {
		// 图片加载
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;

			// decodeFile returns null for an unreadable file, which clears the view; any exception
			// is swallowed.
			Bitmap bm = BitmapFactory.decodeFile(file.getPath(), options);
			imageshow.setImageBitmap(bm);
		} catch (Exception e) {

		}
	}

	/**
	 * Fetches the image into IMAGE_PATH under the same name show() builds, and reports whether
	 * that file is now in place.
	 */
	class ImageLoad extends AsyncTask<TyImageSpan, Void, Boolean> {
		TyImageSpan imageSpan = null;

		@Override
		protected Boolean doInBackground(TyImageSpan... params) {
			Boolean b = false;
			File dir_path = new File(AppConfig.IMAGE_PATH);
			if (!dir_path.exists()) {
				dir_path.mkdirs();
			}
			imageSpan = params[0];
			String path = params[0].getLoadUrl();
			int n = path.lastIndexOf("/");
			// If the load URL has no external-storage path in it, it is taken as remote and
			// downloaded; otherwise it is taken as a local file and copied.
			int c = path.indexOf(""
					+ Environment.getExternalStorageDirectory());
			if (c < 0) {
				// n is the index of the last "/", so the URL keeps its directory and trailing
				// slash, and imgName replaces the last segment.
				String fu = path.substring(0, n + 1) + params[0].getImgName();
				File file;
				try {
					String imgName = params[0].getImgName();
					if (imgName.endsWith(".jpg")) {
						imgName = imgName.replace(".jpg", ".t");
					}
					String name = params[0].getBookID() + "_" + params[0].getChapterID() + "_" + imgName;
					file = new ReadJAOImpl().downLoadFile(fu, AppConfig.IMAGE_PATH, name);
				} catch (Exception e) {
					b = false;
					return b;
				}
				// True only when a file came back and it exists.
				b = file == null ? false : file.exists();
				return b;
			} else {
				String downloadUrl = params[0].getLoadUrl();
				if (downloadUrl.endsWith(".jpg")) {
					downloadUrl = downloadUrl.replace(".jpg", ".t");
				}
				File up_file = new File(downloadUrl);
				File tempFile = null;
				String imgName = params[0].getImgName();
				if (imgName.endsWith(".jpg")) {
					imgName = imgName.replace(".jpg", ".t");
				}
				String name = params[0].getBookID() + "_" +  params[0].getChapterID() + "_" + imgName;
				tempFile = new File(AppConfig.IMAGE_PATH + "/" + name);
				File file = tempFile;
				try {
					FileUtil.copyFile(up_file, file);
					b = true;
				} catch (IOException e) {
					b = false;
				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// Does nothing if the dialog was closed in the meantime, since onDestroy has then
			// cleared the view and newImageName.
			if (ShowImageDialog.this.isShowing()) {
				progress.setVisibility(View.GONE);
				if (result) {
					File file = new File(AppConfig.IMAGE_PATH + "/" + newImageName);
					showImage(file);
					// Makes the attacher recompute its matrix for the new bitmap's size.
					mAttacher.update();
				} else {
					Toast.makeText(context, "下载原图失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// dismiss and cancel both release the attacher and recycle the shown bitmap, clearing it
		// from the view.
		onDestroy();
	}

	@Override
	public void cancel() {
		super.cancel();
		onDestroy();
	}

	/**
	 * Called by both dismiss and cancel. The cast assumes the drawable is the BitmapDrawable that
	 * setImageBitmap installs. Clearing the drawable afterwards keeps the view from drawing a
	 * recycled bitmap.
	 */
	private void onDestroy() {
		if (mAttacher != null) {
			mAttacher.cleanup();
			mAttacher = null;
		}
		if (imageshow != null) {
			BitmapDrawable d = (BitmapDrawable) imageshow.getDrawable();
			if (d != null && d.getBitmap() != null) {
				d.getBitmap().recycle();
			}
			imageshow.setImageDrawable(null);
		}
		System.gc();
		imageSpan = null;
		newImageName = null;
	}
}
