/*
 * Shows the red-packet state of one book, and offers buttons to read it, open full records, list
 * red-packet books and make a packet. The state covers total, remaining and opened coins and
 * counts, plus lists of who created and who opened packets. The book is read from the local
 * database by the id passed in the intent. The detail itself is fetched off the main thread by
 * LoadDetailTask on every onResume and on each pull-down, and bindDetail writes the result into
 * the views. No fetch starts when the book is not found.
 */
package com.lordalio.module.redpacket;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketDetailInfo;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.redpacket.adapter.RedPacketConsumeAdapter;
import com.lordalio.module.redpacket.adapter.RedPacketMakeAdapter;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.module.user.withdraw.UserAgreementActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RedPacketActivity extends AnalyticsSupportActivity implements View.OnClickListener{

	/**
	 * The extra key matches the one onCreate here and MakeRedPacketActivity both read.
	 */
	public static void start(Context context, String bookId){
		Intent intent = new Intent();
		intent.putExtra("EXTRA_READ_BOOK", bookId);
		intent.setClass(context, RedPacketActivity.class);
		context.startActivity(intent);
	}
	
	private ReadBook book;//书籍信息
	private PullToRefreshScrollView refreshLayout;
	private TextView totalPkText;//总红包数
	private TextView openedPkText;//已打开红包数
	private ImageView coverImage;//书籍封面图片
	private RelativeLayout coverLayout;//封面&进度条父视图
	private TextView bookTitleText;//书籍标题
	/**
	 * Remaining coins and packets; shows 0/0 until the first detail arrives.
	 */
	private TextView remainingText;
	private View backButton;//返回
	private TextView agreementText;//代领红包提现协议链接
	private TextView readButtonFirst,readButtonSecond;//阅读按钮1,2
	private TextView createRecordsButton;//包红包历史
	private TextView openRecordsButton;//开红包历史
	private TextView booksButton;//发书红包类型书籍列表
	private TextView makeButtonFirst,makeButtonSecond;//我要发书红包-1,-2
	private View contentLayout;//内容区布局
	private View openListHeader;
	private View listContainer;//列表容器
	private View emptyPlaceholder;//空推荐占位view
	private View createSection;
	/**
	 * createList is fed by createAdapter and opens a contributor's home page on tap; openList is
	 * fed by openAdapter.
	 */
	private WrapContentListView createList,openList;
	private RedPacketMakeAdapter createAdapter;
	private RedPacketConsumeAdapter openAdapter;
	
	/**
	 * 1.完成所有view的实例化
	 * 2.设定事件监听
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_redpacket_detail);
		
		String bookid=getIntent().getStringExtra("EXTRA_READ_BOOK");//获取传过来的书籍信息
		// A null book makes the read, record and make buttons do nothing and stops every load.
		book=DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookid);
		
		initView();
		// No load here: onResume, which follows onCreate, starts the first LoadDetailTask.
		setActionListener();
	}

	/**
	 * 初始化视图，获得view实例
	 */
	private void initView(){
		contentLayout = findViewById(R.id.ll_redpacket_content);
		backButton = findViewById(R.id.iv_redpacket_back);
		agreementText = (TextView)findViewById(R.id.textView_redpacket_protocol);
		readButtonFirst = (TextView)findViewById(R.id.tv_read_book_1);
		readButtonSecond = (TextView)findViewById(R.id.tv_read_book_2);
		createRecordsButton = (TextView)findViewById(R.id.tv_detail_1);
		openRecordsButton = (TextView)findViewById(R.id.tv_detail_2);
		booksButton = (TextView)findViewById(R.id.tv_detail_6);
		makeButtonFirst = (TextView)findViewById(R.id.tv_detail_3);
		makeButtonSecond = (TextView)findViewById(R.id.tv_detail_4);
		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.sv_layout);
		totalPkText = (TextView)findViewById(R.id.tv_detail_5);
		openedPkText = (TextView)findViewById(R.id.tv_detail_7);
		coverImage = (ImageView)findViewById(R.id._tv_book_img);
		coverLayout = (RelativeLayout)findViewById(R.id._rl_book_img);
		bookTitleText = (TextView)findViewById(R.id.tv_book_name);
		remainingText = (TextView)findViewById(R.id.tv_count);
		createList = (WrapContentListView)findViewById(R.id.wv_read_book);
		openList = (WrapContentListView)findViewById(R.id.wv_bind_book);
		
		listContainer = findViewById(R.id.ll_2);
		createSection = findViewById(R.id.rl_1);
		emptyPlaceholder = findViewById(R.id.ll_nodata);
		openListHeader = findViewById(R.id.ll_head);
		
		createAdapter = new RedPacketMakeAdapter(this);
		openAdapter = new RedPacketConsumeAdapter(this);
		
		createList.setAdapter(createAdapter);
		openList.setAdapter(openAdapter);
		
		//按窗口大小设置各view大小
		WindowManager WM=(WindowManager)getSystemService(WINDOW_SERVICE);
		int width=WM.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
		lp.width = width;
		// Height keeps a width-to-height ratio of 1.16; for example, a 1080-pixel width gives
		// (int)(1080 / 1.16) = 931.
		lp.height = (int)((width) / 1.16F);
		
		coverImage.setLayoutParams(lp);
		
		// The parent layout gets the same size as the cover image.
		ViewGroup.LayoutParams coverLayoutParams = coverLayout.getLayoutParams();
		coverLayoutParams.width = width;
		coverLayoutParams.height = (int)(width / 1.16F);
		coverLayout.setLayoutParams(coverLayoutParams);
		
		//设定默认标题
		bookTitleText.setText("");
		remainingText.setText("0/0");
	}
	
	//设置各个按钮的响应事件
	private void setActionListener(){
		backButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		readButtonFirst.setOnClickListener(this);
		readButtonSecond.setOnClickListener(this);
		createRecordsButton.setOnClickListener(this);
		openRecordsButton.setOnClickListener(this);
		booksButton.setOnClickListener(this);
		makeButtonFirst.setOnClickListener(this);
		makeButtonSecond.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// With a book, onPostExecute of the task calls refreshLayout.h() when the load
				// ends; without one, h() is called here at once.
				if(book != null){
					new LoadDetailTask(RedPacketActivity.this, book.getId()).execute();
				}else{
					refreshLayout.h();
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		createList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RedPacketMakeItem item = (RedPacketMakeItem)createAdapter.getItem(position);
				// A null item skips the jump, but the click is still tracked below.
				if(item != null){
					Intent intent = new Intent(RedPacketActivity.this, FriendHomeActivity.class);
					intent.putExtra(FriendHomeActivity.EXTRA_USER, item.getContributor_tag());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_redpacket_back:
			onBackPressed();
			break;
		case R.id.tv_read_book_1:
		case R.id.tv_read_book_2:
			if(book != null){
				UmengAnalytics.startReadBook(this, "book_index", book);
				Intent intent = new Intent(this, ReadMainActivity.class);
				intent.putExtra("BookId", book.getId());
				// With CLEAR_TOP, if a ReadMainActivity is already in the task, the activities
				// above it are cleared instead of a second reader being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.tv_detail_1:
			if(book != null){
				RedPacketCreateRecordsActivity.start(this, book.getId());
			}
			break;
		case R.id.tv_detail_2:
			if(book != null){
				RedPacketOpenRecordsActivity.start(this, book.getId());
			}
			break;
		case R.id.tv_detail_6:
			RedPacketBooksActivity.start(this);
			break;
			
		// Both make buttons pass the same book id; coming back here runs onResume, which reloads
		// the detail so new packets show.
		case R.id.tv_detail_3:
		case R.id.tv_detail_4:
			if(book != null){
				Intent intent=new Intent();
				intent.putExtra("EXTRA_READ_BOOK", book.getId());
				intent.setClass(this, MakeRedPacketActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.textView_redpacket_protocol:
			Intent agreementIntent = new Intent(this, UserAgreementActivity.class);
			agreementIntent.putExtra("IF_USER_HAS_BANKCARD_INFO", true);
			agreementIntent.putExtra("IF_USER_FROM_RED_PACKET", true);
			startActivity(agreementIntent);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, including returns from the record and make screens.
		TagBook book = this.book;
		if(book != null){
			new LoadDetailTask(this, book.getId()).execute();
		}
		super.onResume();
	}

	/**
	 * 初始化列表数据
	 */
	private RedPacketDetailInfo detailInfo=null;//包含详情信息类
	/**
	 * One task per load: onPreExecute shows a loading dialog, doInBackground calls the network
	 * request, and onPostExecute hides the dialog, calls refreshLayout.h() and either binds the
	 * detail or toasts the error.
	 */
	class LoadDetailTask extends AsyncTask<String, Integer, RedPacketDetailInfo>{

		private String bookId;//书籍id
		private TipDialog loadingDialog;
		private String errorMessage;
		
		public LoadDetailTask(Context context, String bookid) {
			bookId = bookid;
		}
		@Override
		protected RedPacketDetailInfo doInBackground(String... params) {
			RedPacketDetailInfo detail = null;
			try {
				detail = RedPacketNetRequest.getInstance().getRedPacketDetail(bookId);
			} catch (Exception e) {
				errorMessage = e.getMessage();
				e.printStackTrace();
			}
			return detail;
		}
		@Override
		protected void onPreExecute() {
			// loadingDialog belongs to this task instance, so each execute builds a new one.
			if(loadingDialog == null){
				loadingDialog = new TipDialog(RedPacketActivity.this);
				loadingDialog.setMessage("正在努力加载红包");
			}
			loadingDialog.show();
		}
		@Override
		protected void onPostExecute(final RedPacketDetailInfo detail) {
			// The dialog is dismissed only while isActivityStopped, inherited from the base class,
			// reports false.
			if(!isActivityStopped() && loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// Called on both outcomes, whether the load came from a pull-down or from onResume.
			refreshLayout.h();
			if(detail != null){
				bindDetail(detail);
			}else{
				ToastUtil.showShortToast(RedPacketActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * Fills every label from one detail, then picks the cover and which list sections show.
	 */
	private void bindDetail(RedPacketDetailInfo detail) {
		this.detailInfo = detail;
		contentLayout.setVisibility(View.VISIBLE);
		
		//1.书名
		if(book != null){
			bookTitleText.setText("《" + book.getName() + "》");
		}
		//2.更新剩余数
		String rc = "";
		// Counts above 99999 go through StringHelper.formatMoney and smaller ones are grouped in
		// threes, so 99999 is grouped while 100000 uses formatMoney. The same rule repeats for
		// each of the six numbers below.
		if(detail.getSurplus_pk_item_coins() > 99999){
			rc = StringHelper.formatMoney(detail.getSurplus_pk_item_coins());
		}else{
			rc = StringUtil.formatNumberByGroup(detail.getSurplus_pk_item_coins(), 3);
		}
		String rb = "";
		if(detail.getSurplus_pk_item_num() > 99999){
			rb = StringHelper.formatMoney(detail.getSurplus_pk_item_num());
		}else{
			rb = StringUtil.formatNumberByGroup(detail.getSurplus_pk_item_num(), 3);
		}
		remainingText.setText("剩余："+rc+"金币/"+rb+"个红包");
		//3.总金币&个数
		String ac = "";
		if(detail.getPk_coins() > 99999){
			ac = StringHelper.formatMoney(detail.getPk_coins());
		}else{
			ac = StringUtil.formatNumberByGroup(detail.getPk_coins(), 3);
		}
		String ab = "";
		if(detail.getPk_item_num() > 99999){
			ab = StringHelper.formatMoney(detail.getPk_item_num());
		}else{
			ab = StringUtil.formatNumberByGroup(detail.getPk_item_num(), 3);
		}
		totalPkText.setText("("+ac +"金币/"+ab+"个红包)");
		//4.已开红包总额
		String gc = "";
		if(detail.getOpen_pk_item_coins() > 99999){
			gc = StringHelper.formatMoney(detail.getOpen_pk_item_coins());
		}else{
			gc = StringUtil.formatNumberByGroup(detail.getOpen_pk_item_coins(), 3);
		}
		String gb = "";
		if(detail.getOpen_pk_item_num() > 99999){
			gb = StringHelper.formatMoney(detail.getOpen_pk_item_num());
		}else{
			gb = StringUtil.formatNumberByGroup(detail.getOpen_pk_item_num(), 3);
		}
		openedPkText.setText("("+gc+"金币/"+gb+"个红包)");
		//如果有红包...
		if(detailInfo.isReal_red_packet() && (detailInfo.getSurplus_pk_item_num() > 0 
				|| detailInfo.getSurplus_pk_item_coins() > 0)){
			coverImage.setImageResource(R.drawable.book_bg);
			readButtonFirst.setVisibility(View.VISIBLE);
		}else{
			coverImage.setImageResource(R.drawable.book_nod);
			readButtonFirst.setVisibility(View.INVISIBLE);
		}
		
		// A null list leaves the adapter's earlier items in place.
		if (detailInfo.getCreate_items() != null) {
			createAdapter.setItems(detailInfo.getCreate_items());
		}
		if (detailInfo.getOpen_items() != null) {
			openAdapter.setItems(detailInfo.getOpen_items());
		}
		
		// Three outcomes: with no records in either list, only the placeholder shows. With open
		// records, every section shows. With create records alone, listContainer stays but
		// openList, its header, createSection and the second read button are hidden.
		if((detailInfo.getOpen_items() != null && detailInfo.getOpen_items().size() != 0) || 
				(detailInfo.getCreate_items() != null && detailInfo.getCreate_items().size() != 0)){//有红包记录
			listContainer.setVisibility(View.VISIBLE);
			createSection.setVisibility(View.VISIBLE);
			openList.setVisibility(View.VISIBLE);
			readButtonSecond.setVisibility(View.VISIBLE);
			openListHeader.setVisibility(View.VISIBLE);
			emptyPlaceholder.setVisibility(View.GONE);
			if(detailInfo.getOpen_items() == null || detailInfo.getOpen_items().size() == 0){//无开红包记录
				createSection.setVisibility(View.GONE);
				openList.setVisibility(View.GONE);
				readButtonSecond.setVisibility(View.GONE);
				openListHeader.setVisibility(View.GONE);
			}
		}else{//无红包
			emptyPlaceholder.setVisibility(View.VISIBLE);
			listContainer.setVisibility(View.GONE);
			createSection.setVisibility(View.GONE);
			openList.setVisibility(View.GONE);
			readButtonSecond.setVisibility(View.GONE);
			openListHeader.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
