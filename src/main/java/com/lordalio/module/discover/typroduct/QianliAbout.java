/*
 * Shows the qianli_about layout under a fixed title, with a back button that calls onBackPressed
 * so it behaves like the system back key.
 */
package com.lordalio.module.discover.typroduct;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;

public class QianliAbout  extends ActivityAnalyticsSupported{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianli_about);
		View btnBack = findViewById(R.id.btn_back);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("如何成为潜力出版");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
