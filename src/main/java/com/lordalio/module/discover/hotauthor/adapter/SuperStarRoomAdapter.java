/*
 * Shows SuperStarInterview entries as cover-and-title cells. The adapter owns its list and changes
 * it through setData, addData, set and remove, and each change refreshes the view. getView reuses
 * cells through a ViewHolder tag that rebinds one entry at a time.
 */
package com.lordalio.module.discover.hotauthor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.SuperStarInterview;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SuperStarRoomAdapter extends BaseAdapter {
	private Context mContext;
	private List<SuperStarInterview> myData = new ArrayList<SuperStarInterview>();

	public SuperStarRoomAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return myData.size();
	}

	/**
	 * Clears the list, then copies in every entry. An empty collection leaves no cells.
	 */
	public void setData(Collection<SuperStarInterview> data) {
		myData.clear();
		myData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Finds an entry equal to data by equals and puts the new instance at the same index. If none
	 * matches, nothing changes and no refresh happens.
	 */
	public void set(SuperStarInterview data) {
		if (myData.contains(data)) {
			int i = myData.indexOf(data);
			myData.set(i, data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends entries after the current ones and refreshes, including when books is empty.
	 */
	public void addData(Collection<SuperStarInterview> books) {
		myData.addAll(books);
		notifyDataSetChanged();
	}

	/**
	 * Removes the first entry equal to data, and refreshes only if one was found.
	 */
	public void remove(SuperStarInterview data) {
		if (myData.contains(data)) {
			myData.remove(data);
			notifyDataSetChanged();
		}
	}

	public SuperStarInterview getItem(int position) {
		return myData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only with a freshly inflated cell. A recycled cell already carries
		// its holder as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_potertial_publish_book, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.setData(position, getItem(position));
		return convertView;

	}

	private class ViewHolder {
		private ImageView ivBookImg;
		private TextView tvBookName;
		private TextView tv1;
		private int cbId;
		private SuperStarInterview data;

		ViewHolder(View v) {
			ivBookImg = (ImageView) v.findViewById(R.id.ivBookImg);
			tvBookName = (TextView) v.findViewById(R.id.tvBookName);
			tv1 = (TextView) v.findViewById(R.id.tv1);
			// Sizes the cover once per cell with the 0.45 factor passed to ViewUtils.setImageSize.
			ViewUtils.setImageSize(mContext, ivBookImg, 0.45);
		}

		/**
		 * Keeps the position and entry in the holder, then binds the title and cover.
		 */
		public void setData(int position, SuperStarInterview book) {
			cbId = position;
			data = book;

			// The hint and its dark gray color appear only when the title text is empty.
			tvBookName.setHint("无标题作品");
			tvBookName.setHintTextColor(Color.rgb(0x33, 0x33, 0x33));
			tvBookName.setText(book.getTitle());

			// The secondary text view tv1 is hidden for every cell.
			tv1.setVisibility(View.GONE);

			// The cover loads only when getBook is non-null; otherwise the placeholder is shown.
			if (data.getBook() != null) {
				ImageLoadUtil.displayBackgroundImage(ivBookImg, data.getImgurl(), R.drawable.nocover320_200);
			} else {
				ivBookImg.setBackgroundResource(R.drawable.nocover320_200);
			}

		}
	}

}
