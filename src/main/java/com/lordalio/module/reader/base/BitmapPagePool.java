/*
 * Holds three screen-sized ARGB_8888 bitmaps in a process-wide singleton for reader pages.
 * initBitmapPool must run before getInstance, which otherwise logs an error and returns null;
 * releaseBitmapPool recycles the bitmaps and clears the singleton so the next init builds a fresh
 * pool.
 */
package com.lordalio.module.reader.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lordalio.util.ViewUtil;

/**
 * 管理一个固定大小的Bitmap池
 * BitmapPagePool
 */
public class BitmapPagePool {
	private static BitmapPagePool instance = null;
	
	private int BITMAP_COUNT = 3;
	private Bitmap[] BITMAPS = new Bitmap[BITMAP_COUNT];
	
	
	public static BitmapPagePool getInstance(){
		if(instance == null){
			Log.e("BitmapPagePool", "~ You should init the BitmapPagePool First!!!");
		}
		return instance;
	}
	
	/**
	 * 初始化Bitmap池，固定放入BITMAP_COUNT张屏幕大小的Bitmap
	 */
	synchronized public static void initBitmapPool(Context ctx){
		if(instance == null){
			instance = new BitmapPagePool();
			
			int[] screen = ViewUtil.getScreen(ctx);
			int contentAreaWidth = screen[0];
			int contentAreaHeight = screen[1];
			
			for(int i=0; i<instance.BITMAP_COUNT; i++){
				// At four bytes per pixel a 1080×1920 screen costs 8,294,400 bytes per bitmap.
				instance.BITMAPS[i] = Bitmap.createBitmap(contentAreaWidth, contentAreaHeight, Bitmap.Config.ARGB_8888);
			}
		}
	}
	
	/**
	 * 获取Pool中的Bitmap对象
	 */
	synchronized public Bitmap getPoolBitmap(int position){
		// position must be 0 to 2; after release the slots hold null.
		return BITMAPS[position];
	}
	
	public void releaseBitmapPool(){
		for(int i=0; i<BITMAP_COUNT; i++){
			if(BITMAPS[i] != null && !BITMAPS[i].isRecycled()){
				BITMAPS[i].recycle();
				BITMAPS[i] = null;
			}
		}
		instance = null;
	}
}
