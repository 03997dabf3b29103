/*
 * Shows a paged, sortable list of books with a header that draws the total surplus coin count one
 * digit per white box. onCreate inflates the layout, binds views, wires listeners and starts the
 * first BookListTask. Pull-down, pull-up and the two sort labels each start another task, and all
 * of them share the offset and sortType fields. Each task captures the offset, the sort and a
 * request number when it is constructed. onPostExecute drops any reply whose number is no longer
 * the latest, so only the newest request updates the adapter, offset, header and pull mode.
 * Tapping a row opens that book's index screen.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.redpacket.adapter.RedPacketBookAdapter;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tellatix.videoad.mylibrary.R;

public class RedPacketBooksActivity extends AnalyticsSupportActivity implements OnClickListener {

    private View backButton;
    private TextView ruleText;
    private ImageView headerImage;
    private LinearLayout coinsContainer;
    private TextView averageSortText;
    private TextView surplusSortText;
    private LinearLayout bannerLayout;
    private View emptyView;
    private WrapContentListView bookListView;
    private RedPacketBookAdapter bookAdapter;
    private PullToRefreshScrollView refreshLayout;

    /**
     * Index of the next item to request. It is reset to 0 before a fresh first page and, after
     * each accepted reply, set to the pagination offset plus count; for example, offset 20 with
     * count 20 gives 40.
     */
    private int offset = 0;
    /**
     * Sort key sent with each request. Only "average" and "surplus" are ever assigned, and
     * updateSortColors treats any value other than "average" as surplus.
     */
    private String sortType = "average";
    /**
     * Number of the latest page request. Replies from older requests are ignored.
     */
    private int latestRequest = 0;
    
    /**
     * Colors the active sort label with button_enable and the other one black. onClick calls it
     * after each sort tap so the colors follow sortType.
     */
    private void updateSortColors(){
        if(sortType.equals("average")){
            averageSortText.setTextColor(getResources().getColor(R.color.button_enable));
            surplusSortText.setTextColor(getResources().getColor(R.color.black));
        }else{
            averageSortText.setTextColor(getResources().getColor(R.color.black));
            surplusSortText.setTextColor(getResources().getColor(R.color.button_enable));
        }
    }
    
    private void initView(){
        backButton = findViewById(R.id.back_btn);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        headerImage = (ImageView) findViewById(R.id.iv_header);
        coinsContainer = (LinearLayout) findViewById(R.id.ll_reward_content);
        averageSortText = (TextView) findViewById(R.id.tv_feeling_order);
        surplusSortText = (TextView) findViewById(R.id.tv_balance_order);
        bannerLayout = (LinearLayout) findViewById(R.id.banner_red_packet_rank_layout);
        emptyView = findViewById(R.id.tv_empty);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.redbook_listview);
        bookListView = (WrapContentListView) findViewById(R.id.listview_book_index);
        bookAdapter = new RedPacketBookAdapter(this);
        bookListView.setAdapter(bookAdapter);
        
        // 计算图片宽高
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        params.width = width;
        // Keeps the header at a 2:1 ratio of the full display width; for example, a 1080 px wide
        // display gives a 540 px tall image.
        params.height = (int)((width/2f));
        headerImage.setLayoutParams(params);
    }
    
    private void setActionListener(){
    	backButton.setOnClickListener(this);
    	ruleText.setOnClickListener(this);
		averageSortText.setOnClickListener(this);
		surplusSortText.setOnClickListener(this);
		// Pull-down resets offset to 0 so the new task replaces the list. Pull-up keeps the
		// current offset so the task appends the next page.
		refreshLayout.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				offset = 0;
				new BookListTask().execute();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			    new BookListTask().execute();
			}
		});
		bookListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's items are cast to RedPacketBook. A row whose book is null opens
                // nothing but is still tracked.
                RedPacketBook redBook = (RedPacketBook) bookAdapter.getItem(position);
				TagBook bookInfo = redBook.getBook();
				if(bookInfo != null) {
					Intent intent = new Intent(RedPacketBooksActivity.this,BookIndexActivity.class);
					intent.putExtra("bookid", bookInfo.getId());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

	public static void start(Context context) {
	    Intent intent = new Intent();
	    intent.setClass(context, RedPacketBooksActivity.class);
	    context.startActivity(intent);
    }
	
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // One handler serves the back button, the rule link and both sort labels. A sort tap
        // always resets offset and starts a fresh task, even when that sort is already selected,
        // and the new task's request number supersedes any request still in flight.
        int id = v.getId();
        if (id == R.id.tv_rule)
        {
        	Intent intent = new Intent(RedPacketBooksActivity.this,UserAgreementActivity.class);
        	intent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
        	intent.putExtra("IF_USER_FROM_RED_PACKET", true);
        	startActivity(intent);
		}
        else if (id == R.id.back_btn)
        {
        	onBackPressed();
		}
        else if (id == R.id.tv_feeling_order)
        {
        	// sortType and offset must be set before the task is created, because the task
        	// snapshots both in its field initializers; creating it first would fetch with the old
        	// sort and offset.
        	sortType = "average";
        	offset = 0;
        	new BookListTask().execute();
        	updateSortColors();
        }
        else if (id == R.id.tv_balance_order)
        {
        	sortType = "surplus";
        	offset = 0;
        	new BookListTask().execute();
        	updateSortColors();
        } 
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_rank);
        initView();
        setActionListener();
        // Initial load. The adapter is still empty, so this task shows the loading dialog.
        new BookListTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    // 每一位数字单独显示为一个白底方块
    private void showCoinDigits(int coins){
        coinsContainer.removeAllViews();
        // Zero coins switches to the empty state: the list is hidden, the empty view is shown, and
        // the header gets the empty image and a different banner color. Any other value shows the
        // list instead.
        if(0 == coins){
        	bookListView.setVisibility(View.GONE);
        	emptyView.setVisibility(View.VISIBLE);
        	headerImage.setImageResource(R.drawable.redpacket_book_list_empty_bg);
        	bannerLayout.setBackgroundColor(0xFFFFF48D);
        }else{
        	bookListView.setVisibility(View.VISIBLE);
        	emptyView.setVisibility(View.GONE);
        	headerImage.setImageResource(R.drawable.redpacket_book_list_bg);
        	bannerLayout.setBackgroundColor(Color.parseColor("#fcf39b"));
        }
        int textColor = (0 == coins) ? getResources().getColor(R.color.content_3) : getResources().getColor(R.color.reward_bg);
        // Each character of the decimal string becomes its own TextView box; for example, 305
        // gives three boxes, "3", "0" and "5".
        String coinStr = coins + "";
        for(int i = 0; i < coinStr.length(); i++){
            TextView tv = new TextView(this);
            tv.setText(coinStr.substring(i,i+1));
            tv.setTextColor(textColor);
            tv.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // The 20dp size passed to the constructor is replaced by 22dp on the next two lines.
            // The horizontal margins are 2dp, while the vertical margins are 2 raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(RedPacketBooksActivity.this, 20), DisplayUtil.dip2px(RedPacketBooksActivity.this, 20));
            params.width = DisplayUtil.dip2px(RedPacketBooksActivity.this, 22);
            params.height = DisplayUtil.dip2px(RedPacketBooksActivity.this, 22);
            params.setMargins(DisplayUtil.dip2px(RedPacketBooksActivity.this, 2), 2, DisplayUtil.dip2px(RedPacketBooksActivity.this, 2), 2);
            tv.setLayoutParams(params);
            coinsContainer.addView(tv);
        }
    }
    
    /**
     * Each instance takes a request number and snapshots offset and sortType in its field
     * initializers when it is constructed, so later changes to those fields do not change what it
     * fetches.
     */
    class BookListTask extends AsyncTask<String, Integer, RedPacketBookResult> {

        private String errorMessage;
        private TipDialog loadingDialog;
        /**
         * Pre-increments the shared counter, so the task created most recently always holds the
         * value equal to latestRequest.
         */
        private final int requestId = ++latestRequest;
        private final int requestOffset = offset;
        private final String requestSort = sortType;

        @Override
        protected void onPreExecute() {
            // The loading dialog appears only while the adapter is empty, which covers the first
            // load and a first load that failed. Because loadingDialog is a per-task field, it is
            // null here and a new dialog is built each time.
            if(bookAdapter.getCount() == 0){
                if(loadingDialog == null){
                    loadingDialog = new TipDialog(RedPacketBooksActivity.this);
                    loadingDialog.setMessage("正在加载红包书");
                }
                loadingDialog.show();
            }
        }

        @Override
        protected RedPacketBookResult doInBackground(String... params) {
            try {
                // Asks for 20 items starting at requestOffset with requestSort. Any exception
                // becomes a null result, and its message is kept for the toast.
                return RedPacketNetRequest.getInstance().getRedPacketBookList(requestOffset,20,requestSort);
            } catch (Exception e) {
                errorMessage = e.getMessage();
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(RedPacketBookResult result) {
            // The dialog is dismissed only while the activity is not stopped. onRefreshComplete
            // runs even for stale replies, so the pull indicator is closed in every case.
            if(!isActivityStopped()){
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
            refreshLayout.onRefreshComplete();
            // Discards stale replies. For example, tapping "surplus" while request 1 ("average")
            // is still pending makes latestRequest 2, so request 1's result is dropped here.
            if(requestId != latestRequest){
                return;
            }
            if(result != null){
                Pagination pagination = result.getPagination();
                // A snapshot offset of 0 replaces the list contents; any other offset appends to
                // them.
                if(requestOffset == 0){
                    bookAdapter.setBooks(pagination.getDataset());
                }else{
                    bookAdapter.addBooks(pagination.getDataset());
                }
                offset = pagination.getOffset() + pagination.getCount();
                // The total arrives as a string and is parsed here. A non-numeric value makes
                // parseInt throw NumberFormatException on the UI thread.
                int totalCoins = Integer.parseInt(result.getTotal_surplus_coins());
                showCoinDigits(totalCoins);
                // Pull-up stays enabled only while the server reports more pages; otherwise only
                // pull-down remains.
                refreshLayout.setMode(pagination.isHasMore() ? Mode.BOTH : Mode.PULL_FROM_START);
            }else{
                // errorMessage can be null when the exception carried no message.
                ToastUtil.showShortToast(RedPacketBooksActivity.this, errorMessage);
            }
        }
    }
}
