/*
 * Lists hot authors or recommended users for a HotAuthorAPI passed as the "data" extra. Its type
 * selects the variant: 1 for HotAuthor rows in AuthorListAdapter, 4 for BigNerdRecmmend rows in
 * DaKaAdapter. onCreate builds the views, shows the lists stored in shared preferences, then
 * starts a network LoadData. Pull-down resets the shared page offset to 0 and pull-up advances it
 * by one page; LoadData replaces the adapter data at offset 0 and appends otherwise. initview must
 * run before loadData, because loadData writes into the adapter that initview creates.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.hotauthor.BigNerdRecmmend;
import com.lordalio.content.bean.hotauthor.HotAuthor;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.discover.adapter.hotauthor.AuthorListAdapter;
import com.lordalio.module.discover.adapter.hotauthor.DaKaAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

import java.util.ArrayList;

public class AuthorListActivity extends ActivityAnalyticsSupported {

	Context ctx = null;
	HotAuthorAPI api = null;
	TextView title = null;
	/**
	 * Shared paging state: offset is the first item to request and count is the page size of 20.
	 */
	PageInfo page = new PageInfo(0, 20);

	AuthorListAdapter adapter = null;
	DaKaAdapter dakaadapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorlist_layout);
		ctx = this;
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data");

		initview();
		loadData();

        // load fresh data from the server
        new LoadData().execute("");
	}

	void initview() {
		title = (TextView) findViewById(R.id.title);
		title.setText(api.getTitle());
		ImageView img = (ImageView) findViewById(R.id.btn_back);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthorListActivity.this.finish();
			}
		});
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.week_hotauthor_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page.offset = 0;
                new LoadData().execute("");
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page.offset += page.count;
                new LoadData().execute("");
			}
        });

		// Only types 1 and 4 get an adapter; with any other type no adapter is attached to the
		// list.
		if (api.getType() == 1) {
			adapter = new AuthorListAdapter(this);
			mPullToRefreshListView.setAdapter(adapter);
		}

		if (api.getType() == 4) {
			dakaadapter = new DaKaAdapter(this);
			mPullToRefreshListView.setAdapter(dakaadapter);
		}
	}

	void loadData() {
		// The stored list appears at once; LoadData later replaces it when the first page arrives
		// at offset 0.
		if (api.getType() == 1) {
			ArrayList<HotAuthor> authors = TangYuanSharedPrefUtils.getInstance()
					.getVerifyAuthors();
			adapter.setData(authors);
		} else if (api.getType() == 4) {
			ArrayList<BigNerdRecmmend> bigner = TangYuanSharedPrefUtils
					.getInstance().getbignerRecmmend();
			dakaadapter.setData(bigner);
		}
	}

	class LoadData extends PreDrawTask<String, Integer, Boolean> {
		String errormsg = null;
		/**
		 * Only the list matching api.getType() is filled; the other stays null and onPostExecute
		 * never reads it.
		 */
		ArrayList<HotAuthor> authors = null;
		ArrayList<BigNerdRecmmend> users = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (api.getType() == 1) {
					authors = new ArrayList<HotAuthor>();
					DiscoverJAOImpl.getInstance().getAuthorList(api.getUrl(),
							page, authors);

				} else if (api.getType() == 4) {
					users = new ArrayList<BigNerdRecmmend>();
					DiscoverJAOImpl.getInstance().getdakaList(api.getUrl(),
							page, users);
				}

			} catch (ErrorMsgException e) {
				errormsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mPullToRefreshListView.onRefreshComplete();
			if (result) {
				if (api.getType() == 1) {
					if (page.offset == 0) {
						adapter.setData(authors);
					} else {
						adapter.addData(authors);
					}
				}
				if (api.getType() == 4) {
					if (page.offset == 0) {
						dakaadapter.setData(users);
					} else {
						dakaadapter.addData(users);
					}
				}
				// While more pages remain, both pull directions stay active; otherwise only
				// pull-down refresh is left.
				mPullToRefreshListView.setMode(page.hasMore?PullToRefreshBase.Mode.BOTH:PullToRefreshBase.Mode.PULL_FROM_START);

			} else {
				// Undo a failed pull-up: offset 20 falls back to 0, so a retry asks for the same
				// page.
				if (page.offset > 0) {
					page.offset -= page.count;
				}
				Toast.makeText(ctx, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
    /**
     * Created in initview and used by both pull listeners and by LoadData.
     */
    PullToRefreshListView mPullToRefreshListView;
}
