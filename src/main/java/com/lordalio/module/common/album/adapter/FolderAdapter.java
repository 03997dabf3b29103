/*
 * Grid adapter that lists image folders. Each cell shows the folder name, its image count and a
 * thumbnail of the folder's top image. The top image path is both the cache key and the
 * thumbnail's tag. This lets the scroll logic in AbstractThumbAdapter find the cell and fill in
 * the thumbnail after decoding it.
 */
package com.lordalio.module.common.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.LocalImageScan;
import com.lordalio.module.common.album.ImageCache;

import java.util.List;

public class FolderAdapter extends AbstractThumbAdapter {

    private LayoutInflater inflater;
    private List<LocalImageScan> folders;

    public FolderAdapter(Context context, List<LocalImageScan> folders, GridView gridView) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.gridView.setOnScrollListener(this);
    }

    @Override
    public String getPath(int position) {
        // Returns the same top image path that getView uses as the tag, so the base class looks up
        // and matches the same key.
        return null == folders ? "" : folders.get(position).getTopImagePath();
    }

    @Override
    public int getCount() {
        return null == folders ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return null == folders ? null : folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder = null;
        // A new cell is inflated once and its child views are stored in the tag. Recycled cells
        // reuse them without further lookups.
        if (null == convertView) {
            holder = new FolderHolder();
            convertView = inflater.inflate(R.layout.item_album_folder, parent, false);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_folder_thumb);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_folder_name);
            holder.countText = (TextView) convertView.findViewById(R.id.txt_folder_count);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        LocalImageScan folder = folders.get(position);
        if (null != folder) {
            holder.nameText.setText(folder.getFolderName());
            holder.countText.setText(String.valueOf(folder.getFolderImageCount()));
            String path = folder.getTopImagePath();
            // The tag is reset on every bind, so a recycled cell answers to its new path in
            // findViewWithTag.
            holder.thumb.setTag(path);
            Bitmap bmp = ImageCache.getBitmap(path);
            if (null != bmp) {
                holder.thumb.setImageBitmap(bmp);
            } else {
                // Placeholder until the scroll handler decodes the thumbnail and sets it on the
                // view found by this tag.
                holder.thumb.setImageResource(R.drawable.friends_sends_pictures_no);
            }
        }
        return convertView;
    }

    class FolderHolder {
        ImageView thumb;
        TextView nameText;
        TextView countText;
    }
}
