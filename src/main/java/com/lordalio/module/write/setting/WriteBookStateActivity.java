/*
 * Lets the author switch a work between serial and finished, and returns the choice in
 * book_is_finished as 1 or 0. The current state and the signed and guarded flags come from the
 * intent, and onCreate marks the current state's row. onClick acts only when the tapped row
 * differs from the current state. An unrestricted work returns at once. A signed or guarded work
 * gets a dialog that allows finishing after confirmation but blocks going back to serial.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalio.R;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 作品状态
 */
public class WriteBookStateActivity extends AnalyticsSupportActivity {
	
	/** 作品是否已完结(默认未完结) */
	private boolean finished;

	/** 作品是否是守护作品 */
	private boolean guarded;
	
	/** 作品是否是签约作品 */
	private boolean signed;
	
	// 作品设置为完结的情形
	private void returnFinished() {
		// Both return paths close the screen with RESULT_OK; leaving by any other path sets no
		// result here.
		Intent intent = new Intent();
		intent.putExtra("book_is_finished", 1);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	// 作品设置为未完结的情形
	private void returnUnfinished() {
		Intent intent = new Intent();
		intent.putExtra("book_is_finished", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void showSignedWorkWarning() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		// Confirm returns finished, while cancel only closes the dialog and keeps the screen open.
		builder.setTitle("该作品为签约/守护作品，\n变更后无法变回连载");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				returnFinished();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
	private void showGuardWorkWarning() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setMessage("该作品为签约/守护作品不可变更");
		builder.setTitle("若有疑问请联系内容编辑");
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				// Confirm closes the screen without setting a result, so the caller keeps the old
				// state.
				finish();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_activity_book_state);
		titleBar.setTitle("作品状态");
		
		// finished and signed are int extras compared to 1, while guarded is a boolean extra;
		// missing extras mean serial, unsigned and unguarded.
		finished = getIntent().getIntExtra("book_is_finished", 0) == 1;
		guarded = getIntent().getBooleanExtra("book_is_guard", false);
		signed = getIntent().getIntExtra("book_is_signed", 0) == 1;
		if (finished) {
			findView(R.id.iv_book_state_finished).setVisibility(View.VISIBLE);
		}else {
			findView(R.id.iv_book_state_serial).setVisibility(View.VISIBLE);
        }
	}

	@SensorsDataInstrumented
	public void onClick(View v) {
		// Tapping the row of the state already in effect reaches break without any dialog or
		// result.
		switch (v.getId()) {
            case R.id.rel_book_serial:
                if(finished ){//完结
                    if(signed||guarded){
                        showGuardWorkWarning();//签约/守护作品不可变更更状态
                    }else {
                        returnUnfinished();// 非签约/守护
                    }
                }
                break;
            case R.id.rel_book_finished:
                if(!finished){//连载
                    if(signed||guarded){
                        showSignedWorkWarning();
                    }else {
                        returnFinished();
                    }
                }
                break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	
	
}
