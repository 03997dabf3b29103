package com.lordalio.module.setting;

import android.os.Bundle;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

/**
 * The copyright notice, opened from the about page: the notice is the page's layout.
 */
public class CoprActivity extends AnalyticsSupportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyright);
		titleBar.setTitle("版权声明");
		titleBar.setVisibility(android.view.View.VISIBLE);
	}
}
