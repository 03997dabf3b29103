/*
 * Binds outline items to rows that show the item's name and content, with a delete icon. Clicking
 * the icon reports the row's position and item to a listener the host sets. The one-argument
 * constructor uses the item_book_outline_index layout and null data until updateData supplies a
 * list.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.BookOutline.BookOutlineItem;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.List;

public class BookOutLineIndexAdapter extends CommonAdapter<BookOutlineItem>{
	
	private OnDeleteClickListener onDeleteClickListener;
	
	public BookOutLineIndexAdapter(Context context, List<BookOutlineItem> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}
	
	public BookOutLineIndexAdapter(Context context) {
		this(context, null, R.layout.item_book_outline_index);
	}

	@Override
	public void updateData(List<BookOutlineItem> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(final CommonViewHolder commonViewHolder, final BookOutlineItem itemData) {
		TextView textView = (TextView) commonViewHolder.getView(R.id.tv_item_outline_index_title);
		textView.setText(itemData.getName());
		TextView contentTextview = (TextView) commonViewHolder.getView(R.id.tv_item_book_outline_index_content);
		contentTextview.setText(itemData.getContent());
		ImageView imageView = (ImageView) commonViewHolder.getView(R.id.iv_item_outline_index_delete);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, delete clicks do nothing.
				if(onDeleteClickListener != null){
					onDeleteClickListener.onClick(commonViewHolder.getPosition(), itemData);
				}
			}
		});
	}
	
	public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
		this.onDeleteClickListener = onDeleteClickListener;
	}
	
	/**
	 * Receives the position of the clicked row and its outline item.
	 */
	public interface OnDeleteClickListener{
		public void onClick(int position, BookOutlineItem item);
	}
}
