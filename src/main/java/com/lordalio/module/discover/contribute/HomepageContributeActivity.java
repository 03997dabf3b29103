/*
 * Shows a four-day contribution screen. ContributeInfoTask fetches a Contribute, bindContribute
 * fills each tab's date and status and picks the default tab, and refreshTabs redraws the selected
 * day's counts, panels and review grid from the cached contributeData. Tab clicks only set
 * selectedTab and call refreshTabs, so every view change reads the same cached data. Pull-down
 * refetches everything, and pull-up, offered only while the day has more, appends review results
 * through ReviewBooksTask, which advances that day's paging. A ContributeSuccessMessage reloads
 * the published list and bumps the selected day's counts in place.
 */
package com.lordalio.module.discover.contribute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.homepageContribute.Contribute;
import com.lordalio.content.bean.homepageContribute.DaysData;
import com.lordalio.content.bean.homepageContribute.MyPublishedBookPagination;
import com.lordalio.content.bean.homepageContribute.ReviewPassedBook;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.homepageContribute.ContributeSuccessMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.discover.contribute.adapter.ContributeBookAdapter;
import com.lordalio.module.discover.contribute.adapter.ReviewPassedBookAdapter;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own OnClickListener, so the four tab containers and the more-books text
 * share one onClick that dispatches on view id.
 */
public class HomepageContributeActivity extends AnalyticsSupportActivity implements OnClickListener{

	private ImageView bannerImage;
	//几个Tab容器
	private View tab0Container; //第一个tab
	private TextView tab0TitleText; //第一个tab的标题
	private TextView  tab0DateText; //第一个tab的时间
	private TextView tab0StatusText;//第一个tab的状态
	private View tab1Container; //第2个tab
	private TextView tab1TitleText; //第2个tab的标题
	private TextView tab1DateText; //第2个tab的时间
	private TextView tab1StatusText;//第2个tab的状态
	private View tab2Container; //第3个tab
	private TextView tab2TitleText; //第3个tab的标题
	private TextView  tab2DateText; //第3个tab的时间
	private TextView tab2StatusText;//第3个tab的状态
	private View tab3Container; //第4个tab
	private TextView tab3TitleText; //第4个tab的标题
	private TextView  tab3DateText; //第4个tab的时间
	private TextView tab3StatusText;//第4个tab的状态
	//个Tab下方的滑动条
	private View tabIndicator;
	//当前选中的tab
	private int selectedTab;
	//选中的tab的上一个
	private int previousTab;
	//每个tab宽度
	private int tabWidth;
	
	//已投递的柱形图 
	private TextView passedCountBar; 
	//未投递的柱形图
	private TextView  leftCountBar;
	//提交作品区域容器
	private View submitLayout;
	//等待审核区域容器
	private View reviewLayout;
	//推送一句话
	private TextView summaryText;
	//更多规则链接
	private TextView ruleLinkText;
	//登录提示容器
	private View loginHintLayout;
	//登录提示
	private TextView loginHintText;
	//没有准备投稿作品时的提示
	private TextView noBooksHintText;
	//我已投递的文档列表
	private WrapContentListView publishedBooksList;
	//我已经投递的作品文档列表的Adapter
	private ContributeBookAdapter publishedBooksAdapter;
	//管理收录更多
	private TextView moreBooksText;
	//精灵收录的作品（数字）
	private TextView collectedCountText;
	//精灵审核的作品的GridView
	private WrapContentGridView reviewBooksGrid;
	//精灵通过的作品的gridView的Adapter
	private ReviewPassedBookAdapter reviewBooksAdapter;
	//审核通过容器
	private View passedLayout;
	//精灵审核结果时间（）
	private TextView dateText;
	
	/**
	 * Wraps the whole page. Its mode decides whether pull-up is offered, and refreshTabs and
	 * ReviewBooksTask switch it between PULL_FROM_START and BOTH.
	 */
	private PullToRefreshScrollView refreshScrollView;
	
	//当前首页投稿数据实体
	private Contribute contributeData;
	
