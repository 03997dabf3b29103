/*
 * Shows a user's home page: a profile header, the books and stories they wrote, and their recent
 * status feed, with extra controls when the page belongs to the signed-in account. onCreate reads
 * the target id, then builds the views, showing cached feed and book lists right away. It then
 * runs AsyncTasks that load the cached profile and then fresh books, stories and feed. Each task
 * writes into shared fields such as user, books, stories and dynamicTotal, and then rebinds the
 * matching section. onResume refetches the profile on every resume. Relation codes "0" to "3" on
 * the user decide both the follow icon and whether a tap follows or unfollows.
 */
package com.lordalio.module.user.friend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.helper.ScreenUtil;
import com.lordalio.helper.StringHelper;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.cache.LCIMProfileCache;
import com.lordalio.complaint.ComplaintReasonTask;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.bookfriendfeed.PinnedItemBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.ContentApiRequest;
import com.lordalio.content.net.request.NoticeRequest;
import com.lordalio.content.net.request.UserRelationRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.adapter.ShelfAdapter;
import com.lordalio.module.chat.Custom.CustomUserProvider;
import com.lordalio.module.chat.task.AddblackTask;
import com.lordalio.module.chat.task.UnblackTask;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.ComplaintReasonPicker;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.follow.UserFollowHelper;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.account.UserFriendsActivity;
import com.lordalio.module.user.account.UserHomeBackgroundModifyActivity;
import com.lordalio.module.user.account.UserProfileDetailActivity;
import com.lordalio.module.user.account.view.AccountGradeView;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.adapter.FriendFeedAdapter;
import com.lordalio.module.user.friend.adapter.WriteStoryAdapter;
import com.lordalio.module.user.leave.LeaveMessageListActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.RefreshListView;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.ChoicePopup;
import com.nostra13.universalimageloader.core.display.extend.SimpleBackgroundDisplayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that hosts the page; it is its own click listener for most header views and the footer
 * listener of the books list.
 */
public class FriendHomeActivity extends AnalyticsSupportActivity implements View.OnClickListener, RefreshListView.RefreshListener{

	private WrapContentGridView storiesGrid;
	private WriteStoryAdapter storyAdapter;
	/**
	 * Full story list from the last WriteStoryTask; the grid shows only its first three entries
	 * until the more link is tapped.
	 */
	private ArrayList<WriteStory> stories = new ArrayList<WriteStory>();

	/**
	 * Intent key for the target user id as a string; actionStart and start2 fill it.
	 */
	public static String EXTRA_UID = "UID";
	private String userId;
	/**
	 * Intent key for a serialized TagUser; when present, its id replaces the EXTRA_UID value.
	 */
	public static String EXTRA_USER = "USER";

	/**
	 * Latest profile, taken from the JSON cache or the network. It stays null until one of them
	 * arrives, and onClick ignores everything but back while it is null.
	 */
	private BasicUser user;
	private TagUser passedUser;
	/**
	 * Relation code saved when the follow button is tapped or the user is bound; updateRelation
	 * reads this saved value to choose the new code.
	 */
	private String relation;

	private View backButton; // 返回按钮
	private ImageView moreButton; // 菜单按钮
	private ImageView relationButton; // 关注与关注按钮
	private TextView profileText; // 用户资料
	private TextView nickNameText; // 用户名
	private AccountGradeView gradeView; // 灯牌
	private View goodCommentatorView;
	private TextView messageText;
	private TextView statusText; // 用户说明
	private TextView followButton; // 关注按钮
	private TextView idText; // 用户ID
	private TextView fansText; // 粉丝
	private TextView followText; // 关注
	private TextView fansBadge; // 新增粉丝
	private TextView friendBadge; // 新增关注

	private ImageView chatButton;
	private AccountHeadView headView;
	private ImageView headerImage;
	private ImageView backgroundImage;
	private UserFollowHelper relationHelper = null;
	private View moreBooksView;
	private View moreStoriesView;
	private RefreshListView booksList;
	private ShelfAdapter bookAdapter = null;
	/**
	 * Full book list, cached or fetched; the list view shows only the first two until expanded.
	 */
	private ArrayList<ReadBook> books = new ArrayList<ReadBook>();
	private PullToRefreshScrollView scrollView;

	private RefreshListView feedList = null;

	private TextView dynamicButton; // 全部动态
	private FriendFeedAdapter feedAdapter = null;

	private TextView dynamicText; // 动态
	private TextView worksTitleText; // 作品
	private View anchorView;
	private TextView emptyText = null;
	/**
	 * Count shown in the feed header. It is seeded from the first status's total while it is zero
	 * and lowered by one for each deleted status.
	 */
	private int dynamicTotal = 0;

	private TextView storiesTitleText;

	private ComplaintReasonPicker reportDialog; // 举报反馈对话框
	/**
	 * The only entry of the background menu; position 0 opens the background editor with request
	 * code 17.
	 */
	private String[] menuItems = {"更改个人主页背景"};
	
	private ChoicePopup popupMenu;
	

