/*
 * Backs the search suggestion list. setTipWords refills the single tip list and copies the current
 * keyword from GeneralSearchActivity. getView draws each tip according to its item_type. Book,
 * user and tag tips show a type icon and an HTML-parsed title. A title tip hides the icon and
 * fills its title with the keyword before HTML parsing.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.content.bean.search.SearchTipResult.TipWords;
import com.lordalio.module.discover.search.GeneralSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchTipAdapter extends BaseAdapter {

	private Context context;
	private String keyword = null;
	private ArrayList<TipWords> tipWords = new ArrayList<TipWords>();

	public SearchTipAdapter(Context context) {
		this.context = context;
	}

	public void setTipWords(List<TipWords> newTipWords) {
		tipWords.clear();
		tipWords.addAll(newTipWords);
		// The keyword is copied once per refill. Title rows keep the keyword from when these tips
		// arrived, even if the static field changes later.
		keyword = GeneralSearchActivity.currentKeyword;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The result always equals the list size, since a size is never negative.
		return tipWords.size() > 0 ? tipWords.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tipWords == null || position >= tipWords.size() ? null
				: tipWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Maps item_type to a view type: title 0, book 1, user 2 and tag 3. An unknown type, a null
	 * tip or a position past the end gives -1. The second switch returns the same number the first
	 * one chose.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position < tipWords.size() && tipWords.get(position) != null) {
			int type;
			String itype = tipWords.get(position).item_type;
			switch (itype) {
			case "book":
				type = 1;
				break;
			case "title":
				type = 0;
				break;
			case "user":
				type = 2;
				break;
			case "tag":
				type = 3;
				break;
			default:
				type = -1;
				break;
			}
			switch (type) {
			case 1:
				return 1;
			case 0:
				return 0;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return -1;
			}
		} else {
			return -1;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TipViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated against the parent with attachToRoot false. The XML layout
			// params apply, while the list itself attaches the returned view.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_search_auto, parent, false);
			holder = new TipViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.iv_item_type);
			convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (TipViewHolder) convertView.getTag();
		}
		TipWords thisTipWords = tipWords.get(position);
		int viewType = getItemViewType(position);
		// Only types 0 to 3 set the icon and text. For any other type the reused view keeps what
		// it showed before.
		if (viewType == 1) {	//书籍
			holder.iconView.setImageResource(R.mipmap.ic_searchbox_book);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setText(Html.fromHtml(thisTipWords.title));
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_66));
		} else if (viewType == 2) {  //用户
			holder.iconView.setImageResource(R.mipmap.ic_searchbox_user);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setText(Html.fromHtml(thisTipWords.title));
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_66));
		} else if (viewType == 3) {	//标签
			holder.iconView.setImageResource(R.mipmap.ic_searchbox_tag);
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setText(Html.fromHtml(thisTipWords.title));
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_66));
		} else if (viewType == 0) {  //搜索关键字
			holder.iconView.setVisibility(View.GONE);
			// A title tip's title is used as a format string. For example, a title of "search %s"
			// with keyword "tea" yields "search tea" before HTML parsing.
			holder.titleView.setText(Html.fromHtml(String.format(thisTipWords.title, keyword)));
			holder.titleView.setTextColor(context.getResources().getColor(R.color.text_color_99));
		}
		return convertView;
	}

	static class TipViewHolder {
		ImageView iconView;
		TextView titleView;
	}
}
