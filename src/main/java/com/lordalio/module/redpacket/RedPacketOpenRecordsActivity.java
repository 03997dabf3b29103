/*
 * Shows the opened red-packet records for one book. The book id arrives in the EXTRA_READ_BOOK
 * extra that start puts on the intent. onCreate looks the book up in the local database for the
 * read button and launches a LoadRecordsTask, and pull-down and pull-up gestures launch further
 * tasks with the same id. Each task fetches a page of 20 records in the background, then on the
 * main thread replaces or appends the adapter rows depending on offset, moves offset past the page
 * and fills the header totals. The shared offset field is what links one page request to the next.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.bean.book.RedPacketDetail;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.redpacket.adapter.RedPacketConsumeAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RedPacketOpenRecordsActivity extends AnalyticsSupportActivity{
	private RedPacketConsumeAdapter adapter;
	private WrapContentListView recordList;
	
	private TextView priceText;
	private View backButton;
	private TextView readButton;
	
	/**
	 * Filled once in onCreate from the database; if the lookup gives null, tapping the read button
	 * only records the click.
	 */
	private ReadBook book;
	/**
	 * Start index of the next page to request; the value 0 tells onPostExecute to replace the list
	 * rather than extend it.
	 */
	private int offset = 0;
	
	private PullToRefreshScrollView refreshView;
	
	private void initView() {
		recordList = (WrapContentListView) findViewById(R.id.listview);
		priceText = (TextView) findViewById(R.id.tv_price);
		adapter = new RedPacketConsumeAdapter(this);
		recordList.setAdapter(adapter);
		
		readButton = (TextView) findViewById(R.id.btn_read);
		
		refreshView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
		backButton = findViewById(R.id.btn_return);
	}
	
	private void setActionListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		readButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (book != null) {
					UmengAnalytics.startReadBook(RedPacketOpenRecordsActivity.this, "book_index", book);
					Intent intent = new Intent(RedPacketOpenRecordsActivity.this,ReadMainActivity.class);
					intent.putExtra("BookId", book.getId());
					// CLEAR_TOP finishes activities above an existing reader instance in the task,
					// and NEW_TASK starts it in its own task if needed.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Resetting to 0 before the task runs is what makes the result replace the current
				// rows instead of being appended.
				offset = 0;
				new LoadRecordsTask(getIntent().getStringExtra("EXTRA_READ_BOOK")).execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Leaves offset as the last successful load set it, so this request continues
				// after the rows already shown.
				new LoadRecordsTask(getIntent().getStringExtra("EXTRA_READ_BOOK")).execute();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_redpacket_openrecord);
		initView();
		setActionListener();
		
		String bookId = getIntent().getStringExtra("EXTRA_READ_BOOK");
		// The same id drives both this database lookup and the network request, so the read button
		// and the list refer to one book.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		new LoadRecordsTask(bookId).execute();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Launch helper; the id it stores under EXTRA_READ_BOOK is read again by onCreate and by every
	 * refresh gesture.
	 */
	public static void start(Context context, String bookId) {
		Intent intent = new Intent();
		intent.setClass(context, RedPacketOpenRecordsActivity.class);
		intent.putExtra("EXTRA_READ_BOOK", bookId);
		context.startActivity(intent);
	}

	class LoadRecordsTask extends AsyncTask<String, Integer, RedPacketBookResult> {
		private String bookId;
		private String errorMessage;
		
		public LoadRecordsTask(String bookId) {
			this.bookId = bookId;
		}
		
		@Override
		protected RedPacketBookResult doInBackground(String... params) {
			try {
				// Reads the activity's offset when the background work runs, not when the task was
				// built; the page size is fixed at 20.
				return RedPacketNetRequest.getInstance().getOpenedRedPacketList(offset, 20, bookId);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			// Null tells onPostExecute the request failed, so it shows errorMessage and leaves
			// rows, offset and mode unchanged.
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected void onPostExecute(RedPacketBookResult result) {
			refreshView.h();
			if (result != null) {
				Pagination pagination = result.getPagination();
				if (offset == 0) { //下拉刷新
					if (pagination.getDataset() != null) {
						adapter.setItems(pagination.getDataset());
					}
				} else {
					if (pagination.getDataset() != null) {
						adapter.addItems(pagination.getDataset());
					}
				}
				// Example: a page reported with offset 20 and count 20 sets offset to 40 for the
				// next pull-up.
				offset = pagination.getOffset() + pagination.getCount();
				// Pull-up loading stays enabled only while the result reports more data; otherwise
				// only pull-down refresh is offered.
				refreshView.setMode(pagination.isHasMore() ? PullToRefreshBase.Mode.BOTH: PullToRefreshBase.Mode.PULL_FROM_START);
                
				showPacketInfo(result);
			} else {
				ToastUtil.showShortToast(RedPacketOpenRecordsActivity.this, errorMessage);
			}
		}
	}
	
	private void showPacketInfo(RedPacketBookResult result) {
		if (result.getRedPacketDetail() != null) {
			RedPacketDetail detail = result.getRedPacketDetail();
			// Amounts above 99999 go through formatMoney and smaller ones are grouped in threes;
			// for example 120000 takes the first branch and 12345 the second.
			String coins = detail.getOpen_pk_item_coins() > 99999 ? StringHelper.formatMoney(detail.getOpen_pk_item_coins()) : StringUtil.formatNumberByGroup(detail.getOpen_pk_item_coins(), 3);
			String packets = detail.getOpen_pk_item_num() > 99999 ? StringHelper.formatMoney(detail.getOpen_pk_item_num()) : StringUtil.formatNumberByGroup(detail.getOpen_pk_item_num(), 3);
			priceText.setText(coins + "金币/" + packets + "个红包");
		}
	}
}
