/*
 * Shows the user's favourite books in a pull-to-refresh list that is fetched from the server page
 * by page, cached in the local database, and always displayed by reading back from that database.
 * onCreate registers a message observer, builds the views, shows the cached list, then calls
 * doSync, which runs a LoadTask; the task writes the fetched page to the database and its
 * onPostExecute calls loadFromDb to refresh the adapter. The shared pageinfo holds the offset and
 * the has-more flag used by refresh, load-more and the database read. An edit mode lets the user
 * tick books for batch offline download, and a per-book popup menu acts on the book last passed to
 * showMore.
 */
package com.lordalio.module.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.core.PageInfo;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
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
import com.lordalio.content.net.jsonRequest.BookHandlerJaoImpl;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.bookshlef.CachBookAdapter;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.Tools;
import com.lordalio.widget.PopListView;

import java.util.ArrayList;
import java.util.List;

public class FavorActivity extends ActivityAnalyticsSupported implements View.OnClickListener,XListView.IXListViewListener,ReadOperHandler.OperHandler{
	/**
	 * 主访问服务器器方法
	 */
	public class LoadTask extends AsyncTask<String, Integer, Boolean>{
		/**
		 * Created only when the adapter is empty at start, so refreshing a list that already has
		 * rows shows no dialog.
		 */
		private ProgressDialog mProgressDialog ;
		ArrayList<ReadBook> rbs = null;
		String errormsg;
		int type = PULL;
		