	/**
	 * Starts the screen with no extras, because all data is fetched over the network in onCreate.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, HomepageContributeActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 初始化view
	 */
	private void initView(){
		// The right-hand title text set here becomes the rules link wired in setActionListener.
		titleBar.setTitle("首页投稿");
		titleBar.setRightTextViewText("规则详细");
		titleBar.setRightTextViewMargins(0, 0, 12, 0);
		titleBar.setRightTextViewTextColor(R.color.tangyuan_main_orange);
		
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.rootScrollView);
		// getLoadingLayoutProxy(false, true) returns only the end (pull-up) loading layout, so
		// these load-more labels leave the pull-down side on its defaults.
		refreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		bannerImage = (ImageView) findViewById(R.id.banner_image);
		ViewUtil.setImageSize(this, bannerImage, 1.0);
		
		tab0Container = findViewById(R.id.time_tab0);
		tab0TitleText = (TextView) findViewById(R.id.day_tab0_text);
		tab0DateText = (TextView) findViewById(R.id.day_tab0_date);
		tab0StatusText = (TextView) findViewById(R.id.day_tab0_status);
		
		tab1Container = findViewById(R.id.time_tab1);
		tab1TitleText = (TextView) findViewById(R.id.day_tab1_text);
		tab1DateText = (TextView) findViewById(R.id.day_tab1_date);
		tab1StatusText = (TextView) findViewById(R.id.day_tab1_status);
	
		tab2Container = findViewById(R.id.time_tab2);
		tab2TitleText = (TextView) findViewById(R.id.day_tab2_text);
		tab2DateText = (TextView) findViewById(R.id.day_tab2_date);
		tab2StatusText = (TextView) findViewById(R.id.day_tab2_status);
		
		tab3Container = findViewById(R.id.time_tab3);
		tab3TitleText = (TextView) findViewById(R.id.day_tab3_text);
		tab3DateText = (TextView) findViewById(R.id.day_tab3_date);
		tab3StatusText = (TextView) findViewById(R.id.day_tab3_status);
		
		
		tabIndicator = findViewById(R.id.tab_indicator);
		// Each of the four tabs gets a quarter of the screen width less a 4.5 dp margin. For
		// example, a 1080 px screen with a 14 px margin gives (1080 - 14) / 4.0 = 266.5, truncated
		// to 266. That value is both the indicator width and tabWidth, which refreshTabs uses for
		// the slide offsets.
		int screenWidth =  DisplayUtil.getScreenSize(this)[0];
		int screenPadding = DisplayUtil.dip2px(this, 4.5f);
		int width = (int) ((screenWidth - screenPadding)/4.0f);
		tabWidth = width;
		tabIndicator.getLayoutParams().width = width;
		passedCountBar = (TextView) findViewById(R.id.passed_count_bar);
		leftCountBar = (TextView) findViewById(R.id.left_count_bar);
		submitLayout = findViewById(R.id.submit_layout);
		reviewLayout = findViewById(R.id.review_layout);
		summaryText = (TextView) findViewById(R.id.rule_text);
		ruleLinkText = (TextView) findViewById(R.id.rule_link_text);
		
		loginHintLayout = findViewById(R.id.my_books_hint_layout);
		loginHintText = (TextView) findViewById(R.id.my_books_hint);
		noBooksHintText = (TextView) findViewById(R.id.my_books_hint_no_book);
		publishedBooksList = (WrapContentListView) findViewById(R.id.my_books_list);
		publishedBooksList.setFocusable(false);
		// Both adapters start with null data. refreshTabs, MyPublishedBooksTask and
		// ReviewBooksTask fill them later.
		publishedBooksAdapter = new ContributeBookAdapter(this,null);
		publishedBooksList.setAdapter(publishedBooksAdapter);
		
		moreBooksText = (TextView) findViewById(R.id.my_books_more_text);
		collectedCountText = (TextView) findViewById(R.id.review_passed_count_text);
		reviewBooksGrid = (WrapContentGridView) findViewById(R.id.review_passed_books_gird);
		reviewBooksGrid.setFocusable(false);
		reviewBooksAdapter = new ReviewPassedBookAdapter(this,null);
		reviewBooksGrid.setAdapter(reviewBooksAdapter);
		
