/*
 * Shows search-history words as list rows, hiding the bottom divider line on the last row.
 * updateData replaces the whole list held by the base adapter.
 */
package com.lordalio.module.searchwords.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.List;

public class HistoryWordsAdapter extends ViewHolderAdapter<String> {
	public HistoryWordsAdapter(Context context) {
		super(context, null, R.layout.history_search_item);
	}

	@Override
	public void convert(ViewHolder holder, String data) {
		((TextView) holder.getView(R.id.tv_history_word)).setText(data);
		// The bottom divider is hidden only when position equals getCount() - 1.
		if (holder.getPosition()!= getCount() - 1) {
			holder.getView(R.id.line_bottom).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.line_bottom).setVisibility(View.GONE);
		}
	}

	@Override
	public void updateData(List<String> datas) {
		mDatas.clear();
		// Null, which the activity passes while text is entered, leaves the list empty and still
		// triggers a redraw.
		if(datas==null){
			notifyDataSetChanged();
			return;
		}
		addData(datas);
	}

}
