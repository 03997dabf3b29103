/*
 * Shows the signed-in user's follows, fans and suggested users as three swipeable pages under a
 * tab bar, with a cursor image that slides under the selected tab. onCreate reads the requested
 * tab from the intent, builds the three page views and the pager, then fills the tab labels twice:
 * first from the cached account, then from a background fetch. Selecting a page moves the cursor
 * and recolours the tabs. For the fans and suggested pages it also clears a notice count on a
 * worker thread. The EventBus message that follows comes back on the main thread and refreshes the
 * labels and badges through updateCounts.
 */
package com.lordalio.module.user.account;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.user.FansFollowCountChangedMessage;
import com.lordalio.message.user.UserFollowMessage;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.user.friend.view.FollowView;
import com.lordalio.module.user.friend.view.FunsView;
import com.lordalio.module.user.friend.view.MayKnowUserView;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFriendsActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	private TextView followsTab,fansTab,recommendTab;
	private ImageView fansBadge,friendsBadge;
	private ImageView cursor;
	/**
	 * Pixel offsets of the cursor for tabs 1 and 2, since each tab is a third of the screen width;
	 * tab 0 sits at 0.
	 */
	private int tabWidth,tabWidthDouble,cursorWidth;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private FollowView followView;
	private FunsView funsView;
	private MayKnowUserView mayKnowView;
	
	private Account account;
	/**
	 * Filled from the "show_which_tab" intent extra in onCreate before initView reads it; null or
	 * an unknown value leaves the pager on page 0.
	 */
	public String initialTab = null;
	/**
	 * Page the cursor currently sits under, so onPageSelected knows the start point of the slide.
	 */
	private int currentPage = 0;
	
	private void initView(){
		
		followsTab = (TextView) findViewById(R.id.tvFollows);
		fansTab = (TextView) findViewById(R.id.tvFans);
		recommendTab = (TextView) findViewById(R.id.tvRecommend);
		
		ImageView imageView = (ImageView) findViewById(R.id.iv_follows_tip);
		fansBadge = (ImageView) findViewById(R.id.feedFansBadge);
		friendsBadge = (ImageView) findViewById(R.id.feedFriendsBadge);
		cursor = (ImageView) findViewById(R.id.ivCursor);
		
		viewPager = (ViewPager) findViewById(R.id.vpContent);
		
		// Must run after the cursor lookup above, because it reads the cursor's layout width.
		initTabWidths();
		
		// One LayoutParams instance is shared by all three pages; each fills the whole pager.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		followView = new FollowView(this);
		followView.setLayoutParams(lp);
		followView.setUserId(""+AccountManager.getInstance().getUserId());
		funsView = new FunsView(this);
		funsView.setLayoutParams(lp);
		funsView.setUserId(""+AccountManager.getInstance().getUserId());
		mayKnowView = new MayKnowUserView(this);
		mayKnowView.setLayoutParams(lp);
		
		pagerAdapter = new TabPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every page attached once it has been created, so
		// switching tabs does not recreate the views.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
		// With no tab requested, page 0 is already current and no page-selected event fires, so
		// the follows tab is coloured and loaded by hand.
		if(initialTab == null){
			followsTab.setTextColor(getResources().getColor(R.color.color_bg_tab));
			followView.loadData();
		}else if("tab_follows".equals(initialTab)){
			// Setting the item that is already current does not fire onPageSelected, which is why
			// the colour is set here as well. The fans and recommend cases rely on the listener
			// for colour and cursor.
			viewPager.setCurrentItem(0);	
			followsTab.setTextColor(getResources().getColor(R.color.color_bg_tab));
		}else if("tab_fans".equals(initialTab)){
			viewPager.setCurrentItem(1);	
		}else if("tab_recommend".equals(initialTab)){
			viewPager.setCurrentItem(2);	
		}
	}
	
	private void setActionListener(){
		followsTab.setOnClickListener(this);
		fansTab.setOnClickListener(this);
		recommendTab.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// A tab click only changes the page; TabPageChangeListener does the recolouring, cursor
		// move and count clearing.
		switch(v.getId()){
		
		case R.id.tvFollows:{
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.tvFans:{
			viewPager.setCurrentItem(1);
			break;
		}case R.id.tvRecommend:{
			viewPager.setCurrentItem(2);
			break;
		}		
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_friends);
		titleBar.setTitle("我的好友");
		// The check avoids registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initialTab = getIntent().getStringExtra("show_which_tab");
		initView();
		setActionListener();
		// Shows cached counts at once; LoadCountsTask then overwrites the labels with freshly
		// fetched ones.
		updateCounts();
		new LoadCountsTask().execute("");
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Posted from the worker threads in onPageSelected; MAIN mode moves the UI update onto the
	 * main thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFansFollowCountChanged(FansFollowCountChangedMessage message){
		updateCounts();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserFollowChanged(UserFollowMessage message){
		followView.loadData();
	}
	
	/**
	 * Serves the three views built in initView at fixed positions 0 to 2. Each time the pager
	 * instantiates a page, that page is asked to load its data.
	 */
	class TabPagerAdapter extends PagerAdapter{
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			switch(position){
			case 0:{
				container.addView(followView);
				followView.loadData();
				return followView;
			}
			case 1:{
				container.addView(funsView);
				funsView.loadData();
				return funsView;
			}
			case 2:{
				container.addView(mayKnowView);
				mayKnowView.loadData();
				return mayKnowView;
			}
			}
			// Unreachable while getCount returns 3.
			return null;
		}
		@Override
		public int getCount() {
			return 3;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * For example, a 1080 px wide screen gives a tabWidth of 360 and a tabWidthDouble of 720.
	 */
	private void initTabWidths(){
		cursorWidth = cursor.getLayoutParams().width;
		tabWidth = (int) ((double)DisplayUtil.getScreenSize(this)[0]/3);
		tabWidthDouble = tabWidth*2;
	}

	/**
	 * Slides the cursor from the offset of currentPage to that of the new page and greys the old
	 * tab. For example, going from page 2 to page 1 on a 1080 px screen translates 720 → 360.
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			TranslateAnimation tranAnimation = null;
            Resources res = getResources();  
			switch(position)
			{
			case 0:
				if(currentPage == 1){
					tranAnimation = new TranslateAnimation(tabWidth, 0, 0, 0);
					fansTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}else if(currentPage == 2){
					tranAnimation = new TranslateAnimation(tabWidthDouble, 0, 0, 0);
					recommendTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}
				followsTab.setTextColor(res.getColor(R.color.color_bg_tab));
				break;
				
			case 1:
				if(currentPage == 0){
					tranAnimation = new TranslateAnimation(0, tabWidth, 0, 0);
					followsTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}else if(currentPage == 2){
					tranAnimation = new TranslateAnimation(tabWidthDouble,tabWidth, 0, 0);
					recommendTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}
				fansTab.setTextColor(res.getColor(R.color.color_bg_tab));
				// Runs off the main thread; the posted message makes onFansFollowCountChanged
				// re-run updateCounts so the fans badge reflects the cleared count.
				new Thread(new Runnable(){
					@Override
					public void run() {
						UserNoticeService.getInstance().clearFunsCount();
						EventBus.getDefault().post(new FansFollowCountChangedMessage());
					}
				}).start();
				break;
			case 2:
				if(currentPage == 0){
					tranAnimation = new TranslateAnimation(0, tabWidthDouble, 0, 0);
					followsTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}else if(currentPage == 1){
					tranAnimation = new TranslateAnimation(tabWidth, tabWidthDouble, 0, 0);
					fansTab.setTextColor(getResources().getColor(R.color.font_black_2));
				}
				recommendTab.setTextColor(res.getColor(R.color.color_bg_tab));
				new Thread(new Runnable(){
					@Override
					public void run() {
						UserNoticeService.getInstance().clearFriendCount();
						EventBus.getDefault().post(new FansFollowCountChangedMessage());
					}
			    }).start();
				break;
			}
			// Updated before the animation starts so the next selection slides from here.
			currentPage = position;
			tranAnimation.setFillAfter(true); //True:图片停在动画结束位置
			// Length of the slide: 300 ms.
			tranAnimation.setDuration(300);
			cursor.startAnimation(tranAnimation);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
	/**
	 * Fetches the account off the main thread. On ErrorMsgException it returns null, and the
	 * labels keep the cached values shown by updateCounts.
	 */
	public class LoadCountsTask extends AsyncTask<String, String, Account>{
		
		@Override
		protected Account doInBackground(String... params) {
			try {
				return AccountManager.getInstance().fetchAccount();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Account account) {
			if(account != null){
				followsTab.setText("关注(" + account.getFollowsCount() +")");
				fansTab.setText("粉丝(" + account.getFunsCount() + ")");
			}
		}
	}
	
	/**
	 * Reads only the cached account. The badges show while their feed counts are above zero and
	 * hide at zero or below. A null account leaves all views as they were.
	 */
	public synchronized void updateCounts(){
		
		account = AccountManager.getInstance().getAccount();
		if(account != null){
			followsTab.setText("关注(" + account.getFollowsCount() +")");
			fansTab.setText("粉丝(" + account.getFunsCount() + ")");
			if(account.getFeedFunsCount()>0){
				fansBadge.setVisibility(View.VISIBLE);
			}else{
				fansBadge.setVisibility(View.GONE);
			}
			if(account.getFeedFriendCount() > 0){
				friendsBadge.setVisibility(View.VISIBLE);
			}else{
				friendsBadge.setVisibility(View.GONE);
			}
		}
	}

}
