/*
 * Abstract fragment base whose subclasses supply performRefresh, which runs whenever
 * onEventMainThread receives a ConfigChangedMessage; refresh does nothing here.
 */
package com.lordalio.module.forum.fragment;

import android.support.v4.app.Fragment;

import com.lordalio.message.config.ConfigChangedMessage;

public abstract class BaseThreadFragment extends Fragment {

	public void refresh(){
	}
	
	public abstract void performRefresh();
	
	public void onEventMainThread(ConfigChangedMessage configChangedMessage) {
		performRefresh();
	}
	
	
}
