/*
 * Lists QQ friends fetched page by page, leaving out those whose openid is a key in
 * Constants.INSTALLED. ImportWeiboTask fetches the first page on creation, and LoadMoreTask
 * fetches later pages when the footer is clicked. Both call parse on their background thread.
 * parse appends to the shared dataList, updates hasNextPage, advances start by count and posts to
 * mHandler. The handler then builds a new adapter on the UI thread, adds the footer once and
 * scrolls to where the previous list ended.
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
import com.ixneren.gluepudding.sharekit.bind.BaseQQClient;
import com.lordalio.R;
import com.lordalio.common.Constants;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.user.BasicUser;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.FriendJAOImpl;
import com.lordalio.module.friend.adapter.FriendImportQQAdapter;
import com.tencent.weibo.api.FriendsAPI;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendImportQQActivity extends ActivityAnalyticsSupported {
	
	private FriendImportQQAdapter adapter;
	private ListView mListView;
	private ImageView btnBack;

	/**
	 * Holds every page fetched so far. It is never cleared, and the handler wraps it in a new
	 * adapter on each refresh.
	 */
	private ArrayList<BasicUser> dataList = new ArrayList<BasicUser>();
	private ProgressBar pBar;
	private ProgressDialog pDialog;

	/**
	 * Starts false, and only a parsed "data" object changes it. LoadMoreTask fetches only while it
	 * is true.
	 */
	private boolean hasNextPage; // 是否还有数据
	/**
	 * Advanced by count after each parse call, even when parsing failed. With count 20, requests
	 * use start 0, 20, 40 and so on; a redy check that fails leaves it unchanged.
	 */
	private int start = 0; // 分页开始位置
	private int count = 20; // 分页数; 
	/**
	 * Size of the list at the previous refresh, used as the scroll target. For example, after a
	 * first page of 20 rows, the second refresh scrolls to row 20.
	 */
	private int position = 0;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread even though parse sends
	 * to it from background threads.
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

			// An empty list only produces a toast. No footer is added, so no further pages can be
			// requested from this screen.
			if (dataList.size() == 0) {
				Toast.makeText(FriendImportQQActivity.this, "没找到好友喔！", Toast.LENGTH_SHORT).show();
			} else {
				
				adapter = new FriendImportQQAdapter(FriendImportQQActivity.this, dataList);
				
				// Checked because the handler runs once per page. The footer is added as not
				// selectable, and clicking it starts LoadMoreTask.
				if (mListView.getFooterViewsCount() == 0) {// 给adpter加上footer
					mListView.addFooterView(footerView(), null, false);
				}
				 
				mListView.setAdapter(adapter);
				mListView.setSelection(position);
				
				position = dataList.size();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_import_qq);
		
		initView();
		
		// The first page is requested immediately. The list stays empty until parse posts to
		// mHandler.
		new ImportWeiboTask().execute("");
	}

	private void initView() {
		
		mListView = (ListView)this.findViewById(R.id.list_qq_import);
		btnBack = (ImageView)this.findViewById(R.id.btnBack);
		
		btnBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendImportQQActivity.this.finish();
			}
		});
	}
	
	/**
	 * Also stores the footer's progress bar in pBar, so pBar stays null until the handler first
	 * adds the footer.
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
	
	public class ImportWeiboTask extends AsyncTask<String, String, ArrayList<BasicUser>> {
		
		String strErrorMsg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(FriendImportQQActivity.this);
			pDialog.setMessage("正在查看腾讯微博好友");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected ArrayList<BasicUser> doInBackground(String... params) {
			
			try {
				// Runs before the redy check. An ErrorMsgException here skips the fetch, and
				// onPostExecute shows its message.
				new FriendJAOImpl().importByQQ();
				boolean isLogined = ShareClient.getInstance().redy("qq", TangYuanSharedPrefUtils.getInstance());
				if(isLogined){
					
					BaseQQClient client = (BaseQQClient) BaseOpenShareKit.getOAuth2Client(FriendImportQQActivity.this, "qq", TangYuanSharedPrefUtils.getInstance());
					String response= client.getFriends(start, count);
					parse(response);					
				} else {
					// The empty message still reaches the handler, which closes the dialog and
					// reports an empty list.
					mHandler.sendEmptyMessage(0);
				}
			} catch (ErrorMsgException e) {
				strErrorMsg = e.getMessage();
			} catch (Exception e) {
			}
			// The return value is not used. Results reach the list through dataList and mHandler.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<BasicUser> result) {
			super.onPostExecute(result);
			if (strErrorMsg != null) {
				Toast.makeText(FriendImportQQActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
			}
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}
	
	// 解析腾讯接口返回的json数据
	private void parse(String response) {
		try {
			
			JSONObject qqJson = new JSONObject(response);
			// A missing "ret" reads as 0 through getInt, so it is treated like success.
			int dataStatus = getInt(qqJson, "ret");

			// 返回0表示成功，返回其他表示异常；
			if (dataStatus == 0) {
				
				JSONObject data = qqJson.getJSONObject("data");
				
				int hasNext = getInt(data, "hasnext");
				// hasNextPage becomes true only when "hasnext" is 0, or is absent, since getInt
				// maps a missing value to 0.
				hasNextPage = (hasNext == 0);
				
				JSONArray infos = data.getJSONArray("info");
				if (infos != null) {
					for (int i = 0; i < infos.length(); i++) {
						JSONObject result = infos.getJSONObject(i);
						
						if(!Constants.INSTALLED.containsKey(getString(result,"openid") + "")){
							BasicUser f = new BasicUser();
							f.setQq(getString(result,"openid"));
							// The suffix "/180" is appended to the head value exactly as given.
							f.setAvatar(getString(result,"head")+"/180");
							f.setNickName(getString(result,"nick"));
							
							dataList.add(f);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// dataList is a non-null field, so the handler is notified after every parse, even when
		// nothing was added or the JSON failed.
		if(dataList!=null)
			mHandler.sendMessage(new Message());

		start = start + count;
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
	
	public class LoadMoreTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The bar is shown only while more pages remain. When none remain, the task fetches
			// nothing and onPostExecute hides the bar.
			if (hasNextPage)
				pBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				if (hasNextPage) {
					FriendsAPI friendAPI = new FriendsAPI("2.a");
					try {
						
						boolean isLogined = ShareClient.getInstance().redy("qq", TangYuanSharedPrefUtils.getInstance());
						if(isLogined){
							
							BaseQQClient client = (BaseQQClient) BaseOpenShareKit.getOAuth2Client(FriendImportQQActivity.this, "qq", TangYuanSharedPrefUtils.getInstance());
							String response= client.getFriends(start, count);
							parse(response);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					friendAPI.shutdownConnection();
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
}
