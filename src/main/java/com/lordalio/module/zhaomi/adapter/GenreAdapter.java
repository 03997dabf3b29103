/*
 * Binds genres to grid cells that each hold a ToggleButton, with four cells to a row. The cell
 * whose genre id equals selectedId is checked and drawn in white text; all others are black.
 * Tapping a cell stores its id, tells the listener, and redraws every cell so only the new choice
 * shows as checked.
 */
package com.lordalio.module.zhaomi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.R;
import com.lordalio.content.db.model.GenreDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class GenreAdapter extends BaseAdapter {
	private ArrayList<GenreDetail> genres = new ArrayList<GenreDetail>();
	private Context context;
	/**
	 * Compared against each genre's id. It is 0 until setSelectedId or a tap changes it.
	 */
	private int selectedId;
	
	private OnGenreSelectedListener listener;
	
	public interface OnGenreSelectedListener {
		public void onGenreSelected(int id, String name);
	}
	
	public GenreAdapter(Context ctx, ArrayList<GenreDetail> data) {
		this.context = ctx;
		// A null argument becomes an empty list; otherwise the caller's list is held as is, so
		// setGenres changes that same list.
		this.genres = (data != null) ? data : new ArrayList<GenreDetail>();
	}
	
	@Override
	public int getCount() {
		return (genres == null) ? 0 : genres.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end. getView uses the item without a check, so it must only be
		// called for positions below getCount.
		if (genres != null && position < genres.size()) {
			return genres.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class GenreViewHolder {
		public ToggleButton toggleButton;
		public View divider;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GenreViewHolder holder;
		if (convertView == null) {
			holder = new GenreViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.genre_select_grid_item,
					parent, false);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.tb_genre);
			holder.divider = convertView.findViewById(R.id.v_divider);
			convertView.setTag(holder);
		} else {
			holder = (GenreViewHolder) convertView.getTag();
		}
		
		// every fourth item ends a row and has no divider
		if ((position + 1) % 4 == 0 && position != 0) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		final GenreDetail genre = (GenreDetail) getItem(position);
		holder.toggleButton.setText(genre.getName());
		holder.toggleButton.setTextOn(genre.getName());
		holder.toggleButton.setTextOff(genre.getName());
		
		// Checked state and colour are set on every bind, because recycled views keep the previous
		// genre's state.
		if (genre.getId() == selectedId) {
			holder.toggleButton.setChecked(true);
			holder.toggleButton.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.toggleButton.setChecked(false);
			holder.toggleButton.setTextColor(Color.BLACK);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				// The listener fires before the redraw; notifyDataSetChanged re-binds all cells so
				// the previously chosen one unchecks.
				selectedId = genre.getId();
				if (listener != null) {
					listener.onGenreSelected(genre.getId(), genre.getName());
				}
				holder.toggleButton.setChecked(true);
				notifyDataSetChanged();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		return convertView;
	}
	
	public void setGenres(ArrayList<GenreDetail> data) {
		genres.clear();
		// data must not be null, since addAll throws a NullPointerException on null.
		genres.addAll(data);
		notifyDataSetChanged();
	}
	
	public void setListener(OnGenreSelectedListener listener) {
		this.listener = listener;
	}
	
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}
}
