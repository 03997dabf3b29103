/*
 * Builds and caches the bitmaps the reader draws for inline pictures. getDrawablebyKey first
 * checks a static table of soft references. On a miss, getlocalDrawable decodes the picture file,
 * reSizeBitMap shrinks it to the target width, and handlerReadPic centers it on a day- or
 * night-coloured frame; the result goes back into the table. handlerDefaultImg builds the
 * no-picture frame the same way under a fixed key. The text helpers wrap a note into lines and
 * draw them on a canvas.
 */
package com.lordalio.module.reader.handle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.module.reader.ReadMainActivity;

import java.lang.ref.SoftReference;
import java.util.Hashtable;
import java.util.Vector;

public class ReaderImgHandler {

	/**
	 * Soft references let the collector drop cached bitmaps under memory pressure, so every lookup
	 * treats a cleared or recycled entry as a miss.
	 */
	private static final Hashtable<String, SoftReference<Bitmap>> imageCache = new Hashtable<String, SoftReference<Bitmap>>();

	private static final Object lockObj = new Object();

	/**
	 * Fixed cache key for the placeholder frame.
	 */
	private static final String DEFAULEID = "defaultICON2130838047";

	/**
	 * Pixel padding for note text: gapH moves each baseline down, and gapW is taken off both sides
	 * of the wrap width.
	 */
	static int  gapH = 3 ;
	static int  gapW = 3 ;


	/**
	 * Returns null when the picture file is missing. A hit returns the cached bitmap whatever tarW
	 * and linespace are passed, so differently sized results need different keys.
	 */
	public static Bitmap getDrawablebyKey(String imgKey, TyImageSpan img, int tarW, int linespace) {

		SoftReference<Bitmap> ref = imageCache.get(imgKey);
		Bitmap d = ref == null ? null : ref.get();
		if (d == null || d.isRecycled()) {
			imageCache.remove(imgKey);
			d = getlocalDrawable(imgKey, img, tarW, linespace);
			if (d == null) {
				return null;
			} else
				imageCache.put(imgKey, new SoftReference<Bitmap>(d));
		}
		return d;
	}

	private static Bitmap getlocalDrawable(String imgKey, TyImageSpan img, int tarW, int linespaces) {
		String path = PathUtil.getImgFile(img.getBookID(),
				img.getChapterID(), img.getImgName()).getPath();
		Bitmap bitmap = null;

		if (path != null&& PathUtil.getImgFile(img.getBookID(),
				img.getChapterID(), img.getImgName()).exists()) {

			Bitmap cd = compressImageFromFile(path);

			Bitmap scaleBitmap = reSizeBitMap(cd, tarW);
			// Frame height is the scaled picture height plus linespaces above and below, e.g. 400
			// + 2*10 = 420. tarW only stays when scaling gave null, and then handlerReadPic also
			// returns null.
			int h = tarW;
			if(scaleBitmap!=null)
				h = scaleBitmap.getHeight() + linespaces*2		;	
			
			bitmap =	 handlerReadPic(scaleBitmap, img.getNote(), tarW, h);
			if (bitmap != null) {
				imageCache.put(imgKey, new SoftReference<Bitmap>(bitmap));
			}

			// When no scaling was needed, reSizeBitMap returns cd itself; when it did scale, it
			// already recycled cd. The isRecycled checks keep either case from recycling twice.
			if (cd != null && !cd.isRecycled()) {
				cd.recycle();
			}

			if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
				scaleBitmap.recycle();
			}

		}

