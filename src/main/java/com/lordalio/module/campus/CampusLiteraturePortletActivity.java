/*
 * Runs the campus literature-club portal screen: a pull-to-refresh page with an auto-advancing
 * image carousel, a two-column grid of link buttons, a "my clubs" list and up to three
 * organization lists. On creation it renders the last JSON snapshot from the app cache store.
 * Every onResume and every pull-down then fetches fresh index data on a background task, renders
 * it, keeps it in indexData and writes it back to the cache. The carousel advances through delayed
 * Handler messages that each page selection re-arms and onStop clears.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.LinkTarget;
import com.lordalio.content.bean.campus.CampusIndexData;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.TypedAssociation;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.toast.ToastUtil;
import com.lordalio.module.campus.clubmember.LiteratureClubAdapter;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class CampusLiteraturePortletActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	
	private PullToRefreshScrollView refreshLayout; //可以下拉刷新的容器
	private ViewPager carouselPager; //轮播图封面图片
	private LinearLayout carouselIndicator; //轮播图轮播点
	private CarouselPagerAdapter carouselAdapter;
	private TextView createButton;																																						
	private GridView linkTargetGrid; //自定类型
	private LinkTargetAdapter linkTargetAdapter;
	
	private View myAssociationLayout; //我的社团
	private WrapContentListView myAssociationList;
	private LiteratureClubAdapter myAssociationAdapter;
	
	private View organizationOneLayout;  //组织阵容1
	private TextView organizationOneMoreText;
	private WrapContentListView organizationOneList;
	private LiteratureClubAdapter organizationOneAdapter;
	
	private View organizationTwoLayout; //组织阵容2
	private TextView organizationTwoMoreText;
	private WrapContentListView organizationTwoList;
	private LiteratureClubAdapter organizationTwoAdapter;
	
	private View organizationThreeLayout;  //组织阵容3
	private TextView organizationThreeMoreText;
	private WrapContentListView organizationThreeList;
	private LiteratureClubAdapter organizationThreeAdapter;
	
	/**
	 * Starts as an empty object so the create button can read a warning before any fetch; only a
	 * successful network load replaces it, while cached data is rendered without being stored
	 * here.
	 */
	private CampusIndexData indexData = new CampusIndexData();
	/**
	 * Last page reported by the pager's page-change listener; startAutoScroll derives the next
	 * page from it.
	 */
	private int currentPage = 0;
	private long clubId; //社团ID
	/**
	 * Each delayed message carries the target page in what; moving the pager fires onPageSelected,
	 * which queues the following message, so the rotation keeps itself going until stopAutoScroll
	 * clears the queue.
	 */
	Handler carouselHandler = new Handler(){  //轮播图
		public void handleMessage(android.os.Message msg) {
			if(carouselPager != null){
				carouselPager.setCurrentItem(msg.what);
			}
		}
	};
	/**
	 * Holds the simple class name, "CampusLiteraturePortletActivity"; saveCache and CacheLoadTask
	 * must use the same key to find each other's JSON.
	 */
	private String cacheKey = CampusLiteraturePortletActivity.class.getSimpleName();
	
	
	/**
	 * A new task is created per call because an AsyncTask instance can execute only once; onResume
	 * and the pull-to-refresh listener both start one.
	 */
	private void loadIndexData(){
		new LoadIndexTask(this).execute();
	}
	
	 /**
	  * Fetches the index off the UI thread, shows a cancelable progress dialog meanwhile, and on
	  * success renders and caches the result; on failure it leaves the screen as it was and shows
	  * a toast.
	  */
	 class LoadIndexTask extends AsyncTask<String, String, CampusIndexData> {
		private Dialog dialog;
		private Context context;
		private String errorMessage;
		
		public LoadIndexTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected CampusIndexData doInBackground(String... params) {
			// Only ErrorMsgException is caught here; its message becomes the toast text and the
			// null result takes the failure branch in onPostExecute.
			CampusIndexData result = null;
			try {
				result = CampusRequest.getInstance().getCampusIndex();
			} catch (ErrorMsgException ex) {
				errorMessage = ex.getMessage();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is built only once per task instance, but since each load creates a new
			// task it is in effect built for every load.
			if (dialog == null) {
				dialog = new Dialog(CampusLiteraturePortletActivity.this,R.style.MyDialogStyle);
				dialog.setContentView(R.layout.iweb_progressbar_dialog);
				dialog.setCancelable(true);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tv = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
				tv.setText("正在加载...");
			}
			dialog.show();
		}
		
		@Override
		protected void onPostExecute(CampusIndexData result) {
			if(dialog != null){
				dialog.dismiss();
			}
			// Completes the pull-to-refresh animation on both success and failure, so the header
			// never stays stuck in the refreshing state.
			refreshLayout.onRefreshComplete(); //下拉刷新
			// Only a non-null result replaces indexData, re-renders and overwrites the cache, so a
			// failed refresh keeps showing the previous data.
			if (result != null) {
				indexData = result;
				renderIndexData(indexData);
				saveCache(indexData);
			}else{
				if(context != null){
					ToastUtil.showShortToast(context, errorMessage);
				}
			}
		}
	}
	
	
	private void initView() {
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.page_information_flow_pull_refresh_scroll);
		// Only a pull from the top triggers a refresh; the page has no load-more gesture.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START); 
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() { 
			//从顶部下拉进行刷新   OnRefreshListener：框架提供的接口
			@Override 
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) { 
				loadIndexData();
			} 
		});
		refreshLayout.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		refreshLayout.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		refreshLayout.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		
		carouselPager = (ViewPager) findViewById(R.id.id_ad_viewpager);//轮播图 ViewPager
		ViewUtil.setImageSize(this, carouselPager, 1.0);
		carouselIndicator = (LinearLayout) findViewById(R.id.carousel_indiactor);  //轮播圆点
		linkTargetGrid = (GridView) findViewById(R.id.base_campus_gv_link_targets);
		
		myAssociationLayout = findViewById(R.id.my_association_layout); 			//我的社团  -- LinearLayout
		myAssociationList = (WrapContentListView) findViewById(R.id.mine_listview); //我的社团  -- ListView
		
		organizationOneLayout = findViewById(R.id.organization_one_layout);  			   //组织阵容1
		organizationOneMoreText = (TextView) findViewById(R.id.organization_one_more_text);
		organizationOneList = (WrapContentListView) findViewById(R.id.organization_one_list);
		
		organizationTwoLayout = findViewById(R.id.organization_two_layout); 		  //组织阵容2
		organizationTwoMoreText = (TextView) findViewById(R.id.organization_two_more_text);
		organizationTwoList = (WrapContentListView) findViewById(R.id.organization_two_list);
		
		organizationThreeLayout = findViewById(R.id.organization_three_layout); 		//组织阵容3
		organizationThreeMoreText = (TextView) findViewById(R.id.organization_three_more_text);
		organizationThreeList = (WrapContentListView) findViewById(R.id.organization_three_list);
	}
	
	//标题栏及右侧创建按钮
	private void initTitleBar4() {
		// titleBar comes from the base activity; its right text view becomes the red "create"
		// button with a 10dp right margin.
		titleBar.setTitle("汤圆校园");
		
		createButton = titleBar.getRightTextView();
		createButton.setText("创建");
		createButton.setTextColor(getResources().getColor(R.color.red));
		createButton.setTextSize(16);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) createButton.getLayoutParams(); 
		lp.setMargins(0, 0, DisplayUtil.dip2px(this, 10), 0);
		createButton.setLayoutParams(lp);
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Checks run in order (network, then login, then server warning); every early
				// return still reports the click to the analytics helper before leaving.
				if(!NetworkUtil.isNetworkAvailable(CampusLiteraturePortletActivity.this)){ //没有网络
					showMessageDialog("当前没有网络，请联网后再创建社团");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!AccountManager.getInstance().isLoggedIn()) { //没有登陆时出现 登陆提示对话框
					CommonDialogs.showLoginDialog(CampusLiteraturePortletActivity.this);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// A non-blank warning from the latest fetched index blocks creation and is shown
				// in a dialog instead; with no successful fetch yet, it is read from the empty
				// default object.
				String warning = indexData.getCreateWarning();
				if(StringUtil.isBlank(warning)){
					Intent intent = new Intent(CampusLiteraturePortletActivity.this,LiteratureClubCreateActivity.class);
					startActivity(intent);
				}else {
					showMessageDialog(warning);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	
	/**
	 * Renders the cached snapshot right away so the page has content before the network load that
	 * onResume starts finishes.
	 */
	private void loadCacheData(){
		new CacheLoadTask().execute();	
	}
	
	/**
	 * Reads and parses the cached JSON off the UI thread; a missing entry or any parse error
	 * yields null, and then nothing is rendered.
	 */
	public class CacheLoadTask extends AsyncTask<String, Integer, CampusIndexData> {
		@Override
		protected CampusIndexData doInBackground(String... params) {
			CampusIndexData obj = null;
			try{
				String strJson = TangYuanApp.getCacheStore().getUrlCache(cacheKey);
				if( strJson != null ){
					Gson gson = new Gson();
					obj = gson.fromJson(strJson, new TypeToken<CampusIndexData>(){}.getType());
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return obj;
		}
		@Override
		protected void onPostExecute(CampusIndexData result) {
			if( result != null ){
				renderIndexData(result);
			}
		}
		
	}
	
	private void startAutoScroll(){
		if( carouselAdapter != null && carouselAdapter.getCount()>0){
			Message msgScroll = carouselHandler.obtainMessage();
			// Wraps to the first page after the last one, e.g. with 3 pages and currentPage 2 the
			// message targets (2+1)%3 = 0; it fires after 5 seconds.
			msgScroll.what = ( this.currentPage+1 ) % carouselAdapter.getCount();
			carouselHandler.sendMessageDelayed(msgScroll, 5000L);
		}
	}
	
	/**
	 * Clearing with a null token drops every pending scroll message, so at most the one message
	 * queued next stays active.
	 */
	private void stopAutoScroll(){
		if(carouselHandler != null ){
			carouselHandler.removeCallbacksAndMessages(null);
		}
	}
	/**
	 * Adapters must exist before any render, because renderIndexData writes straight into them;
	 * onCreate therefore calls this before loadCacheData.
	 */
	private void setListener() { //添加适配器
		carouselAdapter = new CarouselPagerAdapter(this);
		carouselPager.setAdapter(carouselAdapter);
		
		carouselPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Clearing first and queuing again after currentPage is updated keeps a single
				// pending message, and a manual swipe resets the 5-second timer.
				stopAutoScroll();
				
				currentPage = position;
				if( carouselIndicator != null){
					  //设置轮播图底部小点
					int num = carouselIndicator.getChildCount();
					for(int i=0;i<num;i++){
						
						View item = carouselIndicator.getChildAt(i);
						// When there is only one carousel there are no indicator dots, num is 0
						// and the loop body never runs, so the modulo is never computed with a
						// zero divisor.
						if( position%num == i ){
							item.setBackgroundResource(R.drawable.indicator_selected);
						}else{
							item.setBackgroundResource(R.drawable.indicator_default);
						}
					}
				}
				
				startAutoScroll();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
		});
		linkTargetAdapter = new LinkTargetAdapter(this);
		linkTargetGrid.setAdapter(linkTargetAdapter);
		
		// All four club lists share the same row layout and start with no data until a render
		// calls updateData.
		myAssociationAdapter = new LiteratureClubAdapter(this,null,R.layout.campus_association_display_row,false); 
		myAssociationList.setAdapter(myAssociationAdapter);
		
		organizationOneMoreText.setOnClickListener(this);
		organizationOneAdapter = new LiteratureClubAdapter(this,null,R.layout.campus_association_display_row,false); 
		organizationOneList.setAdapter(organizationOneAdapter);
		
		organizationTwoMoreText.setOnClickListener(this);
		organizationTwoAdapter = new LiteratureClubAdapter(this,null,R.layout.campus_association_display_row,false); 
		organizationTwoList.setAdapter(organizationTwoAdapter);
		
		organizationThreeMoreText.setOnClickListener(this);
		organizationThreeAdapter = new LiteratureClubAdapter(this,null,R.layout.campus_association_display_row,false); 
		organizationThreeList.setAdapter(organizationThreeAdapter);
	}
	
	/**
	 * Each "more" text opens the ordered club list, passing the enum constant's name (Entity,
	 * Online or TyClub) under extra_literature_type to select the category.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.search_text: //GotoActivity
			intent = new Intent(CampusLiteraturePortletActivity.this, LiteratureClubSearchActivity.class);//进入文学社团搜索
			intent.putExtra("shouldDisplayDefaultResult", false);
			startActivity(intent);
			break;
		case R.id.organization_one_more_text:   //from  Entity
			intent = new Intent(this, LiteratureClubOrderListActivity.class); //社团列表
			intent.putExtra("extra_literature_type", LiteratureClubOrderListActivity.LiteratureType.Entity.name());
			startActivity(intent);
			break;
		case R.id.organization_two_more_text:   //Online
			intent = new Intent(this, LiteratureClubOrderListActivity.class);
			intent.putExtra("extra_literature_type", LiteratureClubOrderListActivity.LiteratureType.Online.name());
			startActivity(intent);
			break;
		case R.id.organization_three_more_text: //TyClub
			intent = new Intent(this, LiteratureClubOrderListActivity.class);
			intent.putExtra("extra_literature_type", LiteratureClubOrderListActivity.LiteratureType.TyClub.name());
			startActivity(intent);
			break;
		case R.id.root_layout:    //社团主页  LiteratureClubHomeActivity
			intent = new Intent(this, LiteratureClubHomeActivity.class);
			intent.putExtra("LiteratureClubId", clubId);
			startActivity(intent);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before views are looked up, and views and
		// adapters must exist before the cache render.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_literature_portlet_activity);
		initTitleBar4();
		initView();
		setListener();
		
		loadCacheData();//将数据加载进来
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		// Reloads from the network every time the screen comes back into view, not only on first
		// start.
		loadIndexData();
		super.onResume();
	}
	@Override
	protected void onStop() {
		// Stops the carousel while the screen is hidden so no page changes are queued in the
		// background; a later render restarts it.
		stopAutoScroll();
		super.onStop();
	}
	
	/**
	 * Shows a single-button dialog that just closes itself; it is used for the no-network message
	 * and the server's create warning.
	 */
	private void showMessageDialog(String message){
		MessageDialog.Builder builder = new MessageDialog.Builder(this);
		builder.setMessage(message);
		builder.setButton(null, new DialogInterface.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}
	
	/**
	 * Bound to one carousel and opens its target through the router; it is attached only to
	 * carousels whose target is non-empty.
	 */
	class CarouselClickListener implements View.OnClickListener{
		
		Carousel carousel = null;
		public CarouselClickListener(Carousel carousel){
			this.carousel = carousel;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
				RouteLauncher.launch(v.getContext(), carousel.getTarget());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
	
	
	/**
	 * Builds one ImageView per carousel up front and hands out those same views as pages, so page
	 * count equals the image list size.
	 */
	public class CarouselPagerAdapter extends PagerAdapter{
		private Context context;
		private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
		ArrayList<Carousel> carousels = new ArrayList<Carousel>(); 
		
		public CarouselPagerAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * A non-empty list rebuilds images, data and indicator dots together; a null or empty list
		 * clears the pages. notifyDataSetChanged runs in both cases.
		 */
		public void setCarousels(ArrayList<Carousel> carousels){
			if( carousels != null && carousels.size() > 0){
				imageViews.clear();
				this.carousels.clear();
				
				carouselIndicator.removeAllViews();
				for(int i=0;i<carousels.size();i++){
					//init ImageView
					ImageView view = new ImageView(context);
					int width = DisplayUtil.px2dip(context, 640);
					int height = DisplayUtil.px2dip(context, 160);
					view.setLayoutParams(new ViewGroup.LayoutParams(width,height));
					ViewUtil.setImageSize(context, view,1.0);
					
					imageViews.add(view);
					
					//init Indicator
					if( carousels.size()> 1){
						// Dots are made only for two or more carousels; a single carousel hides
						// the indicator row. The first dot starts selected to match page 0.
						View itemView = new View(context);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(6, 6);
						params.setMargins(6, 10, 6, 10);
						itemView.setLayoutParams(params);
						itemView.setBackgroundResource(i==0 ? R.drawable.indicator_selected : R.drawable.indicator_default);
						carouselIndicator.addView(itemView);
						
						carouselIndicator.setVisibility(View.VISIBLE);
					}else{
						carouselIndicator.setVisibility(View.GONE);
					}
					
				}
				// Carousel data is added only after the views are built, so for any index the
				// image and the carousel line up.
				this.carousels.addAll(carousels);
			}else{
				imageViews.clear();
				this.carousels.clear();
			}
			// Combined with getItemPosition returning POSITION_NONE, this makes the pager discard
			// and re-instantiate every page after each update.
			this.notifyDataSetChanged();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//移除指定位置的图片
			if( object instanceof View ){
				// Removes the page from the pager; the ImageView itself stays in imageViews and is
				// added back by instantiateItem.
				container.removeView((View) object);
			}
		}
		@Override
		public int getCount() {
			return imageViews.size();
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Position indexes both lists, which setCarousels keeps the same length; the image is
			// loaded into the view background with the banner placeholder as the default.
			ImageView view = imageViews.get(position);
			Carousel carousel = carousels.get(position);
			
			if( carousel.getTarget() != null && carousel.getTarget().length() >0){ //添加点击事件
				view.setOnClickListener(new CarouselClickListener(carousel));
			}
			ImageLoadUtil.displayBackgroundImage(view,carousel.getImage(),R.drawable.default_cover_of_banner);
			
			// A reused view may still be attached, and adding a view that already has a parent
			// throws, so it is added only when absent.
			if( container.indexOfChild(view) == -1 ){
				container.addView(view);
			}
			return imageViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public int getItemPosition(Object object) {
			//数据变化时重建所有页面
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	
	/**
	 * Feeds the link-button grid; each cell is a TextView showing the title, and it opens the
	 * target through the router when tapped.
	 */
	public class LinkTargetAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Text colours cycle by position, e.g. position 5 uses colors[5 % 4], which is "#FDAB1F".
		 */
		private String[] colors = new String[]{"#5DC8F8","#FDAB1F","#6AD2A4","#DF7272"};
		private ArrayList<LinkTarget> linkTargets = new ArrayList<LinkTarget>();
		
		public LinkTargetAdapter(Context context){
			this.context = context;
		}
		
		/**
		 * Always replaces the whole list; null or empty input leaves the grid with zero cells.
		 */
		public void setLinkTargets(ArrayList<LinkTarget> linkTargets){
			if(linkTargets != null && linkTargets.size() > 0){
				this.linkTargets.clear();
				this.linkTargets.addAll(linkTargets);
			}else{
				this.linkTargets.clear();
			}
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return linkTargets.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final LinkTarget linkTarget = linkTargets.get(position);
			TextView view = null;
			// New cells get a fixed 46dp height, the same row height that renderIndexData uses to
			// size the grid.
			if( convertView == null ){
				view = (TextView) View.inflate(context, R.layout.campus_linktarget_row, null);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context, 46));
				view.setLayoutParams(params);
			}else{
				view = (TextView) convertView;
			}
			view.setText(linkTarget.getTitle());
			view.setTextColor(Color.parseColor(colors[position%colors.length]));
			
			// A recycled cell may carry the previous item's listener, so cells without a target
			// explicitly get a null listener.
			if(linkTarget.getTarget() != null && linkTarget.getTarget().length() >0){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						RouteLauncher.launch(v.getContext(), linkTarget.getTarget());
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}else{
				view.setOnClickListener(null);
			}
			
			return view;
		}
	}
	
	/**
	 * Serializes the whole index to JSON under cacheKey; any failure is only printed, so a cache
	 * write never interrupts rendering.
	 */
	public void saveCache(CampusIndexData obj){
		try{
			Gson gson = new Gson();
			String strJson = gson.toJson(obj, new TypeToken<CampusIndexData>(){}.getType());
			TangYuanApp.getCacheStore().setUrlCache(strJson, cacheKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
   //显示刷新数据
	@SuppressWarnings("unchecked")
	private void renderIndexData(CampusIndexData indexData) {
		// With null data every section keeps its current state; only the focus request at the end
		// still runs.
		if(indexData != null){
			ArrayList<Carousel> carousels = (ArrayList<Carousel>) indexData.getCarousels();
			carouselAdapter.setCarousels(carousels); //轮播图数目
			// When the pager is not on page 0, jumping to page 0 fires onPageSelected, which
			// restarts the scroll timer; otherwise the timer is started directly.
			if( carousels.size() > 0 && !(currentPage == 0) ){
				carouselPager.setCurrentItem(0);
			}else{
				startAutoScroll();
			}
			ArrayList<LinkTarget> linkTargets = (ArrayList<LinkTarget>) indexData.getLinkTargets(); //跳转按钮的数目
			// The grid height is recomputed only when the number of links changes compared with
			// what the adapter currently holds.
			if(linkTargetAdapter != null && linkTargetAdapter.getCount() != linkTargets.size()){
				ViewGroup.LayoutParams params = linkTargetGrid.getLayoutParams();  //设置GrideView的高度, 每行两个
				// Rounds the row count up for two columns, e.g. 5 links give (int)(2.5+0.5) = 3
				// rows and 4 links give (int)(2.0+0.5) = 2 rows; this is then multiplied by the
				// 46dp row height in pixels.
				params.height = (int) (linkTargets.size()/2.0 +0.5);
				params.height *= DisplayUtil.dip2px(this, 46);
			}
			linkTargetAdapter.setLinkTargets(linkTargets);
			//我的社团
			renderMyAssociation(indexData.getMyAssociation());
			
			//组织架构
			organizationOneLayout.setVisibility(View.GONE);  //组织阵容1
			// All three organization sections are hidden first, so any type missing from the new
			// data stays hidden instead of keeping stale content.
			organizationOneList.setVisibility(View.GONE);
			organizationTwoLayout.setVisibility(View.GONE);  //组织阵容2
			organizationTwoList.setVisibility(View.GONE);
			organizationThreeLayout.setVisibility(View.GONE); //组织阵容3
			organizationThreeList.setVisibility(View.GONE);
			
			List<TypedAssociation> typedAssociations  = indexData.getTypedAssociations();
			if( typedAssociations != null ){     
				for(TypedAssociation typedAssociation : typedAssociations){
					// Organization types 1, 2 and 3 feed the three sections, and other values are
					// ignored. The adapter is updated even with an empty list, but the section is
					// shown only when the list has entries. If a type repeats, the later entry
					// overwrites the earlier one.
					if( typedAssociation.getOrganizationType() == 1 ){         //组织架构1
						List<LiteratureClub> dataList = typedAssociation.getAssociations();
						organizationOneAdapter.updateData(dataList);
						if( dataList != null && dataList.size()>0 ){
							organizationOneLayout.setVisibility(View.VISIBLE); 
							organizationOneList.setVisibility(View.VISIBLE);
						}
					}else if(typedAssociation.getOrganizationType() == 2){      //组织架构2
						List<LiteratureClub> dataList = typedAssociation.getAssociations();
						organizationTwoAdapter.updateData(dataList);
						if( dataList != null && dataList.size()>0 ){
							organizationTwoLayout.setVisibility(View.VISIBLE); 
							organizationTwoList.setVisibility(View.VISIBLE);
						}
					}else if(typedAssociation.getOrganizationType() == 3){      //组织架构3
						List<LiteratureClub> dataList = typedAssociation.getAssociations();
						organizationThreeAdapter.updateData(dataList);
						if( dataList != null && dataList.size()>0 ){
							organizationThreeLayout.setVisibility(View.VISIBLE);
							organizationThreeList.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
		// Runs after every render, whether or not data was given, and moves focus to the carousel
		// pager.
		this.carouselPager.setFocusable(true);
		this.carouselPager.setFocusableInTouchMode(true);
		this.carouselPager.requestFocus();
	}
    
	//我的社团
	private void renderMyAssociation(List<LiteratureClub> dataList ) {
		// The personal club list is shown only for a logged-in user with at least one club;
		// otherwise the section is hidden and its adapter keeps the old data.
		if( dataList != null && dataList.size()>0 && AccountManager.getInstance().isLoggedIn()){
			myAssociationLayout.setVisibility(View.VISIBLE);
			myAssociationList.setVisibility(View.VISIBLE);
			myAssociationAdapter.updateData(dataList);
		}else{
			myAssociationLayout.setVisibility(View.GONE);
			myAssociationList.setVisibility(View.GONE);
		}
	}

}
