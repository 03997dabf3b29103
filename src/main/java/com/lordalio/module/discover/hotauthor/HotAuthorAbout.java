/*
 * Static screen with a fixed title, a back button that finishes the activity, and a ListView whose
 * rows come entirely from HotAuthorAboutAdapter. Nothing is fetched or paged here.
 */
package com.lordalio.module.discover.hotauthor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.discover.adapter.hotauthor.HotAuthorAboutAdapter;

public class HotAuthorAbout extends ActivityAnalyticsSupported {

	ListView listview = null;
	HotAuthorAboutAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotauthorabout);
		((TextView) findViewById(R.id.title)).setText("如何成为热门作者");

		ImageView img = (ImageView) findViewById(R.id.btn_back);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HotAuthorAbout.this.finish();
			}
		});
		listview = (ListView) findViewById(R.id.list);
		adapter = new HotAuthorAboutAdapter(this);
		listview.setAdapter(adapter);
	}

}
