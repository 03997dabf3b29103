package com.lordalio.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lordalio.content.manager.AppPrefs;

/**
 * Base of the app's screens: the title bar activity plus the fields and hooks the screens share.
 * A caller that passes data through IntentDataManger puts its key in the "data_key" extra.
 */
public class AnalyticsSupportActivity extends BaseTitleBarActivity {

	protected Activity activity;
	protected Context mContext;
	protected AppPrefs sharedPrefUtil;
	/** The root of the content, for popups shown over the whole screen. */
	protected View rootView;
	protected String mDataKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mContext = this;
		sharedPrefUtil = AppPrefs.getInstance();
		mDataKey = getIntent().getStringExtra("data_key");
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		rootView = rootLayout;
	}

	/**
	 * Applies the night mode mask on every resume. Screens that colour themselves override it.
	 */
	protected void changeTheme() {
		super.updateNightMode();
	}

	@Override
	protected void updateNightMode() {
		changeTheme();
	}

	/**
	 * Whether the screen follows the user's brightness setting; set it in onCreate.
	 */
	public void setCtrlBrightness(boolean ctrlBrightness) {
		setObservingBrightness(ctrlBrightness);
	}

	public void hideSoftKeyboard() {
		View focused = getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	/**
	 * Called with each holiday scene code; screens with a holiday look override it.
	 */
	public void updateSceneMode(int scene) {
	}
}
