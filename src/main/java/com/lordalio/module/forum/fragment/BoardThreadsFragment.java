/*
 * Shows one forum board as a pull-to-refresh list: a header with the board's logo, thread count
 * and tip text, followed by its threads and ads. On start it shows the board's cached index data
 * first, then requests fresh data. Pulling down reloads from the start, and pulling up fetches the
 * next page. The three AsyncTasks share offset, count, officialForumThreads and ids on the main
 * thread, and each one pushes the merged list into the adapter. onActivityResult applies edits
 * made on a thread's detail screen back onto the in-memory list.
 */
package com.lordalio.module.forum.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.OfficialBoard;
import com.lordalio.content.bean.forum.OfficialBoardIndexData;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.net.request.ForumJAO;
import com.lordalio.module.forum.BoardInformationActivity;
import com.lordalio.module.forum.adapter.ForumThreadAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoardThreadsFragment extends BaseThreadFragment {
	/**
	 * Last index data loaded from cache or network; onActivityResult reads and changes its board
	 * thread count after a delete.
	 */
	private OfficialBoardIndexData mBoardThreadsData;
	public static final String EXTRA_BOARD_ID = "BoardId";
	public static final String SWITCH_TYPE = "switchtype";
	
	public static final int REQUEST_DISPLAY_THREAD_DETAIL = 50;
	public static final String EXTRA_FRAGMENT_ID = "FragmentID";
	private View contentView;
	
	private View headView;
	
	/**
	 * 版块头部的摘要信息
	 */
	private View rlayoutBoardInformation;
	private ImageView ivBoardLogo;
	private TextView tvBoardThreadCount;
	private TextView tvBoardIntroduce;
	
	/**
	 * 总的分页列表
	 */
	private PullToRefreshListView listBoardThreads;
	
	/**
	 * 总的数据列表显示的Adapter
	 */
	private ForumThreadAdapter threadAdapter;
	/**
	 * Thread ids already in officialForumThreads, used by checkAndAddItems to drop duplicates when
	 * pages or cache and network results overlap; a pass that starts at offset 0 clears it
	 * together with the list.
	 */
	public Set ids = new HashSet(20,1);
	public int getBoardId() {
		return boardId;
	}

	private int boardId;
	private String switchtype = "all";
	
	public String switchType() {
		return switchtype;
	}
	/**
	 * Threads in display order; onActivityResult uses the dataset index it gets back as a position
	 * in this list.
	 */
	List<OfficialForumThread> officialForumThreads = new ArrayList<OfficialForumThread>();
	/**
	 * Page size sent with each load-more request.
	 */
	private int PAGE_SIZE = 20;
	/**
	 * Start of the next page; the server's reply overwrites it, and 0 means the next loaded result
	 * replaces the list instead of appending to it.
	 */
	private int offset = 0;
	/**
	 * Page length last reported by the server, added to offset on pull-up and subtracted again if
	 * that request fails.
	 */
	private int count = PAGE_SIZE;
	
	private static final String[] TIPS = {
		"灵感交流  畅所欲言 \\(^o^)/~",
		"大浪淘沙掘真金 ↖(^ω^)↗",
		"认识宝宝，发现更大世界(^∇^)",
		"让汤圆变得更美好 \\(≧▽≦)/"
	};
	
	private String TIP = "";
	String CacheKey = BoardThreadsFragment.class.getSimpleName();
	
	/**
	 * Both ids go into the arguments; initData later reads the fragment id to pick a tip and the
	 * board id to build requests and the cache key.
	 */
	public static BoardThreadsFragment newInstance(int fragmentId, int boardId) {
		BoardThreadsFragment fragment = new BoardThreadsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_FRAGMENT_ID, fragmentId);
		bundle.putInt(EXTRA_BOARD_ID, boardId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so a recreated view keeps its list and header; it is
		// detached from its old parent first, because a View with a parent cannot be added to
		// another one.
		if(contentView != null) {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent != null) {
				parent.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_forum_board, null);
			initContentView();
		}
		return contentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must exist before the cache and network tasks call setItems, and boardId
		// must be set before loadCache builds the cache key from it.
		initView();
		boardId = getArguments().getInt(EXTRA_BOARD_ID);
		loadCache();
		initData();
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Jumps to the top, shows the refreshing indicator and then starts the reload.
		listBoardThreads.getRefreshableView().setSelection(0);
		listBoardThreads.setRefreshing(false);
		performRefresh();
	}
	
	private void initView() {
		// Replaces any earlier adapter, so setSwitchType gets an empty list while the new tab
		// loads.
		threadAdapter = new ForumThreadAdapter(this, false);
		listBoardThreads.setAdapter(threadAdapter);
		listBoardThreads.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true) {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// When the list scrolls so that the adapter's ad row is the first visible item,
				// the adapter is told the ad was exposed.
				if(threadAdapter.getRandomAdPosition() == firstVisibleItem){
					threadAdapter.onExposured(listBoardThreads);
				}
			}
		});
	}
	
	private void initContentView() {
		headView = View.inflate(getActivity(), R.layout.view_forum_board_summary_head, null);
		rlayoutBoardInformation = headView.findViewById(R.id.rlayout_forum_board_information);
		ivBoardLogo = (ImageView) headView.findViewById(R.id.iv_forum_board_logo);
		tvBoardThreadCount = (TextView) headView.findViewById(R.id.tv_forum_board_thread_count);
		tvBoardIntroduce = (TextView) headView.findViewById(R.id.tv_forum_board_introduce);
		
		rlayoutBoardInformation.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getActivity(), BoardInformationActivity.class);
				intent.putExtra("BoardInformationID", boardId);
				intent.putExtra("BoardInformationTip", TIP);
  				BoardThreadsFragment.this.startActivity(intent);
			}
			
		});
		
		listBoardThreads = (PullToRefreshListView) contentView.findViewById(R.id.list_forum_board_threads);
		// The summary header becomes list position 0, so row positions in the list are offset by
		// one from dataset indexes.
		listBoardThreads.getRefreshableView().addHeaderView(headView);
		// Only pull-down is enabled until a load reports more pages, at which point the mode
		// becomes BOTH.
		listBoardThreads.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The end (pull-up) loading labels are set here, even though pull-up stays disabled until
		// more pages exist.
		listBoardThreads.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
		listBoardThreads.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
		listBoardThreads.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
		listBoardThreads.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting offset makes the result of the next load replace the list rather than
				// append to it.
				offset = 0;
				new LoadBoardThreadsTask(boardId, switchtype).execute();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts one page past the last known offset. For example, offset 0
				// and count 20 request offset 20. Each task's onPostExecute then overwrites offset
				// with the value the server returns, or moves it back if the request fails.
				offset += count;
				new LoadMoreBoardThreadsTask(boardId, switchtype).execute(offset);
			}
			
		});
		listBoardThreads.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent's adapter wraps the header, so getItem(position) maps list positions
				// correctly; only ad rows react to a click here.
				if(parent.getAdapter() != null) {
					ADProxy adProxy = null;
					if(parent.getAdapter().getItem(position) instanceof ADProxy){
						adProxy  = (ADProxy) parent.getAdapter().getItem(position);
					}
					if(adProxy != null){
						adProxy.onClicked(listBoardThreads);
					}	
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 55 from the detail screen is handled; the extras describe the thread at
		// extra_dataset_index.
		if(resultCode == 55) {
			int position = data.getIntExtra("extra_dataset_index", -1);
			if(officialForumThreads != null && officialForumThreads.size() > position) {
				boolean deleteThread = data.getBooleanExtra("extra_delete_thread", false);
				if(deleteThread) {
					// Deleting a thread lowers the header count by one, for example 12 becomes 11,
					// then redraws the header and removes the row at that position.
					long threadCount = this.mBoardThreadsData.getOfficialBoard().getThreadCount();
					this.mBoardThreadsData.getOfficialBoard().setThreadCount( --threadCount);
					if(threadCount == 0){
						threadAdapter.clear();
					}
					ShowBoardThreadsData(this.mBoardThreadsData.getOfficialBoard());
					officialForumThreads.remove(position);
				} else {
					long activeTimeValue = data.getLongExtra("extra_activeTimeValue", 0L);
					boolean isLiked = data.getBooleanExtra("extra_liked", false);
					long likeCount = data.getLongExtra("extra_likeCount", 0L);
					long postCount = data.getLongExtra("extra_postCount", 0L);
					boolean isEssential = data.getBooleanExtra("extra_essential", false);
					boolean isStuck = data.getBooleanExtra("extra_stuck", false);
					boolean isRecommended = data.getBooleanExtra("extra_recommended", false);
					OfficialForumThread officialForumThread = officialForumThreads.get(position);
					ForumThread threadInfo = officialForumThread.getThreadInfo();
					// Any change in these fields causes all of them to be copied from the result.
					if(activeTimeValue != threadInfo.getActiveTimeValue() ||
							isLiked != threadInfo.isLiked() ||
							likeCount != threadInfo.getLikeCount() ||
							postCount != threadInfo.getPostCount() ||
							isEssential != threadInfo.isEssential() ||
							isRecommended != officialForumThread.isRecommended()) {
						threadInfo.setActiveTimeValue(activeTimeValue);
						threadInfo.setLiked(isLiked);
						threadInfo.setLikeCount(likeCount);
						threadInfo.setPostCount(postCount);
						threadInfo.setEssential(isEssential);
						officialForumThread.setRecommended(isRecommended);
					}
					if(isStuck != threadInfo.isStuck()) {
						// A thread that becomes stuck moves to the top of the list, so index 5
						// becomes index 0 and every entry before it shifts down by one.
						if(isStuck) {
							threadInfo.setStuck(isStuck);
							officialForumThreads.remove(position);
							officialForumThreads.add(0, officialForumThread);
						} else {
							// Unsticking a thread needs the server's ordering, so the board
							// reloads from offset 0 and returns before setItems.
							offset = 0;
							initData();
							return;
						}
					}
				}
				threadAdapter.setItems(officialForumThreads);
			}
		}
	}
	
	private void loadCache(){
		new LoadCacheTask().execute();
	}
	private void initData() {
		// The fragment id counts from 1, so id 3 picks TIPS[2]; ids past the array length leave
		// TIP unchanged.
		int fragmentId = getArguments().getInt(EXTRA_FRAGMENT_ID) - 1;
		if(fragmentId < TIPS.length) {
			TIP = TIPS[fragmentId];
			
		}
		boardId = getArguments().getInt(EXTRA_BOARD_ID);
		new LoadBoardThreadsTask(boardId, switchtype).execute();
	}
	
	
	
	/**
	 * Loads the board's header data together with its first thread page; boardId and switchtype
	 * are copied when the task is created, so a later tab switch does not change a request that is
	 * already running.
	 */
	class LoadBoardThreadsTask extends AsyncTask<String, Integer, OfficialBoardIndexData> {
		private int boardId;
		private String switchtype;
		private String strErrorMsg;

		public LoadBoardThreadsTask(int boardId, String switchtype) {
			this.boardId = boardId;
			this.switchtype = switchtype;
		}

		@Override
		protected OfficialBoardIndexData doInBackground(String... params) {
			OfficialBoardIndexData officialBoardIndexData = null;
			try {
				officialBoardIndexData = ForumJAO.getInstance().getOfficialBoardIndexData(switchtype, boardId);
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getErrorMsg();
			}
			return officialBoardIndexData;
		}

		@Override
		protected void onPostExecute(OfficialBoardIndexData result) {
			// The pull indicator is stopped whether the request succeeds or fails.
			listBoardThreads.onRefreshComplete();
			if(result != null) {
				mBoardThreadsData = result;
				
				if( offset == 0) {
					officialForumThreads.clear();
					ids.clear();
				}
				OfficialBoard officialBoardData = mBoardThreadsData.getOfficialBoard();
				ShowBoardThreadsData(officialBoardData);
				
				Pagination<OfficialForumThread> officialForumThread = mBoardThreadsData.getThreads();
				checkAndAddItems(officialForumThread.getDataset());
				// The server's offset and count become the base for the next pull-up.
				offset = officialForumThread.getOffset();
				BoardThreadsFragment.this.count = officialForumThread.getCount();
				if(threadAdapter != null){
					threadAdapter.setItems(officialForumThreads);
				}
				// Only the network index result is cached, stored under the same key that
				// LoadCacheTask reads.
				saveCache(mBoardThreadsData,boardId, switchtype);
				listBoardThreads.setMode(officialForumThread.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// On failure the error message is shown only while the fragment is still attached
				// to an activity.
				if(getActivity() != null) {
					Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Fetches one further page starting at the offset given to execute.
	 */
	class LoadMoreBoardThreadsTask extends AsyncTask<Integer, Integer, Pagination<OfficialForumThread>> {
		private int boardId;
		private String switchtype;
		private String strErrorMsg;

		public LoadMoreBoardThreadsTask(int boardId, String switchtype) {
			this.boardId = boardId;
			this.switchtype = switchtype;
		}

		@Override
		protected Pagination<OfficialForumThread> doInBackground(Integer... params) {
			Pagination<OfficialForumThread> boardThreads = null;
			// Uses the offset passed to execute, so later changes to the field do not affect a
			// request already in flight.
			int  offset = params[0];
			try {
				boardThreads = ForumJAO.getInstance().getBoardThreads(switchtype, boardId,offset,PAGE_SIZE);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				strErrorMsg = e.getErrorMsg();
			}
			return boardThreads;
		}

		@Override
		protected void onPostExecute(Pagination<OfficialForumThread> pagination) {
			listBoardThreads.onRefreshComplete();
			if(pagination != null) {
				// A pull-down that finished in the meantime may have reset offset to 0; in that
				// case this page replaces the list.
				if( offset == 0) {
					officialForumThreads.clear();
					ids.clear();
				}
				offset = pagination.getOffset();
				BoardThreadsFragment.this.count = pagination.getCount();
				checkAndAddItems( pagination.getDataset());
				if(threadAdapter != null){
					threadAdapter.setItems(officialForumThreads);
				}
				listBoardThreads.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				// Undoes the increment made on pull-up, for example moving offset from 20 back to
				// 0, so the next pull-up asks for the same page again.
				offset -= BoardThreadsFragment.this.count;
				if(getActivity() != null) {
					Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	
	private void ShowBoardThreadsData(OfficialBoard officialBoard){
		String logoUrl = officialBoard.getLogoUrl();
		long threadCount = officialBoard.getThreadCount();
		// The count is turned into text by string concatenation, because an int or long passed to
		// setText would be read as a resource id.
		tvBoardThreadCount.setText(""+ threadCount);
		tvBoardIntroduce.setText(TIP);
		ImageLoadUtil.displayRoundCornerImage(ivBoardLogo, logoUrl, R.drawable.bg_booklist_face, 10);
	}
	
	
	/**
	 * The cache key joins the class name, board id and tab, for example "BoardThreadsFragment" + 7
	 * + "all" gives "BoardThreadsFragment7all", so each board and tab has its own cache entry.
	 * Serialization errors are only printed.
	 */
	public void saveCache(OfficialBoardIndexData mBoardThreadsData,int boardId,String switchtype) {
		Gson gson;
		String result;
		try {
			gson = new Gson();
			result = gson.toJson(mBoardThreadsData, new TypeToken<OfficialBoardIndexData>(){}.getType());
			
			TangYuanApp.getInstance().setUrlCache(result, CacheKey+boardId+switchtype);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	
	/**
	 * Reads the cached index data for the current board and tab in the background and applies it
	 * the same way LoadBoardThreadsTask does, apart from saving it again; if nothing is cached or
	 * parsing fails, nothing changes.
	 */
	public class LoadCacheTask extends AsyncTask<String, Integer,OfficialBoardIndexData> {
		
		@Override
		protected OfficialBoardIndexData doInBackground(String... params) {
			OfficialBoardIndexData officialBoardIndexData = null;
			try {
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey+boardId+switchtype);

			if (cacheConfigString != null) {
				Gson gson = new Gson();
				officialBoardIndexData = gson.fromJson(cacheConfigString,new TypeToken<OfficialBoardIndexData>() {}.getType());

			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return officialBoardIndexData;
		}

		@Override
		protected void onPostExecute(OfficialBoardIndexData result) {
			if (result != null) {
				
				
				mBoardThreadsData = result;
				// When the network result arrives first and has already advanced offset, cached
				// threads are merged into the list, and ids keeps them from appearing twice.
				if( offset == 0) {
					officialForumThreads.clear();
					ids.clear();
				}
				
				OfficialBoard officialBoardData = mBoardThreadsData.getOfficialBoard();
				ShowBoardThreadsData(officialBoardData);
				
				Pagination<OfficialForumThread> officialForumThread = mBoardThreadsData.getThreads();
				checkAndAddItems(officialForumThread.getDataset());
				offset = officialForumThread.getOffset();
				count = officialForumThread.getCount();
				if(threadAdapter != null){
					threadAdapter.setItems(officialForumThreads);
				}
				listBoardThreads.setMode(officialForumThread.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	
	
	/**切换页签
	 * @param type
	 */
	public void setSwitchType(String type){
		// Offset 0 makes the cached and fresh results for the new tab replace the old list; a new
		// adapter is installed first so old rows do not stay on screen.
		switchtype = type;
		offset = 0;
		initView();
		loadCache();
		new LoadBoardThreadsTask(boardId, switchtype).execute();
	}
	
	
	@Override
	public void performRefresh() {
		// Unlike a pull-down, this keeps the current offset, so the result replaces the list only
		// when offset is already 0.
		new LoadBoardThreadsTask(boardId, switchtype).execute();
		
	}
	
	/**
	 * Appends items in order and skips any whose thread id is already in ids, including duplicates
	 * within the same batch; a null collection adds nothing.
	 */
	private void checkAndAddItems( Collection<OfficialForumThread> items){
		if(items!=null){
			for (OfficialForumThread s : items) {
				if(!ids.contains(s.getThreadInfo().getId())){
					officialForumThreads.add(s);
					ids.add(s.getThreadInfo().getId());
				}
			}
		}
		
		
	}
	
}
