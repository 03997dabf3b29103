/*
 * Keeps decoded bitmaps in one process-wide LRU cache keyed by strings, shared by the thumbnail
 * grid and the preview pager. init must run first. Before it, and after clear, puts are ignored
 * and gets return null.
 */
package com.lordalio.module.common.album;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 */
public class ImageCache {

    private static LruCache<String, Bitmap> cache;

    /**
     * 放入缓存
     *
     * @param path
     * @param bmp
     */
    public static void putBitmap(String path, Bitmap bmp) {
        if (null == cache) {
            return;
        }
        // An existing entry is kept rather than replaced.
        Bitmap bitmap = getBitmap(path);
        if (null == bitmap) {
            cache.put(path, bmp);
        }
    }

    /**
     * 初始化缓存
     */
    public static void init() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes, counted by sizeOf: an eighth of the heap limit. A 256 MB limit
        // gives about 32 MB of pixels.
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * 得到缓存
     *
     * @param path
     * @return
     */
    public static Bitmap getBitmap(String path) {
        if (null == cache) {
            return null;
        }
        return cache.get(path);
    }

    /**
     * 清理缓存
     */
    public static void clear() {
        if (null != cache) {
            cache.evictAll();
            cache = null;
        }
    }
}
