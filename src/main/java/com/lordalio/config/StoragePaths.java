/*
 * Holds absolute paths for the app's folders on external storage. The mutable fields stay null
 * until setRootDirectory derives them all from one relative root, and calling it again recomputes
 * every one. The final constants instead copy PathConfig values when the class loads and do not
 * follow the root.
 */
package com.lordalio.config;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    
    public static String rootDir;
    
    public static String storyDir;
    
    public static String readBookDir;
    
    public static String readBookImageDir;
    
    public static String readBookCacheDir;
    
    public static String shareTempDir;
    
    public static String writeGuideDir;
    
    public static String writeBookDir;
    
    public static String readStoryDir;
    
    public static String tempCoverPath;
    
    public static String tempCoverVerticalPath;
    
    public static String advertDir;
    
    public static String cacheDir;
    
    public static String urlCacheDir;
    
    public static String famousWisdomDir;
    
    public static String diagnoseDir;
    
    public static String withdrawDir;
    
    public static String indexDir;
    
    public static String guardCheckDir;
    
    public static String tagDir;
    
    public static String writeStoryDir;
    
    public static final String WRITE_BOOK_DIR = PathConfig.WRITE_BOOK_PATH;
    
    public static final String CACHE_DIR = PathConfig.IMAGE_CACHE_PATH;
    
    public static final String URL_CACHE_PATH = PathConfig.URL_CACHE_PATH;
    
    public static final String URL_CACHE_DIR = PathConfig.URL_CACHE_PATH;
    
    public static final String IMAGE_SAVE_DIR = PathConfig.IMAGE_SAVE_PATH;
    
    public static void setRootDirectory(String relativePath){
        // The root is the external storage directory joined with relativePath; e.g. "app" gives
        // <external>/app, and readBookDir then becomes <external>/app/readbook.
        rootDir = Environment.getExternalStorageDirectory() + File.separator + relativePath ;
        readBookDir = rootDir + "/readbook";
        readBookImageDir = rootDir + "/readbook_image";
        readBookCacheDir = rootDir + "/readbook_cache";
        // Built from readBookDir, so it must come after that assignment; e.g.
        // <external>/app/readbook/sharetemp.
        shareTempDir = readBookDir + "/sharetemp";
        writeGuideDir = rootDir + "/writeguide";
        writeBookDir = rootDir + "/writebook";
        tempCoverPath = rootDir + "/writebook/tempcover.jpg";
        tempCoverVerticalPath = rootDir + "/writebook/tempcover_vertical.jpg";
        String tempCoverPathForStory = rootDir + "/writestory/tempcover.jpg";
        advertDir  = rootDir + "/advert";
        cacheDir = rootDir + "/cache";
        // Unlike the other directories, this one ends with a separator, and tagDir inherits that
        // trailing slash.
        urlCacheDir = rootDir + "/urlcache2/";
        String pollWebViewCacheDir = rootDir + "/webroot";
        famousWisdomDir = rootDir + "/famouswisdom";
        diagnoseDir = rootDir + "/diagnose";
        String diagnoseLogDir = rootDir + "/logs";
        withdrawDir = rootDir + "/withdraw";
        indexDir = rootDir + "/index";
        String subribeTag = rootDir + "/subribetag";
        guardCheckDir = rootDir + "/guardcheck";
        storyDir = rootDir + "/writestory";
        readStoryDir = rootDir + "/readstory";
        // The cached tag lists (offical_tags, other_tags) live in the url cache.
        tagDir = urlCacheDir;
        // Aliases storyDir, so it must follow the storyDir assignment above; both point to the
        // /writestory folder.
        writeStoryDir = storyDir;
    }
}
