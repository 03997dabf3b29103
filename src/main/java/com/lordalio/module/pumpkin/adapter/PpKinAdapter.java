/*
 * Feeds a list or grid with a fixed row of five pumpkin images. setPpKinNum stores the held count
 * and asks the view to redraw, and getView draws the slots below that count opaque and the rest at
 * 30% alpha.
 */
package com.lordalio.module.pumpkin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordalio.R;

/**
 * The pumpkin charge row: five pumpkins, the first ones as many as the user holds drawn full, the
 * rest faded.
 */
public class PpKinAdapter extends BaseAdapter {

	private static final int SLOTS = 5;

	private final Context context;
	private int ppKinNum;

	public PpKinAdapter(Context context) {
		this.context = context;
	}

	public void setPpKinNum(int ppKinNum) {
		// Clamps the count into 0..SLOTS, so 7 gives five full pumpkins and -1 gives none.
		this.ppKinNum = Math.max(0, Math.min(ppKinNum, SLOTS));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return SLOTS;
	}

	@Override
	public Object getItem(int position) {
		return position < ppKinNum;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setImageResource(R.drawable.pumpkin_for_reward);
		view.setAlpha(position < ppKinNum ? 1f : 0.3f);
		return view;
	}
}
