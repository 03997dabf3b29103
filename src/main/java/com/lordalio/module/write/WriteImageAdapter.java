/*
 * Binds the picture paths of one folder to grid cells, each with a thumbnail and a check box. It
 * keeps the check boxes in step with WriteImageActivity's static selection list and attachment
 * count. A cell shows a cached bitmap or a placeholder. Clicks go through toggle, which applies
 * the picker's limits and then asks the activity to refresh its selected count.
 */
package com.lordalio.module.write;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.module.common.album.ImageCache;
import com.lordalio.module.common.album.adapter.BaseAlbumAdapter;

import java.util.List;

/**
 * The photo wall of the chapter image picker. The checks show and change the picker's shared
 * selection, with the same limits as its preview: one picture when replacing one, otherwise
 * while the chapter has room for more attachments.
 */
public class WriteImageAdapter extends BaseAlbumAdapter {

	private final WriteImageActivity activity;
	private final List<String> images;
	private final LayoutInflater inflater;

	public WriteImageAdapter(WriteImageActivity activity, List<String> images, GridView gridView) {
		this.activity = activity;
		this.context = activity;
		this.images = images;
		this.inflater = LayoutInflater.from(activity);
		this.gridView = gridView;
		gridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String getItemImageUrl(int position) {
		return images == null ? "" : images.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_album_image, parent, false);
		}
		ImageView photo = (ImageView) convertView.findViewById(R.id.iv_album_photo_wall_image);
		final CheckBox check = (CheckBox) convertView.findViewById(R.id.check_album_photo_wall_choose);
		final String imagePath = getItemImageUrl(position);
		photo.setTag(imagePath);
		// Only the cache is read here; a picture not yet in it shows the default image.
		Bitmap bitmap = ImageCache.getBitmap(imagePath);
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.default_pic_160_160);
		}
		// Recycled cells get their check state and click listener set again on every bind, so a
		// reused cell never keeps another picture's state.
		check.setChecked(WriteImageActivity.seletedImageDatas.contains(imagePath));
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(imagePath, check);
			}
		});
		return convertView;
	}

	private void toggle(String imagePath, CheckBox check) {
		List<String> selected = WriteImageActivity.seletedImageDatas;
		if (selected.contains(imagePath)) {
			selected.remove(imagePath);
			// In replace mode the attachment count was never raised, so removing a picture does
			// not lower it.
			if (!activity.isReplaceattachment()) {
				WriteImageActivity.removeAttachmentCount();
			}
		} else if (activity.isReplaceattachment()) {
			// Replace mode allows one chosen picture at a time; a second pick only shows a toast.
			if (selected.size() >= 1) {
				Toast.makeText(activity, "替换图片只能选择一个哦", Toast.LENGTH_SHORT).show();
			} else {
				selected.add(imagePath);
			}
		} else if (WriteImageActivity.canAddAttachment()) {
			selected.add(imagePath);
			WriteImageActivity.addAttachmentCount();
		} else {
			Toast.makeText(activity, "一个章节最多添加10张图片哦", Toast.LENGTH_SHORT).show();
		}
		// The click has already flipped the box, so its state is set again from the list, which
		// undoes the flip when an add was refused.
		check.setChecked(selected.contains(imagePath));
		activity.updateSeletedImageCount();
	}
}
