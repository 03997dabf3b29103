/*
 * Shows the contents of one topic: an optional header, then either a list of books or a list of
 * users, depending on the type the server reports. onCreate wires the views, reads the topic id
 * from the intent and starts LoadDataTask. That task fills the header, picks the adapter and sets
 * currentType. Pull-to-load then calls more(), which starts the matching load-more task for that
 * type, reading and advancing the offset in mPageInfo.
 */
package com.lordalio.module.discover;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.Topic;
import com.lordalio.content.bean.TopicContent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.BookListTopicAdapter;
import com.lordalio.module.discover.adapter.UserListTopicAdapter;
import com.lordalio.module.discover.view.DiscoverTopicContentHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我们精选中专题内容
 *
 */
public class DiscoverTopicContentActivity extends ActivityAnalyticsSupported 
	implements View.OnClickListener,XListView.IXListViewListener{
	
	/**
	 * Number of items asked for per load-more request; it becomes the count in mPageInfo.
	 */
	private static final Integer PAGESIZE = 20;
	
	private View btnBack;
	private TextView tvTitle;
	private XListView mListView;
	private DiscoverTopicContentHeadView headView;
	private List<ReadBook> bookDataList = new ArrayList<ReadBook>();
	private List<User> userDataList = new ArrayList<User>();
	private BookListTopicAdapter mAdapter = null;
	private UserListTopicAdapter mUserAdapter = null;
	
	/**
	 * Paging cursor shared by all three tasks: offset is the number of items already shown, and
	 * count stays at PAGESIZE.
	 */
	private PageInfo mPageInfo;
	private String topicid;
	private Topic topic;
	/**
	 * Stays null until the first load succeeds, then holds "0" for books or "1" for users; more()
	 * loads nothing while it is null.
	 */
	private String currentType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_topiccontent_act);
		initView();
		setListeners();
		setDatas();
		// Must run after setDatas, because the task reads topicid and mPageInfo and uses the
		// adapters created there.
		loadData();
	}
	
	private void initView(){
		btnBack = findViewById(R.id.btnBack);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		mListView = (XListView)findViewById(R.id.listview);
	}
	
	private void setListeners(){
		btnBack.setOnClickListener(this);
	}
	
	/**
	 * A serialized "topic" extra takes priority over the "topicid" string extra, and also gives an
	 * early title until the server's title arrives.
	 */
	private void setDatas(){
		topicid = getIntent().getStringExtra("topicid");
		topic = (Topic) getIntent().getSerializableExtra("topic");
		if(topic != null) {
			topicid = topic.getId()+"";
			tvTitle.setText(topic.getTitle());
		}
		
		mPageInfo = new PageInfo(0, PAGESIZE);
		// Paging starts disabled; LoadDataTask turns it on only when the server reports more data.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		
		headView = new DiscoverTopicContentHeadView(this);
		// The header is added here, before any adapter is attached, since adapters are set only
		// after the first load returns.
		mListView.addHeaderView(headView);
        
		mAdapter = new BookListTopicAdapter(this,bookDataList);
		mUserAdapter = new UserListTopicAdapter(this,userDataList);
	}
	
	public void loadData(){
		new LoadDataTask().execute(mPageInfo.offset,mPageInfo.count);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnBack){
			finish();
		}
	}
	
	@Override
	public void refresh(ListView listview) {
		mListView.stopRefresh();
	}
	
	@Override
	public void more(ListView listview) {
		mListView.stopRefresh();
		if(currentType == "0") {
			new LoadMoreBasicBookDataTask().execute(mPageInfo.offset,mPageInfo.count);
		}
		if(currentType == "1") {
			new LoadMoreUserDataTask().execute(mPageInfo.offset,mPageInfo.count);
		}
	}

	
	@Override
	protected void onDestroy() {
		if(headView != null){
			headView.destroyMemory();
		}
		super.onDestroy();
	}
	
	/**
	 * Loads the first page of the topic, along with the header data, in a single request, ignoring
	 * its own params.
	 */
	public class LoadDataTask extends AsyncTask<Integer, String, TopicContent> {
		private boolean has_more;
		private String errorMsg = "";

		@Override
		protected TopicContent doInBackground(Integer... params) {
			try {
				TopicContent topicContent = new TopicContent();
				// The return value says whether more items exist; if this call throws, has_more
				// stays false and paging stays off.
				has_more = DiscoverJAOImpl.getInstance().getTopicContent(topicid+"", topicContent);
				return topicContent;
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPostExecute(TopicContent topicContent) {
			super.onPostExecute(topicContent);
			if(topicContent != null) {
				headView.setDatas(topicContent);
				tvTitle.setText(topicContent.getTitle());
				// Type 0 means books and type 1 means users; any other type leaves the list
				// without an adapter and currentType unchanged.
				if(String.valueOf(topicContent.getType()).equals("0")) {
					currentType = "0";
					mListView.setAdapter(mAdapter);
					List<ReadBook> datas = topicContent.getBasicBooks();
					// The data lists are still empty on the first load, so the page size here
					// equals the count shown, which is the offset for the next page.
					mPageInfo.offset = datas.size();
					bookDataList.addAll(datas);
					mAdapter.notifyDataSetChanged();
				}
				if(String.valueOf(topicContent.getType()).equals("1")) {
					currentType = "1";
					mListView.setAdapter(mUserAdapter);
					List<User> datas = topicContent.getUsers();
					mPageInfo.offset = datas.size();
					userDataList.addAll(datas);
					mUserAdapter.notifyDataSetChanged();
					
				}
			}
			if(currentType != null && currentType == "0"){
				mListView.setDivider(null);
			}
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(has_more);
			// errorMsg is non-empty only when the request threw, so the message is shown only on
			// failure.
			if(!StringUtil.isEmpty(errorMsg)){
				Toast.makeText(DiscoverTopicContentActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 加载专题更多书籍的异步任务
	 *
	 */
	public class LoadMoreBasicBookDataTask extends AsyncTask<Integer, String, ArrayList<ReadBook>> {
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean has_more = false;
		@Override
		protected ArrayList<ReadBook> doInBackground(Integer... params) {
			try {
				curoffset = params[0];
				curcount = params[1];
				ArrayList<ReadBook> ret = new ArrayList<ReadBook>();
				has_more = DiscoverJAOImpl.getInstance().getTopicContentBook(topicid+"", curoffset, curcount, ret);
				return ret;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<ReadBook> basicBooks) {
			super.onPostExecute(basicBooks);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if(currentType != null && currentType == "0"){
				mListView.setDivider(null);
				mListView.setBackgroundColor(Color.red(0xe0e0e0e0));
			}
			// On failure nothing is appended and the offset is left as it was, so the next pull
			// retries the same page.
			if(basicBooks != null){
				bookDataList.addAll(basicBooks);
				mAdapter.notifyDataSetChanged();
				mPageInfo.offset = bookDataList.size();
			}
			
			// Uses the flag from this request, so a failed request turns paging off.
			mListView.setPullLoadEnable(has_more);
		}
	}
	
	/**
	 * Does the same for users as the book task does for books: it appends the page, sets offset to
	 * the full list size and updates paging from has_more.
	 */
	public class LoadMoreUserDataTask extends AsyncTask<Integer, String, ArrayList<User>> {
		private Integer curoffset = -1;
		private Integer curcount = -1;
		private boolean has_more = false;
		@Override
		protected ArrayList<User> doInBackground(Integer... params) {
			try {
				curoffset = params[0];
				curcount = params[1];
				ArrayList<User> ret = new ArrayList<User>();
				has_more = DiscoverJAOImpl.getInstance().getTopicContentUser(topicid+"", curoffset, curcount, ret);
				return ret;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(ArrayList<User> users) {
			super.onPostExecute(users);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			if(users != null){
				userDataList.addAll(users);
				mUserAdapter.notifyDataSetChanged();
				mPageInfo.offset = userDataList.size();
			}
			
			mListView.setPullLoadEnable(has_more);
		}
	}

	
	
}
