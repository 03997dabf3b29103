/*
 * Shared base for grid adapters that load thumbnails only for the cells on screen. As the grid's
 * scroll listener, it tracks the visible range. It loads that range when the first cells appear
 * and again each time scrolling stops, and it cancels pending loads while the grid moves. Each
 * missing bitmap is decoded off the main thread by a ThumbLoadTask and stored in ImageCache.
 * Results are matched to views by tag, so subclasses must set gridView and tag each thumbnail
 * ImageView with its path.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.module.common.album.ImageCache;

import java.util.HashSet;
import java.util.Set;

/**
 * 缩略图基础adapter
 */
public abstract class AbstractThumbAdapter extends BaseAdapter implements OnScrollListener {

    /**
     * 开始任务的id
     */
    protected int firstVisible;
    /**
     * 可见的item数量
     */
    protected int visibleCount;
    /**
     * 是否加载
     */
    protected boolean needsLoad = true;
    protected Set<ThumbLoadTask> tasks = new HashSet<ThumbLoadTask>();
    protected GridView gridView;
    protected Context context;

    public void cancelTasks() {
        if (null != tasks) {
            for (ThumbLoadTask task : tasks) {
                // cancel(false) lets a decode that is already running finish, but onPostExecute
                // then does not run. That is why the set is cleared here and not by the tasks.
                task.cancel(false);
            }
            tasks.clear();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        // The first callback with visible cells loads them once, so the first screen fills before
        // any scroll-state change.
        if (needsLoad && visibleCount > 0) {
            loadVisible(firstVisible, visibleCount);
            needsLoad = false;
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loadVisible(firstVisible, visibleCount);
        } else {
            cancelTasks();
        }
    }

    /**
     * 加载
     *
     * @param start 从哪个开始
     * @param count 当前可见的item数量
     */
    private void loadVisible(int start, int count) {
        try {
            // Walks the visible range from last to first: firstVisible 12 and visibleCount 6 give
            // indices 17 down to 12.
            for (int index = count + start - 1; index >= start; index--) {
                String path = getPath(index);
                Bitmap bmp = ImageCache.getBitmap(path);
                if (bmp == null) {
                    ThumbLoadTask task = new ThumbLoadTask(getThumbHeight(), getThumbWidth());
                    tasks.add(task);
                    task.execute(path);
                } else {
                    ImageView imageView = (ImageView) gridView.findViewWithTag(path);
                    if (imageView != null && bmp != null) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取指定位置的图片路径
     *
     * @param position
     * @return
     */
    public abstract String getPath(int position);

    /**
     * 获取缩略图宽
     *
     * @return
     */
    protected int getThumbWidth() {
        return 200;
    }

    /**
     * 获取缩略高
     *
     * @return
     */
    protected int getThumbHeight() {
        return 200;
    }

    class ThumbLoadTask extends AsyncTask<String, Integer, Bitmap> {

        private int width, height;
        private String path;

        /**
         * Takes height first, then width, which is the order loadVisible passes them in.
         */
        public ThumbLoadTask(int height, int width) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            path = params[0];
            Bitmap bmp = BitmapUtil.getThumbnail(path, height, width, 30);
            if (null != bmp) {
                ImageCache.putBitmap(path, bmp);
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The view is looked up by tag when the decode ends. A recycled cell now tagged with
            // another path therefore does not receive this bitmap.
            ImageView imageView = (ImageView) gridView.findViewWithTag(path);
            if (imageView != null && result != null) {
                imageView.setImageBitmap(result);
            }
            tasks.remove(this);
        }
    }
}
