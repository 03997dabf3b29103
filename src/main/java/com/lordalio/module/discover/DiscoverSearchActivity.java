/*
 * Runs a search screen that first lists hot keywords and, once a search runs, switches to a paged
 * book list whose scrolling header also shows matching users and a matching tag. Typing a keyword,
 * tapping a hot word and pressing the keyboard's search action all lead to search(). search()
 * clears the cached results and page offset and starts a LoadDataTask. That task fetches a page of
 * books, fetches users only for the first page, and fetches the tag on every page. Its
 * onPostExecute then decides which header sections show and whether load-more is enabled. The
 * list's pull callbacks refresh() and more() start the same task at offset 0 or one page further.
 */
package com.lordalio.module.discover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.ixneren.gluepudding.widget.xlistview.XListView.IXListViewListener;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.DiscoverSearchHotAdapter;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.friend.adapter.BookAdapter;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DiscoverSearchActivity extends ActivityAnalyticsSupported  implements IXListViewListener{

	private ViewGroup resultBookHead;
	private ViewGroup resultTagHead;
	/**
	 * Backing list handed to the hot-word adapter; LoadHotSearchWordsTask refills this same list
	 * in place.
	 */
	private ArrayList<String> mHotSearchWords = new ArrayList<String>();
	private DiscoverSearchHotAdapter mHotSearchWordsAdapter;
	private ListView mSearchHotView;
	
	private BookAdapter mSearchBookAdapter;
	private XListView mSearchBookListView;
	/**
	 * Book paging state; count stays PAGESIZE, and offset is reset to 0 by search() and refresh()
	 * and advanced only when a later page is appended.
	 */
	private PageInfo mPageInfo;
	/**
	 * Cached results of the latest successful load; search() nulls all three before each new
	 * query.
	 */
	private ArrayList<ReadBook> resultBooks;
	private BookTag bookTag;
	private ArrayList<User> resultUsers;
	private TextView tvTagName;
	private View headView;
	
	private EditText etSearch;
	private View btnSearch;
	private View btnClear;
	
	private ViewGroup relativeUserContainer;
	
	private GridView userGallery;
	
	/**
	 * At most this many related users get cells; when more are returned, one extra show-all cell
	 * is appended after them.
	 */
	public static final int MAX_SHOW_USER_COUNT = 3;
	
	private List<ReadBook> mSearchBooksData = new ArrayList<ReadBook>();
	
	private static final Integer PAGESIZE = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_act);

		initView();
	}

	/**
	 * Builds both lists and wires every input before starting the hot-word load, so the adapter
	 * already exists when that task posts its words.
	 */
	private void initView() {
		etSearch = (EditText)findViewById(R.id.etSearch);
		btnSearch = findViewById(R.id.btnSearch);
		btnClear = findViewById(R.id.btnClear);
		mSearchHotView = (ListView) findViewById(R.id.v_search_hot);
		TextView hotListHeader = new TextView(this);
		hotListHeader.setBackgroundColor(Color.GRAY);
		hotListHeader.setText("热门搜索");
		hotListHeader.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		hotListHeader.setPadding(5, 5, 5, 5);
		// The text header takes position 0 of this list, which is why the item click handler below
		// ignores position 0.
		mSearchHotView.addHeaderView(hotListHeader);
		mHotSearchWordsAdapter = new DiscoverSearchHotAdapter(this, mHotSearchWords);// 初始化adapter
		mSearchHotView.setAdapter(mHotSearchWordsAdapter);
		mPageInfo = new PageInfo(0, PAGESIZE);
		
		// Inflated without a parent; holds the user grid, the book header and the tag header, and
		// is added to the book list so it scrolls with the books.
		headView = LayoutInflater.from(this).inflate(R.layout.discover_search_relative_users, null);
		relativeUserContainer = (ViewGroup)headView.findViewById(R.id.ll_relative_users_container);
		userGallery = (GridView) headView.findViewById(R.id.discover_search_relative_users_grid);
		
		resultBookHead = (ViewGroup)headView.findViewById(R.id.ll_books_result_header);
		resultTagHead = (ViewGroup)headView.findViewById(R.id.ll_tag_result_header);
		tvTagName = (TextView)headView.findViewById(R.id.tv_tag_name);
		
		mSearchBookListView = (XListView) findViewById(R.id.v_search_book);
		mSearchBookListView.addHeaderView(headView);
		mSearchBookListView.setXListViewListener(this);
		// Both pulls stay off until a result arrives; onPostExecute turns load-more on or off from
		// the page it got.
		mSearchBookListView.setPullRefreshEnable(false);
		mSearchBookListView.setPullLoadEnable(false);
		mSearchBookListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions count header rows too; the null check skips rows that have no book
				// behind them.
				ReadBook read = (ReadBook) parent.getAdapter().getItem(position);
				if (read != null) {
					Intent intent = new Intent(DiscoverSearchActivity.this,BookIntroductionActivity.class);
					intent.putExtra("bookid", read.getId());
					startActivity(intent);
				}
			}
		});
		mSearchBookAdapter = new BookAdapter(this);
		mSearchBookListView.setAdapter(mSearchBookAdapter);

		mSearchHotView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position != 0){
					String keyword = (String) parent.getAdapter().getItem(position);
					etSearch.setText(keyword);
					// The cursor moves to the end, then performClick sends the word through the
					// same empty check and search() as a manual tap.
					etSearch.setSelection(keyword.length());
					btnSearch.performClick();
				}
			}
		});

		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected here, but the untrimmed text is what gets
				// searched.
				if(etSearch.getText().toString().trim().length()>0){
					search(etSearch.getText().toString());
				}else{
					Toast.makeText(DiscoverSearchActivity.this, "搜索关键字不为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the IME search action is consumed, and it returns true even when the field
				// is empty; other actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if(etSearch.getEditableText() != null && etSearch.getEditableText().toString().length() > 0){
						String keyword = etSearch.getEditableText().toString();
						if (keyword != null && keyword.length() > 0) {
							search(keyword);
						} 
					}
					handled = true;
				}
				return handled;
			}
		});
		
		new LoadHotSearchWordsTask().execute();
	}
	
	/**
	 * Hides the keyboard, forgets earlier results, resets the offset, swaps the hot list for the
	 * book list and scrolls to the top before loading page one.
	 */
	public void search(String searchWord){
    	ViewUtil.hideSoftInput(etSearch);
		// Nulling this matters because LoadDataTask.onPreExecute copies it, and doInBackground
		// allocates a fresh user list only when that copy is null.
		resultUsers = null;
		bookTag = null;
		resultBooks = null;
		mPageInfo.offset = 0 ;
		mSearchHotView.setVisibility(View.GONE);
		mSearchBookListView.setVisibility(View.VISIBLE);
		mSearchBookListView.setSelection(0);
		// The query is read from etSearch, not from searchWord, so callers put the keyword into
		// the field before calling.
		new LoadDataTask(etSearch.getText().toString()).execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void refresh(ListView listview) {
		// Offset 0 makes the task refetch users and replace, rather than append to, the book list.
		mPageInfo.offset = 0;
		mSearchBookListView.stopRefresh();
		mSearchBookListView.stopLoadMore();
		new LoadDataTask(etSearch.getText().toString()).execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		mSearchBookListView.stopRefresh();
		// Requests the page after the current one. For example, after page one offset is still 0,
		// so this asks for 20 from offset 20. Appending 20 books then moves offset to 20, so the
		// next call asks from 40.
		new LoadDataTask(etSearch.getText().toString()).execute(mPageInfo.offset + mPageInfo.count, mPageInfo.count);
	}

	/**
	 * 加载数据
	 */
	public class LoadDataTask extends AsyncTask<Integer, String, Boolean> {
		/**
		 * Server's more-pages flag for books; onPostExecute applies it, then may override it with
		 * the page-size check. It stays false if the book call threw.
		 */
		private boolean has_more;
		/**
		 * Stay -1 until doInBackground records the requested offset and count.
		 */
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private String keyword;
		private ProgressDialog pDialog;
		private ArrayList<ReadBook> books;
		private ArrayList<User> users;
		private BookTag tag;

		public LoadDataTask(String keyword){
			this.keyword = keyword;
		}
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Copied on the UI thread; after search() this is null, so doInBackground builds a new
			// list.
			users = resultUsers;
			// Any exception while creating or showing the dialog is swallowed so the load still
			// proceeds.
			try{
				pDialog = new ProgressDialog(DiscoverSearchActivity.this);
				pDialog.setMessage("正在加载...");
				pDialog.show();
			}catch(Exception e){}
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean loadSuccess = false;
			try {
				curoffset = params[0];
				curcount = params[1];
				books = new ArrayList<ReadBook>();
				// Fills books in place and returns whether the server has more.
				has_more = DiscoverJAOImpl.getInstance().doSearchBook(keyword, curoffset, curcount, books);
				// Users are fetched only for the first page; asking for MAX_SHOW_USER_COUNT + 3 =
				// 6 lets onPostExecute tell when there are more than 3.
				if(curoffset == 0){
					if(users == null){
						users = new ArrayList<User>();
					}
					DiscoverJAOImpl.getInstance().doSearchUser(keyword, 0, MAX_SHOW_USER_COUNT + 3, users);
				}
				tag = DiscoverJAOImpl.getInstance().doSearchTag(keyword);
				// An ErrorMsgException from any of the three calls leaves this false, and
				// onPostExecute then keeps the previous results on screen.
				loadSuccess = true;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return loadSuccess;
		}

		@Override
		protected void onPostExecute(Boolean loadSuccess) {
			// The list animations and dialog are stopped whether the load succeeded or not.
			mSearchBookListView.stopRefresh();
			mSearchBookListView.stopLoadMore();
			mSearchBookListView.setPullLoadEnable(has_more);
			try{
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
			}catch(Exception e){}
			if (loadSuccess){
				resultBooks = books;
				// Later pages leave the header's users untouched.
				if(curoffset == 0){
					resultUsers = users;
				}
				bookTag = tag;
				// Shows "no results" only for a first page with no users, no books and no tag with
				// a positive id; all three header parts are hidden and the book list is cleared.
				if(curoffset == 0 
						&& (resultUsers == null || resultUsers.size() <= 0)
						&& (resultBooks == null || resultBooks.size() <= 0)
						&& (bookTag == null || bookTag.getId() <= 0)){
					relativeUserContainer.setVisibility(View.GONE);
					resultBookHead.setVisibility(View.GONE);
					resultTagHead.setVisibility(View.GONE);
					if(mSearchBookAdapter != null){
						mSearchBookAdapter.clear();
					}
					mSearchBookListView.showNoDataView("没有找到任何结果，换个词再试次呗");
				}else{
					if(resultUsers != null && resultUsers.size() > 0){
						relativeUserContainer.setVisibility(View.VISIBLE);
						// With more than 3 users, the first 3 are taken and a placeholder User
						// with id 0 is appended. For example, 6 returned users give cells 0–2 for
						// users and cell 3 for RelativeUserAdapter's show-all button.
						List<User> data = new ArrayList<User>(MAX_SHOW_USER_COUNT + 1);
						if(resultUsers.size() > MAX_SHOW_USER_COUNT){
							data = resultUsers.subList(0, MAX_SHOW_USER_COUNT);
							User allBtn = new User();
							allBtn.setId(0l);
							data.add(allBtn);
						}else{
							data = resultUsers;
						}
						userGallery.setAdapter(new RelativeUserAdapter(DiscoverSearchActivity.this,data));
					}else{
						relativeUserContainer.setVisibility(View.GONE);
					}
					
					if(bookTag != null && bookTag.getId() > 0){
						resultTagHead.setVisibility(View.VISIBLE);
						// The tag name is HTML-escaped before it is wrapped in red font markup, so
						// characters in the name are not parsed as markup by Html.fromHtml.
						String textString = "查看\""+"<font color=\"red\">"+TextUtils.htmlEncode(String.valueOf(bookTag.getName()))+"</font>"+"\"标签的作品";
						tvTagName.setText(Html.fromHtml(textString));
						resultTagHead.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DiscoverSearchActivity.this, TagDetailActivity.class);
								// The listener reads the bookTag field at click time, so it opens
								// whichever tag the latest successful load stored. The id is sent
								// as a string.
								intent.putExtra("tagid", bookTag.getId()+"");
								intent.putExtra("tagtitle", bookTag.getName());
								startActivity(intent);
							}
						});
					}else{
						resultTagHead.setVisibility(View.GONE);
					}
					
					if (resultBooks != null && resultBooks.size() >= 0){
						resultBookHead.setVisibility(View.VISIBLE);
						// The first page replaces the adapter data and leaves offset at 0; later
						// pages append and advance offset by the number of books returned.
						if(curoffset == 0){
							mSearchBookAdapter.setData(resultBooks);
						}else{
							mSearchBookAdapter.appendData(resultBooks);
							mPageInfo.offset += resultBooks.size();
						}
						// Overrides has_more: a short page ends paging (for example, 12 of 20
						// turns load-more off), and a full page of 20 turns it on.
						if(resultBooks.size() < curcount){
							mSearchBookListView.setPullLoadEnable(false);
						}else{
							mSearchBookListView.setPullLoadEnable(true);
						}
						// An empty first page hides only the book header, so the users or tag
						// found can still show.
						if(resultBooks.size() == 0 && curoffset == 0){
							resultBookHead.setVisibility(View.GONE);
						}
					}
				}
			}
			
		}

	}
	
	/**
	 * 加载热门搜索文本数据
	 */
	public class LoadHotSearchWordsTask extends AsyncTask<Integer, String, ArrayList<String>> {
		/**
		 * Returns null on a server error, so onPostExecute leaves the current words in place.
		 */
		@Override
		protected ArrayList<String> doInBackground(Integer... params) {
			try {
				return DiscoverJAOImpl.getInstance().getAllSearchHots();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Refilled in place because the adapter was built on this list.
				mHotSearchWords.clear();
				mHotSearchWords.addAll(result);
				mHotSearchWordsAdapter.updateData(mHotSearchWords);
			}
		}

	}
	
	

	/**
	 * Grid adapter for the header's related users. It inflates a new cell on every getView call
	 * and never reuses convertView.
	 */
	class RelativeUserAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<User> dataList;
		private Context context;
		
		public RelativeUserAdapter(Context ctx,List<User> relativeUsers) {
			this.context = ctx;
			inflater = LayoutInflater.from(ctx);
			this.dataList = relativeUsers;
		}
		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList == null ? null : dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// This position holds the placeholder appended in onPostExecute, which exists only
			// when more than 3 users came back. It opens the all-users screen with the field's
			// current text.
			if(position == MAX_SHOW_USER_COUNT){
				view = inflater.inflate(R.layout.discover_search_show_all_item, null);
				ImageButton btn = (ImageButton) view.findViewById(R.id.discover_search_more_result_btn);
				btn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RelativeUserAdapter.this.context, DiscoverSearchAllUsersDialog.class);
						intent.putExtra("keyword", etSearch.getText().toString());
						startActivity(intent);
					}
				});
			}else{
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.discover_search_relative_users_item, null);
				holder.position = position;
				holder.avatarImg = (ImageView)view.findViewById(R.id.discover_search_relative_avatar);
				holder.authFlag = (ImageView)view.findViewById(R.id.discover_search_relative_user_auth);
				holder.userName = (TextView)view.findViewById(R.id.discover_search_relative_user_name);
				view.setTag(holder);
				
				// Final so the avatar click listener can capture it and pass it to
				// UserInfoActivity.
				final User user = dataList.get(position);
				
				// The badge shows only for non-blank verify info; INVISIBLE keeps its space so
				// names stay aligned.
				holder.authFlag.setVisibility(StringUtils.isNotBlank(user.getVerifyInfo()) ? View.VISIBLE : View.INVISIBLE);
				holder.userName.setText(user.getNickName());
				ImageLoadUtil.loadGameImage(holder.avatarImg, user.getAvatar(), R.drawable.guest_small, true, 90);
				holder.avatarImg.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RelativeUserAdapter.this.context,UserInfoActivity.class);
						intent.putExtra(UserInfoActivity.USER, user);
						startActivity(intent);
					}
				});
			}
			return view;
		}
		
		class ViewHolder{
			int position;
			ImageView authFlag;
			ImageView avatarImg;
			TextView userName;
		}
		
	}
	

	
}
