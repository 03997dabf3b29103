/*
 * Swaps fragments in one container as the buttons of a RadioGroup are checked. The constructor
 * adds the default fragment if it is not yet attached and registers itself as the group's
 * listener. onCheckedChanged maps the checked id to a child index, uses it as the index into the
 * fragment list and adds that fragment if needed. switchTab then shows it and hides every other
 * fragment. currentIndex records the tab on screen, which the next switch pauses.
 */
package com.lordalio.module.portlet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.lordalio.base.BaseFragment2;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PortletTabSwitcher implements RadioGroup.OnCheckedChangeListener {

	private FragmentActivity activity;
	private List<BaseFragment2> fragments;
	private RadioGroup radioGroup;
	private int containerId;// 切换fragment的容器
	private int currentIndex;
	private TabCheckedCallback callback;

	public PortletTabSwitcher(FragmentActivity activity,
			List<BaseFragment2> fragments, int containerId, RadioGroup radioGroup,
			int defaultCheckedIndex) {
		this.fragments = fragments;
		this.radioGroup = radioGroup;
		this.containerId = containerId;
		this.activity = activity;
		this.currentIndex = defaultCheckedIndex;
		// defaultCheckedIndex must be a valid index into fragments. The fragment is added under
		// the tag "tab_portlet" only when it is not already attached.
		BaseFragment2 fragment = fragments.get(defaultCheckedIndex);
		if (!fragment.isAdded()) {	
			FragmentTransaction transaction = activity
					.getSupportFragmentManager().beginTransaction();
			transaction.add(containerId, fragment,"tab_portlet");
			transaction.commitAllowingStateLoss();
		}
		this.radioGroup.setOnCheckedChangeListener(this);
	}

	private FragmentTransaction beginTabTransaction(int index) {
		FragmentTransaction transaction = activity.getSupportFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		return transaction;
	}

	/**
	 * Each fragment gets its own transaction, so five tabs mean five commits per switch. Only the
	 * shown tab logs an analytics event, and only indexes 0 to 4 have an event name.
	 */
	private void switchTab(int index) {
		for (int i = 0; i < this.fragments.size(); i++) {
			BaseFragment2 f = fragments.get(i);
			FragmentTransaction ft = beginTabTransaction(i);
			if (index == i) {
				ft.show(f);
				switch (index) {
				case 0:
					UmengAnalytics.onEvent(activity, "HomeFragment");
					break;
				case 1:
					UmengAnalytics.onEvent(activity, "ForumPortletFragmentActivity");
					break;
				case 2:
					UmengAnalytics.onEvent(activity, "WritePortletFragment");
					break;
				case 3:
					UmengAnalytics.onEvent(activity, "BookShelfFragment");
					break;
				case 4:
					UmengAnalytics.onEvent(activity, "AccountPortletFragment");
					break;
				default:
					break;
				}
			} else {
				ft.hide(f);
			}
			ft.commitAllowingStateLoss();
		}
		currentIndex = index;
	}

	@Override
	@SensorsDataInstrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Children are matched by id in layout order, so radio button i must correspond to
		// fragments.get(i). If no child matches, nothing switches, but the click is still tracked
		// below.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				Fragment to = fragments.get(i);
				Fragment from = currentFragment();
				// The outgoing fragment is paused by a direct call. The incoming one is resumed by
				// hand only if it was already added; otherwise it is added to the container first.
				from.onPause();
				if (to.isAdded()) {
					to.onResume();
				} else {
					FragmentTransaction transaction = beginTabTransaction(i);	
					transaction.add(containerId, to);				
					transaction.commitAllowingStateLoss();
				}
				switchTab(i);
				if (callback != null) {
					callback.onTabChecked(radioGroup, checkedId, i);
				}
				break;
			}
		}
		SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
	}

	private Fragment currentFragment() {
		return fragments.get(currentIndex);
	}

	public void setOnTabCheckedListener(TabCheckedCallback callback) {
		this.callback = callback;
	}
	
	interface TabCheckedCallback {
		public void onTabChecked(RadioGroup group, int checkedId, int index);
	}
}
