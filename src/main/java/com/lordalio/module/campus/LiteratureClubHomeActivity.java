/*
 * Shows a literature club's home page and lets the user join it, open its members, books and
 * details, or edit its introduction. Each onResume runs LoadClubTask with the club id from the
 * intent. Its result is stored in club and drawn by bindClub, which also sets isOwner, isAdmin and
 * joinStatus. The click handlers set up in setActionListener read those fields later, so what they
 * do depends on the most recent load. onCreate must call initView before setActionListener,
 * because the listeners are attached to the views that initView finds.
 */
package com.lordalio.module.campus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.campus.LiteratureClub;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.bean.campus.LiteratureClubMember;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.campus.clubmember.BookShelfAdapter;
import com.lordalio.module.campus.clubmember.MemberAdapter;
import com.lordalio.module.common.CommonTextEditBoxActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**文学社首页Activity*/
public class LiteratureClubHomeActivity extends AnalyticsSupportActivity implements ScreenAutoTracker {
	//社团对象
	private LiteratureClub club;
	//社团Id
	private long clubId;
	//返回按钮
	private ImageButton backButton;
	//社团名称
	private TextView nameView;
	//加入按钮
	private ImageButton joinButton;
	
	/**
	 * Only one of these two is visible at a time: the scroll view with the club content, or the
	 * no-network page.
	 */
	private ScrollView contentScroll;
	private FrameLayout noNetContainer;
	//重试控件
	private NoNetWorkView noNetView;
	
	//社团logo
	private ImageView logoView;
	//社团详细信息条目
	private View clubDetailEntry;
	//社团标题名
	private TextView titleView;
	//社团单位名
	private TextView orgNameView;
	//社团单位类型
	private TextView orgTypeView;
	//社团简介修改
	private View editIntroEntry;
	/**
	 * Holds the introduction text, which is updated after a load, after a detail-screen result, or
	 * after a successful EditIntroTask.
	 */
	private TextView introView;
	//排名信息
	private TextView typeRankView;
	//展示图书条目
	private View bookEntry;
	/**
	 * Shows the book count wrapped in parentheses.
	 */
	private TextView bookCountView;
	//成员条目
	private View memberEntry;
	private TextView memberCountView;
	/**
	 * Shows at most five top members; bindClub trims the server list before filling topMembers.
	 */
	private GridView memberGrid;
	private MemberAdapter memberAdapter;
	/**
	 * Backing list shared with memberAdapter; the grid click handler indexes into it, so it must
	 * stay in the same order as the adapter.
	 */
	private List<LiteratureClubMember> topMembers = new ArrayList<LiteratureClubMember>();
	//书架展示条目
	private List<LiteratureClubBook> exhibitBooks = new ArrayList<LiteratureClubBook>();;
	/**
	 * Created on the first bind with books; later binds only pass the refreshed list through
	 * setBooks.
	 */
	private BookShelfAdapter bookAdapter;
	
	//社团加入状态
	private int joinStatus = 1;
	//是否是圈主
	private boolean isOwner = false;
	//是否是社团管理员
	private boolean isAdmin = false;
	//待处理的申请加入的数量
	private TextView pendingCountView;
	/**
	 * Entry to the join-request review screen, shown only to the owner or an admin.
	 */
	private View applyAuditEntry;
	private TextView bookSectionView;
	/**
	 * Lists exhibitBooks; for the owner it can end with an empty placeholder row.
	 */
	private WrapContentListView bookListView;

