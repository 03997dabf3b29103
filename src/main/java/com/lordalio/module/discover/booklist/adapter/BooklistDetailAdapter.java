/*
 * Binds each book-list entry to a row showing the book's name, cover, explication and author, and
 * opens BookIndexActivity for that book when the row is tapped. Callers fill the list with setData
 * to replace its contents or with updateData to append a page. Both methods ignore null and then
 * refresh the view.
 */
package com.lordalio.module.discover.booklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;

import java.util.List;

/**
 * @FileName BooklistDetailAdapter.java
 * @Description 书单详情 
 */
public class BooklistDetailAdapter extends CommonAdapter<BooklistItemInfo> {

	public BooklistDetailAdapter(Context context,
			List<BooklistItemInfo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Appends to the existing rows, so repeated calls grow the list; a null list leaves both the
	 * data and the view untouched.
	 */
	public void updateData(List<BooklistItemInfo> list) {
		if (list != null) {
			mDatas.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	public void setData(List<BooklistItemInfo> list) {
		if (list != null) {
			mDatas.clear();
			mDatas.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder,
			final BooklistItemInfo itemData) {
		// The click listener is set on every bind because row views are reused; it captures this
		// row's itemData, so a recycled view opens the book it now shows.
		commonViewHolder.getConvertView().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsTools.visitBookIndexPage(mContext, "book_list_topic", itemData.getBook());
						Intent intent = new Intent(mContext,
								BookIndexActivity.class);
						// The book is passed only by its id, under the key "bookid".
						intent.putExtra("bookid", itemData.getBook().getId());
						mContext.startActivity(intent);
					}
				});
		commonViewHolder
				.setText(R.id.tv_book_name, itemData.getBook().getName());

		ImageView iv_book_face = (ImageView) commonViewHolder
				.getView(R.id.iv_book_face);
		ViewUtils.setImageSize(mContext, iv_book_face, 0.25);
		ImageLoadUtil.displayBackgroundImage(iv_book_face, ImageUrlUtil
				.appendSizeSuffix(itemData.getBook().getCoverUrl(),
						ImageUrlUtil.TargetSize.BOOK_COVER_M),
				R.drawable.nocover320_200);

		commonViewHolder.setText(R.id.tv_book_explication,
				itemData.getExplication());
		// Binding assumes getBook() and its getAuthor() are non-null, here and above; a null would
		// throw NullPointerException while the row is drawn.
		commonViewHolder.setText(R.id.tv_book_author, "by : "
				+ itemData.getBook().getAuthor().getNickName());
	}
}
