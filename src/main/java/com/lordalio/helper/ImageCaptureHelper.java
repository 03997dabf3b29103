/*
 * Starts the system camera and crop screens for an image and keeps the file the result should land
 * in. The capture methods give the camera an output location: a content URI from the ImgProvider
 * FileProvider on Android N and later, and a plain file URI before that. currentImageFile is
 * shared static state, so createTempImageFile or setImageFilePath must set it before any crop that
 * reads getCurrentImageFile. Picked images given as document or file URIs are first turned into a
 * local file, and content URIs are copied into the external cache, so that a FileProvider URI can
 * be passed to the crop screen.
 */
package com.lordalio.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixneren.gluepudding.util.AndroidUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.lordalio.config.StoragePaths;
import com.lordalio.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCaptureHelper {
	
	/**
	 * Null until createTempImageFile or setImageFilePath runs; each call replaces it, so only the
	 * latest target is remembered.
	 */
	private static File currentImageFile ; ///拍照上传临时文件
	
	/*
	 * 调用摄像头，拍照
	 */
	public static void captureImageWithPath(Activity activity,File file,String strUri,int code){		
		// strUri only decides which folder is created and where output goes below N; on N and
		// later the camera writes to file instead.
		File picFile = new File(strUri);
		if (!picFile.exists())
			picFile.getParentFile().mkdirs();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From N on, file URIs may not be passed to other apps, so a content URI with a write
		// grant is used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri fileUri = FileProvider.getUriForFile(activity, "com.lordalio.ImgProvider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strUri)));
		}

		activity.startActivityForResult(intent, code);
	}
	
	/*
	 * 创建拍照用的临时文件
	 */
	public static void createTempImageFile(){	
		// The file is named by the current time in milliseconds, so two calls within the same
		// millisecond get the same name.
		currentImageFile = new File(StoragePaths.cacheDir+"/tangyuan/img/",System.currentTimeMillis()+".jpg");
		if(!currentImageFile.getParentFile().exists()){
			currentImageFile.getParentFile().mkdirs();
		}
	}
	/*
	 * 调用摄像头，拍照
	 */
	public static void captureImage(Activity activity,File file,int code){		
		if(!file.exists()){
			file.getParentFile().mkdirs();			
		}
		
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri fileUri = FileProvider.getUriForFile(activity, "com.lordalio.ImgProvider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}

		activity.startActivityForResult(intent, code);
	}

	/*
	 * 调用摄像头，拍照 (as captureImageWithPath)
	 */
	public static void captureImage(Activity activity,File file,String strUri,int code){
		captureImageWithPath(activity, file, strUri, code);
	}

	/**
	 * Unlike the activity variants this creates no folders, and the branch below N writes to
	 * fileUri rather than to file.
	 */
	public static void captureImageFromFragment(Fragment fragment, File file, File fileUri, int code){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri fileUriF = FileProvider.getUriForFile(fragment.getContext(), "com.lordalio.ImgProvider", file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUriF);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileUri));
		}

		fragment.startActivityForResult(intent, code);
	}
	
	/*
	 * 创建（设置）文件路径
	 */
	public static void setImageFilePath(String mediaFilePath){	
		// A null or empty path falls back to a new timestamped cache file.
		if(TextUtils.isEmpty(mediaFilePath)){
			createTempImageFile();
		}else{
			currentImageFile = null;
			currentImageFile = new File(mediaFilePath);
			if(!currentImageFile.getParentFile().exists()){
				currentImageFile.getParentFile().mkdirs();
			}			
		}
	}
	
	/*
	 * 获取当前图片文件
	 */
	public static File getCurrentImageFile(){
		return currentImageFile;
	}
	
	/*
	 * 裁剪图片 arr: { aspectX , aspectY , outputX , outputY };
	 */
	@SuppressLint("NewApi")
	public static void cropImageToPath(Activity activity,Uri uri,String strUri,int requestCode,int[] arr){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
			//如果是document类型的uri，则转换为文件路径
			String path = AndroidUtil.getPhotoPath(activity,uri);
			uri = Uri.fromFile(new File(path));
		}
		//file类型的uri转换为FileProvider的content uri
		if ("file".equals(uri.getScheme())) {
			// The authority here comes from the package name, while the capture methods use a
			// fixed authority string.
			uri = FileProvider.getUriForFile(activity, PackageUtil.getPackageName() + ".ImgProvider", resolveUriToFile(activity, uri));
		}
		Uri outputUri = uri;
		
		Intent cropIntent = new Intent("com.android.camera.action.CROP", null);
		cropIntent.setDataAndType(outputUri, "image/*");		

		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", arr[0]);
		cropIntent.putExtra("aspectY", arr[1]);
		cropIntent.putExtra("outputX", arr[2]);
		cropIntent.putExtra("outputY", arr[3]);
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// With return-data false, the crop screen is asked to write to EXTRA_OUTPUT instead of
		// returning the bitmap in the result.
		cropIntent.putExtra("return-data", false);
		
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// On N and later the output is the shared current file, so it must be set first;
				// if it is null, Uri.fromFile throws inside this try and the toast is shown.
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCurrentImageFile()));
			} else {
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strUri)));
			}
			activity.startActivityForResult(cropIntent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(activity, "裁图接口系统异常");
		}
	}
	

	/*
	 * 裁剪图片 arr: { aspectX , aspectY , outputX , outputY };
	 */
	@SuppressLint("NewApi")
	public static void cropImage(Activity activity,Uri uri,int requestCode,int[] arr){
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
			//如果是document类型的uri，则转换为文件路径
			String path = AndroidUtil.getPhotoPath(activity,uri);
			uri = Uri.fromFile(new File(path));
		}
		//file类型的uri转换为FileProvider的content uri
		if ("file".equals(uri.getScheme())) {
			uri = FileProvider.getUriForFile(activity, PackageUtil.getPackageName() + ".ImgProvider", resolveUriToFile(activity, uri));
		}
		Uri outputUri = uri;

		Intent cropIntent = new Intent("com.android.camera.action.CROP", null);
		// On N and later both input and output are the current image file, so the crop reads and
		// overwrites that file and the converted uri goes unused; below N the picked image is
		// cropped onto itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri fileUri = FileProvider.getUriForFile(activity, "com.lordalio.ImgProvider", getCurrentImageFile());
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			cropIntent.setDataAndType(fileUri, "image/*");
		} else {
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			cropIntent.setDataAndType(outputUri, "image/*");
		}

		cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("aspectX", arr[0]);
		cropIntent.putExtra("aspectY", arr[1]);
		cropIntent.putExtra("outputX", arr[2]);
		cropIntent.putExtra("outputY", arr[3]);
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("scaleUpIfNeeded", true);
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		cropIntent.putExtra("return-data", false);
		
		try {
			// Only the launch is guarded: if no activity handles the crop action, the
			// ActivityNotFoundException is caught and shown as a toast.
			activity.startActivityForResult(cropIntent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShortToast(activity, "裁图接口系统异常");
		}
	}

	public static File resolveUriToFile(Context context, Uri selectedImage) {
		File file = null;
		// Returns null for a null uri, for schemes other than file and content, for an empty query
		// result, or when the copy fails.
		if (selectedImage == null) return null;
		if ("file".equals(selectedImage.getScheme())) {
			file = new File(selectedImage.getPath());
		} else if ("content".equals(selectedImage.getScheme())) {
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver != null) {
				Cursor cursor = contentResolver.query(selectedImage, null, null, null, null);
				try {
				if (cursor.moveToFirst()) {
					String filename = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
					if (filename != null) {
						// Keeps only the last path segment of the display name, so the copy lands
						// directly in the cache folder.
						filename = new File(filename).getName();
					}

					InputStream inputStream = null;
					FileOutputStream os = null;
					try {
						inputStream = contentResolver.openInputStream(selectedImage);
						// The prefix is Math.round((random + 1) * 1000), from 1000 to 2000. For
						// example, random 0.2345 gives 1234.5, which rounds to 1235, so photo.jpg
						// is saved as 1235photo.jpg, and a null name becomes 1235null.
						File cacheFile = new File(context.getExternalCacheDir().getAbsolutePath(), Math.round((Math.random() + 1) * 1000) + filename);
						os = new FileOutputStream(cacheFile);
						FileUtil.copy(inputStream, os);
						file = cacheFile;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						FileUtil.closeQuietly(os);
						FileUtil.closeQuietly(inputStream);
					}
				}
				} finally {
					// The cursor is closed even when the copy fails.
					cursor.close();
				}
			}
		}
		return file;
	}
	
}
