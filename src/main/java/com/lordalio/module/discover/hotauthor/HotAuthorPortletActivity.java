/*
 * Builds the author home page: a rotating carousel with a dot indicator, a grid of text links, one
 * featured author with a follow button, and a grid of writing-guide books. onCreate starts a
 * LocalPageTask that reads cached page data and a RemotePageTask that fetches it from the server.
 * Each passes its result to bindPageData, which stores it in the pageData field the click handlers
 * read, so a later bind replaces an earlier one. The follow button sends a follow or unfollow
 * through UserFollowHelper based on the featured author's relation code. A FollowResultListener
 * flips that code on success and redraws the button.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorCarousel;
import com.lordalio.content.bean.hotauthor.HotAuthorPageData;
import com.lordalio.content.bean.hotauthor.HotAuthorTextLink;
import com.lordalio.content.bean.hotauthor.HotAuthorWriteGuide;
import com.lordalio.content.bean.hotauthor.NewAuthorRecmmend;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.hotauthor.adapter.CarouselAdapter;
import com.lordalio.module.discover.hotauthor.adapter.TextLinkAdapter;
import com.lordalio.module.discover.hotauthor.adapter.WriteGuideImageAdapter;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentGridView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 作者之家
 *
 */
public class HotAuthorPortletActivity extends AnalyticsSupportActivity {
	
	/**
	 * Error layout shown in place of the scroll view when there is no cache and no network.
	 */
	private View emptyView;
	private Button refreshButton;				//重新加载页面按钮
	private PullToRefreshScrollView scrollView; //滚动的视图
	private AutoScrollViewPager carouselPager;	//顶部大图滚动
	private CarouselAdapter carouselAdapter;	//顶部大图滚动
	private ViewPagerPointIndicator pointIndicator;	//轮播小圆点
	
	//页面数据  
	private HotAuthorPageData pageData;			//文案获取页面内容
	
	private WrapContentGridView textLinkGrid; 	//文案文字链 
	private TextLinkAdapter textLinkAdapter; 	//文字链适配器
	
	private ImageView avatarView; 				//头像
	private AccountNameView accountNameView;	//昵称
	private TextView worksText; 	//作品名称 
	private TextView descriptionText;			//描述
	private TextView followButton;				//关注按钮
	private TextView moreAuthorsButton;			//更多按钮
	private WrapContentGridView writeGuideGrid;	//写作指南-全部
	private WriteGuideImageAdapter writeGuideAdapter;	//写作指南适配器
	
	private TextView newContractText; 			//最新签约
	//页面数据 	
	
	private HotAuthor currentAuthor = null;		//当前关注的用户
	/**
	 * Created in onCreate before the listeners are set; each follow click installs a fresh result
	 * listener on it.
	 */
	private UserFollowHelper followHelper = null;	//关注专用
	
	/**
	 * Redraws the follow button from currentAuthor's relation code. An empty code returns before
	 * anything changes, so the button keeps its previous visibility and background. The button is
	 * hidden when the featured author is the signed-in user. Codes "0" and "2" share one
	 * background, "1" and "3" each get their own, and any other code leaves the background as it
	 * was.
	 */
	private void updateFollowButton(){
		if(currentAuthor != null){
			String relation = currentAuthor.getRelation();
			if(StringUtil.isEmpty(relation)){
				return;
			}
			if(AccountManager.getInstance().isCurrentUser(currentAuthor.getId()))
				followButton.setVisibility(View.GONE);
			else
				followButton.setVisibility(View.VISIBLE);

			if(relation.equals("0")){
				followButton.setBackgroundResource(R.drawable.hot_author_portlet_btn_follow);
			}
			if(relation.equals("1")){
				followButton.setBackgroundResource(R.drawable.btn_follow_bg_1);
			}
			if(relation.equals("2")){
				followButton.setBackgroundResource(R.drawable.hot_author_portlet_btn_follow);
			}
			if(relation.equals("3")){
				followButton.setBackgroundResource(R.drawable.btn_follow_bg_3);
			}
		}
	}
	
	private void initView(){
		emptyView = findViewById(R.id.layout_loadingerror);
		refreshButton = (Button)findViewById(R.id.btnReload);
		
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pullrefresh_scrollview);
		// Only pull-down is enabled; its handler reloads the whole page and the pull-up handler
		// does nothing.
		scrollView.setMode(Mode.PULL_FROM_START);
		
		carouselPager = (AutoScrollViewPager)findViewById(R.id.pager);
		ViewUtil.setImageSize(this, carouselPager, 640.0, 160.0, 1.0);
		carouselPager.setInterval(1800);
		// Auto-scroll starts here and is also stopped in onPause and restarted in onResume.
		carouselPager.startAutoScroll();
		carouselPager.setCurrentItem(0);
		
