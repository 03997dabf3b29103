/*
 * Keeps one process-wide set of three full-screen bitmaps that reading pages draw their content
 * into ahead of display. initBitmapPool must run before getInstance, which otherwise logs an error
 * and returns null. Each bitmap is screen-sized, and the pixel format is chosen once per init from
 * the platform level and the free system memory. Pages fetch a bitmap by slot index.
 * releaseBitmapPool recycles the bitmaps and drops the singleton so that a later init builds a
 * fresh pool.
 */
package com.lordalio.module.read.page;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ixneren.gluepudding.util.DisplayUtil;

/**
 * 用于支持异步生成页面内容图片的位图Bitmap池
 * 
 */
public class BitmapPagePool {
	/**
	 * 位图Bitmap池
	 */
	private static BitmapPagePool instance=null;
	

	/**
	 * 位图数量
	 */
	private int BITMAP_COUNT=3;
	
	
	/**
	 * 位图数组
	 */
	private Bitmap[]BITMAPS= new Bitmap[BITMAP_COUNT];

	
	/**
	 * 工厂方法,获取单例对象
	 * @return
	 */
	public static BitmapPagePool getInstance(){
		// Returns null with only a log line when the pool was never initialised or was released,
		// so callers must check or init first.
		if(instance==null){
			Log.e("BitmapPagePool", "~ You should init the BitmapPagePool First!!!");
		}
		return instance;
	}
	
	/**
	 * Synchronized so that concurrent first calls create one pool; once an instance exists, later
	 * calls change nothing until releaseBitmapPool clears it.
	 */
	public static synchronized void initBitmapPool(Context ctx){
		if(instance==null){
			instance=new BitmapPagePool();
			DisplayMetrics screenSize=DisplayUtil.getScreenDetails(ctx);
			int width=screenSize.widthPixels;
			int height=screenSize.heightPixels;
			// Threshold in bytes: 104857600 = 100 × 1024 × 1024, i.e. 100 MiB of available system
			// memory.
			long criticalDeviceMemory=104857600;
			long currentAvailMemory=getAvailMemory(ctx);
			
			// ARGB_4444 halves memory per pixel versus ARGB_8888; it is used on SDK 10 or lower,
			// or when available memory is below the threshold, e.g. 80 MiB free gives 4444 and 300
			// MiB gives 8888.
			for(int i=0,len= instance.BITMAP_COUNT;i<len;i++){
				if(Build.VERSION.SDK_INT<=10){
					instance.BITMAPS[i]=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
				}else{
					if(currentAvailMemory<criticalDeviceMemory){
						instance.BITMAPS[i]=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
					}else{
						instance.BITMAPS[i]=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					}
				}
			}
		}
	}
	
	private static long getAvailMemory(Context ctx) {// 获取android当前可用内存大小  
		ActivityManager am = (ActivityManager) ctx.getSystemService(android.content.Context.ACTIVITY_SERVICE);  
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);  
        Formatter.formatFileSize(ctx, mi.availMem);
        Log.i(ctx.getPackageName(), "---availableMemory--->" + Formatter.formatFileSize(ctx, mi.availMem));
          
        return mi.availMem;  
          
    }
	/**
	 * 获取某个索引位置的位图Bitmap
	 * @param position 位图池下标索引
	 * @return
	 */
	public synchronized Bitmap getPoolBitmap(int position){
		// Valid positions are 0 to 2; after release the slots hold null, and an index outside the
		// array throws.
		return BITMAPS[position];
	}
	
	
	public void releaseBitmapPool(){
		for(int i=0,len= BITMAP_COUNT;i<len;i++){
			// Skips empty or already recycled slots, so calling release twice is harmless.
			if(BITMAPS[i]!=null&&!BITMAPS[i].isRecycled()){
				BITMAPS[i].recycle();
				BITMAPS[i]=null;
			}
		}
		instance=null;
	}
}
