/*
 * Shows one ranking screen described by a serialized RankType passed in the "ranktype" intent
 * extra. It sets the screen title from the RankType. It then adds a book ranking view when the
 * type is "0", and otherwise a user ranking view built from the rank's URL. The back button closes
 * the activity.
 */
package com.lordalio.module.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.RankType;
import com.lordalio.module.discover.view.DiscoverRankBookView;
import com.lordalio.module.discover.view.DiscoverRankUserView;

public class DiscoverRankContentActivity extends ActivityAnalyticsSupported implements View.OnClickListener{

	private View btnBack;
	private TextView tvTitle;
	private LinearLayout vContainer;

	private RankType rankType;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_rankcontent_act);
		InitView();
		setListeners();
		// Must run after InitView, because it writes to tvTitle and vContainer.
		setDatas();
	}
	
	private void setDatas() {
		rankType = (RankType) getIntent().getSerializableExtra("ranktype");
		// Without the extra, the screen keeps its empty title and container.
		if(rankType!=null){
			tvTitle.setText(rankType.getTitle());
			//设置显示内容
			if(rankType.getType().equals("0")){
				vContainer.addView(new DiscoverRankBookView(this, rankType));
			}else {
				vContainer.addView(new DiscoverRankUserView(this, rankType.getUrl()));
			}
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
		// Only btnBack has this listener registered, so every other click is ignored.
		if (v == btnBack) {
			this.finish();
		}
	}
}
