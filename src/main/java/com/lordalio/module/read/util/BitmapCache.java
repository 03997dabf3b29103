/*
 * Keeps decoded reader bitmaps in a process-wide LRU memory cache backed by the image loader's
 * disk cache. getBitmap checks memory first, then decodes the disk file for the id and stores the
 * result in memory, so later lookups skip decoding. Every method except clear holds the class
 * lock.
 */
package com.lordalio.module.read.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import java.io.File;

/**
 * 图书阅读Bitmap缓存
 * 
 */
public class BitmapCache {
	/**
	 * This is the limit handed to LruMemoryCache: 20 * 1024 * 1024 = 20,971,520, and entries past
	 * it are evicted least recently used first.
	 */
	private static int cacheSize = 20 * 1024 * 1024;
	// 最多缓存<20M的数据
	private static MemoryCache memoryCache = new LruMemoryCache(cacheSize);

	/**
	 * 把Bitmap放入内存中缓存起来
	 * 
	 * @param id
	 * @param bitmap
	 */
	public static synchronized void putBitmap(String id, Bitmap bitmap) {

		if (id == null || bitmap == null) {
			return;
		}
		BitmapCache.memoryCache.put(id, bitmap);
	}

	/**
	 * 是否还没有缓存
	 * 
	 * @param id
	 * @return
	 */
	public static synchronized boolean isNotCached(String id) {
		// This goes through getBitmap, so a mere check can load a disk file into memory as a side
		// effect.
		Bitmap b = getBitmap(id);
		if (b != null) {
			return false;
		}
		return true;
	}

	/**
	 * 读取缓存数据
	 * 
	 * @param id
	 * @return
	 */
	public static synchronized Bitmap getBitmap(String id) {
		if (BitmapCache.memoryCache == null || id == null) {
			return null;
		}

		// 如果内存中有，则直接返回
		Bitmap b = BitmapCache.memoryCache.get(id);
		if (b != null) {
			return b;
		} else {
			// 如果硬盘上有，则加入内存，并返回
			File f = ImageLoadUtil.getDiskCache(id);
			if (f != null) {
				b = decodeFile(f);
				if (b != null) {
					BitmapCache.memoryCache.put(id, b);
				}
			}
		}

		return b;
	}

	/**
	 * 从文件中读取Bitmap
	 * 
	 * @param f
	 * @return
	 */
	private static synchronized Bitmap decodeFile(File f) {
		Bitmap memoryBitmap = null;
		if (f == null) {
			return null;
		}
		try {

			// If decoding runs out of memory, the error is swallowed and null is returned, so the
			// caller sees the id as uncached.
			memoryBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

		} catch (OutOfMemoryError e) {
			// 捕获OOM,调用系统GC
			System.gc();
		}

		return memoryBitmap;
	}

	/**
	 * 清除缓存
	 */
	public static void clear() {
		BitmapCache.memoryCache.clear();
		System.gc();
	}

}
