/*
 * Lets the user choose a club type, physical or online, and returns it to the caller. initView
 * reads the current type from the "Type_Name_Color" extra and colors the matching option. Tapping
 * an option finishes with result code 100 and the chosen label in the "clubType" extra.
 */
package com.lordalio.module.campus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LiteratureClubTypeActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	private ImageView closeButton;//关闭按钮 
	private TextView substantialClubButton;//实体文学社
	private TextView onlineClubButton;//网络文学社 
	
	private String clubType;
	
	private void initView() {
		closeButton = (ImageView) findViewById(R.id.iv_cancel);
		substantialClubButton = (TextView) findViewById(R.id.tv_substantial_club);
		onlineClubButton = (TextView) findViewById(R.id.tv_online_club);
		
		// A type that is unknown or missing leaves both options in their default color.
		if (getIntent()!= null) {
			clubType = getIntent().getStringExtra("Type_Name_Color");
			if ("实体文学社".equals(clubType)) {
				substantialClubButton.setTextColor(Color.parseColor("#F25B42"));
			} else if ("网络文学社".equals(clubType)) {
				onlineClubButton.setTextColor(Color.parseColor("#F25B42"));
			}
		}
		
	}

	private void setActionListener() {
		closeButton.setOnClickListener(this);
		substantialClubButton.setOnClickListener(this);
		onlineClubButton.setOnClickListener(this);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// This local clubType hides the field, so the field still holds the type that was passed
		// in.
		String clubType = "";
		Intent intent = new Intent();
		switch (v.getId()) {
		// Close sets no result, so the caller gets the activity's default result and no "clubType"
		// extra.
		case R.id.iv_cancel:
			finish();
			break;
		case R.id.tv_substantial_club:
			clubType = "实体文学社";
			intent.putExtra("clubType", clubType);
			setResult(100,intent);
			finish();
			break;
		case R.id.tv_online_club:
			clubType = "网络文学社";
			intent.putExtra("clubType", clubType);
			setResult(100,intent);
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.litrature_club_create_type);
		initView();
		setActionListener();
	}
}
