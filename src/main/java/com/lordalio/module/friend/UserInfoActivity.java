/*
 * Shows one user's profile page: header, fan, follow and message counts, a follow button, the
 * books the user wrote and a short recent feed. onCreate resolves the user id, initView wires the
 * views and fills the book and feed lists from local caches, and loadCache restores the last saved
 * BasicUser. After that, LoadDataTask and FeedList fetch books and feed, while onResume runs
 * LoadFriendInfoTask to fetch the profile. Every profile source writes the shared basicUser field
 * and then calls setDatas to render it, and the follow callback flips the stored relation and
 * renders again. Pulling the scroll view down re-runs the book and feed tasks.
 */
package com.lordalio.module.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.execption.TokenIdExpiredException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.BookHandlerJaoImpl;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.account.AccountHomebgActivity;
import com.lordalio.module.account.AccountInfoActivity;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.manager.FollowManager;
import com.lordalio.module.discover.adapter.friendfeed.FriendFeedAdapter;
import com.lordalio.module.discover.feed.UserFeedListActivity;
import com.lordalio.module.friend.adapter.BookAdapter;
import com.lordalio.module.leavemsg.LeaveMsgList;
import com.lordalio.module.leavemsg.UserInfoCach;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.Tools;
import com.lordalio.widget.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own clicks and the book list's footer clicks; all view fields are filled in initView
 * and used by every later step.
 */
