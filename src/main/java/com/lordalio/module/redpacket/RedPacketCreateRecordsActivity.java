/*
 * Lists the red packets created for one book, with a summary line of total coins and packet count.
 * onCreate binds views and listeners and looks up the book in the local database by its
 * EXTRA_READ_BOOK id. onResume then starts a first-page RecordListTask, and pull-down and pull-up
 * start further tasks through the shared offset field. A counter of first-page loads ensures that
 * only tasks from the newest first-page generation apply their results. Tapping a record opens the
 * contributor's friend home page, and the make button opens MakeRedPacketActivity for the same
 * book.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.bean.book.RedPacketDetail;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.redpacket.adapter.RedPacketMakeAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.mylibrary.R;

public class RedPacketCreateRecordsActivity extends AnalyticsSupportActivity {

    private WrapContentListView recordListView;
    private RedPacketMakeAdapter recordAdapter;
    private TextView summaryText;
    private View backButton;
    private TextView makeButton;
    private PullToRefreshScrollView refreshLayout;

    private ReadBook book;
    private int offset = 0;
    /**
     * Counts the tasks created at offset 0. Each task records this value as its generation, so a
     * newer first-page load invalidates every older task still in flight.
     */
    private int firstPageLoads = 0;
    
    private void initView(){
        recordListView = (WrapContentListView) findViewById(R.id.listview_book_index);
        recordAdapter = new RedPacketMakeAdapter(this);
        recordListView.setAdapter(recordAdapter);
        summaryText = (TextView) findViewById(R.id.tv_iou_info);
        backButton = findViewById(R.id.back_btn);
        makeButton = (TextView) findViewById(R.id.tv_rule);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.redbook_listview);
    }
    
    private void setActionListener(){
    	backButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	makeButton.setOnClickListener(new OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// If the book lookup returned null, the tap does nothing except get tracked.
				if(book != null){
					Intent intent = new Intent();
					intent.putExtra("EXTRA_READ_BOOK", book.getId());
					intent.setClass(RedPacketCreateRecordsActivity.this,MakeRedPacketActivity.class);
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	refreshLayout.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Without a book there is no id to request, so the pull indicator is closed
				// immediately.
				if(book == null){
					refreshLayout.onRefreshComplete();
					return;
				}
				offset = 0;
				new RecordListTask(book.getId()).execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			    if(book == null){
			        refreshLayout.onRefreshComplete();
			        return;
			    }
			    // Pull-up uses the current non-zero offset, so the task appends. It does not bump
			    // firstPageLoads, so it belongs to the current generation.
			    new RecordListTask(book.getId()).execute();
			}
		});
		recordListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RedPacketMakeItem detail = (RedPacketMakeItem) recordAdapter.getItem(position);
				if(detail != null){
					Intent intent = new Intent(RedPacketCreateRecordsActivity.this,FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, detail.getContributor_tag());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
        initView();
        setActionListener();
        String bookid = getIntent().getStringExtra("EXTRA_READ_BOOK");
        // book is null when no row matches the id. In that case onResume never loads, and the
        // pulls and the make button do nothing.
        this.book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookid);
    }

    @Override
    public void onResume() {
        // Starts a fresh first-page load on every resume, including the first one after onCreate,
        // which is why onCreate starts no task itself.
        if(book != null){
            offset = 0;
            new RecordListTask(book.getId()).execute();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	public static void start(Context context, String bookId) {
	    Intent intent = new Intent();
	    intent.setClass(context, RedPacketCreateRecordsActivity.class);
	    intent.putExtra("EXTRA_READ_BOOK", bookId);
        context.startActivity(intent);
    }
	
	/**
	 * Coin and packet counts above 99999 go through StringHelper.formatMoney, and smaller ones are
	 * grouped in threes by formatNumberByGroup. The summary stays unchanged when the result
	 * carries no detail.
	 */
	private void updateSummary(RedPacketBookResult result){
		if(result.getRedPacketDetail() != null){
			RedPacketDetail detail = result.getRedPacketDetail();
			String coins = detail.getPk_coins() > 99999 ? StringHelper.formatMoney(detail.getPk_coins()) : 
				StringUtil.formatNumberByGroup(detail.getPk_coins(),3);
			String packets = detail.getPk_item_num() > 99999 ? StringHelper.formatMoney(detail.getPk_item_num()) : 
				StringUtil.formatNumberByGroup(detail.getPk_item_num(),3);
			String text = coins + "金币/"+packets+"个红包";
			summaryText.setText(text);
		}
	}

	class RecordListTask extends AsyncTask<String, Integer, RedPacketBookResult> {
	    private String bookId;
	    private String errorMessage;
	    private final int requestOffset;
	    private final int generation;
	    /**
	     * Snapshots offset at creation. Creating a task at offset 0 increments firstPageLoads; for
	     * example, with the counter at 2, a pull-down makes it 3, and pending generation-2 tasks
	     * are ignored when they finish.
	     */
	    public RecordListTask(String bookId){
	        this.bookId = bookId;
	        this.requestOffset = offset;
	        if(offset == 0){
	            firstPageLoads++;
	        }
	        this.generation = firstPageLoads;
	    }

	    @Override
	    protected void onPreExecute() {
	    }

        @Override
        protected RedPacketBookResult doInBackground(String... params) {
            try {
                // Uses the offset taken when the task was created, so 0 fetches the first page.
                return RedPacketNetRequest.getInstance().getCreatedRedPacketList(requestOffset,20,bookId);
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(RedPacketBookResult result) {
            // Stale tasks return before onRefreshComplete, so only a task from the current
            // generation closes the pull indicator.
            if(generation != firstPageLoads){
                return;
            }
            refreshLayout.onRefreshComplete();
            if(result != null){
                updateSummary(result);
                Pagination pagination = result.getPagination();
                // Offset 0 replaces the records; a later offset appends the page.
                if(requestOffset == 0){
                    recordAdapter.setItems(pagination.getDataset());
                }else{
                    recordAdapter.addItems(pagination.getDataset());
                }
                // Advances to the end of the page just received, for example offset 0 with count
                // 20 gives 20. Pull-up is then allowed only while more pages exist.
                offset = pagination.getOffset() + pagination.getCount();
                refreshLayout.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            }else{
                ToastUtil.showShortToast(RedPacketCreateRecordsActivity.this, errorMessage);
            }
        }
	}
}
