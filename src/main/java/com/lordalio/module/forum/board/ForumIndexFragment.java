/*
 * Shows the forum index as a pull-to-refresh list of recommended threads followed by paged
 * threads, with ads spliced in as they finish loading. Pulling down sets offset to 0 and reloads
 * the whole index, which replaces the list. Pulling up moves offset past the last page and appends
 * the next one. Each insertAd call asks for one ad at a row equal to a base position plus the
 * random adOffset, and onADLoaded later adds the loaded ad into adapter.items at that row.
 * onActivityCreated must run initListView before bindIndexData and setupListeners, because both
 * use listView and adapter.
 */
package com.lordalio.module.forum.board;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.base.AppComponent;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import platform.http.callback.HttpCallback;

public class ForumIndexFragment extends BaseBoardFragment {
	private PullToRefreshListView listView;

	/**
	 * Read only by bindIndexData when the activity is created; setIndexData alone does not redraw
	 * the list.
	 */
	public ForumIndexData indexData;//主页数据
	//加载状态
	private boolean loading;//是否正在加载

	private ForumThreadAdapter adapter;

	/**
	 * Holds thread rows only; loaded ads go into adapter.items and adapter.adList instead.
	 */
	List<OfficialForumThread> threadList = new ArrayList<>();
	private List<OfficialForumThread> recommendedThreads;
	private Pagination<OfficialForumThread> threadPage;//请求值
	//请求参数
	private int pageSize = 10;//一次请求条目数量
	private int offset = 0;//请求开始索引
	/**
	 * Starts equal to pageSize, so a pull-up before any response asks for rows from 10.
	 */
	private int count = pageSize;
	/**
	 * Between 1 and 4. It is added to every requested ad row and used by onScroll to find the ad
	 * row within each page.
	 */
	private int adOffset;//广告插入偏移量

	private Random random = new Random();


