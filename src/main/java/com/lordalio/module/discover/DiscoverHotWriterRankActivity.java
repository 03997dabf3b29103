/*
 * Shows four author rank lists (daily, weekly, monthly and total) as pages of a ViewPager, with
 * four tab labels that jump to a page and a cursor image that slides under the selected tab.
 * onCreate binds the views, computes the cursor's starting offset from the screen width and wires
 * the click listeners. The pages themselves are built in onResume, and only while no adapter with
 * pages exists. Page changes drive the cursor animation and update currentIndex, which the row
 * click listener also reads to find which page's author list a tapped row belongs to before
 * opening that author's profile.
 */
package com.lordalio.module.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.Author;
import com.lordalio.module.friend.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DiscoverHotWriterRankActivity extends ActivityAnalyticsSupported {
	
	private View backBtn;
	private View   ranksContainer;
	
	private TextView dayRankLablel;
	private TextView weekRankLabel;
	private TextView monthRankLabel;
	private TextView finalRankLabel;
	
	private DiscoverRankAuthorView dayRankListView;
	private DiscoverRankAuthorView weekRankListView;
	private DiscoverRankAuthorView monthRankListView;
	private DiscoverRankAuthorView finalRankListView;
	/**
	 * Holds the pages in tab order (day, week, month, total), so a tab index, a pager position and
	 * an index into this list all name the same page.
	 */
	private List<DiscoverRankAuthorView> rankListViews = new ArrayList<DiscoverRankAuthorView>(4);
	
	private WriterRankPagerAdapter pagerAdapter;
	
	private ViewPager rankPager;
	private ImageView indicateCursor;
	private int cursorImgWidth; //游标图片宽度
	private int offset = 0; //动画距离偏移
	/**
	 * Last selected page. onPageSelected reads it to pick the animation's start point before
	 * overwriting it.
	 */
	private int currentIndex = 0; //当前tab索引
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_hot_writer_rank);
		
		inidView();
		initIndicateCursor();
		bindViewListener();
	}
	
	private void inidView(){
		backBtn = findViewById(R.id.btn_hot_writer_back);
		ranksContainer = findViewById(R.id.hot_writer_rank_container);
		dayRankLablel = (TextView)findViewById(R.id.tab_indicator_discover_writer_rank_day);
		weekRankLabel = (TextView)findViewById(R.id.tab_indicator_discover_writer_rank_week);
		monthRankLabel = (TextView)findViewById(R.id.tab_indicator_discover_writer_rank_month);
		finalRankLabel = (TextView)findViewById(R.id.tab_indicator_discover_writer_rank_final);
		rankPager = (ViewPager)findViewById(R.id.dicover_hot_writer_rank_pager);
		// Clears any view animation attached to the pager itself.
		rankPager.setAnimation(null);
		
	}
	
	private void bindViewListener(){
		//返回按钮点击
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The indices passed here must follow the order in which fillPagerViews adds the pages to
		// rankListViews.
		dayRankLablel.setOnClickListener(new TabLabelClickListener(0));
		weekRankLabel.setOnClickListener(new TabLabelClickListener(1));
		monthRankLabel.setOnClickListener(new TabLabelClickListener(2));
		finalRankLabel.setOnClickListener(new TabLabelClickListener(3));
	}
	
	private void initIndicateCursor(){
		indicateCursor = (ImageView)findViewById(R.id.tab_indicate_cursor_writer_rank);
		// Width in pixels of the decoded cursor bitmap. It feeds both the initial centring offset
		// and the per-tab step computed in OnRankPagerChangeListener.
		cursorImgWidth = BitmapFactory
				.decodeResource(getResources(), R.drawable.indicate_cursor).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor inside the first quarter of the screen. For example, a 1080 px screen
		// and a 100 px cursor give (270 - 100) / 2 = 85.
		offset = (screenW / 4 - cursorImgWidth) / 2;
		Matrix matrix = new Matrix(); 
		// Shifts the drawn image by offset inside the view. The later TranslateAnimations move the
		// whole view by multiples of a tab width on top of this.
		matrix.postTranslate(offset, 0);
		indicateCursor.setImageMatrix(matrix);
	}
	
	private void fillPagerViews(){
		// Clears any page views already attached before the page list is rebuilt.
		rankPager.removeAllViews();
		dayRankListView = new DiscoverRankAuthorView(DiscoverHotWriterRankActivity.this, "daily");
		weekRankListView = new DiscoverRankAuthorView(DiscoverHotWriterRankActivity.this, "weekly");
		monthRankListView = new DiscoverRankAuthorView(DiscoverHotWriterRankActivity.this, "monthly");
		finalRankListView = new DiscoverRankAuthorView(DiscoverHotWriterRankActivity.this, "total");
		rankListViews.add(dayRankListView);
		rankListViews.add(weekRankListView);
		rankListViews.add(monthRankListView);
		rankListViews.add(finalRankListView);
		
		pagerAdapter = new WriterRankPagerAdapter(DiscoverHotWriterRankActivity.this, rankListViews);
		rankPager.setAdapter(pagerAdapter);
		// The listener's step fields are computed when it is constructed here, so offset and
		// cursorImgWidth must already be set by initIndicateCursor in onCreate.
		rankPager.setOnPageChangeListener(new OnRankPagerChangeListener());
		rankPager.setCurrentItem(0);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// On the first resume there is no adapter, so the pages are built. On later resumes the
		// adapter already has pages, and nothing is rebuilt.
		if(pagerAdapter == null || pagerAdapter.getCount() <=0){
			fillPagerViews();
		}
		
	}
	
	class WriterRankPagerAdapter extends PagerAdapter{
		private Context context;
		private List<DiscoverRankAuthorView> rankViews;
		
		public WriterRankPagerAdapter(Context ctx, List<DiscoverRankAuthorView> views){
			this.context = ctx;
			this.rankViews = views;
		}

		@Override
		public int getCount() {
			return rankViews == null ? 0 : rankViews.size();
		}
		
		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as POSITION_NONE makes the pager drop and re-instantiate its
			// pages whenever the adapter is notified of a change.
			return POSITION_NONE;
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) { 
        	// Only detaches the view. The page object stays in rankViews and is added again by
        	// instantiateItem.
        	container.removeView((View) object); 
        } 
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void setPrimaryItem(View container, int position, Object object) {
		}
		
		@Override 
        public void startUpdate(ViewGroup container) { 
			super.startUpdate(container);
        } 
        
        @Override 
        public Object instantiateItem(ViewGroup container, int position) { 
             ((ViewPager)container).addView(rankViews.get(position)); 
             return rankViews.get(position);
        }
		
	}
	
	class TabLabelClickListener implements View.OnClickListener{
		/**
		 * Pager position this label selects. setCurrentItem then triggers onPageSelected, which
		 * moves the cursor.
		 */
		private int clickedTab = 0;
		
		public TabLabelClickListener(int index){
			clickedTab = index;
		}
		
		@Override
		public void onClick(View v) {
			rankPager.setCurrentItem(clickedTab);
		}
		
	}	
	
	class OnRankPagerChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * Distance between two tab positions: offset on each side plus the cursor width. With the
		 * figures above, 85 * 2 + 100 = 270, exactly a quarter of the screen.
		 */
		int one = offset * 2 + cursorImgWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		/**
		 * Three steps from the first tab, e.g. 810 px in the 1080 px example.
		 */
		int three = one * 3;
		
		@Override
		public void onPageScrollStateChanged(int states) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			Animation animation = null;

			// Each case animates from the previous tab's x to the new tab's x. Going from page 1
			// to page 3, for example, runs from one (270) to three (810). When index equals
			// currentIndex, no branch matches and animation stays null.
			switch (index) {
			case 0:
				if (currentIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}
				break;
			case 1:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(three, one, 0, 0);
				}
				break;
			case 2:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				} else if (currentIndex == 3) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}
				break;
			case 3:
				if (currentIndex == 0) {
					animation = new TranslateAnimation(0, three, 0, 0);
				} else if (currentIndex == 1) {
					animation = new TranslateAnimation(one, three, 0, 0);
				} else if (currentIndex == 2) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			}
			
			// Updated before the animation starts, so the next selection measures from this page.
			currentIndex = index;
			if(animation != null){
				// Keeps the cursor at the end position after the 300 ms move. Without this it
				// would snap back to the first tab.
				animation.setFillAfter(true);
				animation.setDuration(300);
			}
            indicateCursor.startAnimation(animation);
            
            DiscoverRankAuthorView authorRankView = rankListViews.get(currentIndex);
		}
		
	}
	
	class RankListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position is looked up in the data of the page currently selected, so currentIndex
			// must be in step with the visible page.
			DiscoverRankAuthorView authorRankView = rankListViews.get(currentIndex);
			Author author = authorRankView
					.getRankDataApapter().getDataset().get(position);
			long uid = author.getId();
			Intent intent = new Intent(DiscoverHotWriterRankActivity.this,
					UserInfoActivity.class);
			// The author id is passed as a decimal string under the "UID" extra.
			intent.putExtra("UID", String.valueOf(uid));
			startActivity(intent);
		}
		
	}
}
