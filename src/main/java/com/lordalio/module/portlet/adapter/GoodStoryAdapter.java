/*
 * Binds a list of BookDailyInfo items to rows that show a cover image, a title and recommendation
 * text, and each row opens its item's target when tapped. The caller supplies the list through the
 * constructor or through updateDataset, which swaps the reference and asks the list view to
 * redraw. getView reuses recycled rows through a ViewHolder kept in each view's tag, and it hides
 * the divider on the final row.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;

import java.util.ArrayList;

/**
 * 每日好故事Item
 */
public class GoodStoryAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<BookDailyInfo> dataset;

	public GoodStoryAdapter(Context ctx, ArrayList<BookDailyInfo> data) {
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.dataset = data;
	}

	/**
	 * Replaces the held list reference rather than copying it. Passing null leaves the adapter
	 * empty, because getCount then reports 0.
	 */
	public void updateDataset(ArrayList<BookDailyInfo> data) {
		this.dataset = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public Object getItem(int position) {
		return dataset == null ? null : dataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its child views are cached in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_list_good_story_daily, null);
			holder.bookCover = (ImageView) convertView.findViewById(R.id.iv_item_good_story_book_cover);
			holder.bookName = (TextView) convertView.findViewById(R.id.iv_item_good_story_book_name);
			holder.recommendWord = (TextView) convertView
					.findViewById(R.id.iv_item_good_story_recommend_word);
			holder.bottomLine = convertView.findViewById(R.id.line_item_good_story);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BookDailyInfo book = dataset.get(position);
		int sectionItemCount = dataset.size();
		// Divider visibility must be set on every bind, because a recycled row may have hidden it
		// earlier. With 5 items, only position 4 hides it.
		if (sectionItemCount - 1 == position)
			holder.bottomLine.setVisibility(View.INVISIBLE);
		else
			holder.bottomLine.setVisibility(View.VISIBLE);

		ImageLoadUtil.displayBackgroundImage(holder.bookCover,
				book.getCover_url(), R.drawable.nocover320_200);
		ViewUtils.setImageSize(context, holder.bookCover, 320.0,
				200.0, 0.25);
		holder.bookName.setText(book.getTitle());
		holder.recommendWord.setText(book.getRecommend_text());

		//最后一项不显示线条
		if (getCount() - 1 == position) {
			holder.bottomLine.setVisibility(View.GONE);
		} else {
			holder.bottomLine.setVisibility(View.VISIBLE);
		}

		// A fresh listener is set on each bind so that a recycled row opens the book it now shows,
		// not the one it showed before. The tap also logs the title under the story_goodstory
		// event.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TypParser.parseTarget(context, book.getTarget());
				//故事界面 版块－点击事件（book_title）
				AnalyticsTools.onEvent(context, "story_goodstory",
						"每日好故事", book.getTitle());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView bookCover;
		TextView bookName;
		TextView recommendWord;
		View bottomLine;

	}



}