	/**
	 * Looks up every view, and sets the starting visibility from network availability before any
	 * load has run.
	 */
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.back_button);
		nameView = (TextView) findViewById(R.id.club_name);
		contentScroll = (ScrollView) findViewById(R.id.scrollview);
		noNetContainer = (FrameLayout) findViewById(R.id.no_wifi_page_container);
		noNetView = (NoNetWorkView) findViewById(R.id.no_net_work_view);
		boolean isNetworkConnected = TangYuanNetworkService.getInstance().isNetworkAvailable();
		if (!isNetworkConnected) {
			contentScroll.setVisibility(View.GONE);
			noNetContainer.setVisibility(View.VISIBLE);
		} else {
			contentScroll.setVisibility(View.VISIBLE);
			noNetContainer.setVisibility(View.GONE);
		}
		logoView = (ImageView) findViewById(R.id.club_logo);
		titleView = (TextView) findViewById(R.id.club_title);
		orgNameView = (TextView) findViewById(R.id.club_org_name);
		orgTypeView = (TextView) findViewById(R.id.club_type);
		joinButton = (ImageButton) findViewById(R.id.join_btn);
		introView = (TextView) findViewById(R.id.intro_text);
		typeRankView = (TextView) findViewById(R.id.type_rank);
		
		clubDetailEntry = findViewById(R.id.club_detail_view);
		editIntroEntry = findViewById(R.id.edit_intro_view);
		bookEntry = findViewById(R.id.book_entry);
		bookCountView = (TextView) findViewById(R.id.book_value_text);
		memberEntry = findViewById(R.id.member_entry);
		memberCountView = (TextView) findViewById(R.id.member_value_text);
		memberGrid = (GridView) findViewById(R.id.member_gridview);
		
		applyAuditEntry = findViewById(R.id.apply_audit_layout);
		pendingCountView = (TextView) findViewById(R.id.apply_audit_count);
		
		bookSectionView = (TextView) findViewById(R.id.book_section_text);
		bookListView = (WrapContentListView) findViewById(R.id.books_listview);
	}

	/**
	 * Sets up all click handlers; they read club, clubId, joinStatus and isOwner when clicked, not
	 * when registered.
	 */
	private void setActionListener() {
		noNetView.setOnRefreshListener(new NoNetWorkView.NetErrorRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Retrying from the no-network page runs a fresh load with the same clubId.
				LoadClubTask loadTask = new LoadClubTask();
				loadTask.execute(clubId);
			}
		});
		joinButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Status 1 means the user can join (see bindClub): a logged-in user is sent to the
				// apply screen, anyone else to login.
				if(joinStatus==1){
					if(AccountManager.getInstance().isLoggedIn()){
						Intent intent = new Intent(LiteratureClubHomeActivity.this,LiteratureClubApplyJoinActivity.class);
						intent.putExtra("literatureClubId", clubId);
						startActivity(intent);
						// The tracking event carries the club name only when the name view already
						// shows text, that is after a successful load.
						JSONObject properties = new JSONObject();
						if (nameView != null && !TextUtils.isEmpty(nameView.getText())) {
							try {
								properties.put("associationName", nameView.getText());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}//社团名称
						}
						SensorsTracker.getInstance().trackEvent("associationApplyJoin", properties);
					}else{
						Intent intent = new Intent(LiteratureClubHomeActivity.this,AccountLoginActivity.class);
						startActivity(intent);
					}
				}else if(joinStatus==2){
					// Status 2 means an application is pending: the user confirms in a dialog,
					// whose negative button runs CancelJoinTask. Clicks in status 0, 3 or 4 do
					// nothing.
					CommonDialog.Builder builder = new CommonDialog.Builder(LiteratureClubHomeActivity.this);
					builder.setTitle("确定取消申请加入该社团吗？");
					builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							CancelJoinTask task = new CancelJoinTask();
							task.execute(clubId);
						}
					});
					builder.create().show();
				}
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Does nothing until a load has set club; request code 1 is handled in onActivityResult,
		// but only for the owner.
		clubDetailEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(club != null){
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubDetailActivity.class);
					intent.putExtra("LiteratureClub", club);
					startActivityForResult(intent, 1);
				}
			}
		});
		// isOwner is passed as the flag that lets the book list screen manage books.
		bookEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(club != null){
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubBooksListActivty.class);
					intent.putExtra("LiteratureClubId", club.getId());
					intent.putExtra("CanManagerBooks", isOwner);
					startActivity(intent);
				}
			}
		});
		
		// Uses the clubId field, so this entry opens even before a load has finished.
		memberEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubMemberListActivity.class);
				intent.putExtra("LiteratureClubId", clubId);
				intent.putExtra("LiteratureClubCurrentRole", isOwner);
				startActivity(intent);
			}
		});
		
		// The grid position maps straight into topMembers, the list the adapter shows.
		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiteratureClubMember member = topMembers.get(position);
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(member.getUser().getId()));
				startActivity(intent);
			}
		});
		
		applyAuditEntry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubApplyAuditActivity.class);
				intent.putExtra("LiteratureClubId", clubId);
				startActivity(intent);
			}
		});
		
		// A blank book id marks the placeholder slot that bindClub adds for the owner; tapping it
		// opens the managed book list instead of a book page.
		bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiteratureClubBook book = exhibitBooks.get(position);
				String bookId = book.getBook().getId();
				Intent intent = new Intent();
				if(StringUtil.isNotBlank(bookId)){
					UmengAnalytics.trackBookVisit(LiteratureClubHomeActivity.this, "literature_club_top_books", null);
					intent.setClass(LiteratureClubHomeActivity.this, BookIndexActivity.class);
					intent.putExtra("bookid", bookId);
				}else{ //设置了可管理
					intent.setClass(LiteratureClubHomeActivity.this, LiteratureClubBooksListActivty.class);
					intent.putExtra("LiteratureClubId", club.getId());
					intent.putExtra("CanManagerBooks", isOwner);
				}
				startActivity(intent);
			}
		});
		
		// Only the owner can edit: the editor caps input at 300 characters and rejects blank text,
		// and its result comes back under request code 30.
		editIntroEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isOwner){
					Intent intent = new Intent();
					intent.setClass(LiteratureClubHomeActivity.this, CommonTextEditBoxActivity.class);
					intent.putExtra("TopTitleText", "社团简介");
					intent.putExtra("IsCanBeBlank", false);
					intent.putExtra("MaxLength", 300);
					intent.putExtra("RawContent", club.getIntroduction());
					startActivityForResult(intent, 30);
				}
			}
		});
	}
	
	/**
	 * Names the screen for automatic screen tracking.
	 */
	@Override
	public String getScreenUrl() {
		return LiteratureClubHomeActivity.class.getSimpleName();
	}

	/**
	 * Returns an empty object when no one is logged in; otherwise it adds the screen fields, the
	 * club id and the club name if it is shown.
	 */
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		if (AccountManager.getInstance().isLoggedIn()) {
			properties.put("$title", "章节编辑");
			properties.put("$screen_name", LiteratureClubHomeActivity.class.getSimpleName());
			if (nameView != null && !TextUtils.isEmpty(nameView.getText())) {
				properties.put("associationName", nameView.getText());
			}//社团名称
			properties.put("associationId", clubId);//社团ID
		}
		return properties;
	}

	/**
	 * Results that are not OK go to super and return; OK results are handled here and are not
	 * passed on to super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode != RESULT_OK){
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		// The detail screen may return a new logo URL and introduction; each one is applied only
		// if present, so a missing extra leaves the view as it is.
		if(requestCode == 1 && isOwner && data != null){
			String logoURL = data.getStringExtra("LogoURL");
			String intro = data.getStringExtra("Introduction");
			if(StringUtil.isNotBlank(logoURL)){
				ImageLoadUtil.displayCircleImage(logoView, logoURL, R.drawable.avatar_default);
			}
			if(intro!=null){
				introView.setText(intro);
			}
		}
		// Sends the edited text to the server; the introduction view changes only when
		// EditIntroTask gets back an updated club.
		if(requestCode == 30 && data != null){
			String newIntro = data.getStringExtra("EditContent");
			EditIntroTask editIntroTask = new EditIntroTask(club.getId(),newIntro);
			editIntroTask.execute();
		}
	}

	/**
	 * Loading is not started here but in onResume, which runs right after onCreate and again on
	 * every return to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_literature_club_home1s);
		// A missing extra gives clubId 0, which is then passed to every request and intent.
		clubId = getIntent().getLongExtra("LiteratureClubId", 0L);
		initView();
		setActionListener();
		if(contentScroll != null){
			// Scrolls to the top after a 500 ms delay, once the content below has been laid out.
			contentScroll.postDelayed(new Runnable() {
				public void run() {
					contentScroll.scrollTo(0, 0);
				}
			}, 500);
		}
	}
	
	/**
	 * Reloading on each resume brings in changes made on pushed screens, such as approved members
	 * or a new join status.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A new task is created each time, because an AsyncTask can be executed only once.
		LoadClubTask loadTask = new LoadClubTask();
		loadTask.execute(clubId);
	}
	
	private void showLogo(String logoUrl){
		if(StringUtil.isNotBlank(logoUrl)){
			if(!logoUrl.startsWith("http")){
				logoUrl = "file:///"+logoUrl;
			}
			ImageLoadUtil.displayCircleImage(logoView, logoUrl, R.drawable.avatar_default);
		}else{
			ImageLoadUtil.displayCircleImage(logoView, "", R.drawable.avatar_default);
		}
	}
	
	/**
	 * Derives the role flags first, because the join button, the edit entry, the audit entry and
	 * the book section all depend on them.
	 */
	private void bindClub(LiteratureClub club) {
		// isOwner is true when the logged-in user's id matches the owner's; with no owner in the
		// result it keeps its value from the previous bind.
		LiteratureClubMember owner = club.getOwner();
		if(owner != null){
			isOwner = AccountManager.getInstance().getUserId() == owner.getUser().getId();
		}
		// isAdmin follows the role returned by each load.
		isAdmin = club.getMyRole() == 2;
		// Maps the status to the button: 0 hidden, 1 join, 2 pending and still clickable, 3 and 4
		// the joined image and disabled; any other value only makes it visible.
		joinStatus = club.getJoinStatus();
		if(joinStatus == 0){ //不显示
			joinButton.setVisibility(View.INVISIBLE);
		}else{
			joinButton.setVisibility(View.VISIBLE);
			if(joinStatus == 1){ //可以加入
				joinButton.setBackgroundResource(R.drawable.club_join);
				joinButton.setEnabled(true);
			}else if(joinStatus == 2){ //申请中
				joinButton.setBackgroundResource(R.drawable.club_audit);
				joinButton.setEnabled(true);
			}else if(joinStatus == 3){ //已加入
				joinButton.setBackgroundResource(R.drawable.club_joined);
				joinButton.setEnabled(false);
			}else if(joinStatus == 4){ //不可加入
				joinButton.setBackgroundResource(R.drawable.club_joined);
				joinButton.setEnabled(false);
			}
		}
		//社团名称
		nameView.setText(club.getName());
		showLogo(club.getLogoUrl());
		String name = club.getName();
		titleView.setText(StringUtil.replaceBlank(name));
		orgNameView.setText(club.getOrganizationName());
		int orgType = club.getOrganizationType();
		// Only types 1, 2 and 3 set a label; any other value leaves whatever text the view already
		// had.
		switch (orgType) {
		case 3:
			orgTypeView.setText("TY俱乐部     排名 ");
			break;
		case 2:
			orgTypeView.setText("网络文学社     排名 ");
			break;
		case 1:
			orgTypeView.setText("实体文学社     排名 ");
			break;
		}
		typeRankView.setText(club.getTypeRank());
		introView.setText(String.valueOf(club.getIntroduction()));
		//是否显示编辑按钮
		if(isOwner){
			editIntroEntry.setVisibility(View.VISIBLE);
		}else{
			editIntroEntry.setVisibility(View.GONE);
		}
		// For example, a count of 12 is shown as "(12)".
		bookCountView.setText("("+club.getBookCount()+")");
		memberCountView.setText("("+club.getMemberCount()+")");
		// With no members the grid is hidden, and topMembers keeps its old contents.
		List<LiteratureClubMember> members = club.getTopMembers();
		if(members == null || members.size() == 0){
			memberGrid.setVisibility(View.GONE);
		}else{
			topMembers.clear();
			// For example, eight members become the first five, in server order.
			if(members.size()>5){
				members = members.subList(0, 5); //取前5个成员
			}
			topMembers.addAll(members);
			memberGrid.setVisibility(View.VISIBLE);
			if(memberAdapter == null){
				memberAdapter = new MemberAdapter(LiteratureClubHomeActivity.this, topMembers);
				memberGrid.setAdapter(memberAdapter);
			}else{
				memberAdapter.setMembers(topMembers);
			}
		}
		// Hidden first, so losing the owner or admin role on a reload hides it again.
		applyAuditEntry.setVisibility(View.GONE);
		if(isOwner || isAdmin){ //是管理员
			applyAuditEntry.setVisibility(View.VISIBLE);
			// The badge shows the pending count only when it is above zero, and stays INVISIBLE so
			// the layout keeps its space.
			if(club.getPendingCount()>0){
				pendingCountView.setVisibility(View.VISIBLE);
				pendingCountView.setText(String.valueOf(club.getPendingCount()));
			}else{
				pendingCountView.setVisibility(View.INVISIBLE);
			}
		}
		// Rebuilt from scratch on every bind, so the placeholder row is never added twice.
		exhibitBooks.clear();
		List<LiteratureClubBook> exhibits = club.getExibitBooks();
		if(isOwner){ //圈主可以管理书
			bookSectionView.setVisibility(View.VISIBLE);
			bookListView.setVisibility(View.VISIBLE);
			if(exhibits != null){
				exhibitBooks.addAll(exhibits);
			}
			// Adds an empty slot while fewer than five books are shown: 3 exhibits give 4 rows, 5
			// exhibits give 5 rows with no slot.
			if(exhibitBooks.size()<5){
				LiteratureClubBook newBook = new LiteratureClubBook();
				ReadBook book = new ReadBook();
				book.setId("");
				newBook.setBook(book);;
				exhibitBooks.add(newBook);
			}
			if(bookAdapter == null){
				bookAdapter = new BookShelfAdapter(LiteratureClubHomeActivity.this,exhibitBooks,true);
				bookListView.setAdapter(bookAdapter);
				// The listener is attached only when the adapter is first created; later binds
				// reuse it.
				bookAdapter.setListener(new BookShelfAdapter.ExhibitListener() {
					
					public void onExhibitChanged(int position,boolean isReleased) {
						// Removes the released row; if the last row is now a real book, a
						// placeholder is added again so that one empty slot stays at the end.
						exhibitBooks.remove(position);
						String bookId = exhibitBooks.get(exhibitBooks.size()-1).getBook().getId();
						if(StringUtil.isNotBlank(bookId)){ //存在展示的图书
							LiteratureClubBook newBook = new LiteratureClubBook();
							ReadBook book = new ReadBook();
							book.setId("");
							newBook.setBook(book);;
							exhibitBooks.add(newBook);
						}
						bookAdapter.setBooks(exhibitBooks);
					}
				});
			}else{
				bookAdapter.setBooks(exhibitBooks);
			}
		}else{ //普通用户
			// Users who are not the owner see the section only when the club has exhibit books,
			// and never a placeholder row.
			if(exhibits == null || exhibits.size()<=0){
				bookSectionView.setVisibility(View.GONE);
				bookListView.setVisibility(View.GONE);
			}else{
				bookSectionView.setVisibility(View.VISIBLE);
				bookListView.setVisibility(View.VISIBLE);
				exhibitBooks.addAll(exhibits);
				if(bookAdapter == null){
					bookAdapter = new BookShelfAdapter(LiteratureClubHomeActivity.this,exhibitBooks,false);
					bookListView.setAdapter(bookAdapter);
				}else{
					bookAdapter.setBooks(exhibitBooks);
				}
			}
			
		}
	}


	/**
	 * Fetches the club off the main thread; a request error is kept in errorMsg and the result is
	 * left null.
	 */
	class LoadClubTask extends AsyncTask<Long, Integer, LiteratureClub> {
		private Dialog loadingDialog;
		private String errorMsg;
		
		@Override
		protected LiteratureClub doInBackground(Long... params) {
			LiteratureClub literatureClub = null;
			long clubId = params[0];
			try {
				literatureClub = CampusRequest.getInstance().getLiteratureClub(clubId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return literatureClub;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built per task instance, and each load creates a new task, so it is
			// built on every load.
			if(loadingDialog == null){
				loadingDialog = new Dialog(LiteratureClubHomeActivity.this, R.style.dialog_style);
	    		loadingDialog.setContentView(R.layout.progressdialog_layout);
	    		loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView loadDialogText = (TextView) loadingDialog.findViewById(R.id.loading_dialog_text);
				loadDialogText.setText("正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(LiteratureClub literatureClub) {  
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// club is set even when the load fails, so handlers that check club != null stop
			// working until a later load succeeds.
			club = literatureClub;
			if(literatureClub != null){
				contentScroll.setVisibility(View.VISIBLE);
				noNetContainer.setVisibility(View.GONE);
				bindClub(literatureClub);
			}else{
				// On failure with no network the no-network page is shown; with a network the
				// content stays visible and the server error is shown as a toast if there is one.
				boolean isNetworkConnected = TangYuanNetworkService.getInstance().isNetworkAvailable();
				if (!isNetworkConnected) {
					contentScroll.setVisibility(View.GONE);
					noNetContainer.setVisibility(View.VISIBLE);
				} else {
					contentScroll.setVisibility(View.VISIBLE);
					noNetContainer.setVisibility(View.GONE);
					if(StringUtil.isNotBlank(errorMsg)){
						ToastUtil.showShortToast(LiteratureClubHomeActivity.this, "加载社团首页出错:"+errorMsg);
					}
				}
			}
		}
	}
	
	/**
	 * Runs the request for the cancel confirmation; a non-null result counts as success.
	 */
	class CancelJoinTask extends AsyncTask<Long, Integer, String> {
		private Dialog loadingDialog;
		private String errorMsg;
		
		@Override
		protected String doInBackground(Long... params) {
			String result = null;
			long clubId = params[0];
			try {
				result = CampusRequest.getInstance().dissolveClub(clubId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			if(loadingDialog == null){
				loadingDialog = new Dialog(LiteratureClubHomeActivity.this, R.style.dialog_style);
	    		loadingDialog.setContentView(R.layout.progressdialog_layout);
	    		loadingDialog.setCancelable(true);
				loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView loadDialogText = (TextView) loadingDialog.findViewById(R.id.loading_dialog_text);
				loadDialogText.setText("正在加载...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(String result) {  
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// On success the server text is shown and the button is reset locally to the joinable
			// state without reloading; on failure the captured error is shown.
			if(result != null){
				ToastUtil.showShortToast(LiteratureClubHomeActivity.this, result);
				joinStatus = 1;
				joinButton.setBackgroundResource(R.drawable.club_join);
				joinButton.setEnabled(true);
			}else{
				ToastUtil.showShortToast(LiteratureClubHomeActivity.this, errorMsg);
			}
		}
	}
	
	/**
	 * Takes its inputs through the constructor, so the arguments passed to execute are not used.
	 */
	class EditIntroTask extends AsyncTask<String, Integer, LiteratureClub> {
		private String errorMsg;
		private long clubId;
		private String introduction;
		
		public EditIntroTask(long clubId, String introduction){
			this.clubId = clubId;
			this.introduction = introduction;
		}
		
		@Override
		protected LiteratureClub doInBackground(String... params) {
			LiteratureClub cr = null;
			try {
				cr = CampusRequest.getInstance().updateClubProfile(clubId, introduction);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return cr;
		}

		@Override
		protected void onPostExecute(LiteratureClub result) {  
			String msg = null;
			// The view shows the introduction as returned by the server, not the locally typed
			// text.
			if(result != null){
				introView.setText(result.getIntroduction());
				msg = "修改社团简介成功";
			}else{
				msg = errorMsg;
			}
			// No toast appears when the request failed without an error message.
			if(StringUtil.isNotBlank(msg)){
				ToastUtil.showShortToast(LiteratureClubHomeActivity.this, msg);
			}
		}
	}
}
