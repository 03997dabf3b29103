/*
 * Hosts a two-tab discover screen where a friend feed and a hot-comment list take turns in one
 * container, with the two tab buttons restyled to match whichever fragment is showing. onCreate
 * builds both fragments once, opens the friend tab, and starts a background task that clears the
 * friend-status counter when the stored account has a positive count. onResume sets the window
 * brightness from either the app's own setting or the system value. onclick routes taps by view
 * id, either switching tabs or opening the hot-author, registration or login screens.
 */
package com.lordalio.module.discover.feed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lordalio.R;
import com.lordalio.common.base.FragmentActivityAnalyticsSupport;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.discover.DiscoverHotAuthorActivity;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.login.PhoneNumRegister;

public class DiscoverFeedActivity extends FragmentActivityAnalyticsSupport{

	FragmentManager fragmentManager=null;
	FriendFeedFragment friendFragment=null;
	DiscoverHotCommentFragment hotCommentFragment=null;
	/**
	 * The fragment that switchFragment last committed. onclick compares it by identity to skip
	 * replacing a tab with itself.
	 */
	Fragment curFragment=null;
	
	Button friendBtn=null;
	Button hotcommentBtn=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_feed_layout);
		
		friendBtn=(Button) findViewById(R.id.friend);
		hotcommentBtn=(Button) findViewById(R.id.hotcomment);
		
		fragmentManager=getSupportFragmentManager();
		// Both fragments are created once and reused, so switching tabs swaps these same instances
		// rather than new ones.
		friendFragment=new FriendFeedFragment();
		hotCommentFragment=new DiscoverHotCommentFragment();
		
		// This must run after both buttons are looked up, because switchFragment restyles them
		// straight away.
		switchFragment(friendFragment);
		
		View back=findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The account is read off the main thread. The reset is only requested when the stored
		// friend-status count is above zero, and the returned Boolean is not used.
		new AsyncTask<String, Integer, Boolean>(){
			@Override
			protected Boolean doInBackground(String... params) {					
				Account account = AccountManager.getInstance().readAccount();
				if(account!=null){
					if (account.getFriendstatuscount() > 0)
						UserDataUpdateService.getInstance().resetFriendStatusCount();
				}					
				return true;
			}
		}.execute("");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		double brightness = 0;
		
		// When the app keeps its own brightness, the stored value is used, with the current system
		// brightness passed in. Otherwise the system value is used directly.
		if (TangYuanSharedPrefUtils.getInstance().isAppAloneBrightness()){
			brightness = TangYuanSharedPrefUtils.getInstance().getBrightness(getScreenBrightness(this));
		} else {
			brightness = getScreenBrightness(this);
		}	
		// Sets a floor of 10 on the 0–255 scale so the screen never goes fully dark. For example,
		// a system value of 0 becomes 10, which is about 0.039 of full brightness.
		if (brightness <= 10) {
			brightness = 10;
		}
		// Converts the value to the 0–1 range the window expects. For example, 128 / 255 gives
		// about 0.502.
		lp.screenBrightness = (float) (brightness / 255);
        this.getWindow().setAttributes(lp);
	}

	/**
	 * Reads the system brightness setting and falls back to 100 if the setting is not found.
	 */
	public  int getScreenBrightness(Activity activity) {
		ContentResolver resolver = activity.getContentResolver();
		int brightness = 100;
		try {
			brightness = android.provider.Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return brightness;
	}
	
	/**
	 * Tapping the current tab does nothing, because of the identity check. The register screen is
	 * opened with its type extra set to 3.
	 */
	public void onclick(View view){
		switch (view.getId()) {
		case R.id.friend:
			if(curFragment!=friendFragment){
				switchFragment(friendFragment);
			}
			break;
		case R.id.hotcomment:
			if(curFragment!=hotCommentFragment){
				switchFragment(hotCommentFragment);
			}
			break;
		case R.id.found_people:
			Intent discoverHotAuthorIntent=new Intent(this, DiscoverHotAuthorActivity.class);
			startActivity(discoverHotAuthorIntent);
			break;
		case R.id.register:
			Intent registerIntent = new Intent(this,PhoneNumRegister.class);
			registerIntent.putExtra(PhoneNumRegister.type, 3);
			startActivity(registerIntent);
			break;
		case R.id.login:
			Intent loginIntent=new Intent(this, AccountLoginActivity.class);
			startActivity(loginIntent);
			break;
		}
	}
	
	/**
	 * Replaces the container's content and records the new current fragment, then restyles both
	 * buttons. The selected tab gets the orange drawable and white text, and the other tab gets
	 * the white drawable and the friend-status color. A fragment other than the two tabs leaves
	 * the buttons unchanged.
	 */
	void switchFragment(Fragment fragment){
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.replace(R.id.layout_contact, fragment);
		transaction.commit();
		curFragment=fragment;
		
		if(curFragment==friendFragment){
			friendBtn.setBackgroundResource(R.drawable.tab_org_left);
			friendBtn.setTextColor(this.getResources().getColor(R.color.white));
			hotcommentBtn.setTextColor(this.getResources().getColor(R.color.friendstatus_color));
			hotcommentBtn.setBackgroundResource(R.drawable.tab_white_right);
		}else if(curFragment==hotCommentFragment){
			hotcommentBtn.setBackgroundResource(R.drawable.tab_org_right);
			hotcommentBtn.setTextColor(this.getResources().getColor(R.color.white));
			friendBtn.setTextColor(this.getResources().getColor(R.color.friendstatus_color));
			friendBtn.setBackgroundResource(R.drawable.tab_white_left);
		}
	}
	
	
	
}
