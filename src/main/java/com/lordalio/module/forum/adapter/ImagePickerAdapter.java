/*
 * Backs a grid of images picked from local files, where the sentinel string "AddMore" stands for
 * the tile used to add another image. getItemViewType splits entries into the add tile (type 0)
 * and picked images (type 1). getView inflates or reuses a view for each type by checking the
 * holder class in the tag. Deleting an image only reports the position to the registered listener;
 * the list itself changes only when a new one is passed to setPaths.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ImagePickerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> paths;
	private OnImageDeleteListener listener;

	public ImagePickerAdapter(Context context, List<String> paths) {
		this.paths = paths;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.paths == null ? 0 : this.paths.size();
	}

	@Override
	public Object getItem(int position) {
		return this.paths == null ? null : this.paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class AddImageHolder {
	}

	class PickedImageHolder {
		ImageView image;
		ImageView deleteButton;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry also maps to the add tile, so only non-null strings other than "AddMore"
		// are treated as image paths.
		Object object = getItem(position);
		if (object != null) {
			String path = (String) object;
			if ("AddMore".equals(path)) {
				return 0;
			}

			return 1;
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			AddImageHolder addHolder;
			View view;
			// The tag check keeps a reused view of the other type from being bound as this one.
			if (convertView != null
					&& convertView.getTag() instanceof AddImageHolder) {
				addHolder = (AddImageHolder) convertView.getTag();
				view = convertView;
			} else {
				addHolder = new AddImageHolder();
				view = inflater.inflate(R.layout.item_forum_image_add, parent,
						false);
				ImageView addImage = (ImageView) view
						.findViewById(R.id.imgview_forum_image_add);
				view.setTag(addHolder);
			}
			convertView = view;
		} else if (1 == type) {
			PickedImageHolder holder;
			View view;
			if (convertView != null
					&& convertView.getTag() instanceof PickedImageHolder) {
				holder = (PickedImageHolder) convertView.getTag();
				view = convertView;
			} else {
				holder = new PickedImageHolder();
				view = inflater.inflate(R.layout.item_forum_picked_image,
						parent, false);
				holder.image = (ImageView) view
						.findViewById(R.id.imgview_forum_picked_image);
				holder.deleteButton = (ImageView) view
						.findViewById(R.id.imgview_picked_image_delete);

				view.setTag(holder);
			}
			String path = this.paths.get(position);
			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			path = "file:///" + path;
			ImageLoadUtil.forceDisplayImage(holder.image, path,
					R.drawable.default_book_cover);

			// A new listener is set on every bind, so a reused row reports the position it now
			// shows rather than the one it was first built for.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageDelete(position);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			convertView = view;
		}

		return convertView;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
		this.notifyDataSetChanged();
	}

	public void setOnImageDeleteListener(OnImageDeleteListener listener) {
		this.listener = listener;
	}

	public interface OnImageDeleteListener {
		void onImageDelete(int position);
	}
}
