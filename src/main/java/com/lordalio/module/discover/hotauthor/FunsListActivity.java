/*
 * Shows a follower ranking list for a HotAuthorAPI given as the "data" extra, with a header about
 * the current user's follower count and rank. onCreate builds the views, renders the FunsListInfo
 * stored in shared preferences through setdata, then starts LoadData for the first page.
 * funslistinfo is shared state: LoadData overwrites it with each fetched page, and setdata renders
 * whatever it holds. The header appears only when a user is logged in and user info is present.
 * Paging only moves forward, through pull-up, which advances mPageInfo by 20 before each request.
 */
package com.lordalio.module.discover.hotauthor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.hotauthor.FunsListInfo;
import com.lordalio.content.bean.hotauthor.HotAuthorAPI;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.jsonRequest.DiscoverJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.discover.adapter.hotauthor.FunsAdapter;
import com.lordalio.module.reader.base.PreDrawTask;

public class FunsListActivity extends ActivityAnalyticsSupported {
	/**
	 * The list starts in pull-from-end mode only, so there is no pull-down refresh, and
	 * onPullDownToRefresh does nothing.
	 */
	PullToRefreshListView funslist = null;
	Context ctx;
	HotAuthorAPI api;
	private static final Integer PAGESIZE = 20;
	AccountHeadView userimg = null;
	TextView name = null, desc = null, funscount = null;
	private PageInfo mPageInfo = new PageInfo(0, PAGESIZE);
	FunsAdapter adapter = null;
	FunsListInfo funslistinfo = null;
	View v1, v2;
	RelativeLayout userinfo_layout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funslist_layout);
		ctx = this;
		api = (HotAuthorAPI) getIntent().getSerializableExtra("data");
		initview();
		funslistinfo = TangYuanSharedPrefUtils.getInstance().getFunsList();
		setdata();
		new LoadData().execute("");
	}

	void initview() {
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(api.getTitle());
		ImageView btn = (ImageView) findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FunsListActivity.this.finish();
			}
		});
		funslist = (PullToRefreshListView) findViewById(R.id.funslist);
		funslist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		funslist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageInfo.offset += mPageInfo.count;
				new LoadData().execute("");
			}
		});
		adapter = new FunsAdapter(this);
		funslist.setAdapter(adapter);

		userinfo_layout = (RelativeLayout) findViewById(R.id.userinfo_layout);
		userimg = (AccountHeadView) findViewById(R.id.accountHeadview);
		name = (TextView) findViewById(R.id.tvNickName);
		desc = (TextView) findViewById(R.id.beyoneUser);
		funscount = (TextView) findViewById(R.id.funscount);

		userimg.setImgWH(60, 60);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
	}

	void setdata() {
		// Nothing is drawn while neither a stored nor a fetched FunsListInfo exists.
		if (funslistinfo != null) {
			if (AccountManager.getInstance().isLogined()
					&& funslistinfo.userinfo != null) {
				if (funslistinfo.userinfo != null) {
					userinfo_layout.setVisibility(View.VISIBLE);
					userimg.setUser(funslistinfo.userinfo);
					name.setText(funslistinfo.userinfo.getNickName());
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append("你的粉丝数超越了全国"
							+ funslistinfo.userinfo.getUser_funs_ratio()
							+ "的用户");
					// highlight the ratio that follows the 10-character prefix
					sb.setSpan(
							new AbsoluteSizeSpan(22, true),
							10,
							10 + funslistinfo.userinfo.getUser_funs_ratio()
									.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					// The colour span covers the same range as the size span: with a ratio of
					// "85%" both run from index 10 to 13, end excluded.
					sb.setSpan(
							new ForegroundColorSpan(Color.parseColor("#f38823")),
							10,
							10 + funslistinfo.userinfo.getUser_funs_ratio()
									.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					desc.setText(sb);
					funscount.setText("粉丝数" + funslistinfo.userinfo.getFunscount()
							+ "，当前排名为第" + funslistinfo.userinfo.getUser_rank() + "名");

					// The offset decides whether this page replaces the rows or is appended:
					// offset 0 replaces and 20 appends.
					if (mPageInfo.offset == 0) {
						adapter.setData(funslistinfo.users);
					} else {
						adapter.addData(funslistinfo.users);
					}
				}
			} else {
				// Without a header, the divider views are hidden and the list's top margin is
				// zeroed so the list starts at the top.
				userinfo_layout.setVisibility(View.GONE);
				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) funslist.getLayoutParams();
				params.topMargin = 0;

				if (mPageInfo.offset == 0) {
					adapter.setData(funslistinfo.users);
				} else {
					adapter.addData(funslistinfo.users);
				}
			}
		}
	}

	class LoadData extends PreDrawTask<String, Integer, Boolean> {
		String errorMsg = null;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// The fetched page replaces funslistinfo before onPostExecute reads it.
				funslistinfo = DiscoverJAOImpl.getInstance().getFunsList(
						api.getUrl(), mPageInfo);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			funslist.onRefreshComplete();
			if (result) {
				if (funslistinfo != null) {
					// An empty page leaves the current rows and the pull mode untouched.
					if (funslistinfo.users.size() > 0) {
						setdata();
						// Once hasMore is false, pulling is disabled entirely.
						funslist.setMode(mPageInfo.hasMore ? PullToRefreshBase.Mode.PULL_FROM_END
								: PullToRefreshBase.Mode.DISABLED);
					}
				}
			} else {
				// Step back one page after a failure without going below 0: offset 20 returns to
				// 0, and 0 stays 0.
				mPageInfo.offset = Math.max(0, mPageInfo.offset - mPageInfo.count);
				Toast.makeText(ctx, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