		return bitmap;
	}


	private static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;

		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888

		// Two bytes per pixel and no alpha channel, half the memory of the four-byte default.
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return bitmap;
	}
	

	public static Bitmap handlerDefaultImg(int tarW, int tarH) {
		String imageKey = DEFAULEID;
		SoftReference<Bitmap> ref = imageCache.get(imageKey);
		Bitmap n_d = ref == null ? null : ref.get();
		// The key ignores tarW and tarH, so the first frame built is returned for later sizes
		// until it is cleared or recycled.
		if (n_d == null || n_d.isRecycled()) {
			imageCache.remove(imageKey);
			Bitmap d = BitmapFactory.decodeResource(TangYuanApp
					.getInstance().getBaseContext().getResources(),
					R.drawable.no_pic);
			n_d = handlerReadPic(d, "", tarW, tarH);
			d.recycle();
			imageCache.put(imageKey, new SoftReference<Bitmap>(n_d));
		}

		return n_d;
	}

	public static Bitmap handlerReadPic(Bitmap source, String imgNote, int tarW, int tarH) {


		Bitmap bg_map = null;
		if (source != null && !source.isRecycled()) {

			 bg_map =	 Bitmap.createBitmap(tarW,tarH, Bitmap.Config.RGB_565);
			 Canvas canvas = new Canvas(bg_map);
			 Paint paint = new Paint();  

			 // Centers the source, e.g. tarW 600 and a 500-wide source give left 50; a larger
			 // source gets a negative offset and is cropped evenly.
			 int left = (tarW- source.getWidth())/2;
			 int top = (tarH- source.getHeight())/2;

			 // The mode is read when the frame is drawn, so a cached frame keeps the colours of
			 // the mode it was built in.
			 boolean isday = ReadMainActivity.getinstance().isDayMode();
			 if(isday){
				 paint.setColor( Color.rgb(226, 226,
							226));
				 paint.setStyle(Paint.Style.STROKE);
				 canvas.drawRect(0, 0, tarW, tarH, paint);

				 paint.setColor( Color.rgb(255, 255,
							255));
				 paint.setStyle( Paint.Style.FILL);  
				 canvas.drawRect(0, 0, tarW, tarH, paint);   
				 canvas.drawBitmap(source, left ,top, paint); 

			 }
			 
			 else{
				 paint.setColor( Color.rgb(33, 33,
							33));
				 paint.setStyle(Paint.Style.STROKE);
				 canvas.drawRect(0, 0, tarW, tarH, paint);

				 paint.setColor( Color.rgb(27, 27,
							27));
				 paint.setStyle( Paint.Style.FILL);  
				 canvas.drawRect(0, 0, tarW, tarH, paint);   
				 canvas.drawBitmap(source, left ,top, paint);       

			}

		}
		return bg_map;
	}



	private static Paint initpaint() {
		Paint paint_text = new Paint();
		paint_text.setAntiAlias(true);
		paint_text.setTextSize(18);
		return paint_text;
	}

	private static int initTextLine(Vector<String> vector, String imgNote, int tarW,
			Paint paint_text , int maxH , int mFontHeight) {
		int lineNum=0;
		int count = 0;
		if (imgNote != null && !imgNote.equals(""))
			count = imgNote.length();

		float[] widths = new float[count];
		int w = 0;
		int istart = 0;
		// Wrap width, e.g. tarW 100 gives 94; with 10-pixel characters the tenth pushes w to 100,
		// so a nine-character line is emitted.
		int tempMaxW = tarW-2*gapW;
		char ch;
		for (int i = 0; i < count; i++) {
			String charText = null;
			ch = imgNote.charAt(i);
			charText = String.valueOf(ch);
			paint_text.getTextWidths(charText, widths);

			if (ch == '\n') {
				lineNum++;
				vector.addElement(imgNote.substring(istart, i));
				w = 0;
				istart = i + 1;
				continue;
			}
			w += (int) Math.ceil(widths[0]);
			if (w > tempMaxW) {
				lineNum++;
				vector.addElement(imgNote.substring(istart,i));
				w = 0;
				istart = i;
				// Steps back so the character that overflowed starts the next line and is measured
				// again.
				i--;
			} else if (i == count-1) {
				lineNum++;
				vector.addElement(imgNote.substring(istart, count));

			}
		}
		// Grows maxH by one font height per line; an empty or null note leaves maxH unchanged.
		return maxH + lineNum*mFontHeight;
		
	}
	
	private static void paintNote(Vector<String> strs , Paint paint , Canvas canvas,int mFontHeight, int startX, int startY){
		
		if(strs==null||strs.size()<=0)
			return;
		
		int lineNum = strs.size();
		int j = 0;
		for(int i = 0 ; i < lineNum && j <= lineNum; i++,j++){
			// Baselines step by the font height, e.g. startY 200, height 20 and gapH 3 give 203,
			// 223, 243.
			canvas.drawText(strs.elementAt(i), startX, j * mFontHeight + startY + gapH,
					paint);
		}
	}
	

	public static Bitmap reSizeBitMap(Bitmap bitmap, int maxW) {
		if (bitmap == null)
			return null;

		double bWidth = bitmap.getWidth();
		double bHeight = bitmap.getHeight();

		double scale = bWidth / bHeight;
		double maxH = maxW / scale;
		// Since maxH is maxW times height over width, both tests hold exactly when the width
		// exceeds maxW, so bitmaps are only shrunk: 1200x800 with maxW 600 gives scale 1.5, maxH
		// 400 and a 600x400 copy.
		if (bWidth > maxW || bHeight > maxH) {
			Double dou = new Double(maxH);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxW, dou.intValue(),
					false);
			// the source bitmap is released once the scaled copy exists
			if (scaled != null) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				return scaled;
			}
		}

		return bitmap;
	}
}
