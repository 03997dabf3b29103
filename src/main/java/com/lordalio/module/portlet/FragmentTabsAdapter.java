/*
 * Switches which fragment is visible in one container when a RadioGroup's checked button changes,
 * pairing each RadioGroup child with the fragment at the same list index. The constructor adds the
 * default fragment if needed and registers itself as the group's listener. On a change it pauses
 * the current fragment, then resumes the chosen one or adds it on first use. showTab then shows
 * it, hides all others, logs an analytics event by index and records the new current index. Last,
 * it notifies the optional tab listener.
 */
package com.lordalio.module.portlet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.ixneren.gluepudding.core.BaseFragment;
import com.lordalio.umeng.AnalyticsTools;

import java.util.List;

public class FragmentTabsAdapter implements RadioGroup.OnCheckedChangeListener{
	private List<BaseFragment> fragments;			// Fragment列表
	private RadioGroup tabsController;				// RaidoButton 按钮组
	private FragmentActivity fragmentActivity;		// 当前Fragment 容器Activity
	private int tabContentContainerResId;			// Tab 显示的View Container Id
	/**
	 * Read by getCurrentFragment to pause the previous tab; changed only at the end of showTab.
	 */
	private int currentTabIndex;					// 当前 Tab 页码索引
	private OnTabItemCheckedChangeListene tabItemCheckedChangeListener;
	
	/**
	 * 构造多Fragment Tab 适配器
	 * 
	 * @param fragmentActivity 当前 Fragments 之父Activity
	 * @param fragments 	Fragment 列表
	 * @param containerResId 		Fragment 显示的容器 Layout 容器id
	 * @param tabsController  Fragment 显示控制按钮
	 */
	public FragmentTabsAdapter(FragmentActivity fragmentActivity, List<BaseFragment> fragments, int containerResId, RadioGroup tabsController, int defaultShowTabIndex) {
		this.fragments = fragments;
		this.tabsController = tabsController;
		this.tabContentContainerResId = containerResId;
		this.fragmentActivity = fragmentActivity;
		this.currentTabIndex = defaultShowTabIndex;
		
		//显示默认选择的Fragment
		BaseFragment defaultShowFm = fragments.get(defaultShowTabIndex);
		if(!defaultShowFm.isAdded()){
			FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(containerResId, defaultShowFm, "tab_portlet");
			fragmentTransaction.commitAllowingStateLoss();
		}
		
		tabsController.setOnCheckedChangeListener(this);
	}
	
	/**
	 * 默认情况下第一个Fragment 为当前状态
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The fragment is chosen by the checked button's child position, not its id, so RadioGroup
		// children must be in the same order as the list; an id matching no child changes nothing.
		for(int i=0;i<tabsController.getChildCount();i++) {
			if(tabsController.getChildAt(i).getId() == checkedId) {

				BaseFragment fragment = fragments.get(i);
				// The outgoing fragment is paused before anything is added or shown, and the
				// already-added incoming one is resumed by direct calls.
				getCurrentFragment().onPause();
				
				// 判断Fragment 是否已经添加，未添加则用add
				if(fragment.isAdded()){
					fragment.onResume();
				}else {
					//Fragment 是首次被调用
					FragmentTransaction fragmentTransaction = obtainFragmentTransaction(i);
					fragmentTransaction.add(tabContentContainerResId, fragment);
					fragmentTransaction.commitAllowingStateLoss();
					
				}
				showTab(i);
				if(tabItemCheckedChangeListener!=null) tabItemCheckedChangeListener.onTabItemCheckedChange(tabsController, checkedId, i);
				break;
			}
		}
	}
	
	private FragmentTransaction obtainFragmentTransaction(int index) {
		FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
		// 动画效果可扩展
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		return fragmentTransaction;
	}
	
	private Fragment getCurrentFragment() {
		return fragments.get(currentTabIndex); 
	}
	
	private void showTab(int index) {
		// Each fragment gets its own transaction, committed at the end of the loop; only the one
		// at index is shown.
		for(int i=0;i<fragments.size();i++){
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(i);
			
			if(index == i){
				ft.show(fragment);
				// Indexes 0 to 4 each log a fixed event name; any other index logs nothing.
				switch (index) {
				case 0:
					AnalyticsTools.onEvent(fragmentActivity, "PortletFragment");
					break;
				case 1:
					AnalyticsTools.onEvent(fragmentActivity, "ForumPortletFragmentActivity");
					break;
				case 2:
					AnalyticsTools.onEvent(fragmentActivity, "WritePortletFragment");
					break;
				case 3:
					AnalyticsTools.onEvent(fragmentActivity, "BookShlefFragment");
					break;
				case 4:
					AnalyticsTools.onEvent(fragmentActivity, "AccountPortletFragment");
					break;
				default:
					break;
				}
			}else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		// Updated after all transactions, so the next check change pauses this tab.
		currentTabIndex = index;
	}
	
	public void setOnTabItemCheckedChangeListener(OnTabItemCheckedChangeListene listener){
		this.tabItemCheckedChangeListener = listener;
	}
	interface OnTabItemCheckedChangeListene{
		void onTabItemCheckedChange(RadioGroup group, int checkedId, int tabIndex);
	}

}
