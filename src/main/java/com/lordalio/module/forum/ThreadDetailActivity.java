/*
 * Displays one forum thread and its replies in a pull-to-refresh list, together with a reply input
 * bar, sharing, complaint reporting, inserted ads and analytics events. The launch intent supplies
 * the thread id and optional post id, and initData then starts either ThreadLoader (for a given
 * post) or InitialThreadLoader through reloadThread. The fields offset, count and hasMore hold the
 * paging state: reloadThread resets them, a pull-up advances offset, and MorePostsLoader fetches
 * the next page and steps offset back if the fetch fails. Order and filter changes from the header
 * reload the thread and bring back the saved scroll position. On back, the thread's current state
 * goes into the result intent for the caller.
 */
package com.lordalio.module.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.forum.ForumPost;
import com.lordalio.content.bean.forum.ForumThread;
import com.lordalio.content.bean.forum.ForumThreadIndexData;
import com.lordalio.content.bean.forum.OfficialForumPost;
import com.lordalio.content.bean.forum.OfficialForumThread;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.ComplaintJAO.ReasonType;
import com.lordalio.content.net.request.ForumApi;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.forum.ThreadActionRecordMessage;
import com.lordalio.message.forum.ThreadShareMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.forum.adapter.ThreadPostAdapter;
import com.lordalio.module.forum.view.HeaderThreadContentView;
import com.lordalio.module.forum.view.HeaderThreadContentView.OrderChangeListener;
import com.lordalio.module.forum.view.HeaderThreadContentView.PostTypeChangeListener;
import com.lordalio.module.forum.view.MultipartInputActionBarForThreadDetail;
import com.lordalio.module.share.ForumThreadShare;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadDetailActivity extends BaseActivity implements OnClickListener, ScreenAutoTracker{
	/**
	 * Board id from the launch intent, or -1 when the extra is absent; read back through
	 * getFromBoardId.
	 */
	private int fromBoardId;
	private long threadId;
	private View emptyView;
	private PullToRefreshListView pullToRefreshList;
	private ListView listView;
	private TextView retryFooterView;
	private SharePopupWindow shareDialog;
	@BindView(R.id.thread_detail_input_actionbar)
	MultipartInputActionBarForThreadDetail threadDetailInputActionBar;
	private ThreadPostAdapter threadAdapter;
	private String sortFilter = "all";
	private String orderBy = "default";
	private PopupWindow assistantMenu;
	/**
	 * Requested page length; count starts at this value, so the first pull-up after a failed or
	 * empty load moves offset from 0 to 20.
	 */
	private int pageSize = 20;
	/**
	 * Offset of the page of replies most recently requested or returned; InitialThreadLoader and
	 * MorePostsLoader overwrite it with the server's value.
	 */
	private int offset = 0;
	private int count = pageSize;
	/**
	 * Whether the server reported more replies; besides the pull mode, it decides in addPostToList
	 * whether a new reply can be appended locally.
	 */
	private boolean hasMore = false;
	private TextView orderTextView;
	private ComplaintReasonPicker complaintDialog;
	/**
	 * A positive value makes initData load through ThreadLoader and add the retry footer instead
	 * of calling reloadThread.
	 */
	private long postId = 0;
	private String threadTitle = "";
	/**
	 * When true, the next InitialThreadLoader result jumps the list to the comments; the first
	 * idle scroll clears it.
	 */
	private boolean scrollToComment = true;
	/**
	 * Set to 1 by header filter and order changes and reset to -1 once InitialThreadLoader has
	 * restored the saved position. Its initial 0 also counts as "restore" on the first load.
	 */
	private int scrollRestoreFlag;
	/**
	 * Written by saveScrollPosition whenever scrolling stops, and fed to setSelectionFromTop after
	 * a reload.
	 */
	private int savedFirstPosition;
	private int savedTopOffset;
	/**
	 * Last data shown on screen, set on the UI thread by showThreadData; recordPageActions ignores
	 * events until it is set.
	 */
	private ForumThreadIndexData pageData;
	/**
	 * Passed in by the caller and echoed back in the result so it can find the thread's row.
	 */
	private int datasetIndex;
	
	/**
	 * Assigned in the background by both loaders only when the request succeeds; showShareView
	 * reads it.
	 */
	private ForumThreadIndexData threadIndexData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_thread_detail;
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {

	}

	//初始化监听器
	private void setActionListener(){

		//刷新监听器
		pullToRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pulling down discards paging and reloads the thread with its first page of
				// replies.
				reloadThread();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances past the last page before fetching; after a first page with offset 0
				// and count 20, the request asks for offset 20. MorePostsLoader subtracts count
				// again if the request fails.
				offset = offset + count;
				loadMorePosts();	
			}
		});
	}
	
	private void showAssistantMenu(){
		// Menu width is 35% of the screen width, e.g. 378 px on a 1080 px wide screen.
		float width = DisplayUtil.getScreenSize(this)[0]*0.35f;
		// The popup is inflated once and then reused; later calls only toggle it.
		if (assistantMenu == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.layout_forum_thread_more_menu, null);
			orderTextView = (TextView) contentView.findViewById(R.id.tv_order);
			TextView complaintTextView = (TextView) contentView.findViewById(R.id.tv_complaint);
			orderTextView.setOnClickListener(this);
			complaintTextView.setOnClickListener(this);
			// The order entry is hidden, so the complaint entry is the only visible action in this
			// menu.
			orderTextView.setVisibility(View.GONE);
			//创建PopuWIndow窗口并设置背景色
			assistantMenu = new PopupWindow(contentView,
					(int)width, LinearLayout.LayoutParams.WRAP_CONTENT);
			assistantMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// With a background set, touchable outside and focusable, a tap outside the popup
			// dismisses it and fires the listener that clears the dim.
			assistantMenu.setOutsideTouchable(true);
			assistantMenu.setFocusable(true);
			//控制屏幕的灰度
			assistantMenu.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Undoes the 0.5 dimming applied when the menu was shown.
					WindowManager.LayoutParams lp=getWindow().getAttributes();
					lp.alpha=1f;
					getWindow().setAttributes(lp);
				}
			});
		}
		if (assistantMenu.isShowing()) {
			assistantMenu.dismiss();
		}else{
			// Shifts the popup left so its right edge lines up with the icon, e.g. a 120 px icon
			// and 378 px menu give an x offset of -258.
			int xOffSet = (int)(rightIcon.getMeasuredWidth()-width);
			assistantMenu.showAsDropDown(rightIcon,xOffSet,-5);
		    WindowManager.LayoutParams lp=getWindow().getAttributes();
		    // Dims the whole window while the menu is open.
		    lp.alpha=0.5f;
		    getWindow().setAttributes(lp);
		}
	}

	private void toggleSortOrder(){
		// Flips between the two order values and tints the menu entry to show which one is active,
		// then reloads from the first page.
		if("default".equals(orderBy)){
			orderBy = "reverse";
			orderTextView.setTextColor(getResources().getColor(R.color.themeColor));
		}else{
			orderBy = "default";
			orderTextView.setTextColor(getResources().getColor(R.color.text_color_black));
		}
		reloadThread();
	}
	
	private void showComplaintDialog(){
		// Built on first use with the cached thread complaint reasons and reused afterwards; the
		// reasons are cached by InitialThreadLoader.
		if(complaintDialog == null){
			complaintDialog = new ComplaintReasonPicker(this, ReasonType.forum_thread, ComplaintReasonPicker.reasonsOne, (int)threadId);
		}
		complaintDialog.show(emptyView);
	}
	
	@Override
	protected void initData() {
		emptyView = this.findViewById(R.id.view_empty);
		pullToRefreshList = (PullToRefreshListView)this.findViewById(R.id.lv_postList);
		pullToRefreshList.b(false, true).setPullLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_pull_label));
		pullToRefreshList.b(false, true).setRefreshingLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_refreshing_label));
		pullToRefreshList.b(false, true).setReleaseLabel(getString(com.ixneren.gluepudding.R.string.pull_up_to_refresh_release_label));
		pullToRefreshList.b(false, true).getImageView().setVisibility(View.GONE);
	    //禁用PullRefreshListView上拉刷新功能
		pullToRefreshList.setMode(Mode.PULL_FROM_START);
		listView = pullToRefreshList.getRefreshableView();
		// The retry footer is only added when the screen opens at a specific post; tapping it
		// replaces the post-centred view with a full reload.
		if (postId > 0) {// 显示重试界面
			retryFooterView = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_listview_retry, listView, false);
			retryFooterView.setOnClickListener(new OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					reloadThread();
					// The footer removes itself so it is shown once per tap; both loaders also
					// remove it when they finish.
					listView.removeFooterView(retryFooterView);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			listView.addFooterView(retryFooterView);
		}
		threadAdapter = new ThreadPostAdapter(this, listView, null, null);
		threadAdapter.setPostTypeChangeListener(new PostTypeChangeListener(){
			@Override
			public void onPostTypeChanged(String postType) {
				// Marks the scroll position for restoring, stores the new filter for the next
				// requests, and tells the adapter so the header shows it.
				scrollRestoreFlag = 1;
				sortFilter = postType;
				threadAdapter.setFilter(orderBy, sortFilter);
				reloadThread();
			}
		});
		threadAdapter.setOrderChangeListener(new OrderChangeListener() {
			@Override
			public void onOrderChanged(String order) {
				scrollRestoreFlag = 1;
				orderBy = order;
				threadAdapter.setFilter(orderBy, sortFilter);
				reloadThread();
			}
		});
		listView.setAdapter(threadAdapter);
		// 点击空白区域隐藏回复键盘和草稿保存
		listView.setOnTouchListener((v, event) -> {
			// Any finger lift on the list collapses the reply bar and keeps what was typed as a
			// draft.
			if(event.getAction()==MotionEvent.ACTION_UP) {
				// 隐藏
				if(threadDetailInputActionBar!=null) {
					threadDetailInputActionBar.cancelAndSaveDraft();
				}
			}
			// Returning false leaves the event to the list, so scrolling and item clicks still
			// work.
			return false;
		});
		// The reply bar needs the thread id before any reply is sent, so it is set before loading
		// starts.
		threadDetailInputActionBar.setThreadId(threadId);
		setActionListener();
		
		// 是否为带评论的初始化
		if (postId > 0) {
			// Opening at a post uses the thread-detail request centred on that post; otherwise the
			// normal first-page load runs.
			new ThreadLoader(this).execute();
		} else {
			reloadThread();
		}

		threadDetailInputActionBar.restoreDraft(0L);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Stopping a scroll both records the position for later restores and ends the
				// jump-to-comments behaviour for later reloads.
				if (scrollState == SCROLL_STATE_IDLE) {
					saveScrollPosition();
					scrollToComment = false;
				}
			};
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			};
		});
	}

	@Override
	protected void initViews() {
		// The ids and the comment flag read here are used by initData and the loaders.
		fromBoardId = getIntent().getIntExtra("Extra_from_boardid", -1);
		threadId = getIntent().getLongExtra("thread_id", 0L);
		postId = getIntent().getLongExtra("post_id", 0L);
		datasetIndex = getIntent().getIntExtra("extra_dataset_index", -1);
		scrollToComment = getIntent().getBooleanExtra("is_for_comment", false);
	}
	
	public int getFromBoardId() {
		return fromBoardId;
	}
	
	public void finishAndDelete(){
		finishWithResult(true);
	}
	
	/**
	 * Records the adapter position of the first visible row and its pixel top. With no visible
	 * child the offset falls back to 0.
	 */
	public void saveScrollPosition() {
        savedFirstPosition = listView.getFirstVisiblePosition();
        View firstVisibleItemView = listView.getChildAt(0);
        savedTopOffset = firstVisibleItemView == null ? 0 : firstVisibleItemView.getTop();
	}
	
	/**
	 * Reuses the launching intent as the result. A delete sends only the index and the delete
	 * flag. Otherwise the thread's like, reply count, essential, stuck and recommended state are
	 * sent, or just the index if no thread has loaded.
	 */
	private void finishWithResult(boolean delete){
		Intent data = getIntent();
		data.putExtra("extra_dataset_index", datasetIndex);
		if(delete){
			data.putExtra("extra_delete_thread", true);
		}else{
			OfficialForumThread officialForumThread = threadAdapter.getThread();
			if(officialForumThread == null){
				//do nothing
			}else{
				ForumThread thread = officialForumThread.getThreadInfo();
				data.putExtra("extra_delete_thread", false);
				// A reply made on this screen supplies a newer active time; without one (zero or
				// less), the thread's own value is sent.
				if(threadDetailInputActionBar.getLatestReplyTime() <= 0){
					data.putExtra("extra_activeTimeValue", thread.getActiveTimeValue());
				}else{
					data.putExtra("extra_activeTimeValue", threadDetailInputActionBar.getLatestReplyTime());
				}
				data.putExtra("extra_liked", thread.isLiked());
				data.putExtra("extra_likeCount", thread.getLikeCount());
				data.putExtra("extra_postCount", thread.getPostCount());
				data.putExtra("extra_essential", thread.isEssential());
				data.putExtra("extra_stuck", thread.isStuck());
				data.putExtra("extra_recommended", officialForumThread.isRecommended());
			}
		}
		// The result must be set before finish() for the caller to receive it.
		setResult(55, data);
		finish();
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks from any request are ignored.
		if(resultCode!= Activity.RESULT_OK){
			return;			
		}
		// A camera capture returns no data of its own, so the path kept by the reply bar is read
		// back instead.
		if( 514 == requestCode){
			//得到拍照图片保存文件的路径
			String path = threadDetailInputActionBar.getCameraCapturePath();
			threadDetailInputActionBar.addPictureFromPath(path);
		} else if(6 == requestCode){
			 // Gallery results are skipped when no intent is returned; otherwise each selected
			 // path is added as a picture in order.
			 if(data == null)  return;
			ArrayList<String> pictureList = data.getStringArrayListExtra("ResultSelectedImages");
			for (int i = 0; i < pictureList.size(); i++) {
				threadDetailInputActionBar.addPictureFromPath(pictureList.get(i));
			}
		} else if(513 == requestCode){
			if(data == null)  return;
			// A picked book is attached to the reply being written.
			ReadBook book = (ReadBook) data.getSerializableExtra("Book");
			threadDetailInputActionBar.appendBook(book);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result is prepared first and the draft saved before the default back handling runs.
		finishWithResult(false);
		threadDetailInputActionBar.saveDraft();
		super.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the more menu so it does not stay open over a paused screen.
		dismissAssistantMenu();
	}
	
	@Override
	public void onResume() {
		if ( null != threadDetailInputActionBar){
			// Resets the reply hint each time the screen returns to the foreground.
			threadDetailInputActionBar.setInputEditTextHint(null);
		}
		super.onResume();
	}
	
	/**
	 * Loads the thread positioned at postId. On success it shows the data and allows only
	 * pull-down. It does not touch offset, count or hasMore, so those keep their initial values
	 * until a reload.
	 */
	class ThreadLoader extends ActivityAsyncTask<Long, Integer, ForumThreadIndexData>{
		private String errorMessage;
	
		public ThreadLoader(Context context) {
			super(context);
		}
	
	    @Override  
	    protected void onPostExecute(ForumThreadIndexData result) {  
	    	super.onPostExecute(result);
	    	pullToRefreshList.h();
	    	if(result != null){
	    		showThreadData(result);
	    		// Paging by pull-up stays disabled after a post-centred load.
	    		pullToRefreshList.setMode(Mode.PULL_FROM_START);
	    	}else{
	    		ToastUtil.showShortToast(ThreadDetailActivity.this, errorMessage);
	    		// On failure the toast shows the server message and the retry footer is dropped.
	    		listView.removeFooterView(retryFooterView);
	    	}
	    }
	
	    
		@Override
		protected ForumThreadIndexData doInBackground(Long... params) {
			ForumThreadIndexData result = null;
			try {
				result = ForumApi.getInstance().loadThreadDetail(threadId, postId);
				// Assigned only when loadThreadDetail returns, because an ErrorMsgException skips
				// this line.
				threadIndexData = result;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * 初始化或刷新时加载帖子及第一页回复
	 *
	 */
	class InitialThreadLoader extends AsyncTask<Void, Void, ForumThreadIndexData>{
		private String errorMessage;
		/**
		 * Progress dialog created in onPreExecute and dismissed in onPostExecute.
		 */
		private Dialog dialog;
		@Override
		protected ForumThreadIndexData doInBackground(Void... params) {
			ForumThreadIndexData result = null;
			try {
				// One request returns the thread and its first page of replies for the current
				// filter and order.
				result = ForumApi.getInstance().loadThread(sortFilter, orderBy, threadId);
				// 缓存举报理由
				if(ComplaintReasonPicker.reasonsOne == null){
					// Each complaint reason list is fetched at most once, while it is still null,
					// and kept in ComplaintReasonPicker's static fields for later pickers.
					ComplaintReasonPicker.reasonsOne = ComplaintJAO.getInstance().getReasons(ReasonType.forum_thread);
				}
				if(ComplaintReasonPicker.reasonsTwo == null){
					ComplaintReasonPicker.reasonsTwo = ComplaintJAO.getInstance().getReasons(ReasonType.forum_post);
				}
				threadIndexData = result;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			// Skips the progress dialog if the activity has already been destroyed.
			if(destroyed){
				return;
			}
			if(dialog == null){
				dialog = new Dialog(ThreadDetailActivity.this, R.style.Animation_Activity_Dim);
				dialog.setContentView(R.layout.view_custom_progress);
				dialog.setCancelable(true);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tipMsg = (TextView) dialog.findViewById(R.id.tipMsg);
				tipMsg.setText("正在加载...");
			}
			dialog.show();
		}
	
	    @Override  
	    protected void onPostExecute(ForumThreadIndexData result) {  
	        // The dialog is dismissed only while it is showing and the activity is not stopped.
	        if(dialog != null && dialog.isShowing() && !isActivityStopped()){
	        	dialog.dismiss();
	        }
	    	pullToRefreshList.h();
	    	// Any retry footer goes away after a full reload, whatever the outcome.
	    	listView.removeFooterView(retryFooterView);
	    	if(result != null){
	    		showThreadData(result);
	            if(result.getPosts() != null){
	            	// Paging continues from the server's offset and count, so the next pull-up
	            	// requests offset + count.
	            	offset = result.getPosts().getOffset();
	        		count = result.getPosts().getCount();
	        		hasMore = result.getPosts().isHasMore();
	        		// Pull-up is enabled only when the server reports more replies.
	        		pullToRefreshList.setMode(result.getPosts().isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
	        		if (ReadBottomAdConfig.isAdEnabled()) {
	        			loadDetailAd();
	        			// A detail ad is requested whenever ads are enabled, but a list ad is
	        			// placed only when the first page has at least four replies; loadAdAt(0)
	        			// puts it at index 2.
	        			if (result.getPosts().dataset != null && result.getPosts().dataset.size() >= 4) {
	        				loadAdAt(0);
	        			}
	        		}
	            }else{
	            	offset = 0;
	            	count = pageSize;
	            	hasMore = false;
	            	pullToRefreshList.setMode(Mode.PULL_FROM_START);
	            }	            
	    	}else{
	    		ToastUtil.showShortToast(ThreadDetailActivity.this, errorMessage);
	    	}
	    	// Jumping to comments wins over restoring: position 2 is placed 50 dp below the list
	    	// top. Otherwise the saved position is applied once and the flag is cleared.
	    	if(scrollToComment){
    			View hasPost = listView.getChildAt(0);
    			listView.setSelectionFromTop(2, DisplayUtil.dip2px(context, 50));
	    	}else if(scrollRestoreFlag != -1 ){
	    		listView.setSelectionFromTop(savedFirstPosition, savedTopOffset);
	    		scrollRestoreFlag = -1;
	    	}
	    }
	}
	/**
	 * 加载更多帖子回复
	 *
	 */
	class MorePostsLoader extends AsyncTask<Void, Void, Pagination<OfficialForumPost>>{
		/**
		 * Message from the failed request, shown as a toast in onPostExecute.
		 */
		private String errorMessage;
		private Dialog dialog;
		@Override
		protected Pagination<OfficialForumPost> doInBackground(Void... params) {
			Pagination<OfficialForumPost> result = null;
			try {
				// Requests pageSize replies starting at the offset already advanced by the pull-up
				// listener.
				result = ForumApi.getInstance().loadThreadPosts(sortFilter, orderBy, threadId, offset, pageSize);
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			if(dialog == null){
				dialog = new Dialog(ThreadDetailActivity.this, R.style.Animation_Activity_Dim);
				dialog.setContentView(R.layout.view_custom_progress);
				dialog.setCancelable(true);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tipMsg = (TextView) dialog.findViewById(R.id.tipMsg);
				tipMsg.setText("正在加载...");
			}
			if(destroyed){
				return;
			}
			dialog.show();
		}
	
	    @Override  
	    protected void onPostExecute(Pagination<OfficialForumPost> result) {  
	    	// Results arriving after the activity is destroyed are dropped without touching views.
	    	if(destroyed){
				return;
			}
	        if(dialog != null && dialog.isShowing()){
	        	dialog.dismiss();
	        }
	    	pullToRefreshList.h();
	    	if(result != null){
	    		List<OfficialForumPost> newPosts = result.getDataset();
	    		// A page at offset 0 replaces the list; any other page is appended.
	    		if(result.getOffset() == 0){
	    			threadAdapter.setPosts(newPosts);
	    		}else{
	    			// A list ad is requested before appending when the new page has more than
	    			// three replies. Its index is the current adapter count, so it lands just
	    			// after the previous page; e.g. count 22 gives index 24.
	    			if (null != newPosts && newPosts.size() > 3){
	    				loadAdAt(threadAdapter.getCount());
	    			}
	    			threadAdapter.addPosts(newPosts);
	    		}
	    		// The server's values replace the local ones, so a server-adjusted offset carries
	    		// into the next pull-up.
	    		offset = result.getOffset();
	    		count = result.getCount();
	    		hasMore = result.isHasMore();
	    		pullToRefreshList.setMode(result.isHasMore()?Mode.BOTH:Mode.PULL_FROM_START);
	    	}else{
	    		// Undoes the advance from the pull-up listener so the same page is requested
	    		// again; e.g. a failed fetch at offset 20 with count 20 puts offset back to 0.
	    		offset = offset - count;
	    		ToastUtil.showShortToast(ThreadDetailActivity.this, errorMessage);
	    	}
	    }
	}
	
	public void setReplyTarget(ForumPost post){
		threadDetailInputActionBar.replyTo(post);
	}
	
	public void addPostToList(OfficialForumPost post){
		// A new reply is appended locally and the header count bumped only in default order with
		// no further pages, where it belongs at the end. In any other case the thread is reloaded.
		if(orderBy == "default" && !hasMore){
			List<OfficialForumPost> posts = new ArrayList<OfficialForumPost>();
			posts.add(post);
			threadAdapter.addPosts(posts);
			HeaderThreadContentView header = threadAdapter.getHeaderView();
			if(header != null){
				header.increasePostCount();
			}
		}else{
			reloadThread();
		}
	}
	
	 //刷新时重新加载帖子及第一页回复
	private void reloadThread(){
		// Resets paging before the fresh load; InitialThreadLoader then sets the real values from
		// the response.
		offset = 0;
		count = pageSize;
		new InitialThreadLoader().execute();
	}
	
	//加载一页普通回复
	private void loadMorePosts(){
		new MorePostsLoader().execute();
	}
	
	private void showThreadData(ForumThreadIndexData thread){
		pageData = thread;
		// The adapter takes the thread first, and the page of replies after it only if the
		// response has one.
		threadAdapter.setThread(thread.getThread());
		threadTitle = thread.getThread().getThreadInfo().getTitle();
		if(thread.getPosts() != null ){
			Pagination<OfficialForumPost> posts = thread.getPosts();
			threadAdapter.setPosts(posts.getDataset());
		}
		// Selects position 1 after every load; InitialThreadLoader may then override it with a
		// scroll jump or a restore.
		pullToRefreshList.getRefreshableView().setSelection(1);
		// Sends the view event each time thread data is shown, including reloads.
		trackForumPostView(thread);
	}
	
	private void loadDetailAd() {
		// The channel for the post-detail slot is chosen first, and its extra settings and order
		// come from the same picker.
		String channel = AdChannelPicker.pickChannel("location_post_detail");
		final ADProxy adProxy = ADProxyFactory.create("location_post_detail", channel,
				AdChannelPicker.getChannelExtra("location_post_detail", channel),
				AdChannelPicker.getChannelOrder("location_post_detail", channel));
		adProxy.setParentView((ViewGroup) getWindow().getDecorView());
		adProxy.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData data) {
				super.onADLoaded(data);
				// The adapter receives the proxy only after an ad has loaded, so nothing is shown
				// for a failed load.
				threadAdapter.setAdProxy(adProxy);
			}
			@Override
			public void onAdFailed(String error) {
				super.onAdFailed(error);
			}
			@Override
			public void onAdDismiss() {
			}
		});
		adProxy.loadAD(context, BaseApp.getApp());
	}
	
	private void dismissAssistantMenu(){
		// Safe to call before the menu exists or while it is hidden.
		if(assistantMenu != null && assistantMenu.isShowing()){
			assistantMenu.dismiss();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		// Both menu actions close the menu first. A complaint needs a logged-in account and
		// otherwise opens the login dialog.
		case R.id.tv_order:
			dismissAssistantMenu();
			toggleSortOrder();
			break;
		case R.id.tv_complaint:
			dismissAssistantMenu();
			if(!AccountManager.getInstance().isLoggedIn()){
				CommonDialogs.showLoginDialog(this);
			}else{
				showComplaintDialog();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void initToolbarMenu() {
		// The share button calls showShareView directly with no message; the same method also
		// handles ThreadShareMessage events.
		titleView.setText("帖子详情");
		rightTextView.setBackgroundResource(R.drawable.img_detail_share_icon);
		rightTextView.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showShareView(null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setImageResource(R.drawable.img_btn_feedback_icon);
		rightIcon.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Collapses the reply panel before the menu opens. Dismissing first turns a second
				// tap into a close, because showAssistantMenu then finds the menu hidden.
				threadDetailInputActionBar.hideInputPanel();
				dismissAssistantMenu();
				showAssistantMenu();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	private void trackForumPostView(ForumThreadIndexData thread){
		try {
			JSONObject properties = new JSONObject();
			// Properties are filled only when the thread and its board info are present; the event
			// is still sent, with an empty object, otherwise.
			if(thread != null) {
				if(thread.getThread() != null 
						&& thread.getThread().getOfficialBoardInfo() != null)
				{
					OfficialForumThread tread = thread.getThread();
					properties.put("forumBoardId", tread.getOfficialBoardInfo().getId() + "");
					properties.put("forumBoardName", tread.getOfficialBoardInfo().getName());
					properties.put("formPostId", tread.getThreadInfo().getId() + "");
					properties.put("forumTitle", tread.getThreadInfo().getTitle() + "");
					properties.put("authorId", tread.getThreadInfo().getAuthorInfo().getId() + "");
					properties.put("authorName", tread.getThreadInfo().getAuthorInfo().getNickName() + "");
				}
			}
			SensorsTracker.getInstance().trackEvent("viewFormPost", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public  void showShareView(ThreadShareMessage message){
		// threadIndexData is set by the thread loaders, so until such a load succeeds the
		// share action shows a toast and closes the screen.
		if (null == threadIndexData || null == threadIndexData.getThread()
				|| null == threadIndexData.getThread().getThreadInfo()) {
			ToastUtil.showLongToast(context, "获取帖子信息失败");
			finish();
			return;
		}
		shareDialog = new SharePopupWindow(this, new ForumThreadShare(
				threadIndexData.getThread().getThreadInfo()));

		// Share targets offered by the popup, in display order.
		String[] shareTypes = new String[] { "SHARE_QQ_QZONE",
				"SHARE_QQ_MSG",
				"SHARE_SINA_WEIBO",
				"SHARE_WEIXIN_FRIEND",
				"SHARE_WEIXIN_MSG",
				"SHARE_TYPE_COPYURL" };
		shareDialog.setShareTypes(shareTypes);
		// The share popup is anchored below the right toolbar icon.
		shareDialog.showAsDropDown(rightIcon, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	/*******************************
	 * @see ScreenAutoTracker
	 ******************************/
	@Override
	public String getScreenUrl() {
		// No screen URL is reported to the tracker.
		return null;
	}

	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		// Logged-out users get an empty property object; a missing title is reported as "未知".
		if(AccountManager.getInstance().isLoggedIn()){
			properties.put("$title", "帖子详情");
			properties.put("$screen_name", ThreadDetailActivity.class.getSimpleName());
			properties.put("forumTitle", TextUtils.isEmpty(threadTitle)?"未知":threadTitle);
		}
		return properties;
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void recordPageActions(ThreadActionRecordMessage message) {
		// Events before the first successful showThreadData are ignored.
		if (null == pageData) {
			return;
		}
		try {
			JSONObject properties = new JSONObject();
			if (pageData != null && pageData.getThread() != null
					&& pageData.getThread().getOfficialBoardInfo() != null) {
				OfficialForumThread tread = pageData.getThread();
				// 不同的点击事件

				properties.put("clickAction", message.actionName);
				
				properties.put("forumBoardId", tread.getOfficialBoardInfo()
						.getId() + "");
				properties.put("forumBoardName", tread.getOfficialBoardInfo()
						.getName());

				properties.put("formPostId", tread.getThreadInfo().getId()
						+ "");
				properties.put("forumTitle", tread.getThreadInfo().getTitle()
						+ "");

				properties.put("authorId", tread.getThreadInfo()
						.getAuthorInfo().getId() + "");
				properties.put("authorName", tread.getThreadInfo()
						.getAuthorInfo().getNickName() + "");
				
				properties.put("order",orderBy);
				
				// Extra fields depend on the action name: a published comment adds content and
				// image flag, a published reply adds the target id too, and a reply click adds
				// only the target id.
				if(message.actionName.equals("成功发布评论")){
					properties.put("commentId", tread.getThreadInfo()
							.getId() + "");
					properties.put("commentContent", message.content);
					properties.put("isHaveImage", message.isHasImage);
				}else if(message.actionName.equals("成功发布回复")){
					properties.put("replyCommentContentId", message.replayTodId+"");
					properties.put("replyCommentContent", message.content);
					properties.put("isHaveImage", message.isHasImage);
				}else if(message.actionName.equals("点击回复")){
					properties.put("replyCommentContentId", message.replayTodId+"");
				}
				
				// Comma-separated book ids become a JSON array, e.g. "12,34" gives ["12","34"].
				if (null != message.bookIds && message.bookIds.length() > 0) {
					JSONArray jsonArray = new JSONArray();
					String bookIds[] = message.bookIds.split(",");
					for (int i = 0; i < bookIds.length; i++) {
						jsonArray.put(bookIds[i]);
					}
					properties.put("choiceBookId", jsonArray);
				}

			}
			SensorsTracker.getInstance().trackEvent("forumPostClick", properties);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadAdAt(int index) {
		// Checked here as well as at the call sites, so MorePostsLoader's call also respects the
		// switch.
		if (!ReadBottomAdConfig.isAdEnabled()){
			return;
		}
		String channel = AdChannelPicker.pickChannel("location_post_detail_list");
		final ADProxy adProxy = ADProxyFactory.create("location_post_detail_list", channel,
				AdChannelPicker.getChannelExtra("location_post_detail_list", channel),
				AdChannelPicker.getChannelOrder("location_post_detail_list", channel));
		adProxy.setParentView((ViewGroup) getWindow().getDecorView());
		Map<String,String> extra = new HashMap<String,String>();
		// For example, loadAdAt(0) stores "2" as the index.
		extra.put("index", index+2+""); //帖子之后的评论才加广告，序号从2开始
		adProxy.getParamers().extrInfo = extra;
		adProxy.setListener(new ADListenerAdapter() {
			@Override
			public void onADLoaded(ADData data) {
				super.onADLoaded(data);
				// The index is read back from the proxy's own parameters. If it is at or past the
				// end it is clamped to the last row, e.g. 24 with 22 rows becomes 21, and 0 when
				// the adapter is empty.
				int pos = Integer.parseInt(adProxy.getParamers().extrInfo.get("index"));
				if(pos>=threadAdapter.getCount()) {
					pos = threadAdapter.getCount() -1;
					if (pos<0){
						pos = 0;
					}
				}
				OfficialForumPost officialForumPost = new OfficialForumPost();
				// The placeholder post carries the proxy's hash code, linking the row to the proxy
				// registered on the next line.
				officialForumPost.adHashCode = adProxy.hashCode();
				threadAdapter.registerAdProxy(adProxy);
				// Inserting into the adapter's list and then notifying makes the ad row appear
				// without reloading the posts.
				threadAdapter.getPosts().add(pos, officialForumPost);
				threadAdapter.notifyDataSetChanged();
			}
			@Override
			public void onAdFailed(String error) {
				super.onAdFailed(error);
			}
			@Override
			public void onAdDismiss() {
			}
		});
		adProxy.loadAD(context, BaseApp.getApp());
	
	}


}
