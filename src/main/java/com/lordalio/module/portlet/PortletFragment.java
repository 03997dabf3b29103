/*
 * Builds a scrolling home screen with a banner carousel, text tags, a book-list grid, a story
 * list, an activity grid and a list of section entries, all filled from one Story object. When the
 * host activity is created, views are bound, then listeners and the two always-present adapters
 * are set up, and then two background tasks start. One task reads the Story from a JSON cache
 * under CacheKey. The other fetches it from the network and rewrites that cache. Both tasks,
 * pull-to-refresh and the offline view's retry all hand their result to displayPageData, which
 * creates the remaining adapters on first use and refreshes them afterwards.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Carousel;
import com.lordalio.content.bean.Rank;
import com.lordalio.content.bean.RankApi;
import com.lordalio.content.bean.Story;
import com.lordalio.content.bean.book.BookDailyInfo;
import com.lordalio.content.bean.booklist.BooklistInfoBasic;
import com.lordalio.content.bean.booklist.TextLinkInfo;
import com.lordalio.content.net.jsonRequest.StoryJAOImpl;
import com.lordalio.module.campus.CampusLiteraturePortletActivity;
import com.lordalio.module.discover.booklist.BooklistGeneralActivity;
import com.lordalio.module.discover.booklist.adapter.BooklistAdapter;
import com.lordalio.module.discover.campaign.CampaignListActivity;
import com.lordalio.module.discover.campaign.adapter.CampaignsGridAdapter;
import com.lordalio.module.discover.hotauthor.HotAuthorPortletActivity;
import com.lordalio.module.discover.product.TangYuanProductPortletActivity;
import com.lordalio.module.discover.search.GeneralSearchActivity;
import com.lordalio.module.discover.story.BookSignedActivity;
import com.lordalio.module.discover.story.BookUpdatingActivity;
import com.lordalio.module.discover.story.StoryEverydayActivity;
import com.lordalio.module.portlet.adapter.BannerCarouselsAdapter;
import com.lordalio.module.portlet.adapter.GoodStoryAdapter;
import com.lordalio.module.portlet.adapter.PlateEntranceAdapter;
import com.lordalio.module.portlet.adapter.TextLinkAdapter;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.ViewUtils;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the search button and the three "more" buttons; onClick tells
 * them apart by view id.
 */
public class PortletFragment extends BaseFragment implements View.OnClickListener {
	
	private ImageView btnSearch;				//搜索按钮
	
	private PullToRefreshScrollView pullRefreshRootContainer;	//下拉刷新控件
	
	//banner轮播相关
	private AutoScrollViewPager pagerBannerCarousels;		//页面第一屏，图片轮播
	private BannerCarouselsAdapter carouselsAdapter;
	private ViewPagerPointIndicator carouselsIndicates;		//显示轮播点
	
	private GridView gridTextLink;							//文字标签
	private TextLinkAdapter textLinkAdapter;
	
	private WrapContentGridView gridChoicestBooklist;		//精选书单
	private ImageButton btnMoreChoicest;					//更多 精选书单
	private BooklistAdapter booklistAdapter;
	
	private ImageButton btnMoreStories;						//更多 精品美文
	private WrapContentListView listGoodStory;				//精品美文
	private GoodStoryAdapter storyAdapter;
	
	private ImageButton btnMoreActivities;					//更多 精彩活动
	private WrapContentGridView gridWonderfulActivities;	//精彩活动
	private CampaignsGridAdapter activityAdapter;
	
	/**
	 * Starts empty and is replaced, not edited, by displayPageData; the section click handler
	 * indexes it by row position, so it must hold the same entries in the same order as the list
	 * adapter.
	 */
	private List<Rank> plateList = new ArrayList<Rank>();
	private WrapContentListView listPlateSegments;			//板块入口
	private PlateEntranceAdapter plateListAdapter;
	
	/**
	 * Tags beyond this count are dropped and one extra all-categories entry is appended, so 5 tags
	 * from the server show as 3 tags plus that entry.
	 */
	private final int TEXT_LINK_MAX_DISPLAY_COUNT = 3; 	//长标签最大显示数量
	private NoNetWorkView noneNetworkView;				//断网容错控件
	
	/**
	 * Resolves to the class's simple name and is used both to read and to write the cached JSON,
	 * so renaming the class leaves any earlier cache unread.
	 */
	private String CacheKey = PortletFragment.class.getSimpleName();	//cache key
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; views are looked up later through getView(), which returns
		// this view only after this method has returned.
		return View.inflate(getActivity(), R.layout.fragment_home_portlet, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before setActionListener, which attaches listeners to the fields filled here,
		// and before the tasks, whose results are written into these views.
		initView();
		setActionListener();
		// Reads the cache in the background; if that read finishes first, its data is shown until
		// the network result replaces it.
		new LoadCacheDataAndDisplayTask().execute();
		new LoadPageDataTask(getActivity()).execute();
	}
	
