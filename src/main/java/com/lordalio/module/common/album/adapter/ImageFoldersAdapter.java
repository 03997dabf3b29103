/*
 * Grid adapter for album folders: each cell shows a folder's name, its image count and a cover
 * taken from the folder's top image. The cover comes from ImageCache when it is present. Otherwise
 * a blank placeholder is shown, and BaseAlbumAdapter's scroll-driven loader fills in the cover
 * later by finding the ImageView through its path tag. The constructor sets the base class fields
 * and registers the adapter as the grid's scroll listener, which that loading depends on.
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

public class ImageFoldersAdapter extends BaseAlbumAdapter {
	private LayoutInflater inflater;
	private List<LocalImageScan> dataset;
	
	public ImageFoldersAdapter(Context ctx,List<LocalImageScan> data,GridView gridView) {
		this.context = ctx; 
		this.dataset = data;
		this.inflater = LayoutInflater.from(ctx);
		this.gridView = gridView;
		// Replaces any scroll listener the grid already had.
		this.gridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public String getItemImageUrl(int position) {
		// Cover path for the base loader; it must match the tag set in getView so a loaded bitmap
		// can find its view.
		return dataset == null ? "" : dataset.get(position).getTopImagePath();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows inflate their layout and keep their views in a ViewHolder stored as the row's
		// tag. Recycled rows reuse it. The path tag sits on the cover ImageView instead, so
		// lookups by path match only the image.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_grid_album_folder, parent, false);
			holder.coverImage = (ImageView) convertView.findViewById(R.id.iv_album_folder_cover_image);
			holder.folderName = (TextView) convertView.findViewById(R.id.tv_album_folder_name);
			holder.folderImagesCount = (TextView) convertView.findViewById(R.id.tv_album_folder_image_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		LocalImageScan imageScan = dataset.get(position);
		if(imageScan != null){
			holder.folderName.setText(imageScan.getFolderName());
			holder.folderImagesCount.setText(String.valueOf(imageScan.getFolderImageCount()));
	        String imagePath = imageScan.getTopImagePath();
			// The tag is set before the bitmap, so a recycled view is retargeted to this path and
			// a late thumbnail for its old path no longer finds it.
			holder.coverImage.setTag(imagePath);
			Bitmap bitmap = ImageCache.getBitmap(imagePath);
	        // A cache miss only shows the placeholder; getView starts no load itself.
	        if(bitmap != null)
	        	holder.coverImage.setImageBitmap(bitmap);
	        else
	        	holder.coverImage.setImageResource(R.drawable.img_albums_cover_blank);
		}
		return convertView;
	}

	class ViewHolder{
		ImageView coverImage;
		TextView folderName;
		TextView folderImagesCount;
	}
	
}
