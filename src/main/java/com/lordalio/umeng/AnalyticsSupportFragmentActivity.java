package com.lordalio.umeng;

import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the screens that host fragments: the fragment activity with the title bar, plus the root
 * view the screens show popups over.
 */
public class AnalyticsSupportFragmentActivity extends BaseFragmentActivity {

	protected ViewGroup rootView;

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		rootView = rootLayout;
	}
}