		passedLayout = findViewById(R.id.review_passed_layout); 
		dateText = (TextView) findViewById(R.id.review_date);
		//精灵审核结果
		TextView resultText = (TextView) findViewById(R.id.review_result_text);
		
	}
	
	/**
	 * Wires the title link, the pull handlers, the tab clicks and the three clickable text spans.
	 * It must run after initView, because every view it touches is looked up there.
	 */
	private void setActionListener(){
		titleBar.setRightTextViewOnClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				ContributeRuleActivity.actionStart(HomepageContributeActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		// Starts with pull-down only. refreshTabs switches to BOTH when the selected day reports
		// more review results.
		refreshScrollView.setMode(Mode.PULL_FROM_START);
		refreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down reloads the whole Contribute, which rebinds every tab and can change
				// selectedTab.
				new ContributeInfoTask(HomepageContributeActivity.this).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads the next page of passed reviews for the selected day. It is only
				// reachable while the mode is BOTH.
				new ReviewBooksTask(HomepageContributeActivity.this).execute();
			}
		});
		
		tab0Container.setOnClickListener(this);
		tab1Container.setOnClickListener(this);
		tab2Container.setOnClickListener(this);
		tab3Container.setOnClickListener(this);
		moreBooksText.setOnClickListener(this);
		
		SpannableString ruleLinkString = new SpannableString("更多规则...");
		// The span covers characters 0 to 7, which is all seven characters of the text, so the
		// whole line is the link. super.updateDrawState applies the default link colour and
		// underline; the colour is then replaced and the underline stays.
		ruleLinkString.setSpan(new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				ContributeRuleActivity.actionStart(HomepageContributeActivity.this);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.tangyuan_text_black));
			}
		}, 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ruleLinkText.setText(ruleLinkString);
        // LinkMovementMethod is what routes taps on a ClickableSpan to its onClick. Without it the
        // span only changes how the text is drawn.
        ruleLinkText.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString loginSpannString = new SpannableString("登录后可投稿，去登录");
		// Characters 7 to 10 are the last three of the ten-character hint, so only that trailing
		// part reacts to taps.
		loginSpannString.setSpan(new ClickableSpan() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				// When an account is already logged in, the tap opens nothing but is still tracked
				// below.
				if(!AccountManager.getInstance().isLoggedIn()){
					Intent intent = new Intent(HomepageContributeActivity.this, AccountLoginActivity.class);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.tangyuan_main_orange));
			}
			
		}, 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		loginHintText.setText(loginSpannString);
		loginHintText.setMovementMethod(LinkMovementMethod.getInstance());
		
		SpannableString noBooksHintString = new SpannableString("暂无发布的作品，去创作");
		// Characters 8 to 11 are the last three of the eleven-character hint, which form the
		// tappable part that opens HomeActivity.
		noBooksHintString.setSpan(new ClickableSpan() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View widget) {
				Intent intent = new Intent(HomepageContributeActivity.this,HomeActivity.class);
				intent.putExtra("protlet_tab_index", 2);
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(widget);
			}
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.tangyuan_main_orange));
			}
		}, 8, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		noBooksHintText.setText(noBooksHintString);
		noBooksHintText.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	/**
	 * Redraws the screen for selectedTab from contributeData and does nothing until data has
	 * loaded. All tabs are first reset to unselected colours, then the chosen one is tinted, the
	 * indicator slides, and the day's counts, panels and review grid follow.
	 */
	private void refreshTabs(){
		if(contributeData!=null){
			//更新标题和底部日期的颜色
			tab0TitleText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			tab0DateText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab0StatusText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab1TitleText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			tab1DateText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab1StatusText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab2TitleText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			tab2DateText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab2StatusText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab3TitleText.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
			tab3DateText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			tab3StatusText.setTextColor(getResources().getColor(R.color.tangyuan_light_gray));
			
			// These are in-between colours while the indicator moves; onAnimationEnd turns the
			// selected tab's texts white once the indicator arrives.
			switch (selectedTab) {
			case 0:
				tab0TitleText.setTextColor(getResources().getColor(R.color.tangyuan_line_dark));
				tab0DateText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				tab0StatusText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				break;
			case 1:
				tab1TitleText.setTextColor(getResources().getColor(R.color.tangyuan_line_dark));
				tab1DateText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				tab1StatusText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				break;
			case 2:
				tab2TitleText.setTextColor(getResources().getColor(R.color.tangyuan_line_dark));
				tab2DateText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				tab2StatusText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				break;
			case 3:
				tab3TitleText.setTextColor(getResources().getColor(R.color.tangyuan_line_dark));
				tab3DateText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				tab3StatusText.setTextColor(getResources().getColor(R.color.tangyuan_line_light));
				break;
			default:
				break;
			}
			//移动滑块并更新颜色
			tabIndicator.setVisibility(View.VISIBLE)	;	
			// Offsets step by one tab width plus a 1.5 dp gap. With tabWidth 266 and a 5 px gap,
			// moving from tab 1 to tab 3 slides from x = 271 to x = 813. fillAfter keeps the
			// indicator at the end offset, because the animation never moves the view's laid-out
			// position.
			TranslateAnimation  swipeAnim = new TranslateAnimation(
			            previousTab * (tabWidth + DisplayUtil.dip2px(this, 1.5f)),
			            selectedTab * (tabWidth + DisplayUtil.dip2px(this, 1.5f)),
			            0,
			            0);
			swipeAnim.setFillAfter(true);
			swipeAnim.setDuration(250);
			swipeAnim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Reads selectedTab when the slide finishes and turns that tab's three texts
					// white.
					switch (selectedTab) {
					case 0:
						tab0TitleText.setTextColor(Color.WHITE);
						tab0DateText.setTextColor(Color.WHITE);
						tab0StatusText.setTextColor(Color.WHITE);
						break;
					case 1:
						tab1TitleText.setTextColor(Color.WHITE);
						tab1DateText.setTextColor(Color.WHITE);
						tab1StatusText.setTextColor(Color.WHITE);
						break;
					case 2:
						tab2TitleText.setTextColor(Color.WHITE);
						tab2DateText.setTextColor(Color.WHITE);
						tab2StatusText.setTextColor(Color.WHITE);
						break;
					case 3:
						tab3TitleText.setTextColor(Color.WHITE);
						tab3DateText.setTextColor(Color.WHITE);
						tab3StatusText.setTextColor(Color.WHITE);
						break;
					default:
						break;
					}
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
			});
			// previousTab is set right after the slide starts, so the next slide begins where this
			// one ends. Reselecting the same tab gives equal start and end offsets.
			tabIndicator.startAnimation(swipeAnim);
			//同时修改previousTab
			previousTab = selectedTab;
			
			//1.更新已收录更多 已收录作品
			List<DaysData> daysDatas = contributeData.getFour_days_data();
			// Stops after the tab animation if the day list is null, has fewer than selectedTab +
			// 1 entries, or holds null at that index. In those cases the lower panels keep their
			// previous content.
			DaysData daysData=null;
			if(daysDatas!=null&&daysDatas.size()>=selectedTab+1){
				//2.更新 已投递 未投递
				daysData = daysDatas.get(selectedTab);
			}else{
				return;
			}
			if(daysData==null) return;
			// The bar weights follow the counts, so passed 3 and left 7 give weights 3 and 7. A
			// changed weight only shows after requestLayout.
			LinearLayout.LayoutParams barlayoutParams;
			barlayoutParams = (LinearLayout.LayoutParams) passedCountBar.getLayoutParams();
			barlayoutParams.weight = daysData.getPassed_count();
			// Concatenating with "" turns the count into text. setText with a bare int would be
			// read as a string resource id.
			passedCountBar.setText(""+daysData.getPassed_count());
			barlayoutParams  = (LinearLayout.LayoutParams) leftCountBar.getLayoutParams();
			barlayoutParams.weight = daysData.getLeft();
			leftCountBar.setText(""+daysData.getLeft());
			passedCountBar.requestLayout();
				
			//更新推送一句话
			summaryText.setText(contributeData.getSummary());
			if(daysData.getPassed_count()==0){
				collectedCountText.setText("暂无收录作品");
			}else{
				collectedCountText.setText("收录作品（"+daysData.getPassed_count()+"）");
			}

			// A status of 1 or more swaps the submit area for the passed panel showing the day's
			// date. It returns here, before the review grid and pull mode below are updated.
			if(daysData.getStatus()>=1){
				submitLayout.setVisibility(View.GONE);
				passedLayout.setVisibility(View.VISIBLE);
				dateText.setText(daysData.getDate());
				return;
			}else if(daysData.getStatus()<0){
				//投稿已结束
				submitLayout.setVisibility(View.VISIBLE);
				// A negative status keeps the submit area visible but hides both the review panel
				// and the passed panel.
				reviewLayout.setVisibility(View.GONE);
				passedLayout.setVisibility(View.GONE);
				
			}else{
				//投稿进行中
				submitLayout.setVisibility(View.VISIBLE);
				reviewLayout.setVisibility(View.VISIBLE);
				passedLayout.setVisibility(View.GONE);
				//检查管理收录更多区域情况
				if(!AccountManager.getInstance().isLoggedIn()){
					//未登录
					loginHintLayout.setVisibility(View.VISIBLE);
					// This is the not-logged-in state: only the login hint shows. onResume checks
					// for exactly this set of visibilities to refetch after the user returns.
					loginHintText.setVisibility(View.VISIBLE);
					noBooksHintText.setVisibility(View.GONE);
					publishedBooksList.setVisibility(View.GONE);
					moreBooksText.setVisibility(View.GONE);
				}else{
					//已经登录
					Pagination workDatas = contributeData.getMy_published_books();
					// A null pagination, a null dataset and an empty dataset all count as no books
					// and show the go-create hint instead of the list.
					if(workDatas==null||workDatas.getDataset()==null||workDatas.getDataset().size()==0){
						loginHintLayout.setVisibility(View.VISIBLE);
						loginHintText.setVisibility(View.GONE);
						noBooksHintText.setVisibility(View.VISIBLE);
						publishedBooksList.setVisibility(View.GONE);
						moreBooksText.setVisibility(View.GONE);
					}else{
						loginHintLayout.setVisibility(View.GONE);
						publishedBooksList.setVisibility(View.VISIBLE);
						moreBooksText.setVisibility(View.VISIBLE);
						// Replaces the list with this dataset. MyPublishedBooksTask replaces it
						// again after a successful submit.
						publishedBooksAdapter.updateData(workDatas.getDataset());
					}
				}
			}
			// Replaces the grid with the day's first page, which later pull-ups append to. Pull-up
			// is offered only when the day reports more.
			reviewBooksAdapter.updateData(daysData.getReview_passed_books());
			//上拉加载更多只有在has_more的情况下才能用
			refreshScrollView.setMode(daysData.isHas_more()?Mode.BOTH:Mode.PULL_FROM_START);
		}
	}
	/**
	 * A tab click only sets selectedTab and redraws, so tapping the current tab replays the redraw
	 * with a zero-length slide. Every click, whichever view fired it, is tracked at the end.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.time_tab0:
				this.selectedTab = 0;
				refreshTabs();
				break;
			case R.id.time_tab1:
				this.selectedTab = 1;
				refreshTabs();
				break;
			case R.id.time_tab2:
				this.selectedTab = 2;
				refreshTabs();
				break;
			case R.id.time_tab3:
				this.selectedTab = 3;
				refreshTabs();
				break;
			case R.id.my_books_more_text:
				//我的过审作品列表
				ContributeMyPublishBookActivity.actionStart(this);
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_contribute);
		// initView must run before setActionListener, which uses the views it finds. The first
		// fetch starts last, so its result is bound into fully wired views.
		initView();
		setActionListener();
		//请求当前数据
		new ContributeInfoTask(this).execute();
	}
	
	/**
	 * Receives the message ContributeSubmitTask posts after a successful submit. ThreadMode.MAIN
	 * delivers it on the main thread because it touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ContributeSuccessMessage message){
		//投递作品成功 更新已经发布作品列表 更新已经投递和剩余的数量
		new MyPublishedBooksTask(HomepageContributeActivity.this).execute(0,2);
		
		// The published list is reloaded with arguments 0 and 2 before this check, so it refreshes
		// even when no Contribute has loaded yet.
		if(contributeData==null) return;
		List<DaysData> daysData=contributeData.getFour_days_data();
		
		if(daysData==null||daysData.size()<=selectedTab) return;
		DaysData dayData = daysData.get(selectedTab);
		
		// Counts are adjusted locally instead of refetched: passed 3 and left 7 become 4 and 6.
		// dayData lives inside contributeData, so later tab switches keep showing the new numbers.
		dayData.setPassed_count(dayData.getPassed_count()+1);
		dayData.setLeft(dayData.getLeft()-1);
		LinearLayout.LayoutParams barlayoutParams;
		
		barlayoutParams = (LinearLayout.LayoutParams) passedCountBar.getLayoutParams();

		barlayoutParams.weight = dayData.getPassed_count();
		passedCountBar.setText(""+dayData.getPassed_count());
		barlayoutParams  = (LinearLayout.LayoutParams) leftCountBar.getLayoutParams();
		barlayoutParams.weight = dayData.getLeft();
		leftCountBar.setText(""+dayData.getLeft());
		passedCountBar.requestLayout();
		if(dayData.getPassed_count()==0){
			collectedCountText.setText("暂无收录作品");
		}else{
			collectedCountText.setText("收录作品（"+dayData.getPassed_count()+"）");
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		 // Refetches only when the screen shows the not-logged-in state that refreshTabs sets for
		 // an in-progress day. That way a login made elsewhere is picked up on return.
		 if(submitLayout.getVisibility()==View.VISIBLE&&reviewLayout.getVisibility()==View.VISIBLE&&loginHintLayout.getVisibility()==View.VISIBLE&&loginHintText.getVisibility()==View.VISIBLE){
			 new ContributeInfoTask(this).execute();
		 }
	}
	/**
	 * 
	 * @Title: bindContribute 
	 * @Description: 绑定贡献的数据到界面 void
	 */
	private void bindContribute(Contribute data){
		// Stores the data first, because refreshTabs reads contributeData. The list is read at
		// indexes 0 to 3, so it needs at least four entries. A negative status means ended, zero
		// means in progress and positive means not started.
		this.contributeData = data;
		List<DaysData> fourDaysDatas = data.getFour_days_data();
		DaysData daysData  = fourDaysDatas.get(0);
		tab0DateText.setText(daysData.getDate());
		if(daysData.getStatus()<0){
			tab0StatusText.setText("投稿已结束");
		}else if(daysData.getStatus()==0){
			tab0StatusText.setText("投稿进行中");
			// Later tabs overwrite earlier ones, so selectedTab ends on the last in-progress day.
			// Statuses -1, 0, 0, 1 select tab 2, and with no day in progress selectedTab keeps its
			// previous value.
			selectedTab = 0;
		}
		else{
			tab0StatusText.setText("投稿未开始");
		}
		daysData  = fourDaysDatas.get(1);
		tab1DateText.setText(daysData.getDate());
		if(daysData.getStatus()<0){
			tab1StatusText.setText("投稿已结束");
		}else if(daysData.getStatus()==0){
			tab1StatusText.setText("投稿进行中");
			selectedTab = 1;
		}
		else{
			tab1StatusText.setText("投稿未开始");
		}
		daysData  = fourDaysDatas.get(2);
		tab2DateText.setText(daysData.getDate());
		if(daysData.getStatus()<0){
			tab2StatusText.setText("投稿已结束");
		}else if(daysData.getStatus()==0){
			tab2StatusText.setText("投稿进行中");
			selectedTab = 2;
		}
		else{
			tab2StatusText.setText("投稿未开始");
		}
		daysData  = fourDaysDatas.get(3);
		tab3DateText.setText(daysData.getDate());
		if(daysData.getStatus()<0){
			tab3StatusText.setText("投稿已结束");
		}else if(daysData.getStatus()==0){
			tab3StatusText.setText("投稿进行中");
			selectedTab = 3;
		}
		else{
			tab3StatusText.setText("投稿未开始");
		}
		//刷新tab
		refreshTabs();
	}
	
	/**
	 * Loads the whole Contribute off the main thread. errorMessage is set only in the catch and is
	 * shown as a toast when no data comes back.
	 */
	class ContributeInfoTask extends ActivityAsyncTask<String, Integer, Contribute>{

		private String errorMessage;
		public ContributeInfoTask(Context context) {
			super(context);
		}
		@Override
		protected void onPostExecute(Contribute result) {
			super.onPostExecute(result);
			refreshScrollView.h();
			// A non-null result rebinds all four tabs; otherwise the screen stays as it was.
			if(result!=null){
				bindContribute(result);
			}else{ 
				ToastUtil.showShortToast(HomepageContributeActivity.this, errorMessage);
			}
		}
		
		@Override
		protected Contribute doInBackground(String... params) {
			Contribute data = null;
			try {
				data = ContributeRequest.getInstance().getContribute();
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return data;
		}
  }

	/**
	 * Captures the day for selectedTab at construction, on the main thread. The results are stored
	 * on that day even if another tab is chosen before they arrive.
	 */
	class ReviewBooksTask extends ActivityAsyncTask<Integer, Integer, Pagination<ReviewPassedBook>>{

		private String errorMessage;
		private DaysData currentDay;
		public ReviewBooksTask(Context context) {
			super(context);
			if(contributeData!=null&&contributeData.getFour_days_data()!=null&&contributeData.getFour_days_data().size()>selectedTab){
				this.currentDay = contributeData.getFour_days_data().get(selectedTab);
			}
		}
		
		@Override
		protected Pagination<ReviewPassedBook> doInBackground(Integer... params) {
			Pagination<ReviewPassedBook> data = null;
			try {
				// Asks for the page after the one already held. An offset of 0 and a count of 12
				// request 12 items starting at 12.
				data = ContributeRequest.getInstance().getPassedBooks(currentDay.getDate_para(),currentDay.getOffset()+currentDay.getCount(),currentDay.getCount());
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return data;
		}
	
		@Override
		protected void onPostExecute(Pagination<ReviewPassedBook> result) {
			super.onPostExecute(result);
			refreshScrollView.h();
			if(result!=null){
				//append to view 更新
				currentDay.setCount(result.getCount());
				currentDay.setOffset(result.getOffset());
				currentDay.setHas_more(result.isHasMore());
				reviewBooksAdapter.appendData(result.getDataset());
				refreshScrollView.setMode(currentDay.isHas_more()?Mode.BOTH:Mode.PULL_FROM_START);
			}else{ 
				ToastUtil.showShortToast(HomepageContributeActivity.this, errorMessage);
			}
		}
	}
	/**
	 * Fetches the user's published books, passing the two integers given to execute in order. On
	 * success it replaces the published list; on failure it shows the error as a toast.
	 */
	class MyPublishedBooksTask extends ActivityAsyncTask<Integer, Integer, MyPublishedBookPagination>{

	private String errorMessage;
		public MyPublishedBooksTask(Context context) {
			super(context);
		}
		
		@Override
		protected MyPublishedBookPagination doInBackground(Integer... params) {
			MyPublishedBookPagination data = null;
			try {
				data = ContributeRequest.getInstance().getMyPublishedBooks(params[0], params[1]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(MyPublishedBookPagination result) {
			super.onPostExecute(result);
			if(result!=null){
				//append to view
				if(publishedBooksAdapter!=null){
					publishedBooksAdapter.updateData(result.getMy_published_books());
				}
			}else{
				ToastUtil.showShortToast(HomepageContributeActivity.this, errorMessage);
			}
		}
	}
}