		pointIndicator = (ViewPagerPointIndicator)findViewById(R.id.indicator);
		pointIndicator.setDotResources(R.drawable.img_dots_selected, R.drawable.img_dots_unselected);
		carouselAdapter = new CarouselAdapter(this);
		carouselPager.setAdapter(carouselAdapter);
		
		textLinkGrid = (WrapContentGridView)findViewById(R.id.gridview1);
		textLinkAdapter = new TextLinkAdapter(this, null, R.layout.item_text_tink);
		textLinkGrid.setAdapter(textLinkAdapter);
		
		writeGuideGrid = (WrapContentGridView)findViewById(R.id.gridview2);
		writeGuideAdapter = new WriteGuideImageAdapter(this, 0);
		writeGuideAdapter.setMaxCount(3);
		writeGuideGrid.setAdapter(writeGuideAdapter);
		
		newContractText = (TextView) findViewById(R.id.text1);
		avatarView = (ImageView) findViewById(R.id.image1);
		accountNameView = (AccountNameView)findViewById(R.id.textview_nickname);
		worksText = (TextView) findViewById(R.id.txtworks);
		descriptionText = (TextView)findViewById(R.id.txtdescription);
		followButton = (TextView)findViewById(R.id.btnfollow);
		moreAuthorsButton = (TextView) findViewById(R.id.btnghostwriter);
	}
	
	private void setActionListener(){
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Retries the remote request; on success bindPageData hides the error layout
				// again.
				new RemotePageTask().execute();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RemotePageTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});
	    
		textLinkGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each text link carries its own target, which RouteLauncher opens.
				HotAuthorTextLink item = (HotAuthorTextLink)parent.getAdapter().getItem(position);
				RouteLauncher.open(HotAuthorPortletActivity.this, item.getTarget());
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	    
		writeGuideGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotAuthorWriteGuide item = (HotAuthorWriteGuide)parent.getAdapter().getItem(position);
				//统计某本书的浏览次数
				UmengAnalytics.trackBookVisit(HotAuthorPortletActivity.this, "discover_tangyuan_product", item.getBook_info());
				// The visit is tracked before this check; the book page opens only when the guide
				// has a book with an id, passed under "bookid".
				if(item != null && item.getBook_info() != null && item.getBook_info().getId() != null){
					Intent intent = new Intent(HotAuthorPortletActivity.this,BookIndexActivity.class);
					intent.putExtra("bookid", item.getBook_info().getId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator in step with the visible carousel page.
				pointIndicator.selectDot(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	    
		avatarView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Opens the home page of the first recommendation's user. An empty recommendation
				// list makes get(0) throw, and the empty catch turns that into a click that does
				// nothing.
				try {
					if(pageData != null && pageData.getBignerdRecmmend() != null){
						NewAuthorRecmmend authorRecmmend = pageData.getBignerdRecmmend().get(0); //获取作者
						Intent intent = new Intent(HotAuthorPortletActivity.this, FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER, authorRecmmend.getUser());
						startActivity(intent);
					}
				} catch (Exception e) {}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	    
		followButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Clicks before any page data is bound do nothing, because currentAuthor is only
				// set in bindPageData.
				if(currentAuthor != null){
					// The new listener captures the relation code at click time, so the result
					// flips the code the request was based on.
					followHelper.setListener(new FollowResultListener(currentAuthor));
					// Codes "0" and "2" send a follow, and "1" and "3" send an unfollow; any other
					// code sends nothing.
					if(currentAuthor.getRelation().equals("0") || currentAuthor.getRelation().equals("2"))
						followHelper.follow("" + currentAuthor.getId());
					if(currentAuthor.getRelation().equals("1") || currentAuthor.getRelation().equals("3"))
						followHelper.unfollow("" + currentAuthor.getId());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		moreAuthorsButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Passes the first author API entry under the "data" key; without entries the
				// click does nothing.
				if(pageData != null && pageData.getAuthorAPIs() != null && pageData.getAuthorAPIs().size() > 0){
					Intent intent = new Intent(HotAuthorPortletActivity.this, HotAuthorRecommendListActivity.class);
					intent.putExtra("data", (Serializable) pageData.getAuthorAPIs().get(0));
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		newContractText.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Needs bound page data with a recommendation list, though only the title text is
				// passed on.
				if(pageData != null && pageData.getBignerdRecmmend() != null){
					Intent intent = new Intent(HotAuthorPortletActivity.this, TangYuanIkanActivity.class);
					intent.putExtra("TitleText", "最新签约");
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hot_author_portlet);
		titleBar.setTitle("作者之家");
		
		followHelper =  new UserFollowHelper(this);
		initView();
		setActionListener();
		
		// Both tasks bind through bindPageData. The cached copy lets content show before or
		// without the remote result, and whichever binds last sets the page.
		new LocalPageTask().execute();	//读取页面缓存
		new RemotePageTask().execute();	//加载页面请求
		UmengAnalytics.onEvent(this, "visit_hot_author_page");
	}
	
    @Override
    public void onPause() {
    	super.onPause();
    	// Auto-scroll pauses while the activity is not in front.
    	carouselPager.stopAutoScroll();
    }

	@Override
	public void onResume() {
		super.onResume();
		carouselPager.startAutoScroll();
	}
	

	/**
	 * Ignores null, so a missing cache or a failed request never clears content already shown.
	 * Otherwise it stores the data for the click handlers, swaps the error layout for the scroll
	 * view and refills each section. Only the first recommendation becomes the featured author and
	 * currentAuthor. When that list is empty, the previous featured author and follow button stay
	 * as they were.
	 */
	private void bindPageData(HotAuthorPageData pageData){
		if(pageData != null){
			this.pageData = pageData;
			scrollView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			
			ArrayList<HotAuthorCarousel> carousels = this.pageData.getCarousels();
			carouselAdapter.setCarousels(carousels);
			// Dot count follows the carousel size, and the pager is reset to the first page so the
			// selected dot and the page agree.
			pointIndicator.setPageCount(carousels.size());
			carouselPager.setCurrentItem(0);
			
			textLinkAdapter.updateData(this.pageData.getText_link());
			
			ArrayList<NewAuthorRecmmend> authorRecmmends = this.pageData.getBignerdRecmmend();
			if(authorRecmmends != null && authorRecmmends.size() > 0){
				NewAuthorRecmmend authorRecmmend = authorRecmmends.get(0);
				// The recommendation's user is cast to HotAuthor, whose relation code drives the
				// follow button.
				currentAuthor = (HotAuthor) authorRecmmend.getUser();
				ImageLoadUtil.displayCircleImage(avatarView, currentAuthor.getAvatar(), R.drawable.user_avatar_default);
				accountNameView.setUser(currentAuthor);
				
				worksText.setText("代表作:《"+currentAuthor.getMagnumOpus()+"》");
				descriptionText.setText(authorRecmmend.getDescription());
				updateFollowButton();
			}
			writeGuideAdapter.setGuides(this.pageData.getWrite_guide());
		}
	}
	
	//取远端页面
	class RemotePageTask extends AsyncTask<String, Integer, HotAuthorPageData> {
		private String errorMsg = null;
		
		@Override
		protected HotAuthorPageData doInBackground(String... params) {
			try {
				return ContentApiRequest.getInstance().getHotAuthorPage();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPostExecute(HotAuthorPageData pageData) {
			// isActivityStopped is inherited; a result that arrives after it is set is dropped
			// without touching the views.
			if(isActivityStopped)
				return;
			scrollView.onRefreshComplete();
			if(pageData != null){
				bindPageData(pageData);
			}else if(StringUtil.isNotBlank(errorMsg)) {
				ToastUtil.showShortToast(HotAuthorPortletActivity.this, errorMsg);
			}
		}
	}
	
	//取缓存中页面
	class LocalPageTask extends AsyncTask<String, Integer, HotAuthorPageData> {

		@Override
		protected HotAuthorPageData doInBackground(String... params) {
			return AppPrefs.getInstance().getHotAuthorPageData();
		}

		@Override
	    protected void onPostExecute(HotAuthorPageData pageData) {
			// The error layout appears only when there is neither a cache nor a network. A null
			// cache with a network available goes to bindPageData, which ignores it and leaves the
			// remote task to fill the page.
			if(pageData == null && !NetworkUtil.isNetworkAvailable(HotAuthorPortletActivity.this)) {
				scrollView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}else{
				bindPageData(pageData);
			}
	    }
	}
	
	/**
	 * Applies a successful follow or unfollow result to the author captured at click time.
	 */
	class FollowResultListener implements UserFollowHelper.FollowListener{
		private HotAuthor user;
		/**
		 * Relation code at the moment the request was sent; the new code is derived from this, not
		 * from the author's current value.
		 */
		private String res;
		
		public FollowResultListener(HotAuthor user){
			this.user = user;
			this.res = user.getRelation();
		}
		
		@Override
		public void onUnfollowResult(boolean success) {
			if(success){
				if(res.equals("0"))
					user.setRelation("1");
				if(res.equals("1"))
					user.setRelation("0");
				if(res.equals("2"))
					user.setRelation("3");
				if(res.equals("3"))
					user.setRelation("2");
				// Points currentAuthor back at the author this request was for before redrawing
				// the button.
				currentAuthor = user;
				updateFollowButton();
			}
		}

		@Override
		public void onFollowResult(boolean success) {
			// Same swap as onUnfollowResult, since the code only needs flipping whichever request
			// succeeded.
			if(success){
				if(res.equals("0"))
					user.setRelation("1");
				if(res.equals("1"))
					user.setRelation("0");
				if(res.equals("2"))
					user.setRelation("3");
				if(res.equals("3"))
					user.setRelation("2");
				currentAuthor = user;
				updateFollowButton();
			}	
		}
	}
}
