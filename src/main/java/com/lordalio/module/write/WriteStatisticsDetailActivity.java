/*
 * Shows a chart of the last seven days of writing: onCreate reads the week stats list passed under
 * "data" and hands it to the RectView.
 */
package com.lordalio.module.write;

import android.os.Bundle;

import com.lordalio.R;
import com.lordalio.content.bean.Weekstat;
import com.lordalio.module.write.view.RectView;
import com.lordalio.umeng.AnalyticsSupportActivity;

import java.util.ArrayList;

/**
 * 写手创作统计详情界面
 * 
 */
public class WriteStatisticsDetailActivity extends AnalyticsSupportActivity{

	private RectView rectView;
	private ArrayList<Weekstat> weekstats;

	private void drawWeekChart() {
		// A missing or empty list leaves the chart without data.
		if (weekstats != null && weekstats.size() > 0) {
			rectView.setData(weekstats);
		}
	}

	private void initView() {
		rectView = (RectView) findViewById(R.id.rv_week);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_statistics_week);
		titleBar.setTitle("最近七天码字情况");
		weekstats = (ArrayList<Weekstat>) getIntent().getSerializableExtra("data");
		initView();
		drawWeekChart();
	}
	
}
