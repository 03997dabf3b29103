/*
 * Stand-in for Universal-Image-Loader 1.8's core.assist.MemoryCacheUtil: hands on to 1.9.5's MemoryCacheUtils.
 */
package com.nostra13.universalimageloader.core.assist;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public final class MemoryCacheUtil {

    private MemoryCacheUtil() {
    }

    public static void removeFromCache(String imageUri, MemoryCache memoryCache) {
        MemoryCacheUtils.removeFromCache(imageUri, memoryCache);
    }
}
