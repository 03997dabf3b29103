/*
 * Pager adapter that shows each path as a preview decoded against the screen size. One ImageView
 * per path is built up front and tagged with its path. instantiateItem shows a cached preview if
 * there is one. Otherwise it shows a placeholder while a PreviewLoadTask decodes and caches the
 * image in the background. Previews are cached under the path plus "_preview", which keeps them
 * apart from grid thumbnails stored under the bare path.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.common.album.ImageCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预览图片adapter
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths;
    /**
     * 预览图片的控件
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * 预览图
     */
    private Set<PreviewLoadTask> tasks;

    public PreviewPagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
        tasks = new HashSet<PreviewLoadTask>();
        buildViews();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in views for when the page is instantiated again.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return null == paths ? 0 : paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = views.get(position);
        Bitmap bitmap = ImageCache.getBitmap(iv.getTag().toString() + "_preview");
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            iv.setImageResource(R.drawable.main_default_image_v_horizontal);
            PreviewLoadTask task = new PreviewLoadTask(iv);
            tasks.add(task);
            task.execute();
        }
        container.addView(iv);
        return iv;
    }

    /**
     * 通过加载图片来构建ImageView
     */
    private void buildViews() {
        int len = null == paths ? 0 : paths.size();
        for (int i = 0; i < len; i++) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
            iv.setTag(paths.get(i));
            views.add(iv);
        }
    }

    /**
     * Stops the previews still decoding, when the pages are closed.
     */
    public void cancelAllTasks() {
        for (PreviewLoadTask task : tasks) {
            // A running decode is not interrupted. Cancelled tasks also stay in the set, because
            // onPostExecute is skipped for them.
            task.cancel(false);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so matching is by
        // identity.
        return view == object;
    }

    class PreviewLoadTask extends AsyncTask<String, Integer, Bitmap> {

        private String path;
        private ImageView imageView;

        public PreviewLoadTask(ImageView imageView) {
            this.imageView = imageView;
            path = imageView.getTag().toString();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            int[] screenSize = DisplayUtil.getScreenSize(context);
            // Decoded against the screen dimensions, not the fixed 200 used for grid thumbnails.
            Bitmap bitmap = BitmapUtil.getThumbnail(path, screenSize[0], screenSize[1], 90);
            if (null != bitmap) {
                ImageCache.putBitmap(path + "_preview", bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The view was bound when the task was built, so the preview lands on its own page
            // view even if that page has since left the pager.
            if (imageView != null && result != null) {
                imageView.setImageBitmap(result);
            }
            tasks.remove(this);
        }
    }
}
