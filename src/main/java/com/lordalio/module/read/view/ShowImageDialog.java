/*
 * Shows a book's inline image full-screen, with pinch zoom, tap-to-close and a button that copies
 * the image to a save folder. show(span) builds a cache name from the book ID, chapter ID and
 * image name, with ".jpg" swapped for ".t". If that cached file exists it is shown at once.
 * Otherwise the file from PathUtil.getImgFile is shown if present, while an ImageLoad task
 * downloads or copies the full image into the cache and then redisplays it. Dismissing or
 * cancelling releases the zoom helper and the bitmap, so the next show(span) rebuilds the helper.
 */
package com.lordalio.module.read.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.widget.photoview.PhotoViewAttacher;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 显示图片的对话框
 */
public class ShowImageDialog extends Dialog implements View.OnClickListener{
	ImageView imageshow = null;
	Button savebtn = null;
	Context context = null;
	TyImageSpan imageSpan = null;
	ProgressBar progress = null;
	RelativeLayout imageShowLayout = null;
	
	String newImageName = null;
	
	TextView text = null;
	
	private PhotoViewAttacher mAttacher;
	
	/**
	 * Views are looked up once here, and the window brightness is set only at construction, not on
	 * each show.
	 */
	public ShowImageDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		setContentView(R.layout.show_raw_image);
		
		
		this.context = context;
		
		imageshow = (ImageView) findViewById(R.id.image_content);
		progress = (ProgressBar) findViewById(R.id.image_show_progress);
		imageShowLayout = (RelativeLayout) findViewById(R.id.image_show_layout);
		
		savebtn = (Button) findViewById(R.id.sav_btn);
		savebtn.setOnClickListener(this);
		
		text = (TextView) findViewById(R.id.text);
		
		initAttacher();
		