	/**
	 * 初始化
	 */
	private void initListView() {
		// Needs the fragment's view to exist, which holds when this is called from
		// onActivityCreated.
		listView = (PullToRefreshListView) getView().findViewById(com.lordalio.R.id.list_forum_index);
		// The (false, true) proxy covers only the bottom, pull-up labels; the top header keeps its
		// defaults.
		listView.getLoadingLayoutProxy(false,true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listView.getLoadingLayoutProxy(false,true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listView.getLoadingLayoutProxy(false,true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listView.setEmptyView(getActivity().getLayoutInflater().inflate(com.lordalio.R.layout.view_empty_list_forum, null));
		adapter = new ForumThreadAdapter(this,true);
		listView.setAdapter(adapter);
	}

	/**
	 * 请求
	 */
	private void loadIndexData() {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {//判断网络
			// A pull that asked for this load ends at once.
			if (listView != null) {
				listView.onRefreshComplete();
			}
			return;
		}
		// Prevents overlapping index requests; the flag is cleared when the request ends, whatever
		// its outcome.
		if (loading) {
			return;
		}
		loading = true;
		ForumApi.getInstance().loadForumIndex(new HttpCallback<ForumIndexData>() {
			@Override
			public void onSuccess(ForumIndexData indexData) {
				if (!isAdded()) {//若不跟activity相关联
					return;
				}

				if (indexData != null) {
					// offset is 0 after a pull-down or resetFlags, so the response replaces the
					// old threads and ads instead of being appended.
					if (offset == 0) {
						if (adapter.adList != null) {
							adapter.adList.clear();
						}
						threadList.clear();
					}
					List<OfficialForumThread> recommendedThreads = indexData.getRecommendedThreads();
					Pagination<OfficialForumThread> threads = indexData.getThreads();

					// After a refresh the list is empty here, so the ad is requested at row 0 +
					// adOffset. It is only placed once it loads, against whatever adapter.items
					// holds at that moment.
					insertAd(threadList.size());//插一个广告
					if (recommendedThreads != null) {
						threadList.addAll(recommendedThreads);
					}
					if (threads != null) {
						// Example: 3 recommended threads and 12 paged threads give a second ad at
						// 3 + 10 + adOffset.
						if (threads.getDataset().size() > 10) {
							insertAd(threadList.size() + 10);//超过十条时再插一个广告
						}
						threadList.addAll(threads.getDataset());
						// The server's offset and count replace the local ones, so the next
						// pull-up starts at offset + count.
						offset = threads.getOffset();
						count = threads.getCount();
						if (listView != null) {
							// Pull-up stays enabled only while the server reports more pages.
							listView.setMode(threads.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
						}
					}

					if (adapter != null) {
						adapter.setItems(threadList);
					}
				}
			}

			@Override
			public void end() {
				super.end();
				loading = false;
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 刷新请求
	 */
	private void loadMoreThreads() {
		// onPullUpToRefresh has already advanced offset. Unlike loadIndexData, this method does
		// not check or set the loading flag.
		ForumApi.getInstance().loadThreadPage(offset, pageSize, new HttpCallback<Pagination<OfficialForumThread>>() {
			@Override
			public void onSuccess(Pagination<OfficialForumThread> threadPagination) {
				if (!isAdded()) {
					return;
				}
				listView.onRefreshComplete();
				if (threadPagination != null) {
					offset = threadPagination.getOffset();
					count = threadPagination.getCount();
					// The ad is requested at the current end of the list, before the new page is
					// added, so it lands adOffset rows into that page.
					insertAd(threadList.size());
					threadList.addAll(threadPagination.getDataset());
					if (adapter != null) {
						adapter.setItems(threadList);
					}
					listView.setMode(threadPagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
				}
			}

			@Override
			public void end() {
				super.end();
				// A failed page ends the pull too.
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void setupListeners(){
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override//刷新监听
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
				offset = 0;
				loadIndexData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉刷新
				// Example: offset 0 and count 10 request the page that starts at 10.
				offset = offset + count;
				loadMoreThreads();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Exposes the ad only when its computed row lies strictly inside the visible
				// range. For example, with first 12, visible 15 and adOffset 3, pageNum is 1 and
				// row 13 falls between 12 and 27.
				int pageNum = firstVisibleItem / pageSize;
				if (adOffset + pageSize * pageNum > firstVisibleItem && (adOffset + pageNum * pageSize) < firstVisibleItem + visibleItemCount) {
					adapter.exposeAd(listView,pageNum);//曝光广告
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//若是广告,交给广告处理点击
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (adapterView.getAdapter() != null) {
					ADProxy adProxy = null;
					// Only rows that insertAd added are ADProxy instances and get their click
					// forwarded. Thread rows are only tracked.
					if (adapterView.getAdapter().getItem(i) instanceof ADProxy) {
						adProxy = (ADProxy) (adapterView.getAdapter().getItem(i));
					}
					if (adProxy != null) {
						adProxy.onClicked(listView);
					}
				}
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
			}
		});
	}

	@Override
	public int getLayoutId() {
		return com.lordalio.R.layout.fragment_forum_index;
	}

	@Override
	public void initView() {

	}

	@Override
	protected void inject(AppComponent appComponent) {
	}

	@Override
	public void resetFlags() {//更新主页数据
		// Resetting offset makes onSuccess treat the response as a full refresh.
		offset = 0;
		loadIndexData();
	}

	public void bindIndexData(){//若持有indexData,将之绑定
		// With no indexData, any lists bound earlier are reused.
		if (indexData != null) {
			recommendedThreads = indexData.getRecommendedThreads();
			threadPage = indexData.getThreads();
		}
		if (threadList != null) {
			threadList.clear();
			if (recommendedThreads != null) {
				threadList.addAll(recommendedThreads);
			}
			if (threadPage != null) {
				threadList.addAll(threadPage.getDataset());
				offset = threadPage.getOffset();
				count = threadPage.getCount();
				listView.setMode(threadPage.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
			}

			// Items are set before the ads are requested. Each ad joins the list only after it
			// loads, at 0 or 10 plus adOffset.
			adapter.setItems(threadList);
			if (recommendedThreads != null) {
				insertAd(0);//插一个广告
			}
			if (threadPage != null && threadPage.getCount() > 10) {
				insertAd(10);
			}
		}
	}
  @Override
	public void loadAdSwitch() {
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
          // nextInt(5) yields 0 to 4, and 0 is raised to 1, so adOffset is never 0.
          adOffset=random.nextInt(5);//在0-4中选取广告偏移量
		if(adOffset==0){
			adOffset=1;
		}
		// The list and adapter must exist before binding data and attaching listeners.
		initListView();
		bindIndexData();
		setupListeners();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// Rebinds the visible rows with the adapter's current items when the fragment returns.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// Scrolls to the top and allows only pull-down, then shows the refreshing header while
		// resetFlags reloads from offset 0.
		listView.getRefreshableView().setSelection(0);
		listView.setMode(Mode.PULL_FROM_START);
		listView.setRefreshing(false);
		resetFlags();
	}

	private void insertAd(int whichPage) {
		// With ads turned off, no ad row is requested or inserted.
		if (!ReadBottomAdConfig.isAdEnabled()) {
			return;
		}
		String pickChannel = AdChannelPicker.pickChannel("location_forum_list");
		final ADProxy adProxy = ADProxyFactory.create("location_forum_list", pickChannel, AdChannelPicker.getChannelExtra("location_forum_list", pickChannel), AdChannelPicker.getChannelOrder("location_forum_list", pickChannel));
		Map<String, String> extraInfo = new HashMap();
		// The row is stored as text, whichPage + adOffset, and parsed back in onADLoaded.
		extraInfo.put("index", whichPage + adOffset + "");
		adProxy.getParamers().extrInfo=extraInfo;
		adProxy.setParentView((ViewGroup) getActivity().getWindow().getDecorView());
		adProxy.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData data) {

				// A row past the end is moved before the last item. Example: with 5 items, row 8
				// becomes 4. An empty list gives 0.
				int index = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
				if (index >= adapter.items.size()) {
					index = adapter.items.size() - 1;
					if (index < 0) {
						index = 0;
					}
				}

				adapter.items.add(index, adProxy);//将广告添加到指定位置
				// adList is cleared on a full refresh in loadIndexData.
				adapter.adList.add(adProxy);
				adapter.notifyDataSetChanged();
				super.onADLoaded(data);
			}

			@Override
			public void onAdDismiss() {
				adapter.notifyDataSetChanged();
			}
		});
		adProxy.loadAD(getActivity(), BaseApp.getApp());
	}

	public void setIndexData(ForumIndexData forumIndexData) {
		// Only stores the data; bindIndexData applies it when the activity is created.
		indexData = forumIndexData;
	}
}
