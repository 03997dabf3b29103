/*
 * Grid adapter for picking photos: each cell shows an image from a list of paths with a check box,
 * and the chosen paths are kept in seletedImages, up to maxPickCount. Thumbnails come from
 * ImageCache or a placeholder, and BaseAlbumAdapter loads missing ones when scrolling stops.
 * Check-box clicks update the selection and notify an optional listener. getSelectedImages returns
 * the adapter's own list rather than a copy.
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
import android.widget.Toast;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.module.common.album.ImageCache;

import java.util.ArrayList;
import java.util.List;

public class ImageWallAdapter extends BaseAlbumAdapter{
	/**
	 * 图片选择回调监听
	 */
	public interface OnItemCheckedChangedListener{
		public void itemCheckedChanged(String imagePath,boolean isChecked);
	}

	/**
	 * 已经选择的图片
	 */
	public ArrayList<String> seletedImages = new ArrayList<String>();
	/**
	 * 最多选择图片数目
	 */
	private int maxPickCount;
	
	/**
	 * Optional; while it is null, selection changes are not reported.
	 */
	private OnItemCheckedChangedListener itemCheckedChangedListener;
	
	private LayoutInflater inflater;
	private List<String> dataset;
	
	public ImageWallAdapter(Context ctx,List<String> data,GridView gridView,int maxPickCount) {
		this.context = ctx; 
		this.dataset = data;
		this.inflater = LayoutInflater.from(ctx);
		this.maxPickCount = maxPickCount;
		this.seletedImages.clear();
		this.gridView = gridView;
		this.gridView.setOnScrollListener(this);
	}
	
	/**
	 * Returns the live list, so later selections appear in it and edits by the caller change the
	 * selection.
	 */
	public ArrayList<String> getSelectedImages(){
		return this.seletedImages;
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
		return dataset == null ? "" : dataset.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_grid_album_image, parent, false);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_album_photo_wall_image);
			holder.checkPhotoChoose = (CheckBox)convertView.findViewById(R.id.check_album_photo_wall_choose);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final String imagePath = this.getItemImageUrl(position);
		// A blank path leaves the cell's tag, image and check state as they were.
		if(StringUtil.isNotBlank(imagePath)){
			holder.ivPhoto.setTag(imagePath);
	        Bitmap bitmap = ImageCache.getBitmap(imagePath);
	        if(bitmap != null)
	        	holder.ivPhoto.setImageBitmap(bitmap);
	        else
	        	holder.ivPhoto.setImageResource(R.drawable.default_pic_160_160);
	        
	        // The check state is rebuilt from seletedImages on each bind, since a recycled cell
	        // would otherwise show another position's check.
	        holder.checkPhotoChoose.setChecked(this.seletedImages.contains(imagePath));
		}

		// Each bind sets a new listener that captures this position's imagePath, replacing the one
		// from the cell's earlier position.
		holder.checkPhotoChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox buttonView = (CheckBox)v;
				// isChecked is the state after the click has already toggled the box.
				boolean isChecked = buttonView.isChecked();
				if(isChecked){
					// At the limit the toggle is undone and a toast is shown; for example, with
					// maxPickCount 9 and 9 chosen, a tenth is rejected. The contains check keeps a
					// path from being added twice.
					if(seletedImages.size() >= maxPickCount){//已达到最多可选数目
						buttonView.setChecked(false);
						Toast.makeText(context, "最多只能选择"+maxPickCount+"张图片", Toast.LENGTH_SHORT).show();
					}else if(!seletedImages.contains(imagePath)){
						seletedImages.add(imagePath);
						if(itemCheckedChangedListener != null)
							itemCheckedChangedListener.itemCheckedChanged(imagePath, isChecked);
					}
				}else{
					// Unchecking removes the path and notifies the listener even if the path was
					// not in the list.
					seletedImages.remove(imagePath);
					if(itemCheckedChangedListener != null)
						itemCheckedChangedListener.itemCheckedChanged(imagePath, isChecked);
				}
			}
		});
		return convertView;
	}

	public void setOnItemCheckedChangedListener(
			OnItemCheckedChangedListener listener) {
		this.itemCheckedChangedListener = listener;
	}

	class ViewHolder{
		ImageView ivPhoto;
		CheckBox checkPhotoChoose;
	}
	
}
