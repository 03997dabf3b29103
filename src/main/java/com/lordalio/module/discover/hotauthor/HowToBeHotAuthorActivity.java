package com.lordalio.module.discover.hotauthor;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.R;

import com.lordalio.module.discover.hotauthor.adapter.WriteGuideAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Shows a screen with a fixed title, a back button and a list filled by WriteGuideAdapter, whose
 * data is reloaded on each resume.
 */
public class HowToBeHotAuthorActivity extends AnalyticsSupportActivity {

	ListView listView = null;
	WriteGuideAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_be_hot_author);
		
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("如何成为热门作者");
		
		ImageView backView = (ImageView) findViewById(R.id.back_imageview);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView = (ListView) findViewById(R.id.lv_category);
		adapter = new WriteGuideAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the one right after onCreate, so the list is reloaded
		// each time the user comes back to this screen.
		adapter.loadWritingBooks();
	}
}
