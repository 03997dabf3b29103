/*
 * Wraps the Universal Image Loader singleton. initImageLoadUtil configures it once and stores it
 * in the static imageLoader field, which every load and cache method then uses, so it must run
 * before any of them. Each load call builds fresh DisplayImageOptions that always cache on disc,
 * reset the view before loading and decode as RGB_565. The options add a rounded displayer when
 * asked and set stub, empty-URI and failure images only for resource ids above zero. Background
 * variants pick background displayers, and the URL helpers rewrite ".jpg" suffixes to request
 * other image sizes.
 */
package com.lordalio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBackgroundDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBackgroundDisplayer;

import java.io.File;

/**
 * 图片加载处理类
 *
 */
@SuppressLint("HandlerLeak")
public class ImageLoadUtil {
	
	/**
	 * Size codes for formatLoadurl_small: TYPE_M selects the "_m.jpg" variant and TYPE_60 the
	 * "_60.jpg" one.
	 */
	public static final int TYPE_M = 1;
	public static final int TYPE_60 = 2;
	
	/**
	 * Null until initImageLoadUtil runs; load and cache methods dereference it without a check.
	 */
	public static ImageLoader imageLoader = null;
	public static ImageLoaderConfiguration.Builder config = null;
	public static ImageLoaderConfiguration i_config = null;
	/**
	 * Disc cache cap in bytes: 10 × 1024 × 1024 = 10,485,760, passed to discCacheSize.
	 */
	public static final int MAX_DISK_CACHE_FILE_SIZE = 10 * 1024 * 1024;
	public static final int MAX_DISK_CACHE_FILE_COUNT = 100;
	
	/**
	 * Size codes read by handleIconSizeUrl; ICON_BIG and any unknown code map to "_180.jpg". These
	 * are mutable statics, so reassigning one changes how handleIconSizeUrl reads sizes.
	 */
	public static int ICON_BIG = 0;
	public static int ICON_RAW = 1;
	public static int ICON_SMALL = 2;
	
	public static void initImageLoadUtil(Context context){
		// The null check turns repeated calls into no-ops, so the first context's configuration
		// wins.
		if(imageLoader == null){
				// LIFO loads the most recently requested image first. The 40 threads run at
				// priority MIN_PRIORITY + 2 = 3, below normal, and only one decoded size per URI
				// is kept in memory. Disc files are named by the MD5 of the URI.
				i_config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.MIN_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(MAX_DISK_CACHE_FILE_SIZE)
				.threadPoolSize(40)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
			ImageLoader.getInstance().init(i_config);
			imageLoader = ImageLoader.getInstance();
		}
	}
	
	/**
	 * With a URI, shows placeHolderImg while loading and for an empty URI, with no failure image
	 * and no memory cache. A null URI skips the loader and sets the placeholder directly, and a
	 * null view does nothing.
	 */
	public static void loadGameImage(ImageView imageView, String uri, int placeHolderImg, boolean isRound, int angle){
		if  (imageView != null && uri != null){
			DisplayImageOptions option = constructDisplayOption(placeHolderImg, placeHolderImg, 0, false, isRound, angle);
			imageLoader.displayImage(uri, imageView, option);
		}else if (imageView != null){
			imageView.setImageResource(placeHolderImg);
		}
	}
	
	/**
	 * Same as loadGameImage, but also shows placeHolderImg on failure and keeps the bitmap in the
	 * memory cache.
	 */
	public static void loadGameImage1(ImageView imageView, String uri, int placeHolderImg, boolean isRound, int angle){
		if  (imageView != null && uri != null){
			DisplayImageOptions option = constructDisplayOption(placeHolderImg, placeHolderImg, placeHolderImg, true, isRound, angle);
			imageLoader.displayImage(uri, imageView, option);
		}else if (imageView != null){
			imageView.setImageResource(placeHolderImg);
		}
	}

	/**
	 * Passes the view and URI straight to the loader; the placeholder doubles as the empty-URI
	 * image, and memory caching is off.
	 */
	public static void loadImage(ImageView imageView,String uri,int placeHolderImg,boolean isRound,int angle){
		DisplayImageOptions option = constructDisplayOption(placeHolderImg, placeHolderImg, 0, false, isRound, angle);
		imageLoader.displayImage(uri, imageView, option);
	}
	
	public static void loadImage(ImageView imageView,String uri,int placeHolderImg,boolean cacheInMemory,boolean isRound,int angle){
		DisplayImageOptions option = constructDisplayOption(placeHolderImg, placeHolderImg, 0, cacheInMemory, isRound, angle);
		imageLoader.displayImage(uri, imageView, option);
	}
	
	/**
	 * Loads a bitmap without a view and hands it to the listener. Memory caching is on, and
	 * because every image id is 0, no stub, empty or failure image is set.
	 */
	public static void loadImage(String uri,ImageLoadingListener listener,boolean isRound,int angle){
		DisplayImageOptions option = constructDisplayOption(0, 0, 0, true, isRound, angle);
		imageLoader.loadImage(uri, option,listener);
	}
	
