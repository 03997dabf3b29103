/*
 * Screen showing the user's feed, with a header that holds the latest system and pumpkin messages
 * and their unread counts. onCreate builds the list and header, fills rows from cached JSON, then
 * loadData starts two tasks. LoadDataTask pages feed items through PageInfo and caches the first
 * page's response text. LoadTask fetches one latest system feed and one pumpkin feed for the
 * header text. mHandler is registered with MessageManager in onCreate and removed in onDestroy,
 * and it re-reads the account's counts when a message with what 4101 arrives. The header rows open
 * detail screens and pass the counts as extras.
 */
package com.lordalio.module.feed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.feed.BookOnThreeFeed;
import com.lordalio.content.bean.feed.BookSignAcceptFeed;
import com.lordalio.content.bean.feed.BookSignDelayFeed;
import com.lordalio.content.bean.feed.BookSignRejectFeed;
import com.lordalio.content.bean.feed.BookUpdateFeed;
import com.lordalio.content.bean.feed.ChapterAuditNopassFeed;
import com.lordalio.content.bean.feed.Feed;
import com.lordalio.content.bean.feed.PumpkinFeed;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.FeedManagerJAOImpl;
import com.lordalio.module.common.service.UserDataUpdateService;
import com.lordalio.module.feed.adapter.FeedAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedActivity extends ActivityAnalyticsSupported
		implements View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Every page request, whether first, refresh or more, asks for 20 items.
	 */
	private static final Integer PAGESIZE = 20;

	private ImageView btnBack;
	private XListView mListView;
	private FeedAdapter mAdapter;
	/**
	 * Handed to FeedAdapter. The next offset is read from this list's size after addDataList, and
	 * a first-page result clears it.
	 */
	private ArrayList<Feed> dataList = new ArrayList<Feed>();
	private PageInfo mPageInfo;
	
	View layoutSysMsg, layoutPumpkinMsg;
	TextView tvSysMsg, tvPumpkinMsg;
	TextView tvTipSystem, tvTipPumpkin, tvTipSystemArrow, tvTipPpkArrow;
	private int remind;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_act);
		// Defaults to 0 when the caller sends no extra; it is only passed on to the adapter.
		this.remind=getIntent().getIntExtra("remind", 0);
		initView();
		setListener();
		// setData must run before loadCache, which uses mAdapter. Its header creation also sets up
		// the text views that LoadTask and setHandlerData write to.
		setData();
		loadCache();
		loadData();
		MessageManager.getInstance().addNewObserver(mHandler);
	}
	
	private void initView() {
		btnBack = (ImageView) findViewById(R.id.btnBack);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setHeaderDividersEnabled(false);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

	}
	
	private void setListener() {
		btnBack.setOnClickListener(this);
	}
	
	private void setData() {
		// loadData replaces this PageInfo straight away with another one starting at offset 0.
		mPageInfo = new PageInfo(0, PAGESIZE);
		mAdapter = new FeedAdapter(this, dataList,this.remind);
		mListView.addHeaderView(createHeadView());
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mAdapter != null) {
			// Redraws the rows when the user returns, for example from a detail screen.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		// The account is read on every click. If it is null, the detail screen is opened without a
		// count extra.
		Account account = AccountManager.getInstance().readAccount();
		if (view == btnBack) {
			onBackPressed();
		} else if (view == layoutSysMsg) {
			Intent intent = new Intent(FeedActivity.this, FeedSysMsgActivity.class);
			if(account != null) {
				intent.putExtra("systemremind", account.getFeedSystemRemindCount());
			}
			startActivity(intent);
		} else if (view == layoutPumpkinMsg) {
			Intent intent = new Intent(FeedActivity.this, FeedPumpkinActivity.class);
			if(account != null) {
				intent.putExtra(FeedPumpkinActivity.NESCOUNT, account.getFeedPumpkinRemindCount());
			}
			startActivity(intent);
		}
	}

	
	/**
	 * Parses the response text that LoadDataTask stored for the first page, using the same feed
	 * parser. The parsed rows are handed to the adapter so the list is not empty while the network
	 * load runs. If nothing is cached, nothing happens. Any exception, such as malformed JSON, is
	 * logged and shown as a short toast.
	 */
	public void loadCache() {
		try {
			String CacheKey = "feedlist";
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(
					CacheKey);
			if (cacheConfigString != null) {
				ArrayList<Feed> data = new ArrayList<Feed>();
				FeedManagerJAOImpl.getInstance().parseFeed(
						new JSONObject(cacheConfigString), data);
				if (data != null) {
					mAdapter.setData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "加载财富信息失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void refresh(ListView listview) {
		// Resetting to 0 makes onPostExecute clear the list, so the fresh first page replaces the
		// old rows.
		mPageInfo.offset = 0;
		mListView.stopRefresh();
		mListView.stopLoadMore();
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	@Override
	public void more(ListView listview) {
		mListView.stopRefresh();
		// Uses the offset set by the last successful load. For example, after one page of 20 rows
		// the offset is 20.
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);
	}

	public class LoadDataTask extends
			AsyncTask<Object, String, ArrayList<Feed>> {
		/**
		 * These hold -1 until doInBackground reads the arguments. The curoffset == 0 checks unbox
		 * the Integer.
		 */
		private Integer curoffset = -1, curcount = -1;
		private boolean hasMore;
		private String strErrorMsg;
		private ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog appears only when there are no rows yet, for example on a first
			// launch with no cache.
			if (null != mAdapter && mAdapter.getCount() <= 0) {
				mProgressDialog = new ProgressDialog(FeedActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
			}
		}

		@Override
		protected ArrayList<Feed> doInBackground(Object... params) {
			
			// The remind count is reset before the fetch, even if the fetch then fails.
			UserDataUpdateService.getInstance().resetRemindNum();
			
			ArrayList<Feed> list;
			try {
				curoffset = (Integer) params[0];
				curcount = (Integer) params[1];
				list = new ArrayList<Feed>();

				StringBuffer sb = new StringBuffer();
				// Fills list with parsed feeds and returns whether more pages exist. The text it
				// appends to sb is what loadCache later parses.
				hasMore = FeedManagerJAOImpl.getInstance().getFeeds(curoffset,
						curcount, list, sb);

				// Only the first page is cached, and only when the response text is non-empty.
				if (curoffset == 0 && StringUtil.isNotEmpty(sb.toString())) {
					TangYuanApp.getInstance().setUrlCache(sb.toString(),
							"feedlist");
				}
			} catch (ErrorMsgException ex) {
				// A null result tells onPostExecute that the fetch failed and that strErrorMsg
				// should be shown.
				list = null;
				strErrorMsg = ex.getMessage();
			}

			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<Feed> result) {
			super.onPostExecute(result);
			try {
				// The dialog exists only if onPreExecute created one. Any error while dismissing
				// it is ignored.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
			}

			mListView.stopRefresh();
			mListView.stopLoadMore();

			if (result != null) {
				mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				if (curoffset == 0) {
					dataList.clear();
				}
				mAdapter.addDataList(result);
				// The next request continues after every row held so far. For example, after two
				// full pages the offset becomes 40.
				mPageInfo.offset = dataList.size();
				// Loading more by pulling is allowed only while the server reports further pages.
				mListView.setPullLoadEnable(hasMore);
			} else {
				Toast.makeText(FeedActivity.this, strErrorMsg,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Always restarts paging from the first page. The header task runs separately, and its outcome
	 * does not affect the list.
	 */
	public void loadData() {
		mPageInfo = new PageInfo(0, PAGESIZE);
		new LoadDataTask().execute(mPageInfo.offset, mPageInfo.count);

		new LoadTask().execute("");
	}

	private View createHeadView() {
		LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, headView is the inflated layout itself. It becomes the list's header
		// row.
		View headView = inflater.inflate(R.layout.feed_head_item, null);
		layoutSysMsg = headView.findViewById(R.id.layout_sys);
		layoutPumpkinMsg = headView.findViewById(R.id.layout_pumpkin);

		tvSysMsg = (TextView) headView.findViewById(R.id.tv_sys_msg);
		tvPumpkinMsg = (TextView) headView.findViewById(R.id.tv_pumpkin_msg);

		tvTipSystem = (TextView) headView.findViewById(R.id.tv_tip_system);
		tvTipPumpkin = (TextView) headView.findViewById(R.id.tv_tip_pumpkin);

		layoutSysMsg.setOnClickListener(this);
		layoutPumpkinMsg.setOnClickListener(this);

		tvTipSystemArrow = (TextView) headView
				.findViewById(R.id.tv_tip_system_arrow);
		tvTipPpkArrow = (TextView) headView.findViewById(R.id.tv_tip_ppk_arrow);

		// Fills the counts once when the header is built; later changes arrive through mHandler.
		setHandlerData();
		return headView;
	}

	/**
	 * For each count, a positive value shows its number (3 shows "3") and hides the arrow. Zero or
	 * less hides the badge with INVISIBLE, which keeps its space, and shows the arrow instead.
	 * With no account, the header stays as it was.
	 */
	public void setHandlerData() {
		Account account = AccountManager.getInstance().readAccount();
		if (account != null) {
			if (account.getFeedSystemRemindCount() > 0) {
				tvTipSystem.setVisibility(View.VISIBLE);
				tvTipSystem.setText(account.getFeedSystemRemindCount() + "");
				tvTipSystemArrow.setVisibility(View.GONE);
			} else {
				tvTipSystem.setVisibility(View.INVISIBLE);
				tvTipSystem.setText("");
				tvTipSystemArrow.setVisibility(View.VISIBLE);
			}

			if (account.getFeedPumpkinRemindCount() > 0) {
				tvTipPumpkin.setVisibility(View.VISIBLE);
				tvTipPumpkin.setText(account.getFeedPumpkinRemindCount() + "");
				tvTipPpkArrow.setVisibility(View.GONE);
			} else {
				tvTipPumpkin.setVisibility(View.INVISIBLE);
				tvTipPumpkin.setText("");
				tvTipPpkArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests one item from offset 0 of each message kind and keeps the first item, or null if
	 * none came back.
	 */
	public class LoadTask extends AsyncTask<Object, String, Void> {
		Feed sysFeed;
		PumpkinFeed ppkinFeed;

		@Override
		protected Void doInBackground(Object... params) {
			try {
				ArrayList<Feed> sys = new ArrayList<Feed>();
				FeedManagerJAOImpl.getInstance().getSysFeeds(0, 1, sys);
				sysFeed = sys.size() > 0 ? sys.get(0) : null;

				ArrayList<Feed> pumpkin = new ArrayList<Feed>();
				FeedManagerJAOImpl.getInstance().getPpkinFeeds(0, 1, pumpkin);
				ppkinFeed = pumpkin.size() > 0 ? (PumpkinFeed) pumpkin.get(0)
						: null;

			} catch (ErrorMsgException ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The checks are separate ifs, not else-if, so every type sysFeed matches writes
			// tvSysMsg and the last match wins. A feed of any other type leaves the text
			// unchanged.
			if (sysFeed != null) {
				if (sysFeed instanceof PumpkinFeed) {
					PumpkinFeed feed = (PumpkinFeed) sysFeed;
					tvSysMsg.setText(feed.getReason());
				}
				if (sysFeed instanceof BookUpdateFeed) {
					BookUpdateFeed feed = (BookUpdateFeed) sysFeed;
					tvSysMsg.setText("你的作品《" + feed.getTagBook().getName()
							+ "》超过10天没有更新了，"
							+ feed.getDate()
							+ " "
							+ feed.getUserInfo()
							+ "，来催更啦，加油更新哦！");
				}
				if (sysFeed instanceof BookOnThreeFeed) {
					BookOnThreeFeed feed = (BookOnThreeFeed) sysFeed;
					tvSysMsg.setText("恭喜，您的作品《"
							+ feed.getTagBook().getName()
							+ "》被小编推荐到\"三味\"啦！推荐时间为："
							+ feed.getDate()
							+ ",请在当天留意查看哦。");
				}
				if (sysFeed instanceof BookSignAcceptFeed) {
					BookSignAcceptFeed feed = (BookSignAcceptFeed) sysFeed;
					tvSysMsg.setText("恭喜，你的作品《"
							+ feed.getTagBook().getName()
							+ "》签约申请审核通过，请及时联系编辑商定签约事宜！（编辑QQ：1000000001）");
				}

				if (sysFeed instanceof BookSignRejectFeed) {
					BookSignRejectFeed feed = (BookSignRejectFeed) sysFeed;
					tvSysMsg.setText("很遗憾，经审核你的作品《"
							+ feed.getTagBook().getName()
							+ "》签约申请未通过，理由：“编辑后台填填写”请不要灰心，继续加油！汤圆与你一起成长");

				}
				if (sysFeed instanceof BookSignDelayFeed) {
					BookSignDelayFeed feed = (BookSignDelayFeed) sysFeed;
					tvSysMsg.setText("你的作品《"
							+ feed.getTagBook().getName()
							+ "》签约申请结果待定，编辑会继续观察并在15日内通知结果，在此期间请保持更新，并耐心等待结果");
				}

				if (sysFeed instanceof ChapterAuditNopassFeed) {
					ChapterAuditNopassFeed feed = (ChapterAuditNopassFeed) sysFeed;
					tvSysMsg.setText("审核不通过：很遗憾，您的章节["
							+ feed.getChapterTile() + "]含有违规内容，已被管理员屏蔽。请返回修改草稿并再次尝试发布");
				}

			}
			if (ppkinFeed != null) {
				// The pumpkin row always names the book from the newest pumpkin feed.
				String msg = "您的作品《" + ppkinFeed.getBook().getName() + "》收到了南瓜哦";
				tvPumpkinMsg.setText(msg);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the observer added in onCreate so MessageManager stops delivering to a destroyed
		// screen.
		MessageManager.getInstance().removeObserver(mHandler);
	}

	/**
	 * The number passed to HandlerFilterable is its filter value. In processMessage only what 4101
	 * refreshes the header counts, and all other messages are ignored.
	 */
	private MessageManager.HandlerFilterable mHandler = new MessageManager.HandlerFilterable(
			134221831) {
		@Override
		public void processMessage(Message msg) {
			switch (msg.what) {
			case 4101:
				setHandlerData();
				break;
			default:
				break;
			}
		}
	};
}
