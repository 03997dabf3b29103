/*
 * Stand-in for Universal-Image-Loader 1.8's core.assist.DiscCacheUtil: hands on to 1.9.5's DiskCacheUtils.
 */
package com.nostra13.universalimageloader.core.assist;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public final class DiscCacheUtil {

    private DiscCacheUtil() {
    }

    /**
     * Takes 1.9.5's DiskCache where 1.8 took a DiscCacheAware.
     */
    public static File findInCache(String imageUri, DiskCache discCache) {
        return DiskCacheUtils.findInCache(imageUri, discCache);
    }

    public static boolean removeFromCache(String imageUri, DiskCache discCache) {
        return DiskCacheUtils.removeFromCache(imageUri, discCache);
    }
}