		public LoadTask(int PullType) {
			super();
			type = PullType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(myAdapter != null && myAdapter.getCount() <= 0){
				mProgressDialog = new ProgressDialog(FavorActivity.this);
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.show();
			}
		}
		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSccuess=true;
			try {
				rbs = new ArrayList<ReadBook>();
				// Fills rbs with the page at pageinfo.offset and pageinfo.count and stores the
				// returned has-more flag straight into the shared pageinfo, which onPostExecute
				// reads.
				pageinfo.hasMore = new BookHandlerJaoImpl().getMyFavBookList(pageinfo,rbs);
				// Fetched books go to the database, not the adapter; the list is only filled later
				// when loadFromDb reads them back.
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(rbs);
			} catch (ErrorMsgException e) {
				isSccuess = false;
				errormsg=e.getErrorMsg();
			}
			return isSccuess;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Any exception from dismissing is swallowed so that the result handling below still
			// runs.
			try {
				if(mProgressDialog !=null && mProgressDialog.isShowing()){
					mProgressDialog.dismiss();
				}
			} catch (Exception e) {
				
			}
			if(result){
				// With no further pages, the adapter is switched to DATA_COLLECTION; doSync
				// switches it back to DATA_NORMAL before the next refresh.
				if(!pageinfo.hasMore){
					myAdapter.setDataType(CachBookAdapter.DATA_COLLECTION);
				}
				mListView.setPullLoadEnable(pageinfo.hasMore);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(DateFormatUtil.getNowDateString());
				loadFromDb(type);
			}else{
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// Reverses the advance made in more(), so the next load-more asks for the same
				// page again; for example, offset 20 with count 20 fails and returns to 0.
				if(type == LOAD){
					pageinfo.offset = pageinfo.offset - pageinfo.count;
				}
				Toast.makeText(FavorActivity.this, errormsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	private XListView mListView;
	private CachBookAdapter myAdapter;
	private Button more_btn; //更多 有时是编辑 有时是取消
	private View emptyView = null;
	private PopListView pplistview = null;
	private View rootview = null;
	private PageInfo pageinfo = null;
	/**
	 * Seed values for pageinfo: start at offset 0, pages of 20 rows, no further pages known.
	 */
	private int offset = 0;
	private int count = 20;
	/**
	 * Passed to LoadTask and loadFromDb to tell a full refresh (PULL) from an append (LOAD).
	 */
	private final int PULL = 17;
	private final int LOAD = 18;
	private boolean hasmore = false;
	private TextView load_pop;
	private View btn_back; //后退
	private ReadOperHandler readOper = null;
	/**
	 * Parallel to resid, and each index matches a case in the popup menu's item listener.
	 */
	String[] items = new String[] { "离线作品到本地", "作品详情", "查看评论", "取消收藏" };
	int[] resid = new int[] { R.drawable.popup_download, R.drawable.popup_info,
			R.drawable.popup_comm, R.drawable.popup_fav };
	private Button offlineload; //离线加载按钮
	private View fav_bottom;
	private ReadBook tempbook;
	/**
	 * Runs on the main thread one second after showpop; it slides load_pop up by its own measured
	 * height over one second and then hides it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TranslateAnimation animation = new TranslateAnimation(
					Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
					Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
					-load_pop.getMeasuredHeight());
			animation.setFillAfter(true);
			animation.setDuration(1000);

			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					load_pop.setVisibility(View.GONE);
					// Because fillAfter keeps the view shifted, clearing the animation returns it
					// to its place so that the next showpop displays it where it belongs.
					load_pop.clearAnimation();
				}
			});
			load_pop.startAnimation(animation);
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favor_act);
		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("全部收藏");
		// Removed again in onDestroy.
		MessageManager.getInstance().addNewObserver(myRefreshHandler);
		initView();
		// The cached database list appears at once, then doSync replaces it with fresh server
		// data.
		loadFromDb(PULL);
		doSync();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(myAdapter != null)
			myAdapter.notifyDataSetChanged();
	}
	/**
	 * 初始化界面
	 */
	private void initView(){
		mListView = (XListView) findViewById(R.id.lv_favor);
		mListView.setHeaderDividersEnabled(true);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(false);
		myAdapter = new CachBookAdapter(this);
		mListView.setAdapter(myAdapter);
		emptyView = findViewById(R.id.layout_empty);
		rootview = findViewById(R.id.rootLayout);
		pplistview = new PopListView(this, items, resid);
		more_btn = (Button) findViewById(R.id.more_btn);
		load_pop = (TextView) findViewById(R.id.load_pop);
		
		pageinfo = new PageInfo(offset,count, hasmore);
		SpannableString ss = new SpannableString("img已加入离线作品列表");  
        // The image span covers the first three characters, "img", so the icon is drawn in their
        // place.
        ss.setSpan(new ImageSpan(this, R.drawable.icon_addtodownloadlist, ImageSpan.ALIGN_BASELINE), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
				
		load_pop.setText(ss);
		more_btn.setText("编辑");
		more_btn.setPadding(Tools.dip2px(this, 10), Tools.dip2px(this, 10), Tools.dip2px(this, 10), Tools.dip2px(this, 10));
		more_btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		more_btn.setTextColor(getResources().getColor(R.color.pumpkin_color));
		more_btn.setOnClickListener(this);
		more_btn.setVisibility(View.VISIBLE);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		
		//离线加载
		offlineload=(Button) findViewById(R.id.offline_load);
		offlineload.setOnClickListener(this);
		
		fav_bottom = findViewById(R.id.fav_bottom);
		
		// Every tick or untick recomputes whether the offline-download button is enabled.
		myAdapter.setChekcListener(new CachBookAdapter.CheckClickListsener() {
			
			@Override
			public void check(View view) {
				updateOffloadstatus();
			}
		});
		
		pplistview.setonItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:// 离线作品到本地
					// In network state 2, while the offline flag is still 0, a dialog asks first
					// and only button value 2 starts the download; in every other case the
					// download starts at once.
					if(AndroidUtils.getNetworkState(FavorActivity.this)==2){
						int flag = TangYuanSharedPrefUtils.getInstance().offlineloadflag();
						if (flag == 0) {
							CommonDialog.showLoadDialog(FavorActivity.this, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
											switch (which) {
											case 2:
												setloadsimplebook();
												break;
											}
										}
									});
						} else {
							setloadsimplebook();
						}
					}else{
						setloadsimplebook();
					}
					break;
				case 1:// 作品详情
					// tempbook was set by showMore just before the popup opened.
					BusinessHandler.toBookInfo(FavorActivity.this,tempbook, 0);
					break;
				case 2:// 查看评论
					BusinessHandler.toCommentActivity(FavorActivity.this,tempbook);
					break;
				case 3:// 取消收藏
					// Passes the opposite of the current favourite state; this activity is
					// ReadOperHandler's callback, and its handler() then re-syncs the list.
					readOper.doFav(!tempbook.isbookFav(), tempbook);
					break;
				}
				pplistview.dimppw();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Takes the item from parent's adapter, not myAdapter, because the list's position
				// counts include its header rows.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				TyWorkReadIntent read = new TyWorkReadIntent();
				read.setBook(book);
				Intent intent = new Intent(FavorActivity.this, ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, read);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Queues tempbook for offline download and sets the flag to 1, so the confirmation dialog
	 * checked for flag 0 is skipped from then on.
	 */
	private void setloadsimplebook(){
		//书籍离线加载
		TangYuanApp.getInstance().getChapterLoadManager().loadBook(tempbook);
		
		TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		
		// The "added to offline list" notice is shown only when the network state is not 0.
		if(AndroidUtils.getNetworkState(FavorActivity.this)!=0){
			showpop();
		}
		
		if(AccountManager.getInstance().isLogined()){
			String uid=	""+AccountManager.getInstance().getUcId();	
			TangYuanSharedPrefUtils.getInstance().save_load(uid, true);		
		}
	}
	
	private void showpop(){
		// Acts only when the notice is hidden, so repeated taps don't start overlapping timers; a
		// background thread waits one second and then tells handler to animate it away.
		if(load_pop.getVisibility()==View.GONE){
			load_pop.setVisibility(View.VISIBLE);

			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

			}.start();
		}
	}
	public void updateEmpty(){
		if(myAdapter.getCount() == 0){
			emptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void refresh(ListView listview) {
		// The header is stopped at once; LoadTask stops it again when it finishes.
		mListView.stopRefresh();
		doSync();
	}


	@Override
	public void more(ListView listview) {
		// The offset is advanced before the fetch, and LoadTask rolls it back if the fetch fails.
		pageinfo.offset = pageinfo.offset+pageinfo.count;
		new LoadTask(LOAD).execute("");
	}
	

	private void doSync(){
		myAdapter.setDataType(CachBookAdapter.DATA_NORMAL);	
		// A sync always restarts from the first page.
		pageinfo.offset = 0;
		new LoadTask(PULL).execute();
	}
	
	/**
	 * 从数据库加载收藏列表
	 */
	private void loadFromDb(int pulltype){
		// A new ReadOperHandler is built on every database load.
		readOper = new ReadOperHandler(this, this);
		if(pulltype ==  PULL)
			myAdapter.clearData();
		// Reads pageinfo.count rows starting at the adapter's current count; after a PULL the
		// adapter was just cleared, so it reads from 0, while a LOAD with 20 rows shown reads rows
		// 20 to 39.
		List<ReadBook> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getFavBookList(myAdapter.getCount(), pageinfo.count);
	    if(pulltype ==  PULL){
		    if(datas !=null && datas.size()>0){
		    	more_btn.setVisibility(View.VISIBLE);
		    }else{
		    	// A null result becomes an empty list, so setData always gets a list.
		    	if(datas == null){
		    		datas = new ArrayList<ReadBook>();
		    	}
		    	more_btn.setVisibility(View.GONE);
		    }
	    	myAdapter.clearData();
	    	myAdapter.setData(datas);
	    }else{
	    	// For appends the edit button can only be shown here, never hidden.
	    	if((myAdapter.getCount()>1) || (datas!=null && datas.size()>0)){
				more_btn.setVisibility(View.VISIBLE);
			}
			myAdapter.appendData(datas);
	    }
	    updateEmpty();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.offline_load://离线加载
				if(AndroidUtils.getNetworkState(FavorActivity.this)==2){
					int flag = TangYuanSharedPrefUtils.getInstance().offlineloadflag();
					if (flag == 0) {
						CommonDialog.showLoadDialog(FavorActivity.this, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										switch (which) {
										case 2:
											setload();
											break;
										}
									}
								});
					} else {
						setload();
					}
				}else{
					setload();
				}
				break;
			case R.id.all_tag:
				// Toggles select-all; the button label always names the next action.
				if(myAdapter.isAllSel()){
					myAdapter.clearSelAll();
					((Button)v).setText("全部选中");

				}else{
					myAdapter.setSelAll();
					((Button)v).setText("取消全选");
				}
				break;
			case R.id.more_btn:
				// Toggles edit mode: the adapter's check mode and the bottom action bar are shown
				// or hidden together.
				if(myAdapter.isCheck()){
					more_btn.setText("编辑");
					myAdapter.setCheck(false);
					fav_bottom.setVisibility(View.GONE);
					
				}else{
					more_btn.setText("取消");
					myAdapter.setCheck(true);
					fav_bottom.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	/**
	 * Shows the notice, queues every ticked book, and sets the offline flag only when at least one
	 * book is ticked, then always leaves edit mode.
	 */
	private void setload(){
		showpop();
		//书籍离线加载
		List<ReadBook> readbooks=myAdapter.getSelectList();
		if(readbooks !=null && readbooks.size()>0){
			TangYuanApp.getInstance().getChapterLoadManager().loadBooks(readbooks);
			TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		}
		if(AccountManager.getInstance().isLogined()){
			String uid=	""+AccountManager.getInstance().getUcId();	
			TangYuanSharedPrefUtils.getInstance().save_load(uid, true);		
		}
		more_btn.setText("编辑");
		myAdapter.setCheck(false);
		fav_bottom.setVisibility(View.GONE);
	}

	private void updateOffloadstatus() {
		List<ReadBook> books=myAdapter.getSelectList();
		boolean havsize=false;
		if(books.size()!=0){
			havsize=true;
		}
		offlineload.setEnabled(havsize);
		// Orange when enabled, grey when disabled.
		offlineload.setTextColor(havsize?Color.parseColor("#FF6A00"):Color.parseColor("#cccccc"));
	}

	/**
	 * 显示作品操作菜单
	 * @param book
	 */
	public void showMore(ReadBook book) {
		this.tempbook = book;
		pplistview.showppw(rootview);
	}

	/**
	 * Updates the list in response to messages from MessageManager; the constructor argument and
	 * the case codes are passed through as they stand.
	 */
	private MessageManager.HandlerFilterable myRefreshHandler = new MessageManager.HandlerFilterable(147918855) {

		@Override
		public void processMessage(Message msg) {
			switch (msg.what) {
			case 12648451:
				String bookid = msg.getData().getString("bookid");
				int first = mListView.getFirstVisiblePosition();
				int end = mListView.getLastVisiblePosition();
				int position = myAdapter.getposition(bookid);
				// Only a visible row is touched, and only if its recycled holder is still bound to
				// the same book id, so a reused view never shows another book's download icon.
				if(first <= position && end >= position){ 
					CachBookAdapter.ViewHolder holder = myAdapter.getViewHolder(bookid);
				if(holder != null && holder.loadicon != null){
					ReadBook rbook=holder.bindObj;
					if(rbook!=null&& rbook.getId().equals(bookid)){
					holder.loadicon.setVisibility(rbook.isLoad()?View.VISIBLE:View.GONE); 
					}
				  }
				 }
				
				break;
			case 67108865:
				Toast.makeText(FavorActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 134217730:
				// The book carried in msg.obj is removed from the adapter without reloading the
				// database.
				ReadBook favBook = (ReadBook) msg.obj;
				myAdapter.rm(favBook);
				break;
			case 4100:
				// Clears every row from the list.
				myAdapter.clearData();
				myAdapter.notifyDataSetChanged();
				break;
			case 134217735:
				myAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(myRefreshHandler);
	}

	/**
	 * Any favourite change triggers a full re-sync from offset 0; both arguments are ignored.
	 */
	@Override
	public void handler(boolean isFaved, String bid) {
		doSync();
	}

}
