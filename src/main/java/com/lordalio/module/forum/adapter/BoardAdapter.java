/*
 * Lists official forum boards by name and draws the board whose id matches the one given at
 * construction in the theme red colour. Rows are reused through a holder kept in the view tag,
 * which also keeps the layout's own text colours so a reused row can drop the highlight.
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

public class BoardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<OfficialBoard> boards;
	/**
	 * Set only by the constructor and never changed afterwards, so moving the highlight to another
	 * board needs a new adapter.
	 */
	private int selectedBoardId = -1;

	public BoardAdapter(Context context, List<OfficialBoard> boards,
			int selectedBoardId) {
		this.context = context;
		this.boards = boards;
		this.selectedBoardId = selectedBoardId;
		this.inflater = LayoutInflater.from(this.context);
	}

	public void setBoards(List<OfficialBoard> boards) {
		this.boards = boards;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.boards == null ? 0 : this.boards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.boards == null ? null : this.boards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardViewHolder holder;
		View view;

		if (convertView == null) {
			holder = new BoardViewHolder();
			view = this.inflater.inflate(R.layout.item_board, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.textview_board_name);
			// Captured once, before any highlight is applied, so it holds the layout's own colours
			// that the else branch below restores.
			holder.defaultColors = holder.nameView.getTextColors();
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BoardViewHolder) view.getTag();
		}

		OfficialBoard board = this.boards.get(position);

		holder.nameView.setText(board.getName());
		// Both branches set a colour because a reused row may still carry the red from the board
		// it showed before.
		if (this.selectedBoardId == board.getId()) {
			holder.nameView.setTextColor(this.context.getResources().getColor(
					R.color.theme_red));
		} else {
			holder.nameView.setTextColor(holder.defaultColors);
		}

		return view;
	}

	class BoardViewHolder {

		TextView nameView;
		ColorStateList defaultColors;
	}

}
