/*
 * Shows one database row as a list. onCreate reads the column titles and the row values from the
 * launching Intent, hands both arrays to a KeyValueAdapter that backs the ListView, and wires the
 * back image to onBackPressed.
 */
package com.lordalio.module.setting.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordalio.R;
import com.lordalio.module.setting.diagnose.adapter.KeyValueAdapter;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DatabaseTableRecordDetailActivity extends AnalyticsSupportActivity {
	
	private ListView recordListView;
	private ImageView backButton;
	
	// 表结构定义。
	private String[] tableTitles;
	// 数据库行记录。
	private String[] rowData;
	
	private KeyValueAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_database_table_record_detail);

		// Both extras are read without any check, so if the caller left one out, null is passed on
		// to the adapter.
		tableTitles = getIntent().getStringArrayExtra("TableTitles");
		rowData = getIntent().getStringArrayExtra("RowData");
		
		backButton = (ImageView) findViewById(R.id.im_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		recordListView = (ListView) findViewById(R.id.lv_records);
		
		// The adapter is built only after both arrays have been read, because it receives them
		// when it is constructed.
		adapter = new KeyValueAdapter(this, tableTitles, rowData);
		
		recordListView.setAdapter(adapter);
	}
}
