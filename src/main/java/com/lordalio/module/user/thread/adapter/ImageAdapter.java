/*
 * Shows a grid with one image cell for each URL string in the list the caller passes in. Each cell
 * is inflated from grid_image once and sized through ViewUtil. Its ImageView is kept in an
 * ImageHolder tag, so a recycled cell skips inflation and lookup. Every bind then asks
 * ImageLoadUtil to load the URL at that position into the cell.
 */
package com.lordalio.module.user.thread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;

import java.util.List;

/**
 * 用户帖子列表页上保存图片的GridView适配器
 *
 */
public class ImageAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	List<String> images = null;
	private Context context;
	
	public ImageAdapter(Context context, List<String> images){
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list reports zero cells, so the grid never calls getView, and the unchecked
		// images.get there is not reached.
		return images==null? 0:images.size();
	}

	@Override
	public Object getItem(int position) {
		return images==null? null:images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageHolder holder;
		if(convertView == null){
			holder = new ImageHolder();
			convertView = inflater.inflate(R.layout.grid_image, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			// Sizing happens only when a cell is inflated; recycled cells keep the size set here.
			ViewUtil.setImageSize(context, holder.image, 0.23);
			convertView.setTag(holder);
		}else{
			holder = (ImageHolder) convertView.getTag();
		}
		ImageLoadUtil.displayImage(holder.image, images.get(position), R.dimen.forum_image_width, R.dimen.forum_image_height , false, true);
		return convertView;
	}
	
	public class ImageHolder{
		public ImageView image;
	}
}
