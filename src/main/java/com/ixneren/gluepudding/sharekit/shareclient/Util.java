/*
 * Helpers for the share clients: turning bitmaps, files and URLs into byte arrays, shrinking large
 * images, and judging API responses. filetobytarray and urltobytarray both pass their bytes
 * through handlerImage. handlerImage re-encodes with compreimg until the result drops under
 * MAXIMGSIZE kilobytes. checkError treats a JSON response as success only when its "ret" value
 * reads as 0.
 */
package com.ixneren.gluepudding.sharekit.shareclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixneren.gluepudding.util.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class Util {
	/**
	 * Limit in whole kilobytes (length divided by 1024) that handlerImage's loop compares against.
	 */
	private static int MAXIMGSIZE = 30;

	/**
	 * Encodes as PNG, where the quality value has no effect. When needRecycle is true the bitmap
	 * is recycled after compression, so the caller must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Any exception, including non-JSON input, yields false. How a missing "ret" key is read
	 * depends on JSONUtil.getInt.
	 */
	public static boolean checkError(String str) {
		boolean ret = false;
		try {
			JSONObject json = new JSONObject(str);
			int errorcode = JSONUtil.getInt(json, "ret");
			String msg = JSONUtil.getString(json,"msg");
			if (errorcode != 0) {
				String strx="addshare:" + errorcode+":"+msg;
				Object[] tag=new Object[]{strx};
			} else {
				ret = true;
			}
		} catch (Exception e) {
			String strx=e.getMessage();
			Object[] tag=new Object[]{strx};
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Decodes with RGB_565 at the given sample size, then re-encodes as JPEG at the given quality;
	 * for example inSampleSize 2 halves width and height. If decoding returns null, compress
	 * throws, and handlerImage catches that.
	 */
	private static byte[] compreimg(byte[] datas, int quality,
			int inputSampleSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = inputSampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length,
				options);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
		byte[] result = output.toByteArray();
		output.close();
		bitmap.recycle();

		int imagesize = result.length / 1024;
		String strx=imagesize + "";
		Object[] tag=new Object[]{strx};
		return result;
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks before shrinking; read errors propagate
	 * to the caller.
	 */
	public static byte[] filetobytarray(File mFile)
			throws FileNotFoundException, IOException {
		InputStream input = new FileInputStream(mFile);
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		output.close();
		input.close();
		byte[] datv = output.toByteArray();
		datv = handlerImage(datv);
		return datv;

	}

	/**
	 * Starts at quality 50 and sample size 1. While the result is at least MAXIMGSIZE KB, each
	 * pass lowers quality by 5 and raises the sample size by 1, always compressing from the
	 * original bytes, and the loop stops before quality reaches 0, so there are at most 9 passes.
	 * Example: a 100 KB image is first re-encoded at quality 45 and sample 1; a 40 KB result then
	 * leads to quality 40 and sample 2. Images under 30 KB come back unchanged, a failing pass
	 * keeps the last result, and null returns null.
	 */
	public static byte[] handlerImage(byte[] image) {
		int y;
		try {
			y = image.length / 1024;
		} catch (Exception e) {
			return image;
		}
		int quality = 50;
		int inputSampleSize = 1;
		byte[] result = image;
		try {
			while (y >= MAXIMGSIZE) {
				quality -= 5;
				if (quality <= 0) {
					break;
				}
				result = compreimg(image, quality, inputSampleSize);
				y = result.length / 1024;
				inputSampleSize++;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Downloads on the calling thread with the same chunked read and shrinking as filetobytarray;
	 * the input stream is closed even when reading fails.
	 */
	public static byte[] urltobytarray(String path) throws IOException {
		URL url = new URL(path);
		InputStream input = url.openStream();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int n = 0;
			while (-1 != (n = input.read(buffer))) {
				output.write(buffer, 0, n);
			}
			output.close();
		} finally {
			input.close();
		}
		byte[] datv = output.toByteArray();
		datv = handlerImage(datv);
		return datv;
	}
}