	private void initView() {
		View contentView = getView();
		btnSearch = (ImageView) contentView.findViewById(R.id.iv_home_index_search);
		
		pullRefreshRootContainer = (PullToRefreshScrollView) contentView.findViewById(R.id.layout_home_index_content_container);
		
		pagerBannerCarousels = (AutoScrollViewPager) contentView.findViewById(R.id.pager_home_index_banner_carousels);
		ViewUtils.setImageSize(getActivity(), pagerBannerCarousels, 1D);
		carouselsIndicates = (ViewPagerPointIndicator) contentView.findViewById(R.id.layout_home_index_carousels_indicates);
		carouselsIndicates.setIndicatorResId(R.drawable.icon_indecate_current, R.drawable.icon_indecate_none_current);	//set indecator resource id.
		
		gridTextLink = (GridView) contentView.findViewById(R.id.grid_home_index_text_link);
		btnMoreChoicest = (ImageButton) contentView.findViewById(R.id.btn_home_index_more_choicest);
		gridChoicestBooklist = (WrapContentGridView) contentView.findViewById(R.id.grid_home_index_choicest_booklist);
		
		btnMoreStories = (ImageButton) contentView.findViewById(R.id.btn_home_index_more_good_story);
		listGoodStory = (WrapContentListView) contentView.findViewById(R.id.list_home_index_good_story);
		
		btnMoreActivities = (ImageButton) contentView.findViewById(R.id.btn_home_index_more_activities);
		gridWonderfulActivities = (WrapContentGridView) contentView.findViewById(R.id.grid_home_index_wonderful_activities);
		
		listPlateSegments = (WrapContentListView) contentView.findViewById(R.id.list_home_index_module_entrance);
		
		noneNetworkView = (NoNetWorkView) contentView.findViewById(R.id.view_home_index_none_network);
	}

