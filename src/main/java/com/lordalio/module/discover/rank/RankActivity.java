/*
 * Shows a paged ranking screen: a side list of rank groups, a main pull-to-refresh list of the
 * selected rank, and a title-bar popup that switches between weekly, monthly and total variants.
 * Control starts with RankGroupLoadTask, whose result picks the current group and rank, and then
 * calls loadRank. loadRank starts one of three background tasks chosen by the group's type, and
 * each task hands its page to onPageLoaded, which fills the matching adapter. For book ranks,
 * insertAd then loads an ad asynchronously and splices it into the book adapter's rows. The
 * loading flag, offset, currentGroup and currentRank are shared by all of these steps, and loading
 * keeps more than one page request from running at a time.
 */
package com.lordalio.module.discover.rank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.bean.rank.Rank;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.bean.rank.StoryBaseRankElement;
import com.lordalio.content.bean.rank.UserBaseRankElement;
import com.lordalio.content.net.request.RankRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.discover.rank.adapter.MixedRankAdapter;
import com.lordalio.module.discover.rank.adapter.StoryRankAdapter;
import com.lordalio.module.discover.rank.adapter.UserRankAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 《弃用》 排行榜 直接进入书籍信息页面
 */
@Deprecated()
public class RankActivity extends AnalyticsSupportActivity implements View.OnClickListener{
	
	/**
	 * Holds the pull-to-refresh list; onPageLoaded swaps its adapter between the book, user and
	 * story adapters on each first page.
	 */
	private PullToRefreshListView rankListView;
	private ListView groupListView;
	private TextView rankTypeText;
	
	private RankRequest rankRequest;
	private List<RankGroup> rankGroups;
	private RankGroup currentGroup; // 当前选中的排行
	private Rank currentRank;
	/**
	 * Stays null until updateRankType recognises the current rank's id, and toggleRankPopup does
	 * nothing while it is null.
	 */
	private String rankType; // weekly|monthly|total
	
	private RankGroupAdapter groupAdapter;
	private StoryRankAdapter storyAdapter;
	private MixedRankAdapter bookAdapter;
	private UserRankAdapter userAdapter;
	
	private PopupWindow rankPopup;
	/**
	 * Counts rows already fetched for the current rank; it is sent as the start position of each
	 * page request, reset to 0 on a fresh load and advanced by each page's count.
	 */
	private int offset;
	/**
	 * Serves both as the number of rows requested per page and as the divisor in onScroll that
	 * maps a row to its page index.
	 */
	private static int pageSize = 20;
	/**
	 * Set in loadRank before a task starts and cleared at the end of onPageLoaded, which runs even
	 * when the request failed; while it is set, new loads and group clicks are ignored.
	 */
	private boolean loading;
	
