/*
 * Shows the forum's recommended threads in a pull-to-refresh list whose rows hold recommended
 * threads first, then the paged threads. The first rows come from the index data passed to
 * setRecommendThreadsFragment, read once in onActivityCreated. Pulling down or calling refresh()
 * reloads the whole index with LoadBoardAndRecommendThreadsTask and rebuilds the list. Pulling up
 * fetches the next page with RecommendThreadsTask and appends it. Both tasks share
 * officialForumThreads, offset and count with the fragment, and each result switches the list to
 * allow pull-up only while the server reports more pages.
 */
package com.lordalio.module.forum.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.ForumJAO;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendThreadsFragment extends BaseThreadFragment{
	/**
	 * Read only by initData, so it must be set before onActivityCreated for its threads to appear
	 * without a refresh.
	 */
	public ForumIndexData indexData;
	private ForumThreadAdapter threadAdapter;
	/**
	 * The one list handed to the adapter; the tasks clear or extend it in place and then pass it
	 * to setItems again.
	 */
	List<OfficialForumThread> officialForumThreads=new ArrayList<OfficialForumThread>();
	private PullToRefreshListView listRecommendThreads;
	private List<OfficialForumThread> recommendedThreads;
	private Pagination<OfficialForumThread> threads;
	String CacheKey=RecommendThreadsFragment.class.getSimpleName();
	/**
	 * Pull-up requests always ask for this many rows, whatever count the last reply held.
	 */
	private int PAGE_SIZE = 20;
	/**
	 * offset and count describe the last page the server returned; the next pull-up starts at
	 * offset + count.
	 */
	private int offset = 0;
	private int count = PAGE_SIZE;
	/**
	 * Only stores the data; nothing is drawn until initData runs.
	 */
	public void setRecommendThreadsFragment(ForumIndexData indexData){
		this.indexData=indexData;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_forum_recommend, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must come first because initData sets the mode of the list and the items of the
		// adapter that it creates.
		initView();
		initData();
		setActionListener();
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Jumps back to the first row and puts the list into its refreshing state before the
		// reload starts.
		listRecommendThreads.getRefreshableView().setSelection(0);
		listRecommendThreads.setRefreshing(false);
		performRefresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter is null until onActivityCreated has run; redrawing on resume shows row data
		// that changed while the fragment was away.
		if(threadAdapter != null)
			threadAdapter.notifyDataSetChanged();
	}
	
	private void initView() {
		listRecommendThreads = (PullToRefreshListView) getView().findViewById(R.id.list_forum_portlet_recommend_threads);
		
		// getLoadingLayoutProxy(false, true) selects only the bottom loading layout, so these
		// labels apply to pull-up.
		listRecommendThreads.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_up_to_refresh_pull_label));
		listRecommendThreads.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pull_up_to_refresh_refreshing_label));
		listRecommendThreads.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_up_to_refresh_release_label));
		
		listRecommendThreads.setEmptyView(getActivity().getLayoutInflater().inflate(
				R.layout.view_common_empty, null));
		threadAdapter=new ForumThreadAdapter(this, true);
		listRecommendThreads.setAdapter(threadAdapter);
	}
	@SuppressWarnings("unchecked")
	private void initData() {
		// With no index data the fields keep their previous values, which start as null, so the
		// list stays empty.
		if (indexData != null) {
			recommendedThreads = indexData.getRecommendedThreads();
			threads = indexData.getThreads();
		}
		if(officialForumThreads !=null){
			// Clearing first keeps a second run from adding the same threads twice.
			officialForumThreads.clear();
		}
		if(recommendedThreads != null){
			officialForumThreads.addAll(recommendedThreads);
		}
		if (threads != null) {
			officialForumThreads.addAll(threads.getDataset());
			offset = threads.getOffset();
			count = threads.getCount();
			// Pull-up is enabled only when the server says more pages exist; otherwise only
			// pull-down remains.
			listRecommendThreads.setMode(threads.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
		}
		threadAdapter.setItems(officialForumThreads);
	}
	
	private void setActionListener() {
		listRecommendThreads.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The task is built before offset is reset, so its previousOffset keeps the old
				// offset, which a failed reload restores.
				LoadBoardAndRecommendThreadsTask task = new LoadBoardAndRecommendThreadsTask();
				offset = 0;
				task.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the one already shown, e.g. offset 0 and count 20 ask for
				// offset 20; the field changes only when the reply's own offset arrives.
				new RecommendThreadsTask().execute(offset + count);	
			}
		});
		
		listRecommendThreads.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Reports an ad exposure whenever the ad's position is the first visible row,
				// which can happen on many scroll callbacks in a row.
				if(threadAdapter.getRandomAdPosition() == firstVisibleItem){
					threadAdapter.onExposured(listRecommendThreads);
				}
			}
		});
		listRecommendThreads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only ad rows react to clicks here; a click on a thread row does nothing in this
				// listener.
				if(parent.getAdapter() != null){
					ADProxy adProxy = null;
					if(parent.getAdapter().getItem(position) instanceof ADProxy){
						adProxy = (ADProxy)parent.getAdapter().getItem(position);
					}
					if(adProxy != null){
						adProxy.onClicked(listRecommendThreads);
					}
				}
			}
		});
	}
	
	@Override
	public void performRefresh() {
		// Reset before the task is built, so here previousOffset is 0 and a failure leaves offset
		// at 0.
		offset = 0;
		new LoadBoardAndRecommendThreadsTask().execute();
	}
	
	class LoadBoardAndRecommendThreadsTask extends AsyncTask<String, Integer, ForumIndexData> {
		private String errorMsg;
		/**
		 * Set when the task is built, from the fragment's offset at that moment.
		 */
		private final int previousOffset = offset;
		
		@Override
		protected ForumIndexData doInBackground(String... params) {
			ForumIndexData forumIndexData=null;
			try {
				// A failure reported as ErrorMsgException returns null and keeps its message for
				// onPostExecute.
				forumIndexData = ForumJAO.getInstance().getForumIndexData();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return forumIndexData;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ForumIndexData result) {
			if(listRecommendThreads != null){
				// Stops the refresh indicator whether or not data arrived.
				listRecommendThreads.onRefreshComplete();
			}
			if (result != null) {
				// Both callers reset offset to 0, so the list is rebuilt, e.g. 60 rows left after
				// two pull-ups shrink to the fresh first page.
				if(offset ==0){
					officialForumThreads.clear();
				}
				// These locals hide the fields of the same names, so the fragment's
				// recommendedThreads and threads fields stay as initData left them.
				List<OfficialForumThread> recommendedThreads=result.getRecommendedThreads();
				Pagination<OfficialForumThread> threads=result.getThreads();
				if (recommendedThreads != null) {
					officialForumThreads.addAll(recommendedThreads);
				}
				if (threads!=null) {
					officialForumThreads.addAll(threads.getDataset());
					// Taking offset and count from the reply lets the next pull-up continue right
					// after this page.
					RecommendThreadsFragment.this.offset = threads.getOffset();
					RecommendThreadsFragment.this.count = threads.getCount();
					if(listRecommendThreads != null){
						listRecommendThreads.setMode(threads.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				if (threadAdapter != null) {
					threadAdapter.setItems(officialForumThreads);
				}
			} else {
				// On failure the earlier offset comes back, and a toast appears only if the
				// fragment is attached and the message is not blank.
				RecommendThreadsFragment.this.offset = previousOffset;
				if(getActivity() != null && StringUtil.isNotBlank(errorMsg)){
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class RecommendThreadsTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
		private String errorMsg;
		
		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			// The offset passed by pull-up, e.g. 20 + 20 = 40 for the third page.
			int offset = params[0];
			Pagination<OfficialForumThread> recommendThreads=null;
			try {
				// Caught errors leave the result null, so onPostExecute takes the error branch.
				recommendThreads = ForumJAO.getInstance().getRecommendThreads(offset, PAGE_SIZE);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				e.printStackTrace();
			}
			return recommendThreads;
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> result) {
			listRecommendThreads.onRefreshComplete();
			if (result != null) {
				// A reply with offset 40 and count 20 makes the next pull-up ask for offset 60.
				RecommendThreadsFragment.this.offset = result.getOffset();
				RecommendThreadsFragment.this.count = result.getCount();
				
				// Appended after the existing rows; pull-up never clears the list.
				RecommendThreadsFragment.this.officialForumThreads.addAll(result.getDataset());
				if (threadAdapter != null) {
					threadAdapter.setItems(officialForumThreads);
				}
				listRecommendThreads.setMode(result.isHasMore()?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// The toast is shown only while the fragment is attached to an activity.
				if(getActivity() != null){
					Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
