/*
 * Shows the school-choice screen by inflating its layout on create; it adds nothing beyond the
 * analytics base activity it extends.
 */
package com.lordalio.module.campus.common;

import android.os.Bundle;

import com.lordalio.R;
import com.lordalio.umeng.AnalyticsSupportActivity;

public class ChooseSchoolActivity extends AnalyticsSupportActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_literature_club_choose_school);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