		setScreenBrightness();
	}
	
	private void initAttacher() {
		mAttacher = new PhotoViewAttacher(imageshow);
		mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				dismiss();
			}
		});
	}
	
	private void setScreenBrightness() {
		// 读取系统亮度失败时，使用默认值100
        int bright = 100;
        // The system value is on the 0–255 scale; if it cannot be read, 100 is kept.
        try {
            bright = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        
        double k;
		TangYuanSharedPrefUtils sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		if (sharedPrefUtil.isAppAloneBrightness()){
			// 如果设置了单独的应用内阅读亮度，则使用之
			k = sharedPrefUtil.getBrightness(bright);
		} else {
			k = bright;
		}

        // Brightness is raised to at least 10, then scaled to the 0–1 range the window expects:
        // 100 gives about 0.392, and 4 becomes 10, giving about 0.039.
        if (k <= 10.0)
            k = 10.0;
        k /= 255;
       
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.screenBrightness = (float) k;
        getWindow().setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		// The save button is the only view with this listener, and it saves the cache file named
		// by the last show(span).
		File file = new File(PathConfig.IMAGE_PATH+"/"+newImageName);
		saveMyBitmap(file);
	}

	public void saveMyBitmap(File file) {
		File dir = new File(PathConfig.IMAGE_SAVE_PATH);
        if(!dir.exists()){
            dir.mkdirs();                
        }
        
        // This reverses the renaming in show(): "12_3_p.t" loses its last two characters and
        // becomes "12_3_p.jpg".
        String temp = newImageName;
        if ( temp.endsWith(".t")){
        	temp = temp.substring(0, temp.length() - 2) + ".jpg";
        }
        
		File f = new File(PathConfig.IMAGE_SAVE_PATH+"/"+temp);
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		
		// The destination path comes first and the source second.
		boolean resule = copyFileNodel(f.getPath(), file.getPath());
		Toast toast;
		if (resule) {	
			toast = Toast.makeText(context,
					"图片已保存至  " + f.getPath(), Toast.LENGTH_LONG);			
		} else {
			toast = Toast.makeText(context,
					"图片保存失败", Toast.LENGTH_LONG);	
		}
		toast.show();
	}

	/**
	 * Copies tempFilePath into savePath in 1 KB chunks. It reports success only when the saved
	 * file's length equals the size taken from available() before the first read. Any IOException,
	 * or a failure while closing, yields false.
	 */
	private boolean copyFileNodel(String savePath, String tempFilePath) {
		boolean result = false;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = new FileInputStream(tempFilePath);
			output = new FileOutputStream(savePath);
			int filesize = input.available();
			byte[] buffer = new byte[1024];
			int length;
			while((length = input.read(buffer)) !=(-1))
			{
			   output.write(buffer, 0, length);
			}
			File file = new File(savePath);
			if (file.exists() && file.length() == filesize){
				result = true;
			} else {
				result = false;
			}
		} catch (IOException ex) {
			result = false;
			ex.printStackTrace();
		} finally {
			try {
				if(input != null) {					
					input.close();
				}
				if(output != null) {					
					output.close();
				}
			} catch(Exception e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	public void show(TyImageSpan span) {
		imageSpan = span;
		// A previous dismiss or cancel set mAttacher to null through onDestroy, so the helper is
		// rebuilt here.
		if (mAttacher == null) {
			initAttacher();
		}
		
		// For book 12, chapter 3 and image "p.jpg" the name becomes "12_3_p.t"; replace swaps
		// every ".jpg" in the string, not just the suffix.
		newImageName = span.getBookID()+"_"+span.getChapterID()+"_"+span.getImgName();
		if (newImageName.endsWith(".jpg")){
			newImageName = newImageName.replace(".jpg", ".t");
		}
		// The caption is shown only when the note has non-blank text.
		if (span.getNote() != null && span.getNote().trim().length() != 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(span.getNote());
		} else {
			text.setVisibility(View.GONE);
		}

		File file = new File(PathConfig.IMAGE_PATH+"/"+newImageName);
		if(!file.exists()){
			/** 已下载的图和未下载的图显示不同大小
			 *  已下载显示原图 否则显示收缩图
			 *  */
			File tempFile = PathUtil.getImgFile(span.getBookID(), span.getChapterID(),span.getImgName());
			String tempPath = tempFile.getPath();
			if (tempPath.endsWith(".jpg")){
				tempPath = tempPath.replace(".jpg", ".t");
				tempFile  = new File(tempPath);
			}
			if (tempFile.exists()){
				showImage(tempFile);
			}
			
			// The spinner stays visible until ImageLoad's onPostExecute hides it.
			progress.setVisibility(View.VISIBLE);
			new ImageLoad().execute(imageSpan);
		}else{
			showImage(file);
		}
		
		show();
	}

	public void showImage(File file) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;
			// RGB_565 stores 2 bytes per pixel, half of ARGB_8888. Any exception is swallowed, so
			// the view keeps what it showed before.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			Bitmap d = BitmapFactory.decodeFile(file.getPath(), options);

			imageshow.setImageBitmap(d);
		} catch (Exception e) {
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
	 * Stops the zoom helper and recycles the shown bitmap, clearing it from the view. Both
	 * dismiss() and cancel() end here.
	 */
	private void onDestroy() {
		if (mAttacher != null) {
			mAttacher.cleanup();
			mAttacher = null;
		}
		if (imageshow  != null ) {
			// The cast assumes the drawable came from setImageBitmap in showImage. A recycled
			// bitmap can no longer be drawn, which is why the view is cleared next.
			BitmapDrawable draw = (BitmapDrawable) imageshow.getDrawable();
			if (draw != null ) {
				if (draw.getBitmap() != null ){
					draw.getBitmap().recycle();
				}
			}
			imageshow.setImageDrawable(null);
		}
		System.gc();
		imageSpan = null;
		newImageName = null;
	}

	/**
	 * Fetches the full image into PathConfig.IMAGE_PATH off the main thread and reports whether
	 * the cached file was produced.
	 */
	class ImageLoad extends AsyncTask<TyImageSpan, Void, Boolean> {
		TyImageSpan imageSpan = null;

		@Override
		protected Boolean doInBackground(TyImageSpan... params) {
			File dir_path = new File(PathConfig.IMAGE_PATH);
			if (!dir_path.exists()) {
				dir_path.mkdirs();
			}

			Boolean b = false;

			imageSpan = params[0];
			String url = params[0].getLoadUrl();
			int index=url.lastIndexOf("/");// 从最后一个/ 的位置
			// A load URL containing the external storage root is treated as a local file to copy;
			// any other URL is downloaded.
			int tindex = url.indexOf(""+Environment.getExternalStorageDirectory());
			// 不在外部存储中的图片从网络下载
			if (tindex < 0) {
				// The URL keeps everything up to its last slash and ends with the image name, so
				// "a/b/c.png" with image "d.jpg" gives "a/b/d.jpg".
				String fu = url.substring(0, index+1) + params[0].getImgName();
				File file = null;
				try {
					String tempName = params[0].getImgName();
					if (tempName.endsWith(".jpg")){
						tempName = tempName.replace(".jpg", ".t");
					}
					// This is the same cache name show() builds, so onPostExecute can find the
					// file through newImageName.
					String name = params[0].getBookID()+"_"+params[0].getChapterID()+"_"+tempName;
					file = ReadJAO.getInstance().downLoadFile(fu, PathConfig.IMAGE_PATH, name);
				} catch (Exception e) {
					return b;
				}
				if (file == null) {
					b = false;
				} else {
					b = file.exists();
				}

			} else {
				// The source path gets the same ".jpg" to ".t" swap as the cache name.
				String tempLoadurl = params[0].getLoadUrl();
				if (tempLoadurl.endsWith(".jpg")){
					tempLoadurl = tempLoadurl.replace(".jpg", ".t");
				}
				File src = new File(tempLoadurl);
				String tempName = params[0].getImgName();
				if (tempName.endsWith(".jpg")){
					tempName = tempName.replace(".jpg", ".t");
				}
				String name = params[0].getBookID()+"_"+params[0].getChapterID()+"_"+tempName;

				File dst = new File(PathConfig.IMAGE_PATH + "/" + name);

				try {
					FileUtil.copyFile(src, dst);
					b = true;
				} catch (IOException e) {
					b = false;
				}
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The UI is updated only while the dialog is visible; after a dismiss, newImageName
			// and mAttacher have already been cleared.
			if (ShowImageDialog.this.isShowing()) {
				progress.setVisibility(View.GONE);

				if (result) {
					File file;
					file = new File(PathConfig.IMAGE_PATH+"/"+newImageName);
					showImage(file);
					// update() lets the zoom helper adjust to the newly set image.
					mAttacher.update();
				} else {
					Toast.makeText(context, "下载原图失败", Toast.LENGTH_SHORT).show();
				}
			}

		}

	}

}