public class UserInfoActivity extends ActivityAnalyticsSupported implements View.OnClickListener,RefreshListView.RefreshListener{
	private View btnBack;
	
	
	private TextView txtNickName;
	private View ivPing;
	private View line1;
	private TextView tvVerityInfo;
	private AccountHeadView headView =null;
	private TextView followcount;
	private TextView friendcount;
	private TextView levmsg;
	private TextView userInfo;
	private FollowManager followManager =null;
	private RefreshListView booklist;
	private String relation;
	private TextView tvFlag;
	TextView emptyview = null;
	private ImageView bghome;
	private View t1;
	/**
	 * Intent extra keys: UID carries the id as a string, and USER carries a serialized TagUser
	 * whose id wins over UID when both are given.
	 */
	public static String UID = "UID";
	public static String USER = "USER";
	private TextView checkmore;
	private TagUser tagUser ;
	private TextView feedstatus;
	private BasicUser basicUser;
	private BookAdapter adapter=null; 
	/**
	 * Full book list from the cache or the network; the adapter may be given only its first two
	 * entries.
	 */
	private ArrayList<ReadBook> readbook = new ArrayList<ReadBook>();
	private RefreshListView feedlist = null;
	private FriendFeedAdapter feedAdapter= null;
	/**
	 * Kept as a string but parsed with Long.parseLong in initView and FeedList, so it must hold a
	 * numeric id.
	 */
	String userId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.author_home);
		userId = getIntent().getStringExtra(UID);
		tagUser = (TagUser) getIntent().getSerializableExtra(USER);
		// A TagUser extra decides the id, so UID is used only when no USER extra was passed.
		userId =  tagUser != null ? tagUser.getId()+"" : userId;
		followManager = new FollowManager(this);
		initView();
		setListener();
		setInitData();
		// Runs after initView and setInitData, so a cached BasicUser replaces the TagUser name and
		// head already shown, and setDatas finds its views in place.
		loadCache();
		bghome.setFocusableInTouchMode(true);
		bghome.setFocusable(true);
		// Books and feed load here only for a non-empty id; the profile itself loads in onResume,
		// which follows onCreate.
		if(StringUtils.isNotEmpty(userId)){
			new LoadDataTask().execute(userId);
			new FeedList().execute(userId);
		}
	}
	private PullToRefreshScrollView scrollView;
	private void initView(){
		scrollView = (PullToRefreshScrollView)findViewById(R.id.account_home_scroll);
		// Only pull-down is enabled, so the pull-up callback below is never reached.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if(StringUtils.isNotEmpty(userId)){
					new LoadDataTask().execute(userId);
					new FeedList().execute(userId);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		emptyview = (TextView)findViewById(R.id.emptyview);
		checkmore = (TextView)findViewById(R.id.checkmore);
		feedstatus = (TextView)findViewById(R.id.feedstatus);
		btnBack = findViewById(R.id.btn_back);
		txtNickName=(TextView) findViewById(R.id.txtNickName);
		ivPing = findViewById(R.id.iv_ping);
		tvVerityInfo=(TextView) findViewById(R.id.tvVerityInfo);
		bghome=(ImageView)findViewById(R.id.ihomebg);
		tvFlag=(TextView)findViewById(R.id.tvFlag);
		headView=(AccountHeadView)findViewById(R.id.accountHeadview);
		followcount=(TextView)findViewById(R.id.followcount);
		t1=findViewById(R.id.t1);
		line1=findViewById(R.id.book_l1);
		followcount.setOnClickListener(this);
		friendcount=(TextView)findViewById(R.id.friendcount);
		friendcount.setOnClickListener(this);
		levmsg=(TextView)findViewById(R.id.levmsg);
		levmsg.setOnClickListener(this);
		userInfo = (TextView)findViewById(R.id.userinfo);
		userInfo.setOnClickListener(this);
		booklist=(RefreshListView)findViewById(R.id.booklist);
		booklist.finishFootView();
		booklist.setOnRefreshListener(this);
		bghome.setOnClickListener(this);
		booklist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Looks the item up through the adapter, so the position maps to the shown
				// (possibly two-item) list.
				ReadBook read=(ReadBook)parent.getAdapter().getItem(position);
				if(read!=null){
					Intent intent = new Intent(UserInfoActivity.this,BookIntroductionActivity.class);
					intent.putExtra("bookid", read.getId());
					startActivity(intent);
				}
				
			}
		});
		
		// Own profile gets head screen type 0 and a hidden follow flag, because following yourself
		// makes no sense; others get type 1 and a visible flag.
		if(AccountManager.getInstance().isLoginUser(Long.parseLong(userId)))
		{
			headView.setScreentype(0);
			tvFlag.setVisibility(View.INVISIBLE);
			
		}else{
			headView.setScreentype(1);
			tvFlag.setVisibility(View.VISIBLE);
		}
		// isshow true means the book list is collapsed to its first two entries. onFooterClick() flips it.
		isshow = true;
		feedlist=(RefreshListView)findViewById(R.id.leavemsglist);
		feedAdapter =  new FriendFeedAdapter(this);
		// Feed statuses cached per user id are shown at once, before FeedList replaces them.
		ArrayList<FriendStatus> msgs = TangYuanSharedPrefUtils.getInstance().getUserInfoFriendStatus(userId);
		feedlist.setAdapter(feedAdapter);
		feedlist.hidEmptyFootView();
		if(msgs!=null&&msgs.size()>0){
			feedAdapter.setData(msgs);
		}
		updateleavemsgEmpty();
		checkmore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,UserFeedListActivity.class);
				// Uses the loaded profile's id when there is one, falling back to the id from the
				// intent.
				intent.putExtra(LeaveMsgList.UID, basicUser==null ? userId:basicUser.getId()+"");
				startActivity(intent);
			}
		});
		feedlist.setAdapter(feedAdapter);
		adapter = new BookAdapter(this);
		booklist.setAdapter(adapter);
		// Books cached for this user show before the network list arrives; a null cache leaves the
		// list empty.
		ArrayList<ReadBook> cach= UserInfoCach.getcachbooklist(userId);
		if(cach!=null){
			readbook.addAll(cach);
		}
		// Cached books are pushed to the adapter, and when there are more than two, only
		// the first two.
		if(readbook.size()>2){
			List<ReadBook> sublist = readbook.subList(0, 2);
			adapter.setData(sublist);
		}else if(readbook.size()>0){
			adapter.setData(readbook);
		}
		updateBooklistEmpty();
		// The background height follows the placeholder's aspect ratio, e.g. an intrinsic 640 by
		// 400 gives scale 1.6.
		Drawable draw = getResources().getDrawable(R.drawable.nocover640_400);
		double w = draw.getIntrinsicWidth();
		double h = draw.getIntrinsicHeight();
		double scale = w / h;
		setTitleArea(scale);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the profile every time the page returns to the front, so counts and relation
		// stay current after visiting other screens.
		new LoadFriendInfoTask().execute(userId);
	}
	
	@Override
	public void onFooterClick() {
		if(readbook!=null&&readbook.size()>0){
			if(isshow){
				isshow = false;
				adapter.setData(readbook);
			}else{
				isshow = true;
				if(readbook.size()>2){
					adapter.setData(readbook.subList(0, 2));
				}
			}
			booklist.setFootView(isshow?false:true);
			booklist.removeFootView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// A new background from AccountHomebgActivity needs a profile reload; any other
			// successful result belongs to a request started by the head view, so it is passed on.
			if(requestCode == REQUEST_SETHOMEBG){
				new LoadFriendInfoTask().execute(userId);
			}else{
				headView.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Starts false but initView sets it true before any footer click can happen.
	 */
	boolean isshow =  false;
	/*
	 * 最下面的空书籍提示
	 */
	private void updateBooklistEmpty(){
		// With no books, the list, its title and its divider are all hidden, so no empty section
		// shows.
		if(adapter.getCount()==0){
			booklist.setVisibility(View.GONE);
			t1.setVisibility(View.GONE);
			line1.setVisibility(View.GONE);
		}else{
			booklist.setVisibility(View.VISIBLE);
			t1.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
		}
		
	}
	/*
	 * 设置标题区域的留言提示
	 */
	private void updateleavemsgEmpty(){
		// The total shown in the feed title comes from the first status, so it reflects the server
		// total rather than the up to five items loaded.
		if(feedAdapter.getCount()>0){
			FriendStatus status = (FriendStatus) feedAdapter.getItem(0);
			feedstatus.setText("动态("+status.getTotal()+")");
			emptyview.setVisibility(View.GONE);
		}else{
			emptyview.setVisibility(View.VISIBLE);
		}
		try{
			// Four or more items add a footer with a "view all" label; fewer hide it. Any
			// exception here is ignored.
			if(feedAdapter.getCount()>=4){
				feedlist.setEmptyFootView("查看全部动态");
			}else{
				feedlist.hidEmptyFootView();
			}
		}catch(Exception e){
		}
		
	}
	
	
	private void setTitleArea(double scale){
		// 背景图高度 = 屏幕宽度 / 宽高比
		double w = Tools.getScreenSize(this)[0];
		double iv_ch = w / scale;
		Double ch = new Double(iv_ch);
		int n_iv_ch = ch.intValue();
		ViewGroup.LayoutParams params2 = bghome.getLayoutParams();
		params2.height = n_iv_ch;
		bghome.setLayoutParams(params2);
	}
	
	private void setInitData(){
		if(tagUser!=null){
			txtNickName.setText(StringUtils.subString(tagUser.getNickName(), 6));
			headView.setUser(tagUser);
			// setDatas does nothing while basicUser is null, so at this point only the name and
			// head from the TagUser show.
			setDatas();
		}
		followManager.setFollowListener(new FollowManager.FollowCallback() {
			// Only on success. relation still holds the value set by the last setDatas, so exactly
			// one branch matches: 0 becomes 1, 1 becomes 0, 2 becomes 3 and 3 becomes 2. setDatas
			// then redraws the flag.
			private void update(boolean result){
				if(result){
					if(relation.equals("0")){
						basicUser.setRelation("1");
					}if(relation.equals("1")){
						basicUser.setRelation("0");
					}if(relation.equals("2")){
						basicUser.setRelation("3");
					}if(relation.equals("3")){
						basicUser.setRelation("2");
					}
					setDatas();
				}
			}
			@Override
			public void removeFollow(boolean result) {
				update(result);
			}
			
			@Override
			public void addFollow(boolean result) {
				update(result);
			}
		});
	}

	/**
	 * Renders basicUser into every header view; called after the cache load, after each profile
	 * fetch and after a follow change.
	 */
	private void setDatas(){
		if(basicUser!=null){
			txtNickName.setText(basicUser.getNickName());
			ivPing.setVisibility(basicUser.isIs_good_commentator() ? View.VISIBLE : View.GONE);
			headView.setUser(basicUser);
			String booksCount = basicUser.getBooks_count() +"";
			String countText = basicUser.getFunscount() +"";
			followcount.setText(StringUtils.handlerText(countText+"\n粉丝","#333333","#333333",16,14));
			countText = basicUser.getFollowcount() +"";
			friendcount.setText(StringUtils.handlerText(countText+"\n关注","#333333","#333333",16,14));
			countText = basicUser.getMsgCount()+"";
			levmsg.setText(StringUtils.handlerText(countText+"\n留言","#333333","#333333",16,14));
			ImageLoadUtil.loadBackgroundImage(this, bghome, basicUser.getHomebg(),true, false, 0, R.drawable.nocover640_400);
			userInfo.setText(StringUtils.handlerText("个人\n资料", "#333333", "#333333", 14, 14));
			// Verified users show their verify info in the same field where others show their
			// status info.
			if(basicUser.isAuth()){
				tvVerityInfo.setText(basicUser.getVerifyInfo());
			}else{
				tvVerityInfo.setText(basicUser.getStatusInfo());
			}
			// relation is kept for the follow callback and onClick. Values 0 and 2 show one
			// add-friend image, 1 and 3 show the others; any other value leaves the flag as it
			// was.
			relation = basicUser.getRelation();
			if(StringUtils.isNotEmpty(relation)){
			  if(relation.equals("0")){
				tvFlag.setBackgroundResource(R.drawable.homepage_addfriend01);
			   }
			    if(relation.equals("1")){
				tvFlag.setBackgroundResource(R.drawable.homepage_addfriend02);
			   }
			    if(relation.equals("2")){
				tvFlag.setBackgroundResource(R.drawable.homepage_addfriend01);
			   }
			    if(relation.equals("3")){
				tvFlag.setBackgroundResource(R.drawable.homepage_addfriend03);
			   }
			}
		}
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object obj) {
	}
	
	/**
	 * Request code used for the background picker and checked in onActivityResult.
	 */
	public static final int REQUEST_SETHOMEBG = 17;
	
	private void setListener(){
		btnBack.setOnClickListener(this);
		tvFlag.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back works even before the profile loads; every other click needs basicUser and is
		// ignored until it is set.
		if(btnBack==v){
			finish();
		}else{
			if(basicUser==null){
				return;
			}
			boolean isme =  false;
			// Compares the shown user's id with the logged-in account's id to pick own-profile or
			// other-profile screens.
			if(basicUser.getId()==AccountManager.getInstance().getUcId()){
				isme = true;
			}
			if(tvFlag==v){
				 // A logged-out user is sent to login instead of following.
				 if(!AccountManager.getInstance().isLogined()){
					 Intent intent = new Intent(UserInfoActivity.this, AccountLoginActivity.class);
					 startActivity(intent);
				 }else{
					 if(basicUser!=null){
						 relation = basicUser.getRelation();
						 // 0 and 2 mean not followed, so the click follows; 1 and 3 mean followed,
						 // so it unfollows. The result arrives in the FollowCallback set in
						 // setInitData.
						 if ("0".equals(relation) || "2".equals(relation)) {
							 followManager.addFollow(basicUser.getId()+"");
						 }
						 if("1".equals(relation)||"3".equals(relation)){
							 followManager.removeFollow(basicUser.getId()+"");
						 }
					 }
			     }
			}else if(v.getId()==R.id.userinfo){
				if(isme){
					Intent intent=new Intent(this, AccountInfoActivity.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent(this, FriendInfoActivity.class);
					intent.putExtra("friend", basicUser);
					startActivity(intent);
				}
			}else if(v.getId()==R.id.followcount){
				//粉丝数 
				if(isme){
					Intent intent = new Intent(UserInfoActivity.this,FriendListActivity.class);
					intent.putExtra("show_which_tab", "tab_fans");//fanslist
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserInfoActivity.this,UserFansActivity.class);
					intent.putExtra(UserFansActivity.UID, basicUser.getId()+"");
					startActivity(intent);
				}
			}else if(v.getId()==R.id.friendcount){
				//关注数
				if(isme){
					Intent intent = new Intent(UserInfoActivity.this,FriendListActivity.class);
					intent.putExtra("show_which_tab", "tab_follows");//followslist
					startActivity(intent);
				}else{
					Intent intent = new Intent(UserInfoActivity.this,UserFollowActivity.class);
					intent.putExtra(UserFollowActivity.UID, basicUser.getId()+"");
					startActivity(intent);
				}
			}else if(v.getId()==R.id.levmsg){
				//留言数
				Intent intent = new Intent(UserInfoActivity.this,LeaveMsgList.class);
				intent.putExtra(LeaveMsgList.UID, basicUser.getId()+"");
				startActivity(intent);
			}else if(v.getId()==R.id.ihomebg){
				//个人主页背景图片
				if(isme){
					Intent intent = new Intent(this, AccountHomebgActivity.class);
					startActivityForResult(intent, REQUEST_SETHOMEBG);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		readbook.clear();
	}
	
	public class LoadFriendInfoTask extends AsyncTask<String, String, BasicUser>{

		ProgressDialog mProgressDialog;
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog shows only when no profile is on screen yet, i.e. no cache and
			// no earlier load.
			if(basicUser == null){
				mProgressDialog = new ProgressDialog(UserInfoActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}

		@Override
		protected BasicUser doInBackground(String... params) {
			FriendJAOImpl jao = new FriendJAOImpl();
			BasicUser user = null;
			try{
				user = jao.getfriendinfo(params[0]);
			}catch(ErrorMsgException e){
				strErrorMsg = e.getMessage();
			}
			return user;
		}
		
		@Override
		protected void onPostExecute(BasicUser result) {
			super.onPostExecute(result);
			try {
				// Dismissal errors are caught and ignored, so the result below is still handled.
				if(mProgressDialog != null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}
			if(result != null) {
				// A fetched profile is saved to the cache first and then rendered.
				basicUser = result;
				saveCache(basicUser);
				setDatas();
			} else {
				// strErrorMsg is null when the fetch returned null without throwing.
				Toast.makeText(UserInfoActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	public void loadCache() {
		try {
			// The same "userinfo-" plus id key is used by saveCache, so each user has one cached
			// profile.
			String CacheKey = "userinfo-"+userId;
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);
			if (cacheConfigString != null) {
				Gson gson = new Gson();
				 java.lang.reflect.Type listType =  new TypeToken<BasicUser>() {  
		          }.getType();
		          BasicUser data = gson.fromJson(cacheConfigString, listType);
		          if(data != null) {
		        	  basicUser = data;
		        	  setDatas();
		          }
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or cache failure shows a short load-failed toast and leaves basicUser
			// unchanged.
			Toast.makeText(UserInfoActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
		}
	}
	public void saveCache(BasicUser data) {
		try {
			String CacheKey = "userinfo-"+userId;
			Gson gson = new Gson();
			 java.lang.reflect.Type listType =  new TypeToken<BasicUser>() {  
	          }.getType();
	        String result = gson.toJson(data, listType);
	        // The JSON string is stored under the same key that loadCache reads.
	        TangYuanApp.getInstance().setUrlCache(result, CacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public class LoadDataTask extends AsyncTask<String, String, ArrayList<ReadBook>>{
		boolean has_more = false;
		protected ArrayList<ReadBook> doInBackground(String... params) {
			try {
				ArrayList<ReadBook> list = new ArrayList<ReadBook>();
				BookHandlerJaoImpl bhi = new BookHandlerJaoImpl();
				int offset = 0;
				// Fetches one page: offset 0, up to 100 books, added into list.
				int limit = 100;
				has_more = bhi.doTaWrite(params[0], list, offset , limit);
				return list;
			} catch (ErrorMsgException ex) {
				ex.printStackTrace();
			} catch (TokenIdExpiredException e) {
				e.printStackTrace();
			}
			// Either exception returns null, and onPostExecute then keeps the books already shown.
			return null;
		}
		protected void onPostExecute(ArrayList<ReadBook> result) {
			super.onPostExecute(result);
			// Ends the pull-to-refresh spinner whether or not the load succeeded.
			scrollView.onRefreshComplete();
			if (result != null) {
				readbook.clear();
				readbook.addAll(result);
				if (readbook.size() > 0) {
					// Only a non-empty list is cached, so an empty reply keeps the older cache.
					UserInfoCach.savecachbooklist(userId, readbook);
				}
				if (result.size() > 2) {
					// With more than two books, a closed list is collapsed to two entries and gets
					// a footer; an open list keeps its current adapter data.
					if (!booklist.isopen()) {
						adapter.setData(readbook.subList(0, 2));
						booklist.addFootView();
						booklist.setFootView(false);
					}
				} else {
					 adapter.setData(result);
					booklist.removeFootView();
				}
			}
			updateBooklistEmpty();
		}
	}

	 class FeedList extends AsyncTask<String, Integer, ArrayList<FriendStatus>> {
		String errmsg;

		protected ArrayList<FriendStatus> doInBackground(String... par) {
			ArrayList<FriendStatus> friends = new ArrayList<FriendStatus>();
			try {
				// Whether the viewer is the profile's owner is passed to the feed request.
				boolean isme = AccountManager.getInstance().isLoginUser(Long.parseLong(userId));
				// Asks for the first page of five statuses.
				DiscoverJAOImpl.getInstance().getbookfriendFeed(isme,
						userId, new PageInfo(0, 5), friends);
			} catch (ErrorMsgException e) {
				errmsg = e.getErrorMsg();
				// null marks failure so onPostExecute keeps the cached statuses.
				friends = null;
			}
			return friends;
		}

		protected void onPostExecute(ArrayList<FriendStatus> result) {
			if (result == null) {
				// On failure the list stays visible with its cached content, and the empty view is
				// then updated below.
				feedlist.setVisibility(View.VISIBLE);
			} else {
				feedAdapter.setData(result);
			}
			updateleavemsgEmpty();
		}
	}
}
