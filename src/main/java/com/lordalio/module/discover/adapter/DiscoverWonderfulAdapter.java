/*
 * Backs a ListView with a mixed list of Carousel, Twin, Topic, Chip, Teletext and Triplet items.
 * getItemViewType maps each item's class to a type from 0 to 5. getView passes that type and the
 * recycled view to DiscoverAdapterManager, and the DisTypeAdapter it returns builds the row for
 * the item.
 */
package com.lordalio.module.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Chip;
import com.lordalio.content.bean.Teletext;
import com.lordalio.content.bean.Topic;
import com.lordalio.content.bean.Triplet;
import com.lordalio.content.bean.Twin;
import com.lordalio.module.discover.adapter.typeadapter.DiscoverAdapterManager;

import java.util.ArrayList;

public class DiscoverWonderfulAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater l_inflater = null;
	private ArrayList<Object> datas = new ArrayList<Object>();

	public DiscoverWonderfulAdapter(Context context) {
		this.context = context;
		l_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * objs must be an ArrayList, or the cast throws ClassCastException; null is ignored and causes
	 * no redraw.
	 */
	public void addAll(Object objs) {
		if (objs != null) {
			datas.addAll((ArrayList<Object>) objs);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Items of any other class fall through to 0 and are drawn like a Carousel.
		int TYPE = 0;
		Object obj = datas.get(position);
		if (obj instanceof Carousel) {
			TYPE = 0;
		} else if (obj instanceof Twin) {
			TYPE = 1;
		} else if (obj instanceof Topic) {
			TYPE = 2;
		} else if (obj instanceof Chip) {
			TYPE = 3;
		} else if (obj instanceof Teletext) {
			TYPE = 4;
		} else if (obj instanceof Triplet) {
			TYPE = 5;
		}
		return TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		DisTypeAdapter disAdapter = DiscoverAdapterManager.getinstance(
				l_inflater, context).getTypeAdapter(type, convertView);
		return disAdapter.getView(position, datas.get(position), convertView,
				parent);
	}

}
