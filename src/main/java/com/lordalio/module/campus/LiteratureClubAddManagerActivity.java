/*
 * Lists a literature club's members in a paged pull-to-refresh list and lets the user search them
 * by keyword; tapping a row in either list opens that member's FriendHomeActivity page. onCreate
 * reads the club id, binds views and listeners, then loads the first page. The paging fields
 * offset and count are shared: the refresh listener sets them before each load, and
 * LoadMembersTask overwrites them with the page the server returned. Opening search scrolls the
 * content up by the header height and then shows the search panel. Every text change starts a
 * SearchMembersTask, and results for an outdated keyword are discarded.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.campus.clubmember.LiteratureClubMemberAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 添加文学社管理员
 */
public class LiteratureClubAddManagerActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	/** 主内容区 */
	private View mainContent;
	/** 顶部标题栏 */
	private View headerView;
	/** 顶部标题栏搜索按钮 */
	private TextView searchButton;
	private PullToRefreshListView memberList;
	private LiteratureClubMemberAdapter memberAdapter;
	
	private View searchPanel;
	private EditText searchInput;
	private TextView cancelButton;
	private ImageView clearButton;
	private ListView searchResultList;
	private LiteratureClubMemberAdapter searchAdapter;
	private View searchEmptyView;
	/**
	 * Trimmed text of the latest search; each SearchMembersTask compares its own keyword against
	 * this to drop results that arrive after the user has typed more.
	 */
	private String keyword = "";
	
	/**
	 * offset is the start index of the last page shown and count is its size. After each
	 * successful load both take the server's values, so a pull-up asks for offset + count next:
	 * the first page is 0/20, and a pull-up then asks for 20/20.
	 */
	private int pageSize = 20;
	private int offset = 0, count = pageSize;
	
	/**
	 * Search always asks from index 0 for up to Integer.MAX_VALUE matches, so one request returns
	 * the whole result set; nothing in this class changes these values.
	 */
	private int searchOffset = 0, searchCount = Integer.MAX_VALUE;
	
	/**
	 * Pixels the content scrolls up to hide the header; measured on the first opening of search
	 * and reused by closeSearchView.
	 */
	private int scrollHeight;
	
	private long clubId;
	
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literate_club_add_manager);
		// Club id from the intent, 0 when the extra is absent; every member and search request
		// uses it.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0L);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
		// Views must be bound before listeners are attached, and both must exist before loading,
		// since the task writes into memberList and memberAdapter.
		initView();
        setActionListener();
        loadMembers();
	}

	private void initView(){
		mainContent = findViewById(R.id.ll_content);
		headerView = findViewById(R.id.rl_header);
		searchButton = (TextView) findViewById(R.id.tv_search);
		memberList = (PullToRefreshListView) findViewById(R.id.plv_member_list);
		
		searchPanel = findViewById(R.id.rl_search_area);
		searchInput = (EditText) findViewById(R.id.et_keyword);
		cancelButton = (TextView) findViewById(R.id.tv_cancel);
		searchResultList = (ListView) findViewById(R.id.lv_search_result);
		clearButton = (ImageView) findViewById(R.id.iv_clear_text);
		searchEmptyView = findViewById(R.id.empty_view);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_group_member, null);
        memberList.setEmptyView(emptyView);
        
        // Only the pull-from-end (load more) layout gets these labels; the pull-from-start layout
        // keeps the library defaults.
        memberList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_up_to_refresh_pull_label));
        memberList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pull_up_to_refresh_refreshing_label));
        memberList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_up_to_refresh_release_label));
        memberAdapter = new LiteratureClubMemberAdapter(this);
        memberList.setAdapter(memberAdapter);
        
        // Search results use a separate adapter, built with the extra true flag, so searching
        // never disturbs the paged member list.
        searchAdapter = new LiteratureClubMemberAdapter(this, true);
        searchResultList.setAdapter(searchAdapter);
	}
	
	private void openSearchView(){
		// The header is measured only here, on first use, because it has been laid out by the time
		// the user taps search.
		if(scrollHeight == 0){
			scrollHeight = headerView.getMeasuredHeight();
		}
		
		// Scrolls the whole content up by the header height over 250 ms; the search panel appears
		// only once the scroll has finished.
		final ObjectAnimator pa = ObjectAnimator.ofInt(mainContent, "scrollY", 0, scrollHeight);
		pa.setDuration(250);
		pa.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				searchPanel.setVisibility(View.VISIBLE);
				// Focus and the keyboard are requested only after the panel is visible, because a
				// hidden view cannot take focus.
				searchInput.setFocusableInTouchMode(true);
				searchInput.requestFocus();
				inputMethodManager.showSoftInput(searchInput, 0);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		pa.start();
	}
	
	private void closeSearchView(){
		final ObjectAnimator pa = ObjectAnimator.ofInt(mainContent, "scrollY", scrollHeight, 0);
		pa.setDuration(250);
		pa.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				// The keyboard is hidden and the panel made INVISIBLE at the start, so it vanishes
				// before the content scrolls back. GONE at the end also frees its layout space.
				inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
				searchPanel.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				searchPanel.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		pa.start();
	}
	
	private void setActionListener(){
		searchButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchPanel.setOnClickListener(this);
		
		memberList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from the first page with the default size; because the
				// returned offset is 0, the task replaces the list instead of appending.
				offset = 0;
				count = pageSize;
				loadMembers();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page right after the last one: offset 20 with count 20
				// becomes offset 40.
				offset = offset + count;
				loadMembers();
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box, runs startSearch, so one request goes
				// out per keystroke.
				startSearch();
			}
		});
		
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The member is read from the parent's adapter rather than memberAdapter, so the
				// position matches the adapter the list view actually holds. The user id is passed
				// on as a string.
				long uid= ((LiteratureClubMember) parent.getAdapter().getItem(position)).getUser().getId();
				Intent intent = new Intent();
				intent.setClass(LiteratureClubAddManagerActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(uid));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long uid= ((LiteratureClubMember) parent.getAdapter().getItem(position)).getUser().getId();
				Intent intent = new Intent();
				intent.setClass(LiteratureClubAddManagerActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(uid));
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	private void startSearch(){
		keyword = searchInput.getText().toString().trim();
		
		// Blank or whitespace-only text clears the results, hides the list, the empty view and the
		// clear button, and sends no request.
		if(StringUtil.isBlank(keyword)){
			// 搜索栏空白
			searchAdapter.setMembers(null);
			searchResultList.setVisibility(View.GONE);
			searchEmptyView.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			inputMethodManager.showSoftInput(searchInput, 0);
		}else{
			clearButton.setVisibility(View.VISIBLE);
			// A new task starts for each non-blank keyword. Earlier tasks keep running, and their
			// results are dropped in onPostExecute if the keyword has changed.
			SearchMembersTask searchTask = new SearchMembersTask(keyword, clubId);
			searchTask.execute();
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_search:
			openSearchView();
			break;
		case R.id.iv_title_back:
			finish();
			break;
		case R.id.tv_cancel:
			closeSearchView();
			break;
		case R.id.rl_search_area:
			closeSearchView();
			break;
		case R.id.iv_clear_text:
			// Setting empty text fires afterTextChanged, so startSearch runs its blank branch and
			// clears the results.
			searchInput.setText("");
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	private void loadMembers(){
		// The current offset and count become the task's two params, which it reads by index.
		new LoadMembersTask(clubId).execute(offset, count);
	}
	
	class LoadMembersTask extends AsyncTask<Integer, Integer, Pagination<LiteratureClubMember>>{
		/** 获取失败的错误消息文字 */
		private String errorMsg;
		private long clubId;
		private Dialog progressDialog;
		
		public LoadMembersTask(long clubId) {
			super();
			this.clubId = clubId;
		}

		@Override
		protected Pagination<LiteratureClubMember> doInBackground(Integer... params) {
			int offset = params[0], count = params[1];
			try {
				CampusRequest request = CampusRequest.getInstance();
				return request.getClubMembers(clubId, offset, count);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			// Each loadMembers creates a new task, so the dialog is built once per load. It is
			// cancelable, so back dismisses it without stopping the request.
			if(progressDialog == null){
				progressDialog = new Dialog(LiteratureClubAddManagerActivity.this, R.style.commonDialogTheme);
				progressDialog.setContentView(R.layout.item_dialog_loading);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView tvLoadMessage = (TextView) progressDialog.findViewById(R.id.wrb_tip);
				tvLoadMessage.setText("正在加载...");
			}
			progressDialog.show();
		}
		
		@Override
		protected void onPostExecute(Pagination<LiteratureClubMember> result) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			// The refresh indicator is stopped on success and failure alike, or the list would
			// stay stuck in its refreshing state.
			memberList.onRefreshComplete();
			if(result != null){
				offset = result.getOffset();
				count = result.getCount();
				
				// A returned offset of 0 replaces the adapter's members; any other offset appends
				// the page to them.
				if(offset == 0){
					// 加载成功
					memberAdapter.setMembers(result.getDataset());
				}else{
					// 加载更多成功
					memberAdapter.appendMembers(result.getDataset());
				}
				
				// When more pages exist both pull directions are enabled; otherwise only pull-down
				// remains, so pull-up cannot ask past the end.
				if(result.isHasMore()){
					memberList.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					memberList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else{
				// 加载失败
				// A failed pull-up gives back its page, so the next pull-up asks for it again.
				if(offset != 0) offset -= count;
				ToastUtil.showShortToast(LiteratureClubAddManagerActivity.this, errorMsg);
			}
		}
	}
	
	class SearchMembersTask extends AsyncTask<Integer, Integer, Pagination<LiteratureClubMember>>{
		
		private String keyword;
		private long clubId;
		/** 获取失败的错误消息文字 */
		private String errorMsg;
		
		public SearchMembersTask(String keyword, long clubId) {
			super();
			this.keyword = keyword;
			this.clubId = clubId;
		}

		@Override
		protected Pagination<LiteratureClubMember> doInBackground(Integer... params) {
			try {
				CampusRequest request = CampusRequest.getInstance();
				return request.searchClubMembers(keyword, clubId, searchOffset, searchCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Pagination<LiteratureClubMember> result) {
			// Compares against the activity's current keyword, so a slow response for an earlier
			// keyword cannot overwrite newer results.
			if(!keyword.equals(LiteratureClubAddManagerActivity.this.keyword)){
				return;
			}
			if(result != null){
				// A non-empty result shows the list; zero matches show the empty view instead.
				if(result.getDataset().size() > 0){
					searchResultList.setVisibility(View.VISIBLE);
					searchEmptyView.setVisibility(View.GONE);
				}else{
					searchResultList.setVisibility(View.GONE);
					searchEmptyView.setVisibility(View.VISIBLE);
				}
				
				if(result.getOffset() == 0){
					// 搜索成功
					searchAdapter.setMembers(result.getDataset());
				}else{
					// 搜索更多成功
					searchAdapter.appendMembers(result.getDataset());
				}
				
				// 强制显示软键盘
				inputMethodManager.showSoftInput(searchInput, 0);
			}else{
				ToastUtil.showShortToast(LiteratureClubAddManagerActivity.this, errorMsg);
			}
		}
	}
}
