/*
 * Base for album grid adapters that load thumbnails lazily; the subclass supplies the image path
 * for each position. Loading runs when scrolling stops, and once on the first scroll callback that
 * reports visible items. For each visible position, a cached bitmap is set directly on the
 * ImageView tagged with that path. Otherwise a BitmapThumbnailTask decodes a thumbnail in the
 * background, caches it in ImageCache and sets it if a view with that tag is still found. Any
 * scroll movement cancels pending tasks. Subclasses must set context and gridView, register this
 * as the scroll listener and tag each image view with its path.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.module.common.album.ImageCache;

import java.util.HashSet;
import java.util.Set;

/**
 * 基类，实现OnScrollListener用于滚动时自动加载图片缩略图
 */
public abstract class BaseAlbumAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	/**
	 * 第一次进入页面时加载
	 */
	protected boolean isFirstEnter = true;
	protected Context context;
	protected GridView gridView;
	protected int firstVisibleItem;
	protected int visibleItemCount;

	/**
	 * 全部缩略图尺寸（暂时不可配置）
	 */
	private final int DEFAULT_THUMBNAIL_WIDTH = 200;
	private final int DEFAULT_THUMBNAIL_HEIGHT = 200;

	/**
	 * 保存正在下载或等待下载的任务
	 */
	protected Set<BitmapThumbnailTask> taskCollection = new HashSet<BitmapThumbnailTask>();

	/**
	 * Overridable thumbnail size; both width and height default to 200.
	 */
	protected int getThumbnailWidth() {
		return DEFAULT_THUMBNAIL_WIDTH;
	}

	protected int getThumbnailHeight() {
		return DEFAULT_THUMBNAIL_HEIGHT;
	}

	/**
	 * 取消所有正在下载的任务
	 */
	public void cancelAllTasks() {
		if (taskCollection != null) {
			for (BitmapThumbnailTask task : taskCollection) {
				// cancel(false) lets a running decode finish, but AsyncTask skips onPostExecute
				// for cancelled tasks, so their self-removal never runs; clearing the set here
				// covers that.
				task.cancel(false);
			}
			taskCollection.clear();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The idle state starts loading for the last reported visible range, and any other state
		// cancels work so decodes don't pile up for rows scrolling past.
		if (scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
		} else {
			cancelAllTasks();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		
        this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		// Without a scroll no idle state change arrives, so the first onScroll with visible items
		// triggers the initial load, once.
		if(isFirstEnter && visibleItemCount > 0) {
            loadBitmaps(firstVisibleItem, visibleItemCount);
            isFirstEnter = false;
        }
	}

	/**
	 * 加载Bitmap对象
	 */
	private void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			int len = firstVisibleItem + visibleItemCount;
			// Walks from the last visible position back to the first; for example, first 6 and
			// count 4 load positions 9, 8, 7 and 6.
			for (int i = len - 1; i >= firstVisibleItem ; i--) {
				String imageUrl = getItemImageUrl(i);
				Bitmap bitmap = ImageCache.getBitmap(imageUrl);
				if (bitmap == null) {
					BitmapThumbnailTask task = new BitmapThumbnailTask(getThumbnailWidth(),getThumbnailHeight());
					taskCollection.add(task);
					task.execute(imageUrl);
				} else {
					// Views are found by tag because recycled cells may now show other positions;
					// if no view carries this path, nothing is set.
					ImageView imageView = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageView != null && bitmap != null)
						imageView.setImageBitmap(bitmap);
				}
			}
		} catch (Exception e) {
			// An exception stops the rest of the range; it is printed and otherwise ignored.
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取某个位置的图片url,
	 * 每个子类实现时不要过多的判断,否则会导致效果达不到,反而会影响流畅度
	 */
	public abstract String getItemImageUrl(int pos);

	/**
	 * 异步生成缩略图
	 */
	class BitmapThumbnailTask extends AsyncTask<String, Integer, Bitmap> {
		private String imageUrl;
		private int thumbnailWidth;
		private int thumbnailHeight;

		public BitmapThumbnailTask(int targetWidth, int targetHeight) {
			thumbnailWidth = targetWidth;
			thumbnailHeight = targetHeight;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			imageUrl = params[0];
			int ratio = 30;
			Bitmap thumbBitmap = BitmapUtil.getThumbnail(imageUrl,thumbnailWidth, thumbnailHeight, ratio);
			// Only non-null thumbnails are cached, so a failed decode is tried again on the next
			// idle load.
			if (thumbBitmap != null) {
				ImageCache.putBitmap(imageUrl, thumbBitmap);
			}
			return thumbBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// Looking the view up by tag at completion drops the result if the cell has since been
			// recycled for another path.
			ImageView imageView = (ImageView) BaseAlbumAdapter.this.gridView.findViewWithTag(imageUrl);
			if (imageView != null && bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
			taskCollection.remove(this);
		}
	}
}
