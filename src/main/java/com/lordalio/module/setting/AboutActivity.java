/*
 * Shows an about screen whose version label is "V" followed by the app instance's version name,
 * with a back button that runs the normal back navigation.
 */
package com.lordalio.module.setting;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;

public class AboutActivity extends ActivityAnalyticsSupported implements View.OnClickListener {
	
	private View btnBack;
	private TextView tvVersionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_act);
		// initView must run before setListener and before the version text is set, because both
		// use the views it looks up.
		initView();
		setListener();
		
		//加载版本号
		tvVersionName.setText("V" + TangYuanApp.getInstance().getVersionName());
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		    appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	private void initView() {
		this.btnBack = findViewById(R.id.btnBack);
		this.tvVersionName = (TextView)findViewById(R.id.tv_version);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compares by reference against the stored back button, so only clicks on that exact view
		// act and any other view is ignored.
		if(v == btnBack){
			onBackPressed();
		}
	}

}