	/**
	 * Set when the more-books link is tapped, so a later ReadBookTask keeps the full list instead
	 * of cutting it back to two.
	 */
	private boolean booksExpanded;
	private boolean storiesExpanded;
	/**
	 * Read from the "showHeaderImageAllways" extra in onCreate before initView passes it to the
	 * head view.
	 */
	private boolean showHeaderImageAlways;
	/**
	 * Starts the page for a user id; the id is stored as a string, so a null uid becomes the text
	 * "null".
	 */
	public static void actionStart(Context context, String uid) {
		Intent intent = new Intent(context, FriendHomeActivity.class);
		intent.putExtra(EXTRA_UID, "" + uid);
		context.startActivity(intent);
	}

	/**
	 * Binds views and listeners and fills the lists from the AppPrefs cache before any network
	 * result arrives. It needs userId set first, because updateOwnerViews parses it as a long and
	 * both caches are keyed by it.
	 */
	private void initView() {
		anchorView = findViewById(R.id.titlebar);
		// The title bar is hidden but still used as the anchor for the popups and the report
		// picker.
		titleBar.setVisibility(View.GONE);
		moreBooksView  = findViewById(R.id.book_show_more_tv);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scrollview);
		// Only pulling down from the top refreshes; the pull-up callback below does nothing.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull reloads books and feed but not stories or the profile; the
						// ReadBookTask result ends the refresh spinner.
						if(StringUtil.isNotEmpty(userId)){
							new ReadBookTask().execute(userId);
							new FriendFeedTask().execute(userId);
						}
						// 刷新数据
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						//选填
					}
				});
		emptyText = (TextView) findViewById(R.id.empty_active_tv);
		dynamicButton = (TextView) findViewById(R.id.friendhome_feed_total_tv);
		dynamicText = (TextView) findViewById(R.id.friendhome_feed_title_tv);
		backButton = findViewById(R.id.back_iv);
		moreButton = (ImageView) findViewById(R.id.more_iv);
		idText = (TextView) findViewById(R.id.id_tv);
		chatButton = (ImageView) findViewById(R.id.chat_iv);
		relationButton = (ImageView) findViewById(R.id.focus_rg);
		nickNameText = (TextView) findViewById(R.id.nickname_tv);
		gradeView = (AccountGradeView) findViewById(R.id.accountgradeview);
		goodCommentatorView = findViewById(R.id.good_commentator_image_iv);
		statusText = (TextView) findViewById(R.id.status_tv);
		backgroundImage = (ImageView) findViewById(R.id.accountbg_iv);
		headerImage = (ImageView) findViewById(R.id.accounthead_iv);
		followButton = (TextView) findViewById(R.id.follow_btn);
		headView = (AccountHeadView) findViewById(R.id.accounthead);
		headView.setShowImageAllways(showHeaderImageAlways);
		headView.resizeViews(50, 50);
		fansText = (TextView) findViewById(R.id.fansnum_tv);
		fansBadge = (TextView) findViewById(R.id.fans_bag_num_tv);
		worksTitleText = (TextView) findViewById(R.id.title_works_tv);
		fansText.setOnClickListener(this);
		followText = (TextView) findViewById(R.id.follownum_tv);
		friendBadge = (TextView) findViewById(R.id.friend_bag_num_tv);
		followText.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.msgnum_tv);
		messageText.setOnClickListener(this);
		profileText = (TextView) findViewById(R.id.profile_tv);
		profileText.setOnClickListener(this);
		backgroundImage.setOnClickListener(this);
		booksList = (RefreshListView) findViewById(R.id.friend_books_list);
		// The books list shows no load-more footer; its own "show more" view handles expansion.
		booksList.removeFooter();
		booksList.setOnRefreshListener(this);
		booksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds the source data from the tracking fields that ReadBookTask stamped on
				// each book, so the book page can tell it was opened from this home page.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				if(book!=null){
					UmengAnalytics.trackBookVisit(FriendHomeActivity.this, "author_home", book);
					Intent intent = new Intent(FriendHomeActivity.this, BookIndexActivity.class);
					BookSourceData bookSourceData = new BookSourceData(book.pageType, book.pageName, book.pageParameter, book.pageParameterName,
							book.uniqueKey, book.moduleName, book.trace_info);
					intent.putExtra("page_source", bookSourceData);
					intent.putExtra("bookid", book.getId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		storyAdapter = new WriteStoryAdapter(this);
		storiesGrid = (WrapContentGridView) findView(R.id.mygridview);
		storiesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WriteStory writeStory = (WriteStory) parent.getAdapter().getItem(position);
				if(writeStory!=null){
					StoryIndexActivity.launch(FriendHomeActivity.this, writeStory.getId());
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		storiesGrid.setAdapter(storyAdapter);
		moreStoriesView = findView(R.id.story_show_more_tv);
		storiesTitleText = (TextView) findView(R.id.friend_story_title_tv);
		
		// Applies owner-or-visitor visibility from userId alone, before any profile is loaded.
		updateOwnerViews();
		
		booksExpanded = false;
		feedList = (RefreshListView) findViewById(R.id.home_list);
		feedAdapter = new FriendFeedAdapter(this);
		feedAdapter.setDeleteListener(new FriendFeedAdapter.OnStatusDeletedListener() {

			@Override
			public void onStatusDeleted(FriendStatus status) {
				// Keeps the header count in step after a status is deleted from the adapter; for
				// example, 12 becomes 11 and the header shows "动态(11)".
				dynamicTotal--;
				updateFeedSection();
			}
		});
		// Cached statuses appear at once; FriendFeedTask replaces them later.
		ArrayList<FriendStatus> cachedStatuses = loadCachedFeeds(userId);
		feedList.setAdapter(feedAdapter);
		feedList.resetFooter();
		if (cachedStatuses!=null && cachedStatuses.size()>0) {
			feedAdapter.replaceStatuses(cachedStatuses);
		}
		updateFeedSection();
		dynamicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				Intent intent = new Intent(FriendHomeActivity.this,FriendFeedsListActivity.class);
				// Prefers the loaded profile's id and falls back to the id from the intent while
				// no profile has been loaded.
				intent.putExtra(FriendFeedsListActivity.userIdExtra, user==null?userId:""+user.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		feedList.setAdapter(feedAdapter);
		
		bookAdapter = new ShelfAdapter(this);
		// Display mode 1 of the shelf adapter is used for this list.
		bookAdapter.setDisplayMode(1);
		booksList.setAdapter(bookAdapter);
		
		ArrayList<ReadBook> cachedBooks = loadCachedBooks(userId);
		if (cachedBooks!=null) {
			books.addAll(cachedBooks);
		}
		
		// The title counts the whole cached list; five cached books give "作品 （5）" even though only
		// two rows are shown.
		worksTitleText.setText("作品 （"+books.size()+"）");
		// With more than two cached books only the first two go to the adapter.
		if (books.size()>2) {
			List<ReadBook> booksCut = books.subList(0, 2);
			bookAdapter.replaceBooks(booksCut);
		}
		// Hides the books and stories sections and their titles while their adapters are empty.
		updateListsVisibility();

		// Sizes the background image from the aspect ratio of the header drawable.
		setHeaderHeight(ScreenUtil.getImageRatio(this, R.drawable.friend_home_header_bg));
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		relationButton.setOnClickListener(this);
		followButton.setOnClickListener(this);
		moreBooksView.setOnClickListener(this);
		moreStoriesView.setOnClickListener(this);
	}

	/**
	 * Request 17 comes from the background editor. The account is refetched in the background,
	 * with errors only printed, and the profile is reloaded so the new background is shown. Other
	 * results go to the head view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 17) {
				new AsyncTask<String, Integer, Boolean>(){
					@Override
					protected Boolean doInBackground(String... params) {
						try {
							AccountManager.getInstance().fetchAccount();
						} catch (ErrorMsgException e) {
							e.printStackTrace();
						}
						return true;
					}
				}.execute();
				new UserInfoTask().execute(userId);
			} else {
				headView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (user != null) {
			Intent intent = new Intent();
			intent.putExtra("extra_black_status", user.getBlack_status());
			intent.putExtra("extra_friend_useid", user.getId());
			setResult(506, intent);
			finish();
		}
		super.onBackPressed();
	};

	/**
	 * EventBus handler run on the main thread. It marks the book as favorited or not in the feed
	 * items that show it, and is skipped while the feed is empty.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookFavorited(BookFavoritedMessage message){
		boolean isAdd = message.isFavorited();
		final TagBook tagBook = message.getBook();
		if(feedAdapter!=null && feedAdapter.getCount()>0){
			feedAdapter.updateFavState(tagBook.getId(), isAdd);
		}
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		if (backButton == v) {
			onBackPressed();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
		
		TagUser tempUser = (TagUser) user;
		if (tempUser == null) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}

		// True when the shown profile is the signed-in account; owner pages get a different target
		// for most taps.
		boolean isCurrentUser = tempUser.getId() == AccountManager
				.getInstance().getUserId();
		// The more menu (block or unblock) is only offered on other users' pages.
		if (v == moreButton) {
			if(isCurrentUser) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			} else{
				showMoreMenu();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
		}else if(v == moreBooksView){
			// Shows every book and hides the link, and booksExpanded stops ReadBookTask from
			// cutting the list again.
			if(books!=null && books.size()>0){
				bookAdapter.replaceBooks(books);
				moreBooksView.setVisibility(View.GONE);
				booksExpanded = true;
			}
		}
		if(v==moreStoriesView){
			// Shows all stories and hides the more-stories link.
			if(stories!=null && stories.size()>0){
				storyAdapter.setStories(stories);
				moreStoriesView.setVisibility(View.GONE);
			}
		}

		if (v == chatButton) {
			if(isCurrentUser){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			// Chat needs a signed-in account; otherwise the login screen opens instead.
			if (!AccountManager.getInstance().isLoggedIn()) {
				startActivity(new Intent(this, AccountLoginActivity.class));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			
			//发起聊天
			String chatUid = user.getChat_uid();
			// The peer's nickname is taken from the header text, and the block status is passed so
			// the chat screen can react to it.
			String nickName = nickNameText.getText().toString();
			String imgPath = tempUser == null ? "" : tempUser.getAvatar();
			LCIMConversationActivity.actionStart(this, chatUid, nickName, imgPath, user.getBlack_status(),null);
		}

		if (followButton == v || relationButton == v) {
			if(!AccountManager.getInstance().isLoggedIn()){
				startActivity(new Intent(this, AccountLoginActivity.class));
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if (user != null) {
				relation = user.getRelation();
				// Codes 0 and 2 show the follow icon, so a tap follows; codes 1 and 3 show an
				// unfollow icon, so a tap unfollows. The result comes back in the relationHelper
				// listener set in initUserData.
				if ("0".equals(relation) || "2".equals(relation)) {
					relationHelper.follow(user.getId() + "");
				}
				if ("1".equals(relation) || "3".equals(relation)) {
					relationHelper.unfollow(user.getId() + "");
				}
			}
		} else if (v.getId() == R.id.profile_tv) {
			if(isCurrentUser){
				Intent intent = new Intent(this, UserProfileDetailActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(this, FriendInfoActivity.class);
				intent.putExtra("friend", user);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.fansnum_tv) {
			if(isCurrentUser){
				Intent intent = new Intent(this, UserFriendsActivity.class);
				intent.putExtra("show_which_tab", "tab_fans");
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, FriendFanListActivity.class);
				intent.putExtra(FriendFanListActivity.userIdExtra, user.getId()+"");
				startActivity(intent);
			}
		} else if (v.getId() == R.id.follownum_tv) {
			if(isCurrentUser){
				Intent intent = new Intent(this, UserFriendsActivity.class);
				intent.putExtra("show_which_tab", "tab_follows");
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, FriendFollowListActivity.class);
				intent.putExtra(FriendFollowListActivity.uidExtra,user.getId()+"");
				startActivity(intent);
			}
		} else if (v.getId() == R.id.msgnum_tv) {
			Intent intent = new Intent(this, LeaveMessageListActivity.class);
			intent.putExtra("UserId", user.getId() + "");
			startActivity(intent);
		} else if(v.getId() == R.id.accountbg_iv){
			if(isCurrentUser){
				popupMenu.showWithAnimation(anchorView);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_info);
		showHeaderImageAlways = getIntent().getBooleanExtra("showHeaderImageAllways", false);
		userId = getIntent().getStringExtra(EXTRA_UID);
		passedUser = (TagUser) getIntent().getSerializableExtra(EXTRA_USER);
		// A passed TagUser wins over the plain id extra.
		userId = passedUser != null ? passedUser.getId() + "" : userId;
		
		relationHelper = new UserFollowHelper(this);
		initView();
		setListener();
		initUserData();
		backgroundImage.setFocusableInTouchMode(true);
		backgroundImage.setFocusable(true);

		// Guards against registering twice for the favorite events.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		//先加载缓存
		new CachedUserTask().execute(userId);
		
		if(StringUtil.isNotEmpty(userId)){
			new ReadBookTask().execute(userId);
			new WriteStoryTask().execute(userId);
			new FriendFeedTask().execute(userId);
		}
		
		// If no report reasons are held yet, they are fetched now so the report picker has
		// entries.
		String[] reasonStringArray = ComplaintReasonPicker.reasonsEight;
		if (reasonStringArray == null || reasonStringArray.length == 0) {
			new ComplaintReasonTask(this, ComplaintJAO.ReasonType.user).execute();
		}
		//更改背景图功能
		popupMenu = new ChoicePopup(this, menuItems, null);
		popupMenu.setShowSelectedMark(true);
		popupMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the only menu entry; request code 17 is handled in
				// onActivityResult.
				if(position==0){
					Intent intent = new Intent(FriendHomeActivity.this, UserHomeBackgroundModifyActivity.class);
					startActivityForResult(intent, 17);
				}
				popupMenu.dismissWithAnimation();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		books.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		new UserInfoTask().execute(userId);
	}

	/**
	 * Loads the profile from the network. A failure message is kept from the background thread and
	 * shown as a toast on the main thread. On success the profile is stored, written to the JSON
	 * cache, bound to the views and cached for the chat profile lookup.
	 */
	public class UserInfoTask extends AsyncTask<String, String, BasicUser> {

		TipDialog loadingDialog;
		String errorMsg;

		@Override
		protected BasicUser doInBackground(String... params) {
			try {
				return UserRelationRequest.getInstance().getBasicUser(params[0]);
			} catch (ErrorMsgException e) {
				errorMsg = e.getMessage();
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The loading dialog appears only when nothing is bound yet, so a cached or earlier
			// profile refreshes silently.
			if(user==null){
				if (loadingDialog == null) {
					loadingDialog = new TipDialog(FriendHomeActivity.this, "正在加载...");
				}
				if(!isActivityStopped()){
					loadingDialog.show();
				}
			}
		}

		@Override
		protected void onPostExecute(BasicUser o) {
			super.onPostExecute(o);
			// Results that arrive after the activity stops are dropped without touching views.
			if (isActivityStopped()) {
				return;
			}
			// Dismissal errors are swallowed so the result is still applied.
			try{
				if(loadingDialog!=null && loadingDialog.isShowing() && !isActivityStopped()){
					loadingDialog.dismiss();
				}
			}catch(Exception e){
			}
			if (o != null) {
				user = o;
				cacheUserInfo(user);
				bindUserInfo();
				//缓存用户
				LCIMProfileCache.getInstance().cacheUser(CustomUserProvider.getThirdPartUser(o));
			} else {
				ToastUtil.showShortToast(FriendHomeActivity.this, errorMsg);
			}
		}
	}

	/**
	 * Reads the profile JSON stored under "userinfo-<id>", the same key cacheUserInfo writes. It
	 * returns null for a blank id, a missing entry or malformed JSON, and then the views are left
	 * as they are.
	 */
	class CachedUserTask extends AsyncTask<String, Integer, BasicUser>{
		@Override
		protected BasicUser doInBackground(String... params) {
			String userId = params[0];
			if(!StringUtil.isNotBlank(userId)){
				return null;
			}
			
			String cacheEntityKey = "userinfo-" + userId;
			String cachedData = TangYuanApp.getInstance().getUrlCache(cacheEntityKey);
			if(!StringUtil.isNotBlank(cachedData)){
				return null;
			}
			
			BasicUser user = null;
			try {
				user = new Gson().fromJson(cachedData, new TypeToken<BasicUser>(){}.getType());
			} catch (JsonSyntaxException e) {
			}
			return user;
		}
		@Override
		protected void onPostExecute(BasicUser user) {
			if( FriendHomeActivity.this.isActivityStopped()) {
				return ;
			}
			if(user!=null){
				FriendHomeActivity.this.user = user;
				bindUserInfo();
			}
		}
	}
	
	/**
	 * Fetches the user's stories. A failed request returns null, which keeps the current list and
	 * only rechecks visibility.
	 */
	class WriteStoryTask extends AsyncTask<String, Integer, List<WriteStory>>{
		@Override
		protected List<WriteStory> doInBackground(String... args) {
			String uid = args[0];
			List<WriteStory> stories = null;
			try {
				stories = NoticeRequest.getInstance().getWriteStories(uid);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return stories;
		}
		
		@Override
		protected void onPostExecute(List<WriteStory> result) {
			if(isActivityStopped()) {
				return;
			}
			// Ends the pull-to-refresh spinner.
			scrollView.onRefreshComplete();
			
			if(result !=null){
				stories.clear();
				stories.addAll(result);
				if(stories.size()>0){
					saveBooks(userId, books);
				}
				// With more than three stories, five for example, the grid shows the first three
				// and the more link appears, unless the list was expanded. Three or fewer are
				// shown in full and the link is hidden.
				if(result.size()>3){
					if(!storiesExpanded){
						moreStoriesView.setVisibility(View.VISIBLE);
						storyAdapter.setStories(stories.subList(0, 3));
					}
				}else{
					storyAdapter.setStories(result);
					moreStoriesView.setVisibility(View.GONE);
				}
			}
			updateListsVisibility();
		}
	}
	
	/**
	 * Fetches the user's books, stamps each one with the page and module names used for tracking
	 * when a book is opened, saves them to AppPrefs and refreshes the works section.
	 */
	class ReadBookTask extends AsyncTask<String, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(String... args) {
			String uid = args[0];
			List<ReadBook> books = null;
			try {
				books = NoticeRequest.getInstance().getReadBooks(uid);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return books;
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if(isActivityStopped()) {
				return;
			}
			// Ends the pull-to-refresh spinner started by a pull-down.
			scrollView.onRefreshComplete();
			
			if(result !=null){
				books.clear();
				books.addAll(result);
				// An empty result clears the list on screen but leaves the stored cache as it was.
				if(books.size()>0){
					for(int i=0; i<books.size(); i++){
						books.get(i).pageType = "用户主页";
						books.get(i).pageName = "用户主页";
						books.get(i).uniqueKey = "book";
						books.get(i).moduleName = "作品";
						// The author's id and nickname become the page parameter only when an
						// author is present.
						if(books.get(i).getAuthor()!=null){
							books.get(i).pageParameter = books.get(i).getAuthor().getId()+"";
							books.get(i).pageParameterName = books.get(i).getAuthor().getNickName();
						}
					}
					saveBooks(userId, books);
				}
				worksTitleText.setText(String.format("作品 （%s）", books.size()));
				// Five books, for example, show the first two plus the more link unless already
				// expanded; two or fewer show in full and hide the link.
				if(result.size()>2){
					if(!booksExpanded){
						moreBooksView.setVisibility(View.VISIBLE);
						bookAdapter.replaceBooks(books.subList(0, 2));
					}
				}else{
					bookAdapter.replaceBooks(result);
					moreBooksView.setVisibility(View.GONE);
				}
			}
			updateListsVisibility();
		}
	}
	
	/**
	 * Fetches one page of statuses for the activity's userId field, with arguments 0 and 30, and
	 * takes the dataset as an ArrayList. Pinned books get the same tracking fields as the books
	 * list, then the feed is replaced and saved to AppPrefs.
	 */
	class FriendFeedTask extends AsyncTask<String, Integer, ArrayList<FriendStatus>>{
		@Override
		protected ArrayList<FriendStatus> doInBackground(String... args) {
			Pagination pagination = null;
			ArrayList<FriendStatus> statuses = null;
			try {
				pagination = ContentApiRequest.getInstance().getFriendStatuses(userId, 0, 30);
				if(pagination!=null){
					statuses = (ArrayList<FriendStatus>) pagination.getDataset();
				}
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return statuses;
		}
		
		@Override
		protected void onPostExecute(ArrayList<FriendStatus> result) {
			if(isActivityStopped()) {
				return;
			}
			// On failure the cached statuses stay in the adapter and the list is kept visible.
			if (result == null) {
				feedList.setVisibility(View.VISIBLE);
			} else {
				for(int i=0; i<result.size(); i++){
					if(result.get(i)!=null){
						// Only pinned items that are books get tracking fields; other pinned kinds
						// and null entries are skipped.
						if(result.get(i).painned instanceof PinnedItemBook){
							((PinnedItemBook)result.get(i).painned).book.pageType = "用户主页";
							((PinnedItemBook)result.get(i).painned).book.pageName = "用户主页";
							((PinnedItemBook)result.get(i).painned).book.uniqueKey = "book";
							((PinnedItemBook)result.get(i).painned).book.moduleName = "作品";
							if(((PinnedItemBook)result.get(i).painned).book.getAuthor()!=null){
								((PinnedItemBook)result.get(i).painned).book.pageParameter = ((PinnedItemBook)result.get(i).painned).book.getAuthor().getId()+"";
								((PinnedItemBook)result.get(i).painned).book.pageParameterName = ((PinnedItemBook)result.get(i).painned).book.getAuthor().getNickName();
							}
						}
					}
				}
				feedAdapter.replaceStatuses(result);
				saveFriendFeeds(userId, result);
			}
			// Refreshes the header count, the empty text and the footer for the new item count.
			updateFeedSection();
		}
	};
	
	/**
	 * Stores the profile as JSON under "userinfo-" plus the activity's userId, the key
	 * CachedUserTask reads. Errors are printed and not passed on.
	 */
	public void cacheUserInfo(BasicUser user) {
		try{
			String cacheEntityKey = "userinfo-" + userId;
			Type type = new TypeToken<BasicUser>() {}.getType();
			String cachedData = new Gson().toJson(user,type);
			TangYuanApp.getInstance().setUrlCache(cachedData,cacheEntityKey);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	/**
	 * Builds a one-entry action sheet whose label depends on the block status: 1 offers
	 * unblocking, anything else offers blocking. Choosing it asks for confirmation and then runs
	 * the matching block task.
	 */
	private void showMoreMenu() {
		List<ActionSheetItem> itemList = new ArrayList<ActionSheetItem>();
		if(user.getBlack_status() ==1){
			itemList.add(new ActionSheetItem(0, "解除黑名单", "#424242"));
		}else{
			itemList.add(new ActionSheetItem(0, "加入黑名单", "#424242"));
		}
		ActionPopupWindow dialog = new ActionPopupWindow(this,itemList);
		dialog.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				if(position == 1){
					// The report picker is created once and reused on later taps.
					if (reportDialog == null) {
						reportDialog = new ComplaintReasonPicker(FriendHomeActivity.this,
								ComplaintJAO.ReasonType.user,ComplaintReasonPicker.reasonsEight,
								Integer.valueOf(userId));
					}
					reportDialog.show(anchorView);
				}else if(position == 0){
					if(user==null){
						return;
					}
					// Blocking needs a signed-in account; otherwise a login prompt is shown.
					if(!AccountManager.getInstance().isLoggedIn()){
						CommonDialogs.showLoginDialog(FriendHomeActivity.this);
						return;
					}
					CommonDialog.Builder builder = new CommonDialog.Builder(FriendHomeActivity.this);
					String title = "你们将自动解除关注关系，Ta不能再关注你、不能给你发评论留言回帖。";
					// Blocking shows a warning about losing the follow relation; unblocking asks a
					// plain confirmation.
					if(user.getBlack_status() == 1){
						title = "确认解除黑名单吗？";
					}
					builder.setTitle(title);
					
					builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(DialogInterface dialog, int which) {
							// On success the local block status flips, so the next menu shows the
							// opposite label and the back result reports the new value.
							if(user.getBlack_status()==1){
								UnblackTask unblack = new UnblackTask(FriendHomeActivity.this, user);
								unblack.setOnUnBlackSuccessListener(new UnblackTask.OnBlackSuccessListener() {
									
									@Override
									public void onUnBlackSuccessListener() {
										user.setBlack_status(0);
									}
								});
								unblack.execute();
							}else{
								AddblackTask addBlack = new AddblackTask(FriendHomeActivity.this, user.getId() + "");
								addBlack.setmOnAddBlackSuccessListener(new AddblackTask.OnAddBlackSuccessListener() {
									
									@Override
									public void onBlackSuccessListener() {
										user.setBlack_status(1);
									}
								});
								addBlack.execute();
							}
							SensorsDataAutoTrackHelper.trackDialog(dialog, which);
						}
					});
					builder.create().show();
				}
			}
		});
		dialog.showAtBottom(anchorView);
	}

	/**
	 * Switches the header between owner and visitor mode from the parsed userId. The owner sees
	 * their ID and new-fan and new-follow badges. Visitors get the follow icon, the more menu and,
	 * when chat is enabled in the app config, the chat button.
	 */
	private void updateOwnerViews() {
		boolean isCurrentUser = AccountManager.getInstance().isCurrentUser(
				Long.parseLong(userId));
		if (isCurrentUser) {
			headView.setScreentype(0);
			followButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
			relationButton.setVisibility(View.GONE);
			idText.setVisibility(View.VISIBLE);
			Account account = AccountManager.getInstance().getAccount();
			idText.setText(String.format("ID:%s", account.getId()));

			// A count from 1 to 98 is shown as a number and 99 or more as "..."; for example 5
			// shows "5" and 120 shows "...". The next line hides the badge at zero.
			fansBadge.setText(account.getFeedFunsCount() > 0
					&& account.getFeedFunsCount() < 99 ? account
					.getFeedFunsCount() + "" : "...");
			fansBadge.setVisibility(account.getFeedFunsCount() > 0 ? View.VISIBLE
					: View.GONE);
			friendBadge.setText(account.getFeedFriendCount() > 0
					&& account.getFeedFriendCount() < 99 ? account
					.getFeedFriendCount() + "" : "...");
			friendBadge.setVisibility(account.getFeedFriendCount() > 0 ? View.VISIBLE
					: View.GONE);
		} else {
			headView.setScreentype(1);
			// followButton is hidden in both modes; relationButton is the visible follow control.
			followButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.VISIBLE);
			idText.setVisibility(View.GONE);
			relationButton.setVisibility(View.VISIBLE);
			fansBadge.setVisibility(View.GONE);
			friendBadge.setVisibility(View.GONE);
			
			if(AppConfigManager.getInstance().isChatEnabled()){
				chatButton.setVisibility(View.VISIBLE);//聊天
			}else{
				chatButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies the loaded profile into the header and restyles the page for its background type,
	 * then reapplies owner views. It does nothing while user is null.
	 */
	private void bindUserInfo() {
		TagUser friendtemp = (TagUser) user;
		if (friendtemp != null) {
			nickNameText.setText(friendtemp.getNickName());
			gradeView.setUpByUser(user);
			goodCommentatorView
					.setVisibility(user.isIs_good_commentator() ? View.VISIBLE
							: View.GONE);
			headView.setUser(user);

			// Each counter is the number on one line and its label below, in sizes 16 and 14.
			String fans = user.getFunscount() + "";
			fansText.setText(StringHelper.buildTitleSpanSized(fans + "\n粉丝",
					"#333333", "#333333", 16, 14));

			String ship = user.getFollowcount() + "";
			followText.setText(StringHelper.buildTitleSpanSized(ship + "\n关注",
					"#333333", "#333333", 16, 14));

			String msgcount = user.getMsgCount() + "";
			messageText.setText(StringHelper.buildTitleSpanSized(msgcount + "\n留言",
					"#333333", "#333333", 16, 14));

			profileText.setText(StringHelper.buildTitleSpanSized("个人\n资料",
					"#333333", "#333333", 14, 14));

			// Types 0 and 1 use the home background as the full cover with a light theme. Type 2
			// puts it in the header image, clears the cover and switches the lists to dark styling
			// with white shadowed titles. Other values leave the styling unchanged.
			switch (user.permissionBg.permission_homebg_type) {
			case 1:
			case 0:
				ImageLoadUtil.displayBackgroundImage(backgroundImage, user.getHomebg(), R.drawable.account_cover,
						new SimpleBackgroundDisplayer(), false, true);
				feedAdapter.setNightMode(false);
				bookAdapter.setCompactMode(false);
				bookAdapter.notifyDataSetChanged();
				feedAdapter.notifyDataSetChanged();
				ImageUtil.setImage(mContext,null, headerImage,R.drawable.friend_home_header_default);
				moreBooksView.setBackgroundColor(getResources().getColor(R.color.transparent));
				moreStoriesView.setBackgroundColor(getResources().getColor(R.color.transparent));
				dynamicButton.setBackgroundColor(getResources().getColor(R.color.light_gray));
				emptyText.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
				worksTitleText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				storiesTitleText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				dynamicText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				worksTitleText.setShadowLayer(0, 0, 0, getResources().getColor(com.ixneren.gluepudding.R.color.white));
				storiesTitleText.setShadowLayer(0, 0, 0, getResources().getColor(com.ixneren.gluepudding.R.color.white));
				dynamicText.setShadowLayer(0, 0, 0, getResources().getColor(com.ixneren.gluepudding.R.color.white));
				break;
			case 2:
				ImageUtil.setImage(mContext,user.getHomebg(), headerImage,R.drawable.friend_home_header_default);
				backgroundImage.setBackgroundResource(0);
				bookAdapter.setCompactMode(true);
				feedAdapter.setNightMode(true);
				bookAdapter.notifyDataSetChanged();
				feedAdapter.notifyDataSetChanged();
				moreBooksView.setBackgroundColor(getResources().getColor(R.color.transparent));
				moreStoriesView.setBackgroundColor(getResources().getColor(R.color.transparent));
				dynamicButton.setBackgroundColor(getResources().getColor(R.color.transparent));
				emptyText.setBackgroundColor(getResources().getColor(R.color.transparent));
				worksTitleText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
				storiesTitleText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
				dynamicText.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
				worksTitleText.setShadowLayer(2, 2, 2, getResources().getColor(com.tellatix.videoad.mylibrary.R.color.black));
				storiesTitleText.setShadowLayer(2, 2, 2, getResources().getColor(com.tellatix.videoad.mylibrary.R.color.black));
				dynamicText.setShadowLayer(2, 2, 2, getResources().getColor(com.tellatix.videoad.mylibrary.R.color.black));
				break;
			}

			StringBuilder builder = new StringBuilder();
			// A signed user who is also verified shows "汤圆签约红人 " followed by the verify text. If
			// neither applies, the plain status text is used.
			if (user.fire_signed == 1) {
				builder.append("汤圆签约红人");
				builder.append(" ");
			}
			if (user.isAuth()) {
				builder.append(user.getVerifyInfo());
			}

			if (!TextUtils.isEmpty(builder)) {
				statusText.setText(builder.toString());
			} else {
				statusText.setText(user.getStatusInfo());
			}
			relation = user.getRelation();
			// Code 3 gets a mutual-follow icon. Unknown or empty codes keep the previous icon.
			if (StringUtil.isNotEmpty(relation)) {
				if (relation.equals("0")) {
					relationButton.setBackgroundResource(R.drawable.focus);
				}
				if (relation.equals("1")) {
					relationButton.setBackgroundResource(R.drawable.unfocus);
				}
				if (relation.equals("2")) {
					relationButton.setBackgroundResource(R.drawable.focus);
				}
				if (relation.equals("3")) {
					relationButton.setBackgroundResource(R.drawable.unfocus_eachother);
				}
			}
			updateOwnerViews();
		}
	}
	
	/**
	 * Sets the background height to the first value from getScreenSize divided by the image ratio,
	 * truncated to an int; for example 1000 / 1.5 gives 666.
	 */
	private void setHeaderHeight(double size){
		int[] wh = DisplayUtil.getScreenSize(this);
		double exactHeight = wh[0]/size;
		int height = new Double(exactHeight).intValue();
		ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
		layoutParams.height = height;
		backgroundImage.setLayoutParams(layoutParams);
	}

	/**
	 * Shows a passed TagUser in the header before any fetch, with the head view at 40 rather than
	 * 50. It also installs the follow result listener.
	 */
	private void initUserData() {
		if (passedUser != null) {
			nickNameText.setText(passedUser.getNickName());
			gradeView.setUpByUser(passedUser);
			headView.setUser(passedUser);
			headView.resizeViews(40, 40);
			bindUserInfo();
		}
		relationHelper.setListener(new UserFollowHelper.FollowListener() {

			@Override
			public void onUnfollowResult(boolean success) {
				updateRelation(success);
			}

			@Override
			public void onFollowResult(boolean success) {
				updateRelation(success);
			}

			// Flips the relation code saved at tap time only on success: 0 to 1, 1 to 0, 2 to 3
			// and 3 to 2. For example, following back from 2 gives 3 and the mutual icon after
			// rebinding.
			private void updateRelation(boolean success) {
				if (success) {
					if (relation.equals("0")) {
						user.setRelation("1");
					}
					if (relation.equals("1")) {
						user.setRelation("0");
					}
					if (relation.equals("2")) {
						user.setRelation("3");
					}
					if (relation.equals("3")) {
						user.setRelation("2");
					}
					bindUserInfo();
				}
			}
		});
	}
	
	/**
	 * Hides each section and its title when its adapter is empty, so a user with no stories shows
	 * no stories heading.
	 */
	private void updateListsVisibility(){
		if(bookAdapter.getCount()==0){
			booksList.setVisibility(View.GONE);
			worksTitleText.setVisibility(View.GONE);
		}else{
			booksList.setVisibility(View.VISIBLE);
			worksTitleText.setVisibility(View.VISIBLE);
		}
		if(storyAdapter.getCount()==0){
			storiesGrid.setVisibility(View.GONE);
			storiesTitleText.setVisibility(View.GONE);
		}else{
			storiesGrid.setVisibility(View.VISIBLE);
			storiesTitleText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the feed header and hides the empty text when there are statuses. If dynamicTotal is
	 * zero it is seeded from the first status's total, so it is read again whenever deletions
	 * bring it to zero.
	 */
	private void updateFeedSection() {
		if (feedAdapter.getCount() > 0) {
			if (dynamicTotal == 0) {
				FriendStatus status = (FriendStatus) feedAdapter.getItem(0);
				dynamicTotal = status.getTotal();
			}
			dynamicText.setText("动态(" + dynamicTotal + ")");
			emptyText.setVisibility(View.GONE);
			dynamicButton.setVisibility(View.VISIBLE);
		} else {
			emptyText.setVisibility(View.VISIBLE);
			dynamicButton.setVisibility(View.GONE);
		}
		try{
			// Four or more statuses turn the list footer into a "view all" link; fewer restore the
			// plain footer. Footer errors are ignored.
			if(feedAdapter.getCount()>=4){
				feedList.setEmptyFootView("查看全部动态");
			}else{
				feedList.resetFooter();
			}
		}catch(Exception e){
		}
	}

	/**
	 * Nothing is loaded through this base-class hook; loading goes through the AsyncTasks above.
	 */
	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object object) {

	}

	/**
	 * Persists the feed in AppPrefs under the user id so initView can show it on the next visit.
	 */
	public void saveFriendFeeds(String userid, ArrayList<FriendStatus> data) {
		AppPrefs.getInstance().setFriendStatusList(userid, data);
	}

	public ArrayList<FriendStatus> loadCachedFeeds(String userId) {
		return AppPrefs.getInstance().getFriendStatusList(userId);
	}
	
	/**
	 * Persists the book list under the user id; loadCachedBooks reads it back in initView.
	 */
	public void saveBooks(String userid, ArrayList<ReadBook> data) {
		AppPrefs.getInstance().setUserBooks(userid, data);
	}
	
	public ArrayList<ReadBook> loadCachedBooks(String userId) {
		return AppPrefs.getInstance().getUserBooks(userId);
	}

	/**
	 * Opens the page for a result with request code 505; onBackPressed answers with code 506 once
	 * a profile is loaded.
	 */
	public static void start2(Activity activity, String uid) {
		Intent intent = new Intent(activity, FriendHomeActivity.class);
		intent.putExtra(EXTRA_UID, "" + uid);
		activity.startActivityForResult(intent, 505);
	}

	@Override
	public void onFooterClick() {
		if(books!=null && books.size()>0){
			bookAdapter.replaceBooks(books);
		}
	}
}
