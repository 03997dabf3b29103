/*
 * Screen for one ranking, chosen by the RankType passed in the "ranktype" extra. It sets the
 * title, then adds a book-list view when the type is "0" and a user-list view built from the rank
 * URL otherwise. The back button finishes the screen.
 */
package com.lordalio.module.discover.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.RankType;
import com.lordalio.module.discover.rank.view.GeneralRankBookListView;
import com.lordalio.module.discover.rank.view.GeneralRankUserListView;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class GeneralRankContentActivity extends AnalyticsSupportActivity implements
		View.OnClickListener {
	private View btnBack;
	private TextView tvTitle;
	private LinearLayout vContainer;
	private RankType rankType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_rank_content);
		// InitView must run first, because setDatas writes to tvTitle and vContainer.
		InitView();
		setListeners();
		setDatas();
	}

	private void setDatas() {
		// Without the extra, the screen stays with an empty title and no list.
		rankType = (RankType) getIntent().getSerializableExtra("ranktype");
		if (rankType == null) {
			return;
		}

		tvTitle.setText(rankType.getTitle());
		
		// Only the exact string "0" selects the book list. Every other type value shows users.
		if (rankType.getType().equals("0")) {
			vContainer.addView(new GeneralRankBookListView(
					GeneralRankContentActivity.this, rankType));
		} else {
			vContainer.addView(new GeneralRankUserListView(
					GeneralRankContentActivity.this, rankType.getUrl()));
		}
	}

	private void InitView() {
		btnBack = findViewById(R.id.btnBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		vContainer = (LinearLayout) findViewById(R.id.layout_container);
	}

	private void setListeners() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			finish();
		}

	}

}
