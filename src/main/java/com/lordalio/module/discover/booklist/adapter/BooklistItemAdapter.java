/*
 * Binds the books in one booklist to list rows showing the cover, name, author and recommendation
 * reason. A click on a row records a book visit and opens BookIndexActivity with the book's id.
 * replaceData swaps in a whole list while updateData appends one, and both ignore null.
 */
package com.lordalio.module.discover.booklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.bean.booklist.BooklistItemInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistItemAdapter extends ViewHolderAdapter<BooklistItemInfo> {
	public BooklistItemAdapter(Context context, List<BooklistItemInfo> datas,int layoutId) {
		super(context, datas, layoutId);
	}

	public void replaceData(List<BooklistItemInfo> booklists) {
		if(booklists == null) {
			return;
		}
		// Unlike BooklistAdapter, this does no truncation and notifies the view only once.
		mDatas.clear();  
		mDatas.addAll(booklists);
		notifyDataSetChanged();
	}
	
	@Override public void updateData(List<BooklistItemInfo> items) {
		if(null != items){
			mDatas.addAll(items);
			notifyDataSetChanged();
		}
	}

	/**
	 * Each item needs a book with an author, because both are dereferenced without checks.
	 */
	@Override public void convert(ViewHolder holder, final BooklistItemInfo item) {
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				UmengAnalytics.trackBookVisit(mContext, "book_list_topic", item.getBook());
				Intent intent = new Intent(mContext, BookIndexActivity.class);
				intent.putExtra("bookid", item.getBook().getId());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		holder.setText2(R.id.booklist_detail_header_name, item.getBook().getName());
		
		ImageView cover = (ImageView) holder.getView(R.id.booklist_detail_header_cover);
		ViewUtil.setImageSize(mContext, cover, 0.25);
		// Requests the medium cover size through a suffix on the URL, and uses the default head
		// image as the placeholder.
		String coverUrl = ImageUrlUtil.appendSizeSuffix(item.getBook().getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
		ImageLoadUtil.displayBackgroundImage(cover, coverUrl, R.drawable.img_default_head);
		holder.setText2(R.id.booklist_detail_recommend_reasons, item.getExplication());
		// The author's nickname is shown after the prefix "by : ".
		holder.setText2(R.id.booklist_detail_header_author, "by : " + item.getBook().getAuthor().getNickName());
	}
}