	private void setActionListener() {
		btnSearch.setOnClickListener(this);
		// Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
		pullRefreshRootContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshRootContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A fresh task is created for each refresh because an AsyncTask instance can be
				// executed only once.
				new LoadPageDataTask(getActivity()).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
		// Created here rather than in displayPageData because that method calls this adapter, and
		// activityAdapter below, without a null check.
		carouselsAdapter = new BannerCarouselsAdapter(getActivity());
		pagerBannerCarousels.setAdapter(carouselsAdapter);
		pagerBannerCarousels.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator on the same page as the pager, whether the page changed
				// by swipe or by auto-scroll.
				carouselsIndicates.updateIndicatorStatus(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Auto-scroll starts here and is also restarted in onResume and stopped in onPause.
		pagerBannerCarousels.setInterval(1800);
		pagerBannerCarousels.startAutoScroll();
		pagerBannerCarousels.setCurrentItem(0);
		
		activityAdapter = new CampaignsGridAdapter(getActivity(), true);
		gridWonderfulActivities.setAdapter(activityAdapter);
		
		btnMoreChoicest.setOnClickListener(this);
		btnMoreStories.setOnClickListener(this);
		btnMoreActivities.setOnClickListener(this);
		
		listPlateSegments.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes plateList directly, which works because the list adapter
				// was built from this same list.
				Rank rank = plateList.get(position);
				ArrayList<RankApi> rankInfos = rank.getRankinfos();
				// Entries that carry rank info all open one ranking screen with the whole Rank as
				// an extra; the others are routed by matching their title against the four fixed
				// titles set in wrapperPlateEntrances.
				if(rankInfos != null) {
					AnalyticsTools.onEvent(getActivity(), "StorySignActivity",
							"title", rank.getTitle());
					Intent intent = new Intent(getActivity(), BookSignedActivity.class);
					intent.putExtra("rank", rank);
					startActivity(intent);
				} else {
					Intent intent  = new Intent();
					String title = rank.getTitle();
					if("汤圆校园".equals(title)) {   //跳转汤圆校园
						AnalyticsTools.onEvent(getActivity(),"CampusLiteraturePortlet");
						intent.setClass(getActivity(), CampusLiteraturePortletActivity.class);
					}else if("汤圆出品".equals(title)){
						AnalyticsTools.onEvent(getActivity(),"TangyuanProductionPortlet");
						intent.setClass(getActivity(), TangYuanProductPortletActivity.class);
					} else if("热门作者".equals(title)){
						AnalyticsTools.onEvent(getActivity(),"HotAuthorPortlet");
						intent.setClass(getActivity(), HotAuthorPortletActivity.class);
					} else if("正在更新".equals(title)){
						AnalyticsTools.onEvent(getActivity(),"NewBookFragment");
						intent.setClass(getActivity(), BookUpdatingActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		
		noneNetworkView.setOnRefreshListener(new NoNetWorkView.OnRefreshListener() {
			@Override
			public void noNetWorkRefresh() {
				new LoadPageDataTask(getActivity()).execute();
			}
		});
	}

	/**
	 * Places the server's sections between fixed entries: three fixed entries first, then the
	 * dynamic ones, then one fixed entry last, so 2 ranks from the server give 6 rows with the
	 * server's at positions 3 and 4.
	 */
	private List<Rank> wrapperPlateEntrances(List<Rank> dynamicPlats){
		List<Rank> plateEntrancesList = new ArrayList<Rank>();
		//添加汤圆校园
		Rank tangyuanCampus = new Rank();
		// The icon is given as a drawable-scheme string carrying the resource id instead of a URL.
		tangyuanCampus.setIcon("drawable://" + R.drawable.icon_tangyuan_campus_normal);
		tangyuanCampus.setTitle("汤圆校园");
		tangyuanCampus.setDescription("找寻最初梦想，闪亮文字星空");
		plateEntrancesList.add(tangyuanCampus);
		//添加汤圆出品
		Rank tangyuanChuPin = new Rank();
		tangyuanChuPin.setIcon("drawable://" + R.drawable.icon_tangyuan_chupin);
		tangyuanChuPin.setTitle("汤圆出品");
		tangyuanChuPin.setDescription("好团队，出品好故事");
		plateEntrancesList.add(tangyuanChuPin);
		//添加热门作者
		Rank hotWriter = new Rank();
		hotWriter.setIcon("drawable://"+R.drawable.icon_hot_writer_normal);
		hotWriter.setTitle("热门作者");
		hotWriter.setDescription("好作者，创作好故事");
		plateEntrancesList.add(hotWriter);
		//添加动态板块
		if(dynamicPlats != null && dynamicPlats.size() > 0){
			plateEntrancesList.addAll(dynamicPlats);
		}
		//添加连载更新
		Rank serializeUpdate = new Rank();
		serializeUpdate.setIcon("drawable://"+R.drawable.icon_fav_inview);
		serializeUpdate.setTitle("正在更新");
		serializeUpdate.setDescription("精彩正在发生，百万写作创业者的文学盛宴");
		plateEntrancesList.add(serializeUpdate);
		
		return plateEntrancesList;
	}
	
	/**
	 * A null Story, as returned when no cache exists or the cache is blank, hides the content and
	 * shows the offline view; a later successful network load brings the content back.
	 */
	private synchronized void displayPageData(Story pageData) {
		if(pageData != null) {
			ArrayList<Carousel> carousels = pageData.carousels;
			carouselsAdapter.add(carousels);
			// The page count comes from the carousel list, so the dot count matches the number of
			// banners.
			carouselsIndicates.setPageCount(carousels.size());
			pagerBannerCarousels.setCurrentItem(0);
			
			List<TextLinkInfo> textLinks = pageData.textLinkInfos;
			List<TextLinkInfo> topTextLinks = textLinks;
			// With exactly 3 tags or fewer the list is shown unchanged and no extra entry is
			// added.
			if(textLinks.size() > TEXT_LINK_MAX_DISPLAY_COUNT) {
				topTextLinks = textLinks.subList(0, TEXT_LINK_MAX_DISPLAY_COUNT);
				TextLinkInfo moreTextLink = new TextLinkInfo();
				moreTextLink.setText("全部分类");
				topTextLinks.add(moreTextLink);
			}
			
			// These adapters are built on the first display and only refreshed on later ones, so
			// the grids keep the same adapter instance.
			if(textLinkAdapter == null) {
				textLinkAdapter = new TextLinkAdapter(getActivity(), topTextLinks); 
				gridTextLink.setAdapter(textLinkAdapter);
			} else {
				textLinkAdapter.updateDataset(topTextLinks);
			}
			
			ArrayList<BooklistInfoBasic> booklists = pageData.booklistInfoBasics;
			if(booklistAdapter == null) {
				booklistAdapter = new BooklistAdapter(getActivity(), booklists, R.layout.item_booklist, 0); 
				gridChoicestBooklist.setAdapter(booklistAdapter);
			} else {
				booklistAdapter.replaceData(booklists,true);
			}
		
			/** 精品美文列表 */
			final ArrayList<BookDailyInfo> bookList  = pageData.mBookDailyInfo;
			if(storyAdapter == null) {
				storyAdapter = new GoodStoryAdapter(getActivity(), bookList); 
				listGoodStory.setAdapter(storyAdapter);
			} else {
				storyAdapter.updateDataset(bookList);
			}
			
			ArrayList<Carousel> activitys = pageData.activitys;
			activityAdapter.setData(activitys);
			
			ArrayList<Rank> ranks = pageData.ranks;
			// The new list is stored before the adapter is created or refreshed, so the click
			// handler and the adapter use the same list.
			plateList = wrapperPlateEntrances(ranks);
			if(plateListAdapter == null) {
				plateListAdapter = new PlateEntranceAdapter(getActivity(), plateList); 
				listPlateSegments.setAdapter(plateListAdapter); 
			} else {
				plateListAdapter.updateDataset(plateList);
			}
			
			// Any non-null Story switches back to the content, undoing a previous offline state.
			noneNetworkView.setVisibility(View.GONE);
			pullRefreshRootContainer.setVisibility(View.VISIBLE);
		} else {
			noneNetworkView.setVisibility(View.VISIBLE);
			pullRefreshRootContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the carousel that onPause stopped, so it does not advance while the fragment is
		// not in the foreground.
		pagerBannerCarousels.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		pagerBannerCarousels.stopAutoScroll();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * 加载缓存并显示
	 */
	class LoadCacheDataAndDisplayTask extends AsyncTask<String, Integer, Story> {

		@Override
		protected Story doInBackground(String... params) {
			Story data = null;
			// A blank or missing cache leaves data null, which displayPageData turns into the
			// offline view.
			String cacheJson = TangYuanApp.getInstance().getUrlCache(CacheKey);
			if (StringUtil.isNotBlank(cacheJson)) {
				final Gson gson = new Gson();
				// The TypeToken supplies Story's type, matching how saveCache serialises it.
				data = gson.fromJson(cacheJson, new TypeToken<Story>() {
				}.getType());
			}
			return data;
		}

		@Override
		protected void onPostExecute(Story result) {
			displayPageData(result);
		}
	}
	
	/**
	 * 加载网络数据
	 */
	class LoadPageDataTask extends AsyncTask<String, Integer, Story> {
		private Context context;
		private String errorMsg;

		public LoadPageDataTask(Context ctx) {
			this.context = ctx;
		}
		
		@Override
		protected Story doInBackground(String... params) {
			Story result = null;
			try {
				// saveCache runs only when getStorys returns without throwing, so a failed fetch
				// never overwrites the cache.
				result = StoryJAOImpl.getInstance().getStorys();
				saveCache(result);
			} catch (ErrorMsgException e) {
				// Only ErrorMsgException is caught; its message is kept for the toast in
				// onPostExecute.
				errorMsg = e.getMessage();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Story result) {
			// Always stops the pull-to-refresh spinner, on failure as well as on success.
			pullRefreshRootContainer.onRefreshComplete();
			if (result != null) {
				displayPageData(result);
			} else {
				// On failure the screen keeps whatever it was showing, and a toast appears only if
				// a context was given and the error message is not blank.
				if (context != null && StringUtil.isNotBlank(errorMsg)) {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * Save json cache
		 */
		private void saveCache(Story story) {
			try {
				final Gson gson = new Gson();
				// The JSON written here is what LoadCacheDataAndDisplayTask parses on the next
				// start.
				final String result = gson.toJson(story, new TypeToken<Story>() {
				}.getType());
				// Takes the value first and the key second, the reverse of getUrlCache, which
				// takes only the key.
				TangYuanApp.getInstance().setUrlCache(result, CacheKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// Only the search button logs an analytics event; each "more" button simply opens its list
		// screen, and other ids fall through to the default case and do nothing.
		switch (viewId) {
		case R.id.iv_home_index_search:
			/** 友盟统计: home_index_search */
			AnalyticsTools.onEvent(getActivity(), "home_index_search");
			Intent searchIntent = new Intent(getActivity(), GeneralSearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.btn_home_index_more_choicest: 	//更多 精选书单
			Intent moreBooklistIntent = new Intent(getActivity(), BooklistGeneralActivity.class);
			startActivity(moreBooklistIntent);
			break;
		case R.id.btn_home_index_more_good_story: {	//更多 精品美文
			Intent storyIntent = new Intent(getActivity(), StoryEverydayActivity.class);
			startActivity(storyIntent);
			break;
		}
		case R.id.btn_home_index_more_activities: {	//更多 精彩活动
			Intent activityIntent = new Intent(getActivity(), CampaignListActivity.class);
			startActivity(activityIntent);
			break;
		}
		default:
			break;
		}
	}
}
