/*
 * Shows either the reading history or the list of saved books that have updates, chosen by the
 * TYPE intent extra, and keeps the local history in step with the server. On start the list is
 * filled from the local database, then LoadDataTask merges remote history into the database,
 * reloads it, and starts a push of the latest entries and a removal of entries marked overdue. A
 * popup menu acts on the book stored by showMore. Broadcasts from MessageManager refresh the list
 * while the activity lives, between onCreate and onDestroy.
 */
package com.lordalio.module.reader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.jsonRequest.ReadHistoryJAOImpl;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.reader.adapter.RecentlyReadAdapter;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.Tools;
import com.lordalio.widget.PopListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最近阅读或者有更新的书籍界面
 * 
 */
public class RecentlyRead extends ActivityAnalyticsSupported implements
		View.OnClickListener {
	/**
	 * Intent extra key holding the mode; RECENTLYREAD or UPDATEBOOK, and any missing value
	 * defaults to RECENTLYREAD.
	 */
	public static String TYPE = "TYPE";
	public static int RECENTLYREAD = 1;
	public static int UPDATEBOOK = 2;
	private XListView listview = null;
	private Button morebtn;
	private RecentlyReadAdapter recently;
	View rootview = null;
	View layout_empty = null;
	TextView empty_text = null;
	int type = RECENTLYREAD;
	PopListView ppListview = null;
	/**
	 * Parallel to resid: popup position 0, 1 and 2 map to the cases in the popup click listener,
	 * so reordering one array means reordering the other and the switch.
	 */
	String[] items = { "离线作品到本地", "作品详情", "查看评论" };
	int[] resid = { R.drawable.popup_download, R.drawable.popup_info,
			R.drawable.popup_comm };
	private ReadHistoryJAOImpl readHistoryJAO;
	/**
	 * Target of the popup actions, set by showMore before the popup opens; the popup listener does
	 * nothing while it is null.
	 */
	ReadBook readbook = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recentlyread_layout);
		TextView tv = (TextView) this.findViewById(R.id.title);
		this.type = getIntent().getIntExtra(TYPE, RECENTLYREAD);
		tv.setText(this.type == RECENTLYREAD ? "最近阅读" : "有更新作品");
		readHistoryJAO = new ReadHistoryJAOImpl();
		// Registered here and removed in onDestroy, so the handler can reach the adapter only
		// while the activity exists.
		MessageManager.getInstance().addNewObserver(this.myRefreshHandler);
		this.initView();
	}

	private MessageManager.HandlerFilterable myRefreshHandler = new MessageManager.HandlerFilterable(
			147918855) {

		@Override
		public void processMessage(Message msg) {
			switch (msg.what) {
			case 4100: {
				recently.clearData();
				break;
			}
			case 12648451:
				String bookid = msg.getData().getString("bookid");
				// The load icon is touched only when the book's row is on screen and its holder is
				// still bound to the same book id, because recycled views may show another book.
				int position = recently.getposition(bookid);
				int first = listview.getFirstVisiblePosition();
				int end = listview.getLastVisiblePosition();
				if (first <= position && position <= end) {
					RecentlyReadAdapter.ViewHolder holder = recently
							.getViewHolder(bookid);
					if (holder != null && holder.progress != null) {
						ReadBook rbook = holder.bind_obj;
						if (rbook != null && rbook.getId().equals(bookid)) {
							holder.loadicon.setVisibility(rbook.isLoad() ? View.VISIBLE
									: View.GONE);
						}
					}
				}
				break;
			case 67108865:
				Toast.makeText(RecentlyRead.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Stores the book first so the popup item handler acts on it.
	 */
	public void showMore(ReadBook book) {
		this.readbook = book;
		ppListview.showppw(rootview);
	}

	public void onResume() {
		super.onResume();
		if (recently != null)
			recently.notifyDataSetChanged();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.more_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The clear button is shown only in reading-history mode, and clear() does nothing in
			// the other mode.
			if (this.type == RECENTLYREAD) {
				builder.setMessage("是否清除最近阅读记录?");
			} else {
				builder.setMessage("是否清楚更新");
			}
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							clear();
						}
					});
			builder.show();
			break;
		}
	}

	private void initView() {
		rootview = this.findViewById(R.id.rec_root);
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		morebtn = (Button) this.findViewById(R.id.more_btn);
		empty_text = (TextView) this.findViewById(R.id.empty_text);
		morebtn.setText("清空");
		morebtn.setTextColor(this.getResources().getColor(
				R.color.pumpkin_color));
		morebtn.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 10),
				Tools.dip2px(this, 10), Tools.dip2px(this, 10));
		morebtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		morebtn.setOnClickListener(this);
		morebtn.setVisibility(this.type == RECENTLYREAD ? View.VISIBLE
				: View.GONE);
		ppListview = new PopListView(this, items, resid);
		ppListview.setonItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (readbook != null) {
					switch (position) {
					case 0:
						// network state 2: ask before downloading on a mobile connection
						if (AndroidUtils.getNetworkState(RecentlyRead.this) == 2) {
							int flag = TangYuanSharedPrefUtils.getInstance()
									.offlineloadflag();
							if (flag == 0) {
								CommonDialog
										.showLoadDialog(
												RecentlyRead.this,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// Only choice 2 starts the download; choices 0 and 1
														// just close the dialog.
														switch (which) {
														case 0:
															break;
														case 1:
															break;
														case 2:
															setloadsimplebook();
															break;
														}

													}
												});
							} else{
								setloadsimplebook();
							}
						} else {
							setloadsimplebook();
						}

						// This runs right after the dialog is shown, before the user picks an
						// option.
						if (AccountManager.getInstance().isLogined()) {
							String uid = AccountManager.getInstance()
									.getUcId() + "";
							TangYuanSharedPrefUtils.getInstance().save_load(
									uid, true);
						}
						break;
					case 1:
						BusinessHandler.toBookInfo(RecentlyRead.this,
								readbook, BookIntroductionActivity.continueread);
						break;
					case 2:
						BusinessHandler.toCommentActivity(RecentlyRead.this,
								readbook);
						break;
					}
					ppListview.dimppw();
				}
			}
		});
		listview = (XListView) this.findViewById(R.id.tablist);
		listview.setHeaderDividersEnabled(false);
		// Pull refresh and load-more are off; data comes only from loadFromDb and LoadDataTask.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		recently = new RecentlyReadAdapter(this);
		recently.setType(type);
		listview.setAdapter(recently);
		layout_empty = this.findViewById(R.id.layout_empty);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReadBook book = (ReadBook) ((Adapter) parent
						.getAdapter()).getItem(position);
				TyWorkReadIntent read = new TyWorkReadIntent();
				read.setBook(book);
				Intent intent = new Intent(RecentlyRead.this,
						ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, read);
				startActivity(intent);
			}
		});
		// Cached rows are shown at once; LoadDataTask then replaces them, and its progress dialog
		// appears only if this left the list empty.
		recently.setData(this.loadFromDb());
		new LoadDataTask().execute("");
	}

	/**
	 * Queues the chosen book with the chapter load manager and records that offline loading has
	 * been used.
	 */
	private void setloadsimplebook(){
		TangYuanApp.getInstance().getChapterLoadManager().loadBook(readbook);
		TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		String uid = AccountManager.getInstance().getUcId() + "";
		TangYuanSharedPrefUtils.getInstance().save_load(
				uid, true);
	}
	
	/**
	 * 更新空显示
	 */
	public void updateEmpty() {
		// The clear button follows the list: it is hidden when the list is empty, but only in
		// reading-history mode, where it was made visible.
		if (recently.getCount() == 0) {
			layout_empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			if (this.type == RECENTLYREAD) {
				morebtn.setVisibility(View.GONE);
			}
		} else {
			layout_empty.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			if (this.type == RECENTLYREAD) {
				morebtn.setVisibility(View.VISIBLE);
			}
		}
		empty_text.setText(this.type == RECENTLYREAD ? "还没有阅读记录？马上发现精彩好故事"
				: "收藏的作品暂时都还木有更新咧");
	}

	/**
	 * 数据库加载
	 * 
	 * @return
	 */
	private List<ReadBook> loadFromDb() {
		List<ReadBook> datas = null;
		if (this.type == RECENTLYREAD) {
			// In reading-history mode getRecomReadList(-1) is used, the same call the clear task
			// uses to gather ids to delete.
			datas = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().getRecomReadList(-1);
		} else
			datas = DatabaseHelper.getInstance().getTangYuanDatabase()
					.getBookInfoDao().getUpdateBookList();
		return datas;
	}

	/**
	 * 清除操作
	 */
	private void clear() {
		if (this.type == RECENTLYREAD) {
			// The screen is emptied before the server and database work; if the background task
			// fails, onPostExecute reloads from the database so the list matches what remains.
			recently.clearData();
			this.updateEmpty();
			new ClearReadingHistoryTask().execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(this.myRefreshHandler);
	}

	/**
	 * @desc Task thread to mark reading history as deleted when clearing
	 *       reading history.
	 */
	class ClearReadingHistoryTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// The server delete runs only when logged in. When the server call throws, the local
			// history is kept and the task reports failure.
			if (AccountManager.getInstance().isLogined()) {
				try {
					// get current reading history
					List<ReadBook> readingHistory = DatabaseHelper
							.getInstance().getTangYuanDatabase()
							.getBookInfoDao().getRecomReadList(-1);
					List<String> toDeleteBookIds = new ArrayList<String>();
					// Every locally stored history id is sent in one delete request.
					for (int i = 0; i < readingHistory.size(); i++) {
						toDeleteBookIds.add(readingHistory.get(i).getId());
					}
					List<String> successRemoved = new ArrayList<String>();
					readHistoryJAO.deleteReadingHistory(toDeleteBookIds,
							successRemoved);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					// On a server error the local history is not cleared, so the reload in
					// onPostExecute restores the rows.
					return false;
				}
			}
			// clear the reading history in local database
			DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
					.clearRecomRead();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result != null && !result) {
				recently.setData(loadFromDb());
				updateEmpty();
			}
		}
	}

	/**
	 * @desc Task thread to delete overdue read history.
	 */
	class DeleteRemoteReadHistoryTask extends
			AsyncTask<String, Integer, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			// Created before the try so that whatever deleteReadingHistory added before throwing
			// is still returned.
			List<String> successRemoved = new ArrayList<String>();
			try {
				// Only rows previously marked overdue by LoadDataTask.onPostExecute are sent for
				// deletion.
				List<ReadBook> overdureHistoryList = DatabaseHelper
						.getInstance().getTangYuanDatabase().getBookInfoDao()
						.getOverdueReadHistory();
				List<String> overdureHistoryBookIds = new ArrayList<String>();
				for (int i = 0; i < overdureHistoryList.size(); i++) {
					overdureHistoryBookIds
							.add(overdureHistoryList.get(i).getId());
				}
				readHistoryJAO.deleteReadingHistory(overdureHistoryBookIds,
						successRemoved);
				return successRemoved;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return successRemoved;
		}

		@Override
		protected void onPostExecute(List<String> successRemoved) {
			if (successRemoved != null && successRemoved.size() > 0) {
				// Local rows are removed only for ids in the returned list; ids the server did not
				// add stay marked overdue.
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getBookInfoDao()
						.deleteOverdueReadHistory(successRemoved);
			}
		}
	}

	/**
	 * @desc Task thread to load reading history from server and push the
	 *       latest reading history to server.
	 */
	class LoadDataTask extends AsyncTask<String, Integer, List<ReadBook>> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			// To load data from server, the cached data is not initialized yet
			if (recently != null && recently.getCount() <= 0) {
				progressDialog = new ProgressDialog(RecentlyRead.this);
				progressDialog.setMessage("正在加载...");
				progressDialog.show();
			}
		}

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			if (type == RECENTLYREAD
					&& AccountManager.getInstance().isLogined()) {
				try {
					List<ReadBook> remoteRecord = new ArrayList<ReadBook>();
					// Remote history is requested with arguments 0 and 60 and merged into the
					// local table; on error the merge is skipped and the local rows are returned
					// as they are.
					readHistoryJAO.getRemoteReadingHistory(0, 60, remoteRecord);
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao()
							.insertOrUpdateBookInfo(remoteRecord);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			// The result always comes from the database, so the list shows merged data, or local
			// data alone when offline or logged out.
			return loadFromDb();
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			recently.setData(result);
			updateEmpty();
			// To push the latest reading history to server.
			if (type == RECENTLYREAD && AccountManager.getInstance().isLogined()) {
				if (result != null && result.size() > 0) {
					// Each book maps to its last read time; a repeated id keeps the time of its
					// later list entry.
					Map<String, Long> readHistory = new HashMap<String, Long>();
					for (int i = 0; i < result.size(); i++) {
						String bookId = result.get(i).getId();
						long lastReadTime = result.get(i).getLastreadtime();
						readHistory.put(bookId, lastReadTime);
					}
					List<String> lastestHistoryIds = new ArrayList<String>(
							readHistory.keySet());
					// mark older history book as overdue read history
					DatabaseHelper.getInstance().getTangYuanDatabase()
							.getBookInfoDao().overdueReadHistory(lastestHistoryIds);
					if (readHistory.size() > 0) {
						new PushLatestReadHistoryToServerTask(readHistory)
								.execute();
						new DeleteRemoteReadHistoryTask().execute();
					}
				}
			}
		}
	}

	/**
	 * @desc Task thread to push the latest reading history to server.
	 */
	class PushLatestReadHistoryToServerTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Book id to last read time, built in LoadDataTask.onPostExecute.
		 */
		private Map<String, Long> historyBooks;

		public PushLatestReadHistoryToServerTask(Map<String, Long> history) {
			this.historyBooks = history;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			try {
				// Returns false when the request throws.
				result = readHistoryJAO.pushReadingHistory(historyBooks);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
