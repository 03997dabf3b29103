/*
 * Shows a list split into sections, one per StoryBookDailyInfo. Each section gets a pinned header
 * with the month and day parsed from its title time, plus one row per RecommendInfo in its book
 * daily list. Data comes in through updateDataset, which replaces the list, or appendData, which
 * adds sections at the end. Both call notifyDataSetChanged, so the SectionedBaseAdapter base asks
 * again for counts and views. Rows reuse recycled views through tag-held holders, and a row click
 * hands the book's target to TypParser and logs an analytics event.
 */
package com.lordalio.module.discover.story.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.pinnedheader.SectionedBaseAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.book.RecommendInfo;
import com.lordalio.content.bean.book.StoryBookDailyInfo;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryEverydayPinnedHeadAdapter extends SectionedBaseAdapter {
     private Context context;
     private List<StoryBookDailyInfo> dataset;
	 private LayoutInflater inflater;
	 public StoryEverydayPinnedHeadAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	 /**
	  * Holds the given list itself rather than a copy, so a later appendData adds into the
	  * caller's list; null is accepted and makes every count zero.
	  */
	 public void updateDataset(List<StoryBookDailyInfo> dataset){
		this.dataset = dataset;
		notifyDataSetChanged();
	 }
	 /**
	  * Creates a list only when none is held yet; the argument must not be null, since addAll on a
	  * null collection throws NullPointerException.
	  */
	 public void appendData(List<StoryBookDailyInfo> dataset){
		 if(this.dataset == null){
			 this.dataset =	 new ArrayList<StoryBookDailyInfo>();
		 }
		 this.dataset.addAll(dataset);
		 notifyDataSetChanged();
	 }
	@Override
	public Object getItem(int section, int position) {
		return dataset != null ? dataset.get(section).getBookdailys().get(position) : null;
	}

	@Override
	public long getItemId(int section, int position) {
		// Yields 0 when no data is held or either index is negative, and otherwise the id of the
		// book at that spot.
		return (dataset != null && section>=0 && position >= 0) ? dataset.get(section).getBookdailys().get(position).getId() : 0;
	}

	@Override
	public int getSectionCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public int getCountForSection(int section) {
		return dataset != null ? dataset.get(section).getBookdailys().size() : 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		HeaderHolder headerHolder;
		if (convertView == null) {
			headerHolder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.item_good_story_daily_section_title, null);
			headerHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_good_story_daily_title_month);
			headerHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_good_story_daily_title_date);
			convertView.setTag(headerHolder);
		} else {
			headerHolder = (HeaderHolder) convertView.getTag();
		}
		// A header is only requested for an existing section, so dataset is taken as non-null
		// here. The title time is turned into a long twice, once for the month text and once for
		// the day text.
		String titleTime = dataset.get(section).getTitletime();
		String formatDate = DateFormatUtil.formatDay((DateFormatUtil.date2Longdd(titleTime)));
		headerHolder.tvMonth.setText(DateFormatUtil.formatMonth((DateFormatUtil.date2Longdd(titleTime))));
		headerHolder.tvDate.setText(formatDate);
		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ItemHolder itemtHolder;
		if (convertView == null) {
			itemtHolder = new ItemHolder();
			convertView = inflater.inflate(R.layout.item_book_list, null);
			itemtHolder.bookCover = (ImageView) convertView.findViewById(R.id.iv_item_book_list_cover);
			itemtHolder.bookName = (TextView) convertView.findViewById(R.id.iv_item_book_list_name);
			itemtHolder.recommendWord = (TextView) convertView.findViewById(R.id.iv_item_book_list_word);
			itemtHolder.line = convertView.findViewById(R.id.line_item_book_list);
			convertView.setTag(itemtHolder);
		} else {
			itemtHolder = (ItemHolder) convertView.getTag();
		}
		final RecommendInfo book = dataset.get(section).getBookdailys().get(position);
		int sectionItemCount = dataset.get(section).getBookdailys().size();
		// Hides the divider only under the last row of its section: with three books, positions 0
		// and 1 show it and position 2 hides it. Both branches set visibility because a recycled
		// row may carry the other state.
		if((sectionItemCount-1) == position){
			itemtHolder.line.setVisibility(View.INVISIBLE);
		}else{
			itemtHolder.line.setVisibility(View.VISIBLE);
		}
		// The cover shows the nocover drawable when no image is loaded, and the view size is set
		// again on each bind.
		ImageLoadUtil.displayBackgroundImage( itemtHolder.bookCover,book.getCover_url(), R.drawable.nocover320_200);
		ViewUtils.setImageSize(context, itemtHolder.bookCover, 320.0, 200.0, 0.25);
		itemtHolder.bookName.setText(book.getTitle());
		itemtHolder.recommendWord.setText(book.getRecommend_text());
		// A new listener is set on each bind so a recycled row opens the book it now shows, not
		// the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				TypParser.parseTarget(context, book.getTarget());
				AnalyticsTools.onEvent(context, "story_goodstory", "每日好故事", book.getTitle());
			}
		});
		return convertView;
	}
	/**
	 * Holders are stored as the row's tag so a recycled view skips the findViewById lookups.
	 */
	class HeaderHolder {
        TextView tvMonth;
        TextView tvDate;
    }
	class ItemHolder {
		ImageView bookCover;
		TextView bookName;
		TextView recommendWord;
		View line;
	}
}
