/*
 * Grid adapter for choosing images; each cell is a thumbnail with a check box. Checked paths
 * collect in the selected list, capped at maxCount. Each accepted change is reported to an
 * optional OnSelectListener. Thumbnails come from ImageCache or, when missing, from the
 * scroll-driven loading in AbstractThumbAdapter, which finds each view by its path tag.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.module.common.album.ImageCache;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的adapter
 */
public class PickImageAdapter extends AbstractThumbAdapter {

    private LayoutInflater inflater;
    private List<String> paths;

    private int maxCount;
    /**
     * The live selection, in the order the paths were checked; getSelected returns this same list,
     * not a copy.
     */
    public ArrayList<String> selected = new ArrayList<String>();
    private OnSelectListener listener;

    public PickImageAdapter(Context context, List<String> paths, GridView gridView, int maxCount) {
        this.context = context;
        this.paths = paths;
        inflater = LayoutInflater.from(context);
        this.maxCount = maxCount;
        selected.clear();
        this.gridView = gridView;
        this.gridView.setOnScrollListener(this);
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return null == paths ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return null == paths ? null : paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_image_thumb, parent, false);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_pick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String path = getPath(position);
        if (StringUtil.isNotBlank(path)) {
            holder.thumb.setTag(path);
            Bitmap bitmap = ImageCache.getBitmap(path);
            if (bitmap != null) {
                holder.thumb.setImageBitmap(bitmap);
            } else {
                holder.thumb.setImageResource(R.drawable.main_default_image_v_horizontal);
            }
            // The check state is taken from selected on every bind, so a recycled cell shows the
            // right state for its new path.
            holder.checkBox.setChecked(selected.contains(path));
        }

        // A new listener is set on each bind because it captures this bind's path. A recycled
        // check box therefore always acts on the path it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                CheckBox cbx = (CheckBox) v;
                // The check box has already toggled itself when onClick runs, so isChecked is the
                // new state the user asked for.
                boolean checked = cbx.isChecked();
                if (checked) {
                    // At the limit the toggle is undone and the listener is not called. With
                    // maxCount 9 and 9 picks, checking a tenth image reverts it to unchecked and
                    // shows the toast.
                    if (selected.size() >= maxCount) {
                        cbx.setChecked(false);
                        ToastUtil.showShortToast(context, "最多只能选择" + maxCount+"张图片");
                    } else {
                        // A path that is already selected is not added twice and triggers no
                        // callback.
                        if (!selected.contains(path)) {
                            selected.add(path);
                            if (null != listener) {
                                listener.onSelectChanged(path, checked);
                            }
                        }
                    }
                } else {
                    // Unchecking notifies the listener even when the path was not in the list.
                    selected.remove(path);
                    if (null != listener) {
                        listener.onSelectChanged(path, checked);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    @Override
    public String getPath(int position) {
        return null == paths ? "" : paths.get(position);
    }

    class ViewHolder {
        ImageView thumb;
        CheckBox checkBox;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         * 选择监听器
         * @param path 选中图片路径
         * @param isAdd 是否是添加 true：添加；false：取消选择
         */
        public void onSelectChanged(String path, boolean isAdd);
    }
}
