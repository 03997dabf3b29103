/*
 * Shows a fixed help page about becoming a potential publication. It inflates a static layout,
 * sets the title text, and makes the back button behave like the system back key.
 */
package com.lordalio.module.discover.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.leancloud.R;

import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 如何成为潜力出版 Activity
 *
 */
public class HowToBePotentialPublishActivity extends AnalyticsSupportActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.lordalio.R.layout.activity_how_to_be_potential_publish);
		
		/* 返回按钮 */
		View backButton = findViewById(com.lordalio.R.id.btn_back);
		
		// The title view is looked up through the imported cn.leancloud R class, while the layout
		// and back button ids come from com.lordalio.R.
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("如何成为潜力出版");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				HowToBePotentialPublishActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

}
