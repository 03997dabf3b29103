/*
 * Hosts three fragments in a ViewPager beneath three tab labels and a sliding underline. Tab
 * clicks only set the pager's current item; every page change, from a click or a swipe, goes
 * through TabPageChangeListener, which recolors the labels and animates the underline from the
 * previous page's offset to the new one. Tab offsets come from a third of the screen width and are
 * computed once in initView, before the listener and adapter are attached, so they are ready for
 * the first page change.
 */
package com.lordalio.module.user.thread;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.user.thread.fragment.CreatedThreadsFragment;
import com.lordalio.module.user.thread.fragment.LikedThreadsFragment;
import com.lordalio.module.user.thread.fragment.RepliedThreadFragment;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class UserThreadPostHistoryActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener {

	private ImageButton backButton;
	private ImageView indicator;
	private TextView firstTab, secondTab, thirdTab;
	private int tabWidth; //标签宽度
	private int indicatorWidth; //指示器横线宽
	private int twoTabOffset; //位于第三状态时偏移位置
	
	List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Page the underline currently sits at; onPageSelected reads it to choose the animation's
	 * start offset and then overwrites it with the new position.
	 */
	private int selectedPage = 0;
	PostHistoryPagerAdapter pagerAdapter = null;
	ViewPager viewPager = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_thread_history);
		initView();	
		setActionListener();
	}
	
	/**
	 * Example: on a 1080-pixel-wide screen tabWidth is 360 and twoTabOffset is 720; the cast
	 * truncates any fraction of a pixel.
	 */
	private void computeTabWidths(){
		indicatorWidth = indicator.getLayoutParams().width;
		double windowWidth = DisplayUtil.getScreenSize(this)[0];
		tabWidth = (int) (windowWidth / 3.0);
		twoTabOffset = tabWidth * 2;
	}
	
	private void initView() {
		backButton = (ImageButton) this.findViewById(R.id.btn_forum_my_posts_back);

		indicator = (ImageView) findViewById(R.id.iv_bottom_line);
		firstTab = (TextView) findViewById(R.id.tv_forum_my_posts_publish);
		// Only the first label starts in the selected color, matching selectedPage 0 and the
		// pager's initial page.
		firstTab.setTextColor(getResources().getColor(R.color.discover_story_title_selector));
		secondTab = (TextView) findViewById(R.id.tv_forum_my_posts_praise);
		thirdTab = (TextView) findViewById(R.id.tv_forum_my_posts_reply);
		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		thirdTab.setOnClickListener(this);
		
		//初始化各个tab标签的宽度
		computeTabWidths();
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
		fragments.add(new CreatedThreadsFragment());
		fragments.add(new LikedThreadsFragment());
		fragments.add(new RepliedThreadFragment());
		getResources().getStringArray(R.array.post_history_tabs);
		pagerAdapter = new PostHistoryPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Three pages have at most two neighbours, so a limit of 3 keeps every fragment created
		// while switching tabs.
		viewPager.setOffscreenPageLimit(3);//缓存三个界面
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		// Only changes the page; recoloring and the underline move happen in onPageSelected, which
		// the pager calls when the item actually changes.
		switch (view.getId()) {
		case R.id.tv_forum_my_posts_publish:{
			viewPager.setCurrentItem(0);
			break;
		}
		case R.id.tv_forum_my_posts_praise:{
			viewPager.setCurrentItem(1);
			break;
		}
		case R.id.tv_forum_my_posts_reply:{
			viewPager.setCurrentItem(2);
			break;
		}
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * position, so the list instances become the pages when first created.
	 */
	class PostHistoryPagerAdapter extends FragmentPagerAdapter {

		public PostHistoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int pos) {
			return fragments == null ? null : fragments.get(pos);
		}
	}

	public class TabPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Each case starts the underline's X translation at the old page's offset (0, tabWidth or
		 * twoTabOffset), ends it at the new page's offset and returns the old label to the normal
		 * color. Example on a 1080-pixel screen: going from page 2 to page 0 translates from 720
		 * to 0.
		 */
		@Override
		public void onPageSelected(int position) {
			Resources resources = getResources();
			Animation animation = null;
			switch (position) {
				case 0:
				{	
					if(selectedPage==1){
						animation = new TranslateAnimation(tabWidth, 0, 0, 0);
						secondTab.setTextColor(getResources().getColor(R.color.discover_story_title_normal));
					}else if(selectedPage==2){
						animation = new TranslateAnimation(twoTabOffset, 0, 0, 0);
						thirdTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
					}
					firstTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
					break;
				}
				case 1:
				{
					if(selectedPage==0){
						animation = new TranslateAnimation(0, tabWidth, 0, 0);
						firstTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
					}else if(selectedPage==2){
						animation = new TranslateAnimation(twoTabOffset, tabWidth, 0, 0);
						thirdTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
					}
					secondTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
					break;
				}
				case 2:
				{
					if(selectedPage==0){
						animation = new TranslateAnimation(0, twoTabOffset, 0, 0);
						firstTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
					}else if(selectedPage==1){
						animation = new TranslateAnimation(tabWidth, twoTabOffset, 0, 0);
						secondTab.setTextColor(resources.getColor(R.color.discover_story_title_normal));
					}
					thirdTab.setTextColor(resources.getColor(R.color.discover_story_title_selector));
					break;
				}
				default:
					break;
			}
			selectedPage = position;
			// setFillAfter keeps the underline drawn at the end offset; because its layout
			// position never changes, every later animation starts from an absolute offset rather
			// than from where the view was last drawn.
			animation.setFillAfter(true);
			animation.setDuration(300);
			indicator.startAnimation(animation);
		}
	}
}
