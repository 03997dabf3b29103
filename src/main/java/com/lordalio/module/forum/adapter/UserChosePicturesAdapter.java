package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;

import java.util.List;

public class UserChosePicturesAdapter extends BaseAdapter {
	public static final int TYPE_MORE = 0;
	public static final int TYPE_PICTURE = 1;
	/**
	 * Entry value that marks an add slot; it is compared with equals, so only an exact match
	 * counts.
	 */
	public static final String ITEM_ADD_FLAG = "AddMore";
	private Context context;
	private LayoutInflater inflater;
	private List<String> userChosePictures;
	private OnPictureItemActionListener itemActionListener;
	
	public UserChosePicturesAdapter(Context context, List<String> userChosePictures) {
		this.context = context;
		this.userChosePictures = userChosePictures;
		inflater = LayoutInflater.from(context);
	}
	
	public void updateDataset(List<String> dataset) {
		// Keeps the caller's list by reference, and append later inserts into that same list.
		this.userChosePictures = dataset;
		notifyDataSetChanged();
	}
	
	public void append(String pictureURI) {
		// The new path goes two places before the end, or at index 0 when the list has fewer than
		// two entries. For example, a list of size 3 inserts at index 1, and a list of size 1
		// inserts at index 0.
		int addItemIndex = userChosePictures.size() - 2;
		addItemIndex = addItemIndex < 0 ? 0 : addItemIndex;
		userChosePictures.add(addItemIndex, pictureURI);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Null entries and the flag string both give TYPE_MORE, and any other string is a picture;
		// both values fall within the 2 types reported above.
		int type = TYPE_MORE;
		Object item = getItem(position);
		if(item != null) {
			String pictureUri = (String)item;
			if(!ITEM_ADD_FLAG.equals(pictureUri)) {
				type = TYPE_PICTURE;
			}
		}
		return type;
	}

	@Override
	public int getCount() {
		return userChosePictures == null ? 0 : userChosePictures.size();
	}

	@Override
	public Object getItem(int position) {
		return userChosePictures == null ? null : userChosePictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itmeType = getItemViewType(position);
		if(itmeType == TYPE_MORE) {
			final MoreItemHolder moreHolder;
			// A recycled view is reused only when its tag is an add-slot holder; otherwise a fresh
			// add-more layout is inflated.
			if(convertView != null && convertView.getTag() instanceof MoreItemHolder) {
				moreHolder = (MoreItemHolder)convertView.getTag();
			} else {
				moreHolder = new MoreItemHolder();
				convertView = inflater.inflate(R.layout.item_forum_thread_edit_multipart_add_picture, parent, false);
				moreHolder.ivAddMore = (ImageView)convertView.findViewById(R.id.iv_forum_thread_multipart_add_more_picture);
				convertView.setTag(moreHolder);
			}
		} else if(TYPE_PICTURE == itmeType) {
			PictureItemHolder pictureHolder;
			if(convertView != null && convertView.getTag() instanceof PictureItemHolder) {
				pictureHolder = (PictureItemHolder)convertView.getTag();
			} else {
				pictureHolder = new PictureItemHolder();
				convertView = inflater.inflate(R.layout.item_forum_thread_edit_chose_picture, parent, false);
				pictureHolder.ivPicture = (ImageView)convertView.findViewById(R.id.iv_forum_thread_edit_chose_picture);
				pictureHolder.ivDelete = (ImageView)convertView.findViewById(R.id.iv_forum_thread_edit_chose_picture_delete);
				convertView.setTag(pictureHolder);
			}
			String pictureUrl = userChosePictures.get(position);
			if(pictureUrl.startsWith("/")) {
				pictureUrl = pictureUrl.substring(1);
			}
			pictureUrl = "file:///" + pictureUrl;
			ImageLoadUtil.forceDisplayImage(pictureHolder.ivPicture, pictureUrl, R.drawable.nocover320_200);
			// The listener is set again on each bind so a recycled row reports its current
			// position; with no listener set, the tap does nothing.
			pictureHolder.ivDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(itemActionListener != null) {
						itemActionListener.onRemoveItemClick(position);
					}
				}
			});
		}
		return convertView;
	}
	
	public void setOnPictureItemActionListener(OnPictureItemActionListener listener) {
		itemActionListener = listener;
	}
	
	public interface OnPictureItemActionListener {
		void onAddItemClick();
		void onRemoveItemClick(int position);
	}
	
	/**
	 * Caches the image and delete icon of a picture row so that rebinding does not search the
	 * layout again.
	 */
	class PictureItemHolder {
		ImageView ivPicture;
		ImageView ivDelete;
	}
	
	class MoreItemHolder {
		ImageView ivAddMore;
	}
}
