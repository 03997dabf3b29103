/*
 * Backs a list view with super star items, drawing each as a book cell with a title and a cover
 * image. The adapter keeps its own list: setData replaces it, addData extends it, and set and
 * remove change one item at a time. Each change calls notifyDataSetChanged so the list redraws.
 * getView reuses recycled rows through a ViewHolder stored in the row's tag, and that holder binds
 * one item per call.
 */
package com.lordalio.module.discover.adapter.hotauthor;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.SuperStarItem;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows super star items as book entries.
 */
public class SuperStarRoomAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The adapter's own list; setData and addData copy elements into it, so later changes to the
	 * caller's list do not reach the adapter.
	 */
	private List<SuperStarItem> myData = new ArrayList<SuperStarItem>();
	
	public SuperStarRoomAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return myData.size();
	}
	
	public void setData(List<SuperStarItem> data) {
		myData.clear();
		myData.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces an item that is already in the list.
	 */
	public void set(SuperStarItem data) {
		// contains and indexOf go by SuperStarItem.equals, and the passed object replaces the
		// first equal item; with no equal item nothing changes and no refresh is sent.
		if (myData.contains(data)) {
			myData.set(myData.indexOf(data), data);
			notifyDataSetChanged();
		}
	}
	
	public void addData(ArrayList<SuperStarItem> books) {
		myData.addAll(books);
		notifyDataSetChanged();
	}

	public void remove(SuperStarItem data) {
		if (myData.contains(data)) {
			myData.remove(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public SuperStarItem getItem(int position) {
		return myData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id shifts after remove or setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No recycled row: inflate one and attach a new holder as its tag, which later calls read
		// back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_book_item_write, null);
			ViewHolder tag = new ViewHolder(convertView);
			convertView.setTag(tag);
		}
		ViewHolder tag = (ViewHolder) convertView.getTag();
		tag.setData(position, getItem(position));
		return convertView;
	}

	private class ViewHolder {
		private int cbId;
		private ImageView ivBookImg;
		private TextView tvBookName;
		private TextView tv1;
		private View ivSignView;
		
		private SuperStarItem data;

		ViewHolder(View view) {
			ivBookImg = (ImageView) view.findViewById(R.id.ivBookImg);
			tvBookName = (TextView) view.findViewById(R.id.tvBookName);
			tv1 = (TextView) view.findViewById(R.id.tv1);
			ivSignView=view.findViewById(R.id.iv_sign);
			// Sizing happens once per inflated row, not on every bind.
			ViewUtil.setImageSize(mContext, ivBookImg, 0.45);
		}

		public void setData(int position, SuperStarItem book) {
			this.cbId = position;
			this.data = book;

			tvBookName.setHint("无标题作品");
			tvBookName.setHintTextColor(Color.rgb(51, 51, 51));
			
			tvBookName.setText(book.getTitle());
			// The second text line is hidden for every item.
			tv1.setVisibility(View.GONE);
			// The cover is loaded only when the item has a book; otherwise the image view is left
			// as it was.
			if (data.book!=null) {
				ImageLoadUtil.loadBackgroundImage(mContext, ivBookImg, data.getImgurl(), false, 0,
						R.drawable.nocover320_200);
			}
		}

	}

}