	/**
	 * Row offset inside each page where the book ad is inserted and checked for exposure; always 1
	 * to 4 after initViews.
	 */
	private int randomOffset;
	private Random random = new Random();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		
		initViews();
	}
	
	/**
	 * Each popup item acts only when it differs from the current type. It picks the last rank in
	 * the group whose id contains that word, because the loop never breaks. If no rank matches,
	 * currentRank is unchanged, and updateRankType below sets rankType back from it. For example,
	 * choosing monthly in a group that has only weekly and total ranks ends with rankType "weekly"
	 * again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weeklyRankTextView:
			if("weekly".equals(rankType) == false){
				rankType = "weekly";
				for(Rank r : currentGroup.getRanks()){
					if(r.getId().contains("weekly")){
						currentRank = r;
					}
				}
				loadRank(false, false);
			}
			break;
		case R.id.monthlyRankTextView:
			if("monthly".equals(rankType) == false){
				rankType = "monthly";
				for(Rank r : currentGroup.getRanks()){
					if(r.getId().contains("monthly")){
						currentRank = r;
					}
				}
				loadRank(false, false);
			}
			break;
		case R.id.totalRankTextView:
			if("total".equals(rankType) == false){
				rankType = "total";
				for(Rank r : currentGroup.getRanks()){
					if(r.getId().contains("total")){
						currentRank = r;
					}
				}
				loadRank(false, false);
			}
			break;
		default:
			break;
		}
		toggleRankPopup();
		updateRankType();
	}
	
	/**
	 * Derives rankType and the title-bar label from the current rank's id, testing weekly, then
	 * monthly, then total; an id with none of these leaves both unchanged. currentRank must be
	 * non-null.
	 */
	private void updateRankType(){
		if(currentRank.getId().contains("weekly")){
			rankType = "weekly";
			rankTypeText.setText("周榜");
		}else if(currentRank.getId().contains("monthly")){
			rankType = "monthly";
			rankTypeText.setText("月榜");
		}else if(currentRank.getId().contains("total")){
			rankType = "total";
			rankTypeText.setText("总榜");
		}
	}
	
	private void initViews() {
		titleBar.setTitle("排行榜");
		titleBar.setRightTextView(0, 0, 8, 0);
		rankTypeText = titleBar.getRightTextView();
		rankTypeText.setTextSize(16);
		Drawable rightDrawable = getResources().getDrawable(R.drawable.rank_rightarrow_icon);
		// setCompoundDrawables draws a drawable using its own bounds, so the bounds must be set to
		// the intrinsic size first or the arrow would not appear at its size.
		rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
		rankTypeText.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 2));
		rankTypeText.setCompoundDrawables(null, null, rightDrawable, null);
		rankTypeText.setTextColor(getResources().getColor(R.color.main_style));
		rankTypeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 toggleRankPopup();
			}
		});
		
		rankRequest = new RankRequest();
		
		groupAdapter = new RankGroupAdapter();
		bookAdapter = new MixedRankAdapter(this,true);
		userAdapter = new UserRankAdapter(this);
		storyAdapter = new StoryRankAdapter(this);
		// nextInt(5) yields 0 to 4, and 0 is raised to 1, so the ad never takes the first row of a
		// page.
		randomOffset = random.nextInt(5);
		if(randomOffset==0){
			randomOffset = 1;
		}
		
		groupListView = (ListView)findView(R.id.rankGroupListView);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignoring clicks during a load keeps the group from changing while a page for the
				// old group is still being fetched.
				if(loading){
					return;
				}
				
				currentGroup = (RankGroup) parent.getAdapter().getItem(position);
				// Looks for a rank of the same type with a different id. Only the first loadRank
				// in this loop takes effect, because it sets loading and later calls return at
				// once.
				for(Rank r : currentGroup.getRanks()){
					if(r.getId().contains(rankType) && currentRank.getId().equals(r.getId()) == false){
						// 类型相同，排行榜不同
						currentRank = r;
						loadRank(false, false);
					}
				}
				// A group with a single rank offers no type choice, so the switcher is hidden.
				// This loadRank is skipped if the loop above already started one.
				if(currentGroup.getRanks().size() == 1){
					currentRank = currentGroup.getRanks().get(0);
					rankTypeText.setVisibility(View.GONE);
					loadRank(false, false);
				}else{
					rankTypeText.setVisibility(View.VISIBLE);
				}
				// Redraws the group rows so convert highlights the newly selected group.
				groupAdapter.notifyDataSetChanged();
				// 友盟
				UmengAnalytics.onEventWithParam(RankActivity.this, "rank_tab", "tab", currentGroup.getName()); 
			}
		});
		
		rankListView = (PullToRefreshListView)findView(R.id.pullToRefreshListView);
		rankListView.getRefreshableView().setDividerHeight(0);
		// A pull down reloads from offset 0; a pull up appends the next page at the current
		// offset.
		rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadRank(false, false);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadRank(true, false);
			}
		});
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A row may hold a rank element or an ADProxy spliced in by insertAd, so the
				// target is chosen by runtime type. The book id is sent as a string, while the
				// story id is cast to long.
				Object obj = parent.getAdapter().getItem(position);
				if(obj instanceof BookBaseRankElement){
					Intent intent = new Intent(activity, BookIndexActivity.class);
					intent.putExtra("bookid", ""+((BookBaseRankElement)obj).getId());
					startActivity(intent);
				}else if(obj instanceof UserBaseRankElement){
					Intent intent = new Intent(activity, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_UID, "" + ((UserBaseRankElement)obj).getId());
					startActivity(intent);
				}else if(obj instanceof StoryBaseRankElement){
					Intent intent = new Intent(activity, StoryIndexActivity.class);
					intent.putExtra("extra_story_id", (long)((StoryBaseRankElement)obj).getId());
					startActivity(intent);
				}else if(obj instanceof ADProxy){
					((ADProxy)obj).onClicked(rankListView);
				}
			}
		});
		rankListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			// The check only sees the ad row of the page that holds the top visible row. With
			// randomOffset 3 and firstVisibleItem 25, indexInPage is 1 and the ad row is 23, which
			// is not greater than 25, so nothing is exposed. This runs on every scroll callback
			// while the condition holds.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The page size is also the divisor here. With firstVisibleItem 0 and randomOffset
				// 3, the check is 3 > 0 and 3 < visibleItemCount, so the ad is exposed once more
				// than three rows are visible.
				int indexInPage = firstVisibleItem/pageSize;
				if(randomOffset+pageSize*indexInPage > firstVisibleItem && randomOffset+indexInPage*pageSize<visibleItemCount+firstVisibleItem){
					bookAdapter.exposeAd(rankListView, indexInPage);
				}
			}
		});
		
		// 初始加载数据
		String groupId = getIntent().getStringExtra("group_id");
		// The initial group and rank come from the intent only when both extras are non-empty;
		// otherwise the first group and its first rank are used.
		String rankId = getIntent().getStringExtra("rank_id");
		// Loading the groups is the first step; the selection and the first page load follow from
		// that task's onPostExecute.
		new RankGroupLoadTask(groupId, rankId).execute();
	}
	
	/**
	 * Does nothing until rankType is known. The popup is built once, lazily, and its three items
	 * report back to this activity's onClick. The transparent background plus outside-touchable
	 * lets a tap outside dismiss it. The window is dimmed to half alpha when the popup opens, and
	 * the dismiss listener restores it however the popup closes.
	 */
	private void toggleRankPopup(){
		if(rankType == null){
			return;
		}
		float dx = DisplayUtil.getScreenSize(RankActivity.this)[0]*0.2f;
		if(rankPopup == null){
			View view = LayoutInflater.from(this).inflate(R.layout.popup_rank, null);
			View weeklyRank = view.findViewById(R.id.weeklyRankTextView);
			View monthlyRank = view.findViewById(R.id.monthlyRankTextView);
			View totalRank = view.findViewById(R.id.totalRankTextView);
			weeklyRank.setOnClickListener(this);
			monthlyRank.setOnClickListener(this);
			totalRank.setOnClickListener(this);
			rankPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rankPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			rankPopup.setOutsideTouchable(true);
			rankPopup.setFocusable(true);
			rankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});
		}
		
		if(rankPopup.isShowing()){
			rankPopup.dismiss();
		}else{
			// Shifts the popup left by a fifth of the screen width, then right by the label width
			// less 8dp. For example, on a 1080px screen with a 150px label and a 24px 8dp, the
			// offset is -216 + 150 - 24 = -90.
			rankPopup.showAsDropDown(rankTypeText, (int)(-dx)+rankTypeText.getWidth()-DisplayUtil.dip2px(this, 8), 0);
			
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * 加载广告，插入到书籍排行列表中
	 * @param index 插入位置（未加随机偏移）
	 */
	private void insertAd(final int index){
		// Returns before any ad work when the ad config disables it.
		if(!ReadBottomAdConfig.isAdEnabled()){
			return;
		}
		final String location = "location_book_rank";
		String channel = AdChannelPicker.pickChannel(location);
		final ADProxy ad = ADProxyFactory.create(location, channel,
                AdChannelPicker.getChannelExtra(location, channel),
                AdChannelPicker.getChannelOrder(location, channel));
		Map<String,String> map = new HashMap<String, String>();
		// The target row is the page start plus randomOffset. It is stored as a string in extrInfo
		// and read back when the ad arrives. For example, a later page whose first row is at 21
		// with randomOffset 3 targets row 24.
		int tempIndex = index+randomOffset;
		map.put("index", ""+tempIndex);
		ad.getParamers().extrInfo = map;
        ad.setParentView((ViewGroup)getWindow().getDecorView());
		ad.setListener(new ADListenerAdapter() {
				public void onADLoaded(ADData adData) {
					// The ad arrives after the rows do, so the target is clamped to size-1 and
					// then to 0. With 23 rows and a target of 24, the ad lands at 22, before the
					// last row rather than after it. Rows from the target onward shift down by
					// one.
					int i = Integer.parseInt(ad.getParamers().extrInfo.get("index"));
					if(i >= bookAdapter.mDatas.size()){
						i = bookAdapter.mDatas.size() -1;
						if(i<0){
							i=0;
						}
					}
					bookAdapter.mDatas.add(i, ad);
					bookAdapter.adProxies.add(ad);
					bookAdapter.notifyDataSetChanged();
	                super.onADLoaded(adData);
	            }
				
				public void onAdDismiss() {
					bookAdapter.notifyDataSetChanged();
				}

		});
        ad.loadAD(this, BaseApp.getApp());
	}
	
	
	/**
	 * A fresh load clears all three adapters and resets the offset and pull mode. Clearing happens
	 * only after the loading and selection checks pass, so a rejected call leaves the shown rows
	 * alone.
	 */
	private void loadRank(boolean getMore, boolean showLoading){
		if(loading){
			return;
		}
		if(currentGroup == null || currentRank == null){
			return;
		}
		if(getMore == false){
			bookAdapter.updateData(null);
			userAdapter.updateData(null);
			storyAdapter.updateData(null);
		}
		loading = true;
		
		if(getMore == false){
			offset = 0;
			rankListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// 加载数据
		if(currentGroup.getType().equals("book")){
			new BookRankTask(showLoading).execute();
		}else if(currentGroup.getType().equals("user")){
			new UserRankTask(showLoading).execute();
		}else if(currentGroup.getType().equals("story")){
			new StoryRankTask(showLoading).execute();
		}
	}
	
	// 总共三个ListAdapter, 更新
	public synchronized void onPageLoaded(String type, Pagination pagination){
		if(pagination != null){
			if(type.equals("book")){
				if(offset == 0){
					bookAdapter.updateData(pagination.getDataset());
					rankListView.setAdapter(bookAdapter);
					// The first book page gets its ad at row randomOffset.
					insertAd(0);
				}else{
					// The size is read before appending, so the ad index is measured from the
					// first row of the new page; it includes any ads already spliced in.
					int addPosition = bookAdapter.mDatas.size();
					bookAdapter.addData(pagination.getDataset());
					insertAd(addPosition);
				}
				offset += pagination.getCount();
				if(pagination.isHasMore()){
					rankListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else if(type.equals("user")){
				if(offset == 0){
					userAdapter.updateData(pagination.getDataset());
					rankListView.setAdapter(userAdapter);
				}else{
					userAdapter.addData(pagination.getDataset());
				}
				offset += pagination.getCount();
				if(pagination.isHasMore()){
					rankListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}else if(type.equals("story")){
				if(offset == 0){
					storyAdapter.updateData(pagination.getDataset());
					rankListView.setAdapter(storyAdapter);
				}else{
					storyAdapter.addData(pagination.getDataset());
				}
				offset += pagination.getCount();
				if(pagination.isHasMore()){
					rankListView.setMode(PullToRefreshBase.Mode.BOTH);
				}else{
					rankListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		}
		loading = false;
	}
	
	
	/**
	 * 第一步，加载排行榜分组信息
	 */
	class RankGroupLoadTask extends ActivityAsyncTask<Void, Void, List<RankGroup>>{
		private String errorMessage;
		
		private String groupId, rankId;
		
		public RankGroupLoadTask(String groupId, String rankId) {
			super(RankActivity.this, true);
			this.groupId = groupId;
			this.rankId = rankId;
		}

		@Override
		protected List<RankGroup> doInBackground(Void... params) {
			List<RankGroup> groups = new ArrayList<RankGroup>();
			try{
				RankRequest rankRequest = new RankRequest();
				List<RankGroup> tempGroups = rankRequest.getRankGroups();
				if(tempGroups != null){
					groups.addAll(tempGroups);
				}
			}catch(ErrorMsgException e){
				errorMessage = e.getErrorMsg();
			}
			return groups;
		}
		
		@Override
		protected void onPostExecute(List<RankGroup> result) {
			super.onPostExecute(result);
			if(errorMessage != null){
				ToastUtil.showShortToast(RankActivity.this, errorMessage);
			}
			rankGroups = result;
			if(rankGroups == null || rankGroups.size() == 0){
				return;
			}
			// The groups are added to the side list before the current group is chosen, and
			// convert reads currentGroup when it draws the rows.
			groupAdapter.addData(rankGroups);
			// 默认选中第一个排行榜分组
			if(!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(rankId)){
				// Matches the group by id, then the rank inside it. If the group matches but the
				// rank does not, currentRank stays null and falls back to that group's first rank
				// below. Each group is assumed to hold at least one rank, because of get(0).
				for(RankGroup group : rankGroups){
					if(group.getId().equals(groupId)){
						currentGroup = group;
						for(Rank rank : currentGroup.getRanks()){
							if(rank.getId().equals(rankId)){
								currentRank = rank;
							}
						}
					}
				}
			}
			if(currentGroup == null){
				currentGroup = rankGroups.get(0);
			}
			if(currentRank == null){
				currentRank = currentGroup.getRanks().get(0);
			}
			// rankType must be derived before the first load so the popup can open; this first
			// page shows the loading indicator.
			updateRankType();
			loadRank(false, true);
		}
	}
	
	/**
	 * 排行榜数据加载
	 */

	class BookRankTask extends ActivityAsyncTask<Void, Void, Pagination<BookBaseRankElement>> {
		private String errorMessage;
		
		public BookRankTask(boolean showLoading) {
			super(RankActivity.this, showLoading);
		}

		@Override
		protected Pagination<BookBaseRankElement> doInBackground(Void... params) {
			try{
				return rankRequest.getRankRange(currentGroup.getType(), currentGroup.getId(), currentRank.getId(), offset, pageSize);
			}catch(ErrorMsgException e){
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<BookBaseRankElement> result) {
			super.onPostExecute(result);
			if(errorMessage != null){
				ToastUtil.showShortToast(RankActivity.this.activity, errorMessage);
			}
			rankListView.h();
			onPageLoaded("book", result);
		}
	}
	
	/**
	 * Same flow as BookRankTask, for user elements under the "user" tag.
	 */
	class UserRankTask extends ActivityAsyncTask<Void, Void, Pagination<UserBaseRankElement>> {
		private String errorMessage;
		
		public UserRankTask(boolean showLoading) {
			super(RankActivity.this, showLoading);
		}

		@Override
		protected Pagination<UserBaseRankElement> doInBackground(Void... params) {
			try{
				return rankRequest.getRankRange(currentGroup.getType(), currentGroup.getId(), currentRank.getId(), offset, pageSize);
			}catch(ErrorMsgException e){
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<UserBaseRankElement> result) {
			super.onPostExecute(result);
			if(errorMessage != null){
				ToastUtil.showShortToast(RankActivity.this.activity, errorMessage);
			}
			rankListView.h();
			onPageLoaded("user", result);
		}
	}
	
	/**
	 * Same flow as BookRankTask, for story elements under the "story" tag.
	 */
	class StoryRankTask extends ActivityAsyncTask<Void, Void, Pagination<StoryBaseRankElement>> {
		private String errorMessage;
		
		public StoryRankTask(boolean showLoading) {
			super(RankActivity.this, showLoading);
		}

		@Override
		protected Pagination<StoryBaseRankElement> doInBackground(Void... params) {
			try{
				return rankRequest.getRankRange(currentGroup.getType(), currentGroup.getId(), currentRank.getId(), offset, pageSize);
			}catch(ErrorMsgException e){
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Pagination<StoryBaseRankElement> result) {
			super.onPostExecute(result);
			if(errorMessage != null){
				ToastUtil.showShortToast(RankActivity.this.activity, errorMessage);
			}
			rankListView.h();
			onPageLoaded("story", result);
		}
	}
	
	// 适配器
	class RankGroupAdapter extends ViewHolderAdapter<RankGroup>{

		public RankGroupAdapter() {
			super(RankActivity.this, null, R.layout.rank_group_list_item);
		}
		
		@Override
		public void convert(ViewHolder holder, RankGroup t) {
			TextView nameTextView = (TextView)holder.getView(R.id.rankNameTextView);
			nameTextView.setText(t.getName());
			
			// 选中的背景
			if(currentGroup.getId().equals(t.getId())){
				nameTextView.setBackgroundResource(R.color.white);
				nameTextView.setTextColor(getResources().getColor(R.color.main_style));
			}else{
				nameTextView.setBackgroundResource(R.color.transparent);
				nameTextView.setTextColor(Color.parseColor("#555555"));
			}
		}
		
		/**
		 * Keeps the given list itself as the adapter's data and redraws.
		 */
		public void updateData(List<RankGroup> groups){
			this.mDatas = groups;
			notifyDataSetChanged();
		}
	}
}
