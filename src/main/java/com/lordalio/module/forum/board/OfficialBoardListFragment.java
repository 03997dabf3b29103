/*
 * Shows the official forum boards as a RecyclerView list, each row with the board's name,
 * introduction and rounded logo, and tapping a row opens ForumBoardListActivity for that board.
 * Boards arrive through setBoards or through a ForumThreadListMessage on the main thread. They are
 * kept in boards, so onResume can push them once the adapter exists. Config changes have no
 * effect, because resetFlags is empty.
 */
package com.lordalio.module.forum.board;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.message.forum.ForumThreadListMessage;
import com.lordalio.module.forum.ForumBoardListActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfficialBoardListFragment extends BaseBoardFragment {

	private EasyRecyclerView recyclerView;
	private BoardAdapter adapter;
	/**
	 * Last boards received, kept even while the adapter does not exist yet.
	 */
	List<OfficialBoard> boards;
	@Override
	public void resetFlags() {

	}
	@Override
	public void loadAdSwitch() {
		// Creates the list and its adapter; until this runs, setBoards only stores the list.
		recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.list_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter = new BoardAdapter();
		recyclerView.setAdapter(adapter);
	}

	public void setBoards(List<OfficialBoard> boards) {
		this.boards = boards;
		// A null or empty list, or a missing adapter, skips the update, so the adapter keeps what
		// it already shows.
		if (boards == null || boards.size() <= 0 || this.adapter == null) {
			return;
		}
		this.adapter.setBoards(boards);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored boards, which covers a list set before the adapter existed.
		setBoards(this.boards);

	}

	@Override
	protected void inject(AppComponent appComponent) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_board_list;
	}

	@Override
	public void initView() {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onShowForumThreadListChanged(ForumThreadListMessage forumThreadListMessage) {
		// Unlike setBoards, any non-null list replaces the shown boards, even an empty one.
		if(forumThreadListMessage != null&&forumThreadListMessage.getData()!=null){
			this.boards = forumThreadListMessage.getData();
			this.adapter.setBoards(forumThreadListMessage.getData());
		}
	}
	/**
	 * Holds the row's views, looked up once for each created view.
	 */
	class BoardViewHolder extends RecyclerView.ViewHolder {
		TextView nameView;
		TextView introView;
		ImageView logoView;

		public BoardViewHolder(View itemView) {
			super(itemView);
			nameView = (TextView) itemView.findViewById(R.id.item_book_name);
			introView = (TextView) itemView.findViewById(R.id.item_book_intro);
			logoView = (ImageView) itemView.findViewById(R.id.item_book_iv_cover);
		}

	}

	class BoardAdapter extends RecyclerView.Adapter<BoardViewHolder> {
		List<OfficialBoard> boards;

		@Override
		public void onBindViewHolder(BoardViewHolder holder, int position) {
			// Each bind sets a new click listener tied to the board at this position, and the 1
			// passed to start is fixed.
			final OfficialBoard board = boards.get(position);
			holder.nameView.setText(board.getName());
			holder.introView.setText(board.getIntroduction());
			ImageLoadUtil.displayRoundCornerImage(holder.logoView, board.getLogoUrl(), R.drawable.default_book_bg_small, 10);
			holder.itemView.setOnClickListener(new View.OnClickListener(){
				@Override
				@SensorsDataInstrumented
				public void onClick(View view) {
					ForumBoardListActivity.start(getContext(),board.getName(), 1, board.getId());
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
				}
			});

		}

		@Override
		public int getItemCount() {
			// A null list shows no rows.
			return boards == null ? 0 : boards.size();
		}

		@Override
		public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent and not attached; RecyclerView adds the view itself.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_book_info_common, null, false);
			return new BoardViewHolder(view);
		}

		public void setBoards(List<OfficialBoard> boards) {
			// Replaces the list and redraws every row.
			this.boards = boards;
			notifyDataSetChanged();
		}
	}

}
