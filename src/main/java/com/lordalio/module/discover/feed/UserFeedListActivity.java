/*
 * Shows one user's feed of friend statuses in a pull-to-refresh XListView, paged 20 at a time.
 * onCreate reads the user id from the intent extra keyed by UID and starts the first LoadData.
 * refresh and more change the shared page offset before starting another LoadData. Each LoadData
 * fetches one page in doInBackground, then in onPostExecute either replaces or appends the adapter
 * data, depending on whether the offset is zero.
 */
package com.lordalio.module.discover.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.bookfriendfeed.FriendStatus;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.friendfeed.FriendFeedAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class UserFeedListActivity extends ActivityAnalyticsSupported implements
		XListView.IXListViewListener {
	XListView list;
	String uid;
	public static String UID = "uid";
	PageInfo page = new PageInfo(0, 20);
	FriendFeedAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userfeedlist_layout);
		uid = getIntent().getStringExtra(UID);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("动态列表");
		View back = findViewById(R.id.btn_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UserFeedListActivity.this.finish();
			}
		});
		list = (XListView) findViewById(R.id.list_discover);
		list.setXListViewListener(this);
		list.setPullRefreshEnable(true);
		// Load-more stays off until a successful page reports hasMore.
		list.setPullLoadEnable(false);

		adapter = new FriendFeedAdapter(this);
		list.setAdapter(adapter);

		new LoadData().execute("");
	}

	/**
	 * errormsg is set only on failure, when the result list becomes null, so onPostExecute treats
	 * null as the error signal.
	 */
	class LoadData extends PreDrawTask<String, Integer, ArrayList<FriendStatus>> {
		String errormsg = null;

		@Override
		protected ArrayList<FriendStatus> doInBackground(String... params) {
			ArrayList<FriendStatus> friends = new ArrayList<FriendStatus>();

			try {
				// isme tells the feed request whether uid is the logged-in account; uid must be a
				// numeric string for parseLong.
				boolean isme = AccountManager.getInstance().isLoginUser(
						Long.parseLong(uid));
				DiscoverJAOImpl.getInstance().getbookfriendFeed(isme, uid, page,
						friends);
			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
				friends = null;
			}
			return friends;
		}

		@Override
		protected void onPostExecute(ArrayList<FriendStatus> result) {
			list.stopRefresh();
			list.stopLoadMore();
			if (result == null) {
				// Roll back a failed load-more so the next pull asks for the same page: a failure
				// at offset 40 returns it to 20, and offset 0 stays 0.
				if (page.offset > 0) {
					page.offset -= page.count;
				}
				Toast.makeText(UserFeedListActivity.this, errormsg, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (page.offset == 0) {
					adapter.setData(result);
				} else {
					adapter.addData(result);
				}
				// Both branches keep refresh on and set load-more to hasMore.
				if (page.hasMore) {
					list.setPullRefreshEnable(true);
					list.setPullLoadEnable(page.hasMore);
				} else {
					list.setPullRefreshEnable(true);
					list.setPullLoadEnable(page.hasMore);
				}
			}
		}
	}

	public void refresh(ListView listview) {
		page.offset = 0;
		new LoadData().execute("");
	}

	public void more(ListView listview) {
		// Advances one page, e.g. 0 to 20, before the fetch, so onPostExecute appends instead of
		// replacing.
		page.offset += page.count;
		new LoadData().execute("");
	}

}
