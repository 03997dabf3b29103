/*
 * Lists Sina Weibo friends page by page, skipping those whose id is a key in Constants.INSTALLED.
 * ImportWeiboTask loads the first page at creation, and LoadMoreTask loads more pages from the
 * footer. Both call parseFriendJson on a background thread. It appends to dataList, stores
 * next_cursor as the next start and posts to mHandler when the list has entries. mHandler runs on
 * the UI thread, builds a fresh adapter, adds the footer once and scrolls to the first row of the
 * newest page.
 */
package com.lordalio.module.friend;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.sharekit.bind.BaseOpenShareKit;
import com.ixneren.gluepudding.sharekit.bind.BaseSinaClient;
import com.lordalio.R;
import com.lordalio.common.Constants;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.friend.adapter.FriendImportWeiboAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendImportWeiboActivity extends ActivityAnalyticsSupported {
	
	private FriendImportWeiboAdapter adapter;
	private ListView mListView;
	private ImageView btnBack;
	
	/**
	 * True while the last parsed response had a non-zero next_cursor. LoadMoreTask fetches only
	 * then.
	 */
	private boolean HasNextPage; // 是否还有数据
	private int position = 0;
	/**
	 * Holds the next_cursor of the last parsed response rather than a running offset. It starts at
	 * 0 for the first request.
	 */
	private int start = 0; // 分页开始位置
	private int count = 20; // 分页数; 

	private ArrayList<BasicUser> dataList = new ArrayList<BasicUser>();
	private ProgressBar pBar;
	private ProgressDialog pDialog;
	
	
	
	/**
	 * No empty-list check here: an empty message from LoadMoreTask still sets an adapter over the
	 * current list and adds the footer if it is missing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				if (pBar != null) {
					pBar.setVisibility(View.GONE);
				}
				if (pDialog != null) {
					pDialog.dismiss();
				}
			} catch (Exception e) {
			}

			adapter = new FriendImportWeiboAdapter(FriendImportWeiboActivity.this, dataList);
			
			if (mListView.getFooterViewsCount() == 0) {// 给adpter加上footer
				mListView.addFooterView(footerView(), null, false);
			}
			 
			mListView.setAdapter(adapter);
			// position is the list size before this page was added. For example, with 20 existing
			// rows and 15 new ones, the list scrolls to row 20 and position becomes 35.
			mListView.setSelection(position);
			
			position = dataList.size();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_import_weibo);
		
		initView();
		
		// Loads the first page at once. Rows appear only after parseFriendJson posts to mHandler.
		new ImportWeiboTask().execute("");
	}

	private void initView() {
		
		mListView = (ListView)this.findViewById(R.id.list_weibo_import);
		btnBack = (ImageView)this.findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				FriendImportWeiboActivity.this.finish();
			}
			
		});
	}
	
	public class ImportWeiboTask extends AsyncTask<String, String, Boolean> {
		
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(FriendImportWeiboActivity.this);
			pDialog.setMessage("正在查看新浪微博好友");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Runs before the friend fetch. If it throws ErrorMsgException, the fetch is
				// skipped and onPostExecute shows the message.
				new FriendJAOImpl().importByWeibo();
				
				String jsonstr;
				boolean isLogined = ShareClient.getInstance().redy("sina", TangYuanSharedPrefUtils.getInstance());
				// When redy returns false, nothing is posted to mHandler. The dialog is then
				// closed only by onPostExecute, and the list stays empty.
				if(isLogined){
					
					BaseSinaClient client = (BaseSinaClient) BaseOpenShareKit.getOAuth2Client(FriendImportWeiboActivity.this, "sina", TangYuanSharedPrefUtils.getInstance());
					jsonstr = client.getFriends(start, count);
					
					parseFriendJson(jsonstr);
				}
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			} catch (Exception e) {
			}
			// Always true. A failed load leaves the list unchanged; onPostExecute shows its message.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (strErrorMsg != null) {
				Toast.makeText(FriendImportWeiboActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}
	
	public void parseFriendJson(String response) {
		try {
			// An empty response is skipped entirely, with no cursor update and no handler message.
			// A null response throws, and the catch below swallows it.
			if(response.length()>0){
				
				JSONObject sinaJson = new JSONObject(response);
				JSONArray users = sinaJson.getJSONArray("users");
				
				if (users != null) {
					for (int i = 0; i < users.length(); i++) {
						JSONObject result = users.getJSONObject(i);
						// The id is turned into text with + "" before the lookup in
						// Constants.INSTALLED.
						if(!Constants.INSTALLED.containsKey(getLong(result,"id") + "")){
							BasicUser f = new BasicUser();
							f.setWeibo(getLong(result,"id"));
							f.setAvatar(getString(result,"avatar_large"));
							f.setNickName(getString(result,"screen_name"));
							
							dataList.add(f);
						}
					}
				}
				// Posts only when the list holds at least one user, so a first page whose users
				// are all filtered out adds no footer and gives no way to load more.
				if (dataList!=null && dataList.size()>0) {
					mHandler.sendMessage(new Message());
				} 
				
				// For example, a next_cursor of 40 sets HasNextPage and makes the next request
				// start at 40. A value of 0, or a missing field, ends paging.
				int cursor = getInt(sinaJson, "next_cursor");
				HasNextPage = (cursor != 0);
				start = cursor;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Also stores the footer's progress bar in pBar, which LoadMoreTask uses. pBar stays null
	 * until the handler first adds the footer.
	 */
	public View footerView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loadmore, null);
		pBar = (ProgressBar) v.findViewById(R.id.progressbarmore);
		pBar.setVisibility(View.GONE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new LoadMoreTask().execute("");
			}
		});
		return v;
	}
	
	public class LoadMoreTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shown only while HasNextPage is true. Otherwise the task fetches nothing and
			// onPostExecute hides the bar again.
			if (HasNextPage)
				pBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (HasNextPage) {
					
					String jsonstr;
					boolean isLogined = ShareClient.getInstance().redy("sina", TangYuanSharedPrefUtils.getInstance());
					if(isLogined){
						BaseSinaClient client = (BaseSinaClient) BaseOpenShareKit.getOAuth2Client(FriendImportWeiboActivity.this, "sina", TangYuanSharedPrefUtils.getInstance());
						jsonstr = client.getFriends(start, count);
						
						parseFriendJson(jsonstr);
					} else {
						mHandler.sendEmptyMessage(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			pBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null-tolerant readers: a missing or null field gives "", 0 or 0L. getInt and getLong still
	 * need a non-null object.
	 */
	public String getString(JSONObject o, String name) throws JSONException {
		return o != null && !o.isNull(name) ? o.getString(name) : "";
	}

	public int getInt(JSONObject o, String name) throws JSONException {
		return !o.isNull(name) ? o.getInt(name) : 0;
	}

	public long getLong(JSONObject o, String name) throws JSONException {
		return !o.isNull(name) ? o.getLong(name) : 0L;
	}
}
