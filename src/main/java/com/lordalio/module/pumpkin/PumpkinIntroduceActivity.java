/*
 * Shows the pumpkin introduction screen: it inflates its layout, wires the back button to close
 * the activity, and sets the embedded governable view to display type 2.
 */
package com.lordalio.module.pumpkin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lordalio.R;
import com.lordalio.module.pumpkin.view.PumpkinGovernableView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PumpkinIntroduceActivity extends AnalyticsSupportActivity {

	private ImageButton backButton;
	private PumpkinGovernableView governableView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pumpkin_introduce);
		
		backButton = (ImageButton) this.findViewById(R.id.btn_pumpkin_introduce_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				PumpkinIntroduceActivity.this.finish();
				// The click is reported after finish() is requested; finish only schedules the
				// activity's teardown, so this call still runs inside the callback.
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		governableView = (PumpkinGovernableView) findViewById(R.id.pumpkin_introduce_governable_view);
		governableView.setDsiplayType(2);
	}

}
