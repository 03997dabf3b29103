/*
 * Shows a list of official boards as rows that each display a board name, with one board
 * highlighted by its id. The list and the selected id can be replaced after construction, and each
 * change calls notifyDataSetChanged so the list redraws. Rows are reused through a holder kept in
 * each row's tag.
 */
package com.lordalio.module.forum.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.forum.OfficialBoard;

import java.util.List;

public class OfficialBoardsAdapter extends BaseAdapter {
	private Context context;
	private List<OfficialBoard> officialBoards;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, so no row is highlighted unless a board's id is -1.
	 */
	private int selectedBoardId = -1;
	
	public OfficialBoardsAdapter(Context ctx, List<OfficialBoard> dataset) {
		this.context = ctx;
		this.officialBoards = dataset;
		inflater = LayoutInflater.from(context);
	}
	public OfficialBoardsAdapter(Context ctx, List<OfficialBoard> dataset, int selectedBoardId) {
		this.context = ctx;
		this.officialBoards = dataset;
		this.selectedBoardId = selectedBoardId;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the given list reference itself, so later changes made to that list by the caller show
	 * up on the next redraw.
	 */
	public void updateDataset(List<OfficialBoard> dataset) {
		this.officialBoards = dataset;
		notifyDataSetChanged();
	}

	public void setSelected(int boardId) {
		selectedBoardId = boardId;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not asked for rows of a null list.
		return officialBoards == null ? 0 : officialBoards.size();
	}

	@Override
	public Object getItem(int position) {
		return officialBoards == null ? null : officialBoards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemtHolder itemtHolder = null;
		if (convertView == null) {
			itemtHolder = new ItemtHolder();
			convertView = inflater.inflate(R.layout.item_forum_choose_official_board, null);
			itemtHolder.tvBoardName = (TextView) convertView.findViewById(R.id.tv_forum_choose_board_name);
			// Saved at inflation, before any color change, so recycled rows that were highlighted
			// can be set back to the layout's colors.
			itemtHolder.defaultTextColors = itemtHolder.tvBoardName.getTextColors();
			convertView.setTag(itemtHolder);
		}else {
			itemtHolder = (ItemtHolder) convertView.getTag();
		}
		
		// Reads the list at the position the framework asks for, which stays below getCount.
		OfficialBoard board = officialBoards.get(position);
		itemtHolder.tvBoardName.setText(board.getName());
		
		// Only the selected board's name gets the checked text color. Other rows get back the
		// layout's own text color.
		if (selectedBoardId == board.getId()) {
			itemtHolder.tvBoardName.setTextColor(context.getResources().getColor(R.color.tab_text_checked));
		} else {
			itemtHolder.tvBoardName.setTextColor(itemtHolder.defaultTextColors);
		}
		return convertView;
	}
	
	class ItemtHolder{
		TextView tvBoardName;
		ColorStateList defaultTextColors;
		
	}

}
