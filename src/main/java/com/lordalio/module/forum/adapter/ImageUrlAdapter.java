/*
 * Shows a list of image URLs, each as an image with rounded corners of 8 dp, or with the default
 * placeholder background when the URL is blank. Views are reused through a holder kept in the tag.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;

import java.util.List;

public class ImageUrlAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Package-private and never replaced after construction, since no setter exists; code in this
	 * package can read the list directly.
	 */
	List<String> urls;

	public ImageUrlAdapter(Context context, List<String> urls) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls == null ? null : urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new ImageViewHolder();
			view = inflater.inflate(R.layout.content_image_item, null);

			holder.image = (ImageView) view
					.findViewById(R.id.imageview_content_image_item);

			// 计算图片高度
			ViewUtil.setImageSize(this.context, holder.image, 0.21d);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ImageViewHolder) view.getTag();
		}

		// A blank URL passes a null source to displayBackgroundImage along with the default
		// placeholder.
		if (StringUtil.isBlank(urls.get(position))) {
			ImageLoadUtil.displayBackgroundImage(holder.image, null,
					R.drawable.bg_placeholder_default);
		} else {
			ImageLoadUtil.displayRoundCornerImage(holder.image,
					this.urls.get(position), R.drawable.placeholder_book_square,
					DisplayUtil.dip2px(this.context, 8.0f), true, true);
		}

		return view;
	}

	public static class ImageViewHolder {

		public ImageView image;
	}

}
