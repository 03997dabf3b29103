/*
 * Binds approved books to list rows showing name, author, official tag and a rounded cover sized
 * to a third of the usable screen width. Tapping a row opens that book's index page and records a
 * click event carrying its name. appendData adds a page to mDatas, while updateData replaces the
 * whole list, with a null list meaning empty.
 */
package com.lordalio.module.discover.contribute.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核通过的书籍列表。
 */
public class ReviewPassedBookAdapter extends ViewHolderAdapter<ReviewPassedBook>{

	
	public ReviewPassedBookAdapter(Context context, List<ReviewPassedBook> data) {
		this(context, data, R.layout.listitem_review_passed_book);
	}
	
	public ReviewPassedBookAdapter(Context context, List<ReviewPassedBook> data, int convertViewResId) {
		super(context, data, convertViewResId);
	}
	
	/**
	 * 追加数据
	 * @param data
	 */
	public void appendData(List<ReviewPassedBook> data) {
		if(data != null){
			mDatas.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void updateData(List<ReviewPassedBook> newDatas) {
		mDatas.clear();
		mDatas.addAll(newDatas == null ? new ArrayList<ReviewPassedBook>() : newDatas);
		notifyDataSetChanged();
	}
	
	@Override
	public void convert(ViewHolder viewHolder, final ReviewPassedBook item) {
		viewHolder.setText2(R.id.tv_bookname, item.getName());
		viewHolder.setText2(R.id.author_nickname, "by：" + item.getAuthor_nickname());
		viewHolder.setText2(R.id.tv_book_category, item.getOfficial_tag());
		
		ImageView cover = (ImageView) viewHolder.getView(R.id.img_book_cover);
		// Usable width is the screen width less four 14dp gaps, shared by three covers; dividing
		// by the screen width turns one cover's share into a fraction. Example: a 1080px screen at
		// 3x density gives (1080 - 168) / 3 / 1080 ≈ 0.28.
		double width = DisplayUtil.getScreenSize(mContext)[0] - DisplayUtil.dip2px(mContext, 14.0F) * 4;
		width = width / 3 / DisplayUtil.getScreenSize(mContext)[0];
		ViewUtil.setImageSize(mContext, cover, 320.0, 200.0, width);
		// The cover URL gets the medium book-cover size suffix before loading; nocover_tag is the
		// placeholder drawable and 4 the corner radius.
		ImageLoadUtil.displayRoundCornerImage(cover, ImageUrlUtil.appendSizeSuffix(item.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
				R.drawable.nocover_tag, 4);
		
		viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The numeric id is converted to a string because launch takes the id in that
                // form.
                BookIndexActivity.launch(mContext, String.valueOf(item.getId()));

                UmengAnalytics.onEventWithParam(mContext, "click_review_passed_book", "bookname", item.getName());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
	}
	
}
