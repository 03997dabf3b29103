/*
 * Shows a pull-to-refresh list of the users who favorited a book, taking the book id from the
 * "BookId" intent extra. onCreate first fills the adapter from a JSON list kept in the app's URL
 * cache, and that cache task then starts a network fetch of the first 20 entries. Pulling down
 * resets the shared offset field to 0 and fetches again, while pulling up fetches from the current
 * offset. Each successful page either replaces the list and rewrites the cache (offset 0) or is
 * appended, and then the offset moves forward. Tapping a row opens FriendHomeActivity for that
 * row's user.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookFavorUser;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.module.bookshlef.adapter.BookFavorAdapter;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 显示收藏某本书的用户列表
 */
public class BookFavorUserListActivity extends AnalyticsSupportActivity {
	private PullToRefreshListView refreshListView;
	private BookFavorAdapter adapter;
	private ImageButton backButton;
	
	/**
	 * Read from the "BookId" extra in onCreate and handed to every load task, which also use it to
	 * build the cache key.
	 */
	private String bookId;
	
	/**
	 * Start of the next page, shared by the pull listeners and LoadFavorUsersTask. It is reset to
	 * 0 on pull-down and advanced after each successful page, and a value of 0 makes the next
	 * result replace the list.
	 */
	private int offset = 0;
	
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.backbutton);
		refreshListView = (PullToRefreshListView) findViewById(R.id.favouser_list);
		refreshListView.setEmptyView(getLayoutInflater().inflate(R.layout.blank_friend_view, null));
		// Starts with pull-down only. Pull-up is enabled after a response reports more data.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new BookFavorAdapter(this);
		refreshListView.setAdapter(adapter);
	}
	
	private void setActionListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	offset = 0;
                // The page size is fixed at 20, and the task reads its params as offset then
                // limit.
                new LoadFavorUsersTask(bookId).execute(offset, 20);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the offset left by the previous successful page.
                new LoadFavorUsersTask(bookId).execute(offset, 20);
            }
		});
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the row up through the adapter and skips the launch when either the
				// adapter or the item is null.
				if(parent.getAdapter()!=null){
            		BookFavorUser item = (BookFavorUser) parent.getAdapter().getItem(position);
            		if(item!=null){
            			item.getUser();
            			
            			Intent intent = new Intent(BookFavorUserListActivity.this, FriendHomeActivity.class);
            			intent.putExtra(FriendHomeActivity.EXTRA_USER, item.getUser());
            			startActivity(intent);
            		}
            	}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fav_user_list);
		Intent intent = getIntent();
		bookId = intent.getStringExtra("BookId");
		initView();
		setActionListener();
		// The cached list is shown first, and that task starts the network load itself, so the
		// cache always loads before the network does.
		new LoadCachedFavorUsersTask(bookId).execute();
	}
	
	 class LoadFavorUsersTask extends AsyncTask<Integer, Integer, Pagination<BookFavorUser>>{
		private String errorMsg;
		private TipDialog loadingDialog;
		private String bookId = null;
		public LoadFavorUsersTask(String bookId){
			this.bookId = bookId;
		}
		@Override
		protected Pagination<BookFavorUser> doInBackground(Integer... params) {
			// Params must be passed as (offset, limit).
			int offset = params[0];
			int limit = params[1];
			
			try {
				return FavoriteRequest.getInstance().getBookFavorUsers(bookId, offset, limit);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			// When the activity's stop flag is set, no loading dialog is created or shown.
			// onPostExecute still runs and only dismisses a dialog that exists.
			if(isActivityStopped){
				return;
			}
			if(loadingDialog == null){
				loadingDialog = new TipDialog(BookFavorUserListActivity.this, "正在加载...");
			}
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(Pagination<BookFavorUser> result) {
			if(loadingDialog != null){
				if(loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
			refreshListView.h();
			if(result!=null){
				ArrayList<BookFavorUser> books = (ArrayList<BookFavorUser>) result.getDataset();
			
				// Checks the activity's offset field rather than the offset passed to this task.
				// Only a first page replaces the adapter data and refreshes the cache.
				if(BookFavorUserListActivity.this.offset == 0){
					adapter.setBooks(books);
					saveToCache(books);
                } else {
                	adapter.addBooks(books);
                }
				// The next start is the server's offset plus the item count. For example, offset
				// 20 with count 20 gives 40.
				BookFavorUserListActivity.this.offset = result.getOffset() + result.getCount();
				// BOTH enables pull-up for the next page, and otherwise only pull-down remains.
				refreshListView.setMode(result.isHasMore() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				if(StringUtil.isNotBlank(errorMsg)){
					ToastUtil.showShortToast(BookFavorUserListActivity.this, errorMsg);
				}
			}
		}
		
		@SuppressWarnings("serial")
		public void saveToCache(ArrayList<BookFavorUser> books) {
			
			try {
				Gson gson = new Gson() ;
				// The TypeToken keeps the list's element type, so the JSON matches what
				// LoadCachedFavorUsersTask parses back.
				String json = gson.toJson(books, new TypeToken<ArrayList<BookFavorUser>>(){}.getType());
				// The key is "FAVORUSERLIST" followed by the book id, giving one cache entry per
				// book. The cache loader reads the same key.
				TangYuanApp.getInstance().setUrlCache(json, "FAVORUSERLIST" + bookId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class LoadCachedFavorUsersTask extends AsyncTask<Integer, Integer, ArrayList<BookFavorUser>>{
		
		private String bookId = null;
		public LoadCachedFavorUsersTask(String bookId){
			this.bookId = bookId;
		}
		@SuppressWarnings("serial")
		@Override
		protected ArrayList<BookFavorUser> doInBackground(Integer... params) {
			ArrayList<BookFavorUser> friends = null;
			String cachedFriend = TangYuanApp.getInstance().getUrlCache("FAVORUSERLIST" + bookId);
			if (StringUtil.isNotBlank(cachedFriend)) {
				try {
					Gson gson = new Gson();
					// A parse failure is only printed and leaves the result null, so nothing is
					// shown from the cache.
					friends = gson.fromJson(cachedFriend,new TypeToken<ArrayList<BookFavorUser>>() {}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return friends;
		}
		@Override
		protected void onPostExecute(ArrayList<BookFavorUser> result) {
			if(result!=null){
				adapter.setBooks(result);
			}
			// Runs even when the cache was empty or unreadable. The activity's offset is still 0
			// here, so the fetched page replaces the cached rows.
			new LoadFavorUsersTask(bookId).execute(0,20);
		}
		
	}
}
