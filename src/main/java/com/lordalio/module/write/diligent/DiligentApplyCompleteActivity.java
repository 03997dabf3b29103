/*
 * Confirmation screen opened after an apply succeeds. actionStart launches it with an explicit
 * intent from the caller's context. initView sets the title and turns the title bar's right text
 * into a "done" control. Tapping that control runs onBackPressed, which closes the screen. The
 * apply screen has already finished itself, so going back skips it.
 */
package com.lordalio.module.write.diligent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 全勤福利申请成功
 *
 */
public class DiligentApplyCompleteActivity extends AnalyticsSupportActivity {

	/**
	 * Starts a plain explicit intent with no extras, so this screen needs no input data.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context, DiligentApplyCompleteActivity.class);
		context.startActivity(intent);
	}
	
	private void initView(){
		titleBar.setTitle("\u7533\u8bf7\u5168\u52e4\u798f\u5229");
		titleBar.setRightTextViewText("\u5b8c\u6210");
		// Takes a color resource id, not a resolved color value.
		titleBar.setRightTextViewTextColor(R.color.theme_green);
		titleBar.setRightTextViewTextSize(16);
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Goes through onBackPressed, so tapping done acts the same as the system back
				// key.
				DiligentApplyCompleteActivity.this.onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diligent_apply_complete);
		initView();
	}
}