	/**
	 * Same load, with the given Handler placed in the options for the loader's callbacks.
	 */
	public static void loadImage(String uri,ImageLoadingListener listener,boolean isRound,int angle,Handler handler){
		DisplayImageOptions option = constructDisplayOption(0, 0, 0, true, isRound, angle,handler);
		imageLoader.loadImage(uri, option,listener);
	}
	
	/**
	 * isRound comes before cacheInMemory here but after it in constructDisplayOption, and the call
	 * puts them back in that order.
	 */
	public static void loadImage(ImageView imageView,String uri,int placeHolderImg,int emptyUrlImgRes ,int failedImgRes,boolean isRound,boolean cacheInMemory,int angle){
		DisplayImageOptions option = constructDisplayOption(placeHolderImg, emptyUrlImgRes, failedImgRes, cacheInMemory, isRound, angle);
		imageLoader.displayImage(uri, imageView, option);
	}
	
	/**
	 * Only the placeholder is set, since the empty and failure ids are 0; the listener receives
	 * the loading events for this view.
	 */
	public static void loadImage(ImageView imageView,String uri,int placeHolderImg,boolean cacheInMemory,boolean isRound,int angle,ImageLoadingListener loadingListener){
		DisplayImageOptions option = constructDisplayOption(placeHolderImg,0,0, cacheInMemory, isRound, angle);
		imageLoader.displayImage(uri, imageView, option,loadingListener);
	}
	
	/**
	 * Builds options for one call. Ids of 0 or below are skipped, so 0 means no image for that
	 * slot, and angle is read only when isRound is true, as the RoundedBitmapDisplayer corner
	 * radius.
	 */
	private static DisplayImageOptions constructDisplayOption(int placeHolderImgRes,int emptyUrlImgRes ,int failedImgRes,boolean cacheInMemory,boolean isRound,int angle){
		DisplayImageOptions.Builder bulider = new DisplayImageOptions.Builder();
		bulider.cacheOnDisc(true);
		bulider.cacheInMemory(cacheInMemory);
		// Clears the view to the stub (or to nothing) before loading, so a recycled view does not
		// keep showing its previous image.
		bulider.resetViewBeforeLoading(true);
		bulider.bitmapConfig(Bitmap.Config.RGB_565);
		if (isRound) {
			bulider.displayer(new RoundedBitmapDisplayer(angle));
		}
		if (placeHolderImgRes > 0) {
			bulider.showStubImage(placeHolderImgRes);
		}
		if (emptyUrlImgRes > 0) {
			bulider.showImageForEmptyUri(emptyUrlImgRes);
		}
		if (failedImgRes > 0) {
			bulider.showImageOnFail(failedImgRes);
		}
		
		return bulider.build();
	}
	
	/**
	 * Same as the overload above, plus a Handler in the options; keep the two in step when
	 * changing defaults.
	 */
	private static DisplayImageOptions constructDisplayOption(int placeHolderImgRes,int emptyUrlImgRes ,int failedImgRes,boolean cacheInMemory,boolean isRound,int angle,Handler handler){
		DisplayImageOptions.Builder bulider = new DisplayImageOptions.Builder();
		bulider.cacheOnDisc(true);
		bulider.cacheInMemory(cacheInMemory);
		bulider.resetViewBeforeLoading(true);
		bulider.bitmapConfig(Bitmap.Config.RGB_565);
		bulider.handler(handler);
		if (isRound) {
			bulider.displayer(new RoundedBitmapDisplayer(angle));
		}
		if (placeHolderImgRes > 0) {
			bulider.showStubImage(placeHolderImgRes);
		}
		if (emptyUrlImgRes > 0) {
			bulider.showImageForEmptyUri(emptyUrlImgRes);
		}
		if (failedImgRes > 0) {
			bulider.showImageOnFail(failedImgRes);
		}
		
		return bulider.build();
	}
	
	/**
	 * Always sets a displayer: RoundedBackgroundDisplayer when isRound is true, otherwise
	 * SimpleBackgroundDisplayer, so background options never use the loader's default displayer.
	 */
	public static DisplayImageOptions constructBackgroundDisplayOption(int placeHolderImgRes,int emptyUrlImgRes ,int failedImgRes,boolean cacheInMemory,boolean isRound,int angle){
		DisplayImageOptions.Builder bulider = new DisplayImageOptions.Builder();
		bulider.cacheOnDisc(true);
		bulider.cacheInMemory(cacheInMemory);
		bulider.resetViewBeforeLoading(true);
		bulider.bitmapConfig(Bitmap.Config.RGB_565);
		if (isRound) {
			bulider.displayer(new RoundedBackgroundDisplayer(angle));
		} else {
			bulider.displayer(new SimpleBackgroundDisplayer());
		}
		if (placeHolderImgRes > 0) {
			bulider.showStubImage(placeHolderImgRes);
		}
		if (emptyUrlImgRes > 0) {
			bulider.showImageForEmptyUri(emptyUrlImgRes);
		}
		if (failedImgRes > 0) {
			bulider.showImageOnFail(failedImgRes);
		}
		
		return bulider.build();
	}
	
