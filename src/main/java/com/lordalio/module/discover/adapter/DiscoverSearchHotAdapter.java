/*
 * Shows its own copy of a list of words, one per row in a plain one-line layout. The constructor
 * and updateData both accept null as an empty list, and getItem hands back the word itself for
 * click handlers.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words of the discover search, one word per row.
 */
public class DiscoverSearchHotAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<String> words = new ArrayList<String>();

	public DiscoverSearchHotAdapter(Context context, ArrayList<String> words) {
		this.inflater = LayoutInflater.from(context);
		if (words != null) {
			this.words.addAll(words);
		}
	}

	/**
	 * The words are copied, so the caller may go on changing its list.
	 */
	public void updateData(ArrayList<String> words) {
		// Cleared first, so the new list replaces the old one rather than adding to it.
		this.words.clear();
		if (words != null) {
			this.words.addAll(words);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return words.size();
	}

	@Override
	public String getItem(int position) {
		return words.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row already has its text view, so only the text is replaced.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(words.get(position));
		return convertView;
	}
}
