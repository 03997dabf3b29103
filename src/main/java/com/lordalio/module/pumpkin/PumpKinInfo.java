/*
 * Shows the pumpkin-usage description through a PpKinView set to type 2; its click handler just
 * closes the screen.
 */
package com.lordalio.module.pumpkin;

import android.os.Bundle;
import android.view.View;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.module.pumpkin.view.PpKinView;

/**
 * 描述南瓜使用的界面
 *
 */
public class PumpKinInfo extends ActivityAnalyticsSupported {

	PpKinView ppKinView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pumpinfo);
		ppKinView = (PpKinView)findViewById(R.id.ppkinview);
		ppKinView.setinType(2);				
	}		
	
	public void btn_click(View view)
	{
		finish();
	}
}
