/*
 * Keeps one lazily created shared tracker holding a single Activity reference; the app's lifecycle
 * callbacks set it on each resume, and callers read it back.
 */
package com.lordalio.application;

import android.app.Activity;

public class ActivityTracker {
	
	static ActivityTracker instance;
	
	private Activity currentActivity;
	
	public static ActivityTracker getInstance(){
		if(instance == null){
			instance = new ActivityTracker();
		}
		return instance;
	}
	
	public void setCurrentActivity(Activity activity){
		this.currentActivity = activity;
	}
	
	public Activity getCurrentActivity(){
		return currentActivity;
	}

}
