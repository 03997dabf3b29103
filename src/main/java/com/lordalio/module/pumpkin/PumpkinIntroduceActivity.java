package com.lordalio.module.pumpkin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lordalio.module.pumpkin.view.PumpkinGovernableView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Static intro screen: a back button that finishes the activity and a governable view set to
 * display type 2. Nothing is loaded or saved here.
 */
public class PumpkinIntroduceActivity extends AnalyticsSupportActivity {

	private ImageButton backButton;
	private PumpkinGovernableView governableView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427503);
		
		backButton = (ImageButton) this.findViewById(2131296596);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				PumpkinIntroduceActivity.this.finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		governableView = (PumpkinGovernableView) findViewById(2131298276);
		// The send popup drives this view through setMode and setPumpkin; this screen only fixes
		// its display type.
		governableView.setDsiplayType(2);
	}

}
