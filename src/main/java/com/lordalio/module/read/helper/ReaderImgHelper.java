/*
 * Builds the bitmaps that show images inside reader pages and keeps them in a static cache. The
 * cache maps a key to soft references, so the collector can drop entries under memory pressure. A
 * lookup that finds nothing, or a recycled bitmap, reloads the image. The reload decodes the file
 * at RGB_565, shrinks it to the target width, and centres it on a backdrop. The backdrop's colours
 * depend on the stored day or night scene mode. The placeholder image follows the same
 * cache-then-build path under a fixed key.
 */
package com.lordalio.module.read.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lordalio.content.bean.span.TyImageSpan;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.PathUtil;
import com.lordalio.module.read.R;
import com.lordalio.module.reader.config.ReadConfig;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 负责图片的渲染显示
 *
 */
public class ReaderImgHelper {
	private static final Hashtable<String , SoftReference<Bitmap>> imageCache = new Hashtable<String, SoftReference<Bitmap>>();
	private static final Object lockObj = new Object();
	private static final String DEFAULEID = "defaultICON"+R.drawable.no_pic;
	static int gapH = 3;
	static int gapW = 3;
	/**
	 * Returns the cached bitmap when it is still alive. Otherwise it rebuilds the bitmap from disk
	 * and caches it, returning null when no file or decode result exists.
	 */
	public static Bitmap getDrawablebyKey(String imgKey,TyImageSpan img,int tarW,int linespace)
	{
			SoftReference<Bitmap> ref = imageCache.get(imgKey);
			Bitmap d = ref==null ? null : ref.get();
			if(d==null || d.isRecycled())
			{
				imageCache.remove(imgKey);
				d = getlocalDrawable(imgKey, img , tarW, linespace);
				// A failed load is not cached, so the next call tries the disk again.
				if(d==null)return null;
				imageCache.put(imgKey, new SoftReference<Bitmap>(d));
			}
			return d;
	}
	
	
	private static Bitmap getlocalDrawable(String imgKey,TyImageSpan img,int tarW,int linespaces) {
		Bitmap bitmap = null;
		String path = PathUtil.getImgFile(img.getBookID(), img.getChapterID(), img.getImgName()).getPath();
	    if(path!=null && PathUtil.getImgFile(img.getBookID(), img.getChapterID(), img.getImgName()).exists())
	    {
	    	Bitmap cd = compressImageFromFile(path);
	    	Bitmap scaleBitmap = reSizeBitMap(cd, tarW);
	    	// Example: scaled height 300 with linespaces 10 gives a canvas 320 high, padded 10
	    	// above and below.
	    	int h = tarW;
	    	if(scaleBitmap!=null) h = scaleBitmap.getHeight()+(linespaces*2);
	    	bitmap =handlerReadPic(scaleBitmap, img.getNote(), tarW, h);
	        if(bitmap!=null)
	        {
	        	// The bitmap is cached here and again by the caller, with the same bitmap under
	        	// the same key.
	        	imageCache.put(imgKey, new SoftReference<Bitmap>(bitmap));
	        }
		    // When no scaling happened, cd and scaleBitmap are one object, so the second check
		    // finds it already recycled. The composed bitmap is a separate copy, so recycling here
		    // is fine.
		    if(cd!=null&&!cd.isRecycled()){cd.recycle();}
		    if(scaleBitmap!=null&&!scaleBitmap.isRecycled()){scaleBitmap.recycle();}
	    }
		return bitmap;
	}
	
	
	/**
	 * The first decode only fills the size fields and returns no pixels. The second decode reads
	 * the full image, with no subsampling, at two bytes per pixel.
	 */
	private static Bitmap compressImageFromFile(String srcPath) {
  	  BitmapFactory.Options newOpts = new BitmapFactory.Options();
  	  newOpts.inJustDecodeBounds = true;
  	  Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
  	  newOpts.inJustDecodeBounds = false;
  	  
  	  newOpts.inPurgeable = true;
  	  newOpts.inInputShareable = true;
  	  newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
  	  bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
  	  return bitmap;
  	 }
	/**
	 * The cache key ignores tarW and tarH, so every call gets whatever size the first build
	 * produced, until that bitmap is collected or recycled.
	 */
	public static Bitmap handlerDefaultImg(Context context,int tarW,int tarH)
	{
		String imageKey = DEFAULEID;
			SoftReference<Bitmap> ref = imageCache.get(imageKey);
			Bitmap n_d = ref==null ? null : ref.get();
			if(n_d==null || n_d.isRecycled())
			{
				imageCache.remove(imageKey);
				Resources res =  context.getResources();
				Bitmap d  = BitmapFactory.decodeResource(res, R.drawable.no_pic);
				n_d = handlerReadPic(d, "", tarW, tarH);
				d.recycle();
				imageCache.put(imageKey, new SoftReference<Bitmap>(n_d));
			}
			return n_d;
	}
	/**
	 * Scales down, keeping the aspect ratio, only when the image is wider than maxW. Example:
	 * 1200x800 with maxW 600 gives scale 1.5 and maxH 400, so the result is 600x400 and the input
	 * is recycled. A 400x300 image comes back unchanged, so callers must not reuse the input after
	 * a resize.
	 */
	public static Bitmap reSizeBitMap(Bitmap bitmap ,int maxW)
	{
		if(bitmap==null) return null;
		Bitmap bitmap1;  
	    double bWidth = (double)bitmap.getWidth();  
	    double bHeight = (double)bitmap.getHeight();  
	    double scale = bWidth/bHeight;
	    double maxH = maxW/scale;
	    if(bWidth>maxW||bHeight>maxH)
	    {
	        Double dou = new Double(maxH);
	        bitmap1 = Bitmap.createScaledBitmap(bitmap, maxW, dou.intValue(), false);
	        if(bitmap1!=null)
	        {
	        	if(bitmap!=null && !bitmap.isRecycled()){bitmap.recycle();}
		        return bitmap1;
	        }
	    }
		return bitmap;
	}
	
	/**
	 * Centres source on a new tarW by tarH canvas. Example: tarW 600, tarH 320, source 600x300
	 * gives left 0 and top 10. A source larger than the canvas gets negative offsets and is
	 * clipped.
	 */
	public static Bitmap handlerReadPic(Bitmap source,String imgNote,int tarW,int tarH)
	{
		Bitmap n_d = null;
		if(source==null||source.isRecycled()){return null;}		
			n_d = Bitmap.createBitmap(tarW, tarH, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(n_d);
			Paint paint = new Paint();
			int left = (tarW-source.getWidth())/2;
			int top = (tarH-source.getHeight())/2;
			boolean isdayModel = false;
			// 69633: 日间模式
			int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
			if(sceneMode==ReadConfig.MODE_DAY)
			{
				isdayModel = true;
			}
			
			// Day mode uses light grey and white, and any other mode uses dark greys.
			if(isdayModel)
			{   paint.setColor(Color.rgb(226, 226, 226));
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0,0,tarW,tarH, paint);
				paint.setColor(Color.rgb(255, 255, 255));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0,0,tarW,tarH, paint);
				canvas.drawBitmap(source, left, top, paint);
			}else{
				paint.setColor(Color.rgb(33, 33, 33));
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(0,0,tarW,tarH, paint);
				paint.setColor(Color.rgb(27, 27, 27));
			    paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(0,0,tarW,tarH, paint);
				canvas.drawBitmap(source, left, top, paint);
			}
		    
		return n_d;
		
	}
}
