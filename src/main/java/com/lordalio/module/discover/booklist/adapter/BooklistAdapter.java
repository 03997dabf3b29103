/*
 * Binds booklist summaries to grid cells in one of two presentations chosen by listType: 0 for
 * recommended lists and 1 for the full list. replaceData and updateData change the inherited
 * mDatas and notify the view. convert sets the cover size and the title lines by mode. Its click
 * handler logs an analytics event named by the mode, then opens BooklistDetailActivity with the
 * item's fields.
 */
package com.lordalio.module.discover.booklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.discover.booklist.BooklistDetailActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BooklistAdapter extends ViewHolderAdapter<BooklistInfoBasic> {
	private int listType; //0：推荐的列表； 1：全部列表。

	public BooklistAdapter(Context context, List<BooklistInfoBasic> datas,int layoutId, int listType) {
		super(context, datas, layoutId);
		this.listType = listType;
	}
	
	/**
	 * Appends a further page; null is ignored.
	 */
	@Override public void updateData(List<BooklistInfoBasic> booklists) {
		if(null != booklists){
			mDatas.addAll(booklists);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Null leaves the current items in place. With blanklist true, only the first 3 items are
	 * kept: 10 items give 3, while 2 items give 2. The view is notified after the clear and again
	 * after the add.
	 */
	public void replaceData(List<BooklistInfoBasic> booklists, boolean blanklist) {
		if(null == booklists) {
			return;
		}
		mDatas.clear();  notifyDataSetChanged();
		if(blanklist && booklists.size()>3)
			mDatas.addAll(booklists.subList(0, 3));  
		else
			mDatas.addAll(booklists);
		notifyDataSetChanged();
	}

	@Override public void convert(ViewHolder holder, final BooklistInfoBasic item) {
		holder.getRootView().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
                // Any listType other than 0 or 1 logs no event but still opens the detail screen.
                if(listType==0) {
                    UmengAnalytics.onEventWithParam(TangYuanApp.getInstance(), "recommend_booklist", "booklist_title", item.getTitle());
                }else if(listType==1) {
                    UmengAnalytics.onEventWithParam(TangYuanApp.getInstance(), "booklist", "booklist_title", item.getTitle());
                }
				// The detail screen receives the item's id, title, counts and summary as extras
				// under these keys.
				Intent intent = new Intent(mContext, BooklistDetailActivity.class);
				intent.putExtra("booklist_id", item.getId());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("book_count", item.getBook_count());
				intent.putExtra("read_count", item.getRead_count());
				intent.putExtra("summary", item.getSummary());
				mContext.startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		ImageView img_cover = (ImageView) holder.getView(R.id.book_cover);
		TextView t_summary=(TextView)holder.getView(R.id.book_name);
		// Recommended cells use the smaller 0.31 cover ratio and a single-line title. Full-list
		// cells use 0.45, two title lines and 13dp text.
		if(listType == 0) {
			ViewUtil.setImageSize(TangYuanApp.getInstance(), img_cover, 0.31);
			t_summary.setSingleLine(true);
		}else{
			ViewUtil.setImageSize(TangYuanApp.getInstance(), img_cover, 0.45);
			t_summary.setLines(2);
			t_summary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
		t_summary.setText(item.getTitle());
		ImageLoadUtil.displayBackgroundImage(img_cover, item.getCover_url(), R.drawable.img_is_similar_book_default_bg);
	}
}
