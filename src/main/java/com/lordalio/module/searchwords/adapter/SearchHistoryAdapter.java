/*
 * Feeds saved search-history strings to a list, one row each, and shows a divider under every row
 * except the last.
 */
package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends CommonAdapter<String> {
	private static int MaxHistoryCount = 5;// 最大历史记录

	public SearchHistoryAdapter(Context context) {
		super(context, null, R.layout.item_search_history);
	}

	@Override
	public void updateData(List<String> mDatas) {
		// Old entries are cleared first. On null input the adapter is notified directly so the
		// emptied list redraws; otherwise the new entries go through addData.
		this.mDatas.clear();
		if (mDatas == null) {
			notifyDataSetChanged();
		} else {
			addData(mDatas);
		}
	}

	@Override
	public void convert(CommonViewHolder commonViewHolder, String itemData) {
		TextView view = commonViewHolder.getView(R.id.item_search_all_words_history);
		view.setText(itemData);
		// With 3 rows, positions 0 and 1 show a divider and position 2 hides it.
		if (commonViewHolder.getPosition() != getCount() - 1) {
			commonViewHolder.getView(R.id.divider).setVisibility(View.VISIBLE);
		} else {
			commonViewHolder.getView(R.id.divider).setVisibility(View.GONE);
		}
	}

}