	/**
	 * Stub, empty-URI and failure images all use defaultPic, and memory caching is off.
	 */
	public static void loadBackgroundImage(Context ctx,ImageView imageView,String uri,boolean isRound,int angle,int defaultPic){
		DisplayImageOptions option = constructBackgroundDisplayOption(defaultPic, defaultPic, defaultPic, false, isRound, angle);
		imageLoader.displayImage(uri, imageView, option);
	}
	public static void loadBackgroundImage(Context ctx,ImageView imageView,String uri,boolean cache,boolean isRound,int angle,int defaultPic){
		DisplayImageOptions option = constructBackgroundDisplayOption(defaultPic, defaultPic, defaultPic, cache, isRound, angle);
		imageLoader.displayImage(uri, imageView, option);
	}

	/**
	 * Delegates with defaultPic 0, so no stub, empty or failure image is set.
	 */
	public static void loadBackgroundImage(Context ctx,ImageView imageView,String uri,boolean isRound,int angle){
		loadBackgroundImage(ctx, imageView, uri, isRound, angle, 0);
	}
	
	/**
	 * Square corners and no default images.
	 */
	public static void loadBackgroundImage(Context ctx,ImageView imageView,String uri){
		loadBackgroundImage(ctx, imageView, uri, false, 0, 0);
	}
	
	/**
	 * Square corners, with defaultPic as the stub, empty-URI and failure image.
	 */
	public static void loadBackgroundImage(Context ctx,ImageView imageView,String uri,int defaultPic){
		loadBackgroundImage(ctx, imageView, uri, false, 0, defaultPic);
	}
	
	/**
	 * Despite its name, removes the URI's entries from both the memory and the disc cache.
	 */
	public static void clearMeroryCach(String uri){
		MemoryCacheUtil.removeFromCache(uri, imageLoader.getMemoryCache());
		DiscCacheUtil.removeFromCache(uri, imageLoader.getDiscCache());
	}
	
	public static File getCache(String uri){
		return DiscCacheUtil.findInCache(uri, imageLoader.getDiscCache());
	}
	
	/**
	 * Clears the whole memory cache; the disc cache is untouched.
	 */
	public static void clearMeroryCach(){
		imageLoader.clearMemoryCache();
	}
	
	public static void clearDiscCache(){
		imageLoader.clearDiscCache();
	}
	
	/**
	 * Inserts a size suffix before ".jpg": "a/b.jpg" becomes "a/b_m.jpg" with TYPE_M and
	 * "a/b_60.jpg" with TYPE_60. Null, empty, other type codes and URLs that already carry the
	 * suffix come back unchanged.
	 */
	public static String formatLoadurl_small(String url, int Type)
	  {
	    if (url != null && url.length() != 0) {
	      switch (Type) {
	      case TYPE_M:
	        url = replace(url, ".jpg", "_m.jpg");
	        break;
	      case TYPE_60:
	        url = replace(url, ".jpg", "_60.jpg");
	        break;
	      default:
	        break;
	      }
	    }
	    return url;
	  }
	
	/**
	 * Replaces every occurrence, but only when newchar is absent and oldchar is present. This
	 * stops suffixes from stacking: "b_m.jpg" already holds "_m.jpg" and stays as is instead of
	 * becoming "b_m_m.jpg".
	 */
	private static String replace(String str, String oldchar, String newchar)
	  {
	    int m = str.indexOf(newchar);
	    int n = str.indexOf(oldchar);
	    if ((m < 0) && (n >= 0)) {
	      str = str.replace(oldchar, newchar);
	    }
	    return str;
	  }
	
	/**
	 * 处理查看不同尺寸头像的url
	 * @param rawUrl
	 * @param size
	 * @return
	 */
	public static String handleIconSizeUrl(String rawUrl, int size)
	  {
	    // The default target "_180.jpg" is used for ICON_BIG and for any unrecognised size.
	    String targetSize = "_180.jpg";
	    String resultUrl = rawUrl;
	    if (StringUtil.isNotBlank(rawUrl)) {
	      if (ImageLoadUtil.ICON_RAW == size) {
	        targetSize = ".jpg";
	      } else if (ImageLoadUtil.ICON_SMALL == size) {
	        targetSize = "_60.jpg";
	      }
	      // Cuts at the last underscore anywhere in the URL and appends the target: "u/a_180.jpg"
	      // gives "u/a_60.jpg" with ICON_SMALL and "u/a.jpg" with ICON_RAW. An underscore in the
	      // path counts too, so "x/my_dir/a.jpg" gives "x/my_180.jpg". An underscore at index 0,
	      // or none at all, falls to the suffix replace.
	      int sizeFlagIndex = rawUrl.lastIndexOf("_");
	      if (sizeFlagIndex > 0) {
	        resultUrl = rawUrl.substring(0, sizeFlagIndex) + targetSize;
	      } else {
	        // With ICON_RAW the target is ".jpg", which replace finds already present, so the URL
	        // stays unchanged.
	        resultUrl = replace(rawUrl, ".jpg", targetSize);
	      }
	    }
	    return resultUrl;
	  }
}
