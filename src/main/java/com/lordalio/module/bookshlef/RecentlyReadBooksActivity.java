/*
 * Shows one of two lists of books, chosen by the TYPE intent extra: the recently read history, or
 * favorited books with unread updates. onCreate reads the mode, registers for EventBus events and
 * calls initView, which fills the adapter from the local database and then starts LoadDataTask to
 * refresh from the server for logged-in users. In history mode, a finished load marks every other
 * record as overdue, pushes the latest read times and deletes overdue records remotely. Edit mode
 * lets rows be selected and deleted, and update mode offers mark-all-read. A per-book popup stores
 * its book in readbook for the offline download, detail and comment actions.
 */
package com.lordalio.module.bookshlef;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.FavBookUpdateJAO;
import com.lordalio.content.net.jsonRequest.ReadHistoryJAOImpl;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.bookshlef.adapter.RecentlyReadAdapter;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.read.widget.TwoButtonDialog;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.widget.PopListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecentlyReadBooksActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	/**
	 * Key of the int intent extra that picks the mode; a missing extra falls back to RECENTLYREAD.
	 */
	public static String TYPE = "TYPE";
	public static int RECENTLYREAD = 1;
	public static int UPDATEBOOK = 2;
	
	/**
	 * Anchor view passed to the popup in showMore.
	 */
	View rootview =null;
	View layout_empty =null;
	TextView empty_text = null;
	//用于类型判断，1 最近阅读 ，2 有更新作品
	int type = RECENTLYREAD;
	
	PopListView ppListview = null;
	/**
	 * Parallel to resid: label i is shown with icon i, and the popup click handler relies on this
	 * order (0 download, 1 detail, 2 comments).
	 */
	String[] items = new String[]{   
			"离线作品到本地",     
			"作品详情", 
			"查看评论"
			}; 
	
	int[] resid = new int[] { 
			R.drawable.popup_download, 
			R.drawable.popup_info,  
			R.drawable.popup_comm 
			}; 
	/**
	 * Book the popup was opened for; set by showMore and read by the popup click handler and
	 * setloadsimplebook.
	 */
	ReadBook readbook = null;
	/**
	 * Stores the book before showing the popup, so the item handler acts on the row that opened
	 * it.
	 */
	public void showMore(ReadBook book) {
		readbook = book;
		ppListview.showppw(rootview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookshelf_recently_read_books);
		TextView tv=(TextView) findViewById(R.id.title);
		// The title test treats any value other than RECENTLYREAD as update mode, while the other
		// branches compare against UPDATEBOOK explicitly.
		type = getIntent().getIntExtra(TYPE, RECENTLYREAD);
	    tv.setText(type==RECENTLYREAD?"最近阅读":"有更新作品");
		// Must be assigned before initView, because initView starts LoadDataTask, which uses
		// readHistoryJAO.
		this.readHistoryJAO = new ReadHistoryJAOImpl();
		// Paired with unregister in onDestroy; events arrive in the two onEventMainThread methods
		// below.
		EventBus.getDefault().register(this);
		initView();
	}
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when returning from the reader or other screens; recently is assigned in
		// initView during onCreate.
		if(recently!=null){			
			recently.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.all_tag:
			// Toggles selection of every row and flips the button label to match the new state.
			if(recently.isAllSel()){
				recently.clearSelAll();
				((Button)v).setText("全部选中");
			}else{
				recently.setSelAll();
				((Button)v).setText("取消全选");
			}
			break;
		case R.id.recentlyRead_delete:
			clear();
			break;
		case R.id.more_btn:
			TwoButtonDialog.Builder builder = new TwoButtonDialog.Builder(this);
			// Update mode asks for confirmation and only marks books read when the positive button
			// is pressed.
			if(type==UPDATEBOOK){
				builder.setMessage("是否全部标记为已读?");
				builder.setPositiveButton(null, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								markRead();
							}
						});
				TwoButtonDialog dialog = builder.create();
				dialog.show();
			}else {
				// History mode toggles edit mode: row checkboxes and the bottom bar with
				// select-all and delete appear or hide together with the button label.
				if (recently.isCheck()) {
					morebtn.setText("编辑");
					recently.setCheck(false);
					fav_bottom.setVisibility(View.GONE);
				} else {
					morebtn.setText("取消");
					recently.setCheck(true);
					fav_bottom.setVisibility(View.VISIBLE);
				}				
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Empties the list and shows the empty state at once; ClearReadingTask then writes the
	 * database in the background.
	 */
	private void markRead(){
		if(type == UPDATEBOOK){
			recently.clearData();
			updateEmpty();
			new ClearReadingTask().execute();
		}
	}
	PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private RecentlyReadAdapter recently;
	private Button morebtn;
	private View fav_bottom;
	private Button allTag;
	private Button recentlyRead_delete;
	private TextView load_pop;
	private void initView() {
		rootview = findViewById(R.id.rec_root);
		findViewById(R.id.btn_back).setOnClickListener(this);
		morebtn=(Button) findViewById(R.id.more_btn);
		empty_text=(TextView) findViewById(R.id.empty_text);
		morebtn.setText(type==RECENTLYREAD?"编辑":"标记已读");
		morebtn.setTextColor(getResources().getColor(R.color.pumpkin_color));
		// Padding of 10 dp is converted to pixels; the text size is given directly in dip units.
		int pad = DisplayUtil.dip2px(this, 10);
		morebtn.setPadding(pad, pad, pad, pad);
		morebtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		morebtn.setOnClickListener(this);
		// Unread update count from the DAO; update mode hides the button when it is zero, history
		// mode always shows it here, and updateEmpty may change that later.
		int count = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount();
		morebtn.setVisibility(type==RECENTLYREAD?View.VISIBLE:(count>0?View.VISIBLE:View.GONE));
		fav_bottom =  findViewById(R.id.fav_bottom);
		allTag =  (Button) findViewById(R.id.all_tag);
		recentlyRead_delete =  (Button) findViewById(R.id.recentlyRead_delete);
		recentlyRead_delete.setOnClickListener(this);
		
		ppListview = new PopListView(this, items, resid);
		ppListview.setonItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(readbook!=null){
					switch (position) {
					case 0:
						// On a mobile network the first download asks through a dialog;
						// setloadsimplebook sets the flag to 1, so later downloads skip the
						// prompt. On other networks it downloads straight away.
						if(NetworkUtil.getNetworkState(RecentlyReadBooksActivity.this)==NetworkUtil.NETWORK_MOBILE){
							int offlineLoadFlag=TangYuanSharedPrefUtils.getInstance().offlineloadflag();
							if(offlineLoadFlag==0){
								CommonDialog.showLoadDialog(RecentlyReadBooksActivity.this,new android.content.DialogInterface.OnClickListener() {				
									@Override
									public void onClick(DialogInterface dialog, int which) {
										  dialog.dismiss();
									      // Only button index 2 starts the download; any other
									      // choice just dismisses the dialog.
									      switch (which){	        	          
									      case 2:
									    	  setloadsimplebook();
									          break;
									      default:
									          break;
									      }					
							}}
								);
							}else{
								setloadsimplebook();
							}
						}else{
							setloadsimplebook();
						}
						// Marks the load flag for the logged-in user id, whether or not the dialog
						// path has started the download yet.
						if(AccountManager.getInstance().isLogined()){
						String uid = new StringBuilder(String.valueOf(AccountManager.getInstance().getUcId())).toString();
						TangYuanSharedPrefUtils.getInstance().save_load(uid,true);
						}
						break;
					case 1:
						AnalyticsTools.visitBookIndexPage(RecentlyReadBooksActivity.this, "recently_read_book", readbook);
						Intent intent = new Intent(RecentlyReadBooksActivity.this, BookIndexActivity.class);
						intent.putExtra("bookid", readbook.getId());
						startActivity(intent);
						break;
					case 2:
						Intent commentIntent = new Intent(RecentlyReadBooksActivity.this, CommentActivity.class);
						commentIntent.putExtra("bookid", readbook.getId());
						startActivity(commentIntent);
						break;
					default:
						break;
					}
					// Runs after any item when readbook is set; with readbook null the click is
					// ignored and the popup stays open.
					ppListview.dimppw();
				}
			}
		});
		mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.tablist);
		// Pulling is disabled, so the widget only hosts the list; LoadDataTask still calls
		// onRefreshComplete on it.
		mPullRefreshListView.setPullToRefreshEnabled(false);
		listView = mPullRefreshListView.getRefreshableView();
		recently = new RecentlyReadAdapter(this);
		recently.setType(type);
		listView.setAdapter(recently);
		// Each checkbox click recomputes the select-all label and whether delete is enabled.
		recently.setChekcListener(new RecentlyReadAdapter.CheckClickListsener() {
			@Override
			public void check(View view) {
				updateOffloadstatus();
			}
		});
		load_pop=(TextView) findViewById(R.id.load_pop);
		// The ImageSpan over characters 0 to 3 replaces the "img" placeholder with an icon; this
		// is the delete-success text, and setloadsimplebook replaces it with the download text.
		SpannableString ss = new SpannableString("img成功删除阅读记录");
		ss.setSpan(new ImageSpan(this, R.drawable.icon_addtodownloadlist, 1), 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		load_pop.setText(ss);

		layout_empty = findViewById(R.id.layout_empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The clicked book comes from the parent's adapter and is wrapped in a
				// TyWorkReadIntent for the reader.
				ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
				AnalyticsTools.startReadBook(RecentlyReadBooksActivity.this, "recently_read_book", book);

				TyWorkReadIntent read =  new TyWorkReadIntent();
				read.setBook(book);
				Intent intent = new Intent(RecentlyReadBooksActivity.this,ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, read);
				startActivity(intent);
			}
		});
		
		// Local rows appear immediately, and LoadDataTask replaces them after the network refresh,
		// so the list is not blank while the server responds.
		recently.setData(loadFromDb());
		new LoadDataTask().execute("");
	}
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the UI thread. It slides load_pop up by its own height over 1000 ms, then hides it.
	 * clearAnimation drops the fill-after offset so the next show starts in place.
	 */
	Handler handler =new Handler(){
			@Override
			public void handleMessage(Message msg) {	
	 		TranslateAnimation animation = new TranslateAnimation ( Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,0.0f,
							Animation.ABSOLUTE, 0.0f,Animation.ABSOLUTE, -load_pop.getMeasuredHeight());
					animation.setFillAfter( true);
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
							load_pop.clearAnimation();
						}
					});
					load_pop.startAnimation( animation);	
					    }
			};;
	/**
	 * Queues the whole readbook for offline download, sets the flag to 1 so the mobile-network
	 * prompt is skipped next time, shows the added-to-offline-list banner and records the load for
	 * the current user id.
	 */
	private void setloadsimplebook() {		
		TangYuanApp.getInstance().getChapterLoadManager().loadBook(readbook);
		TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		SpannableString ss = new SpannableString("img已加入离线作品列表");
		ss.setSpan(new ImageSpan(this, R.drawable.icon_addtodownloadlist, 1), 0, 3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		load_pop.setText(ss);
		showpop();
		String uid =new StringBuilder(String.valueOf(AccountManager.getInstance().getUcId())).toString();
		TangYuanSharedPrefUtils.getInstance().save_load(uid,true);
	}
	/**
	 * Starts only while the banner is hidden, so repeated calls do not stack threads. The thread
	 * waits 1 second and then posts message 0, giving about 2 seconds on screen (1 s wait plus the
	 * 1 s slide).
	 */
	private void showpop(){
		if(load_pop.getVisibility()==View.GONE){		
			load_pop.setVisibility(View.VISIBLE);			
			new Thread(){  
			        public void run()  {  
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
	/**
	 * Switches between the empty layout and the list. The header button is hidden or shown here
	 * only in history mode; update mode leaves it to initView and ClearReadingTask.
	 */
	public void updateEmpty() {
		if (recently.getCount() == 0) {
			layout_empty.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
           if(type==RECENTLYREAD){
        	   morebtn.setVisibility(View.GONE);        	   
           }
		} else {
			layout_empty.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			 if(type==RECENTLYREAD){
				 morebtn.setVisibility(View.VISIBLE); 
			 }
		}
		empty_text.setText(type==RECENTLYREAD?"还没有阅读记录？马上发现精彩好故事":"收藏的作品暂时都还木有更新呐");
	}
	
	private ReadHistoryJAOImpl readHistoryJAO;

	/**
	 * Collects the ids of the books the DAO reports as overdue and asks the server to delete them.
	 * deleteReadingHistory fills successRemoved, and onPostExecute deletes only those ids locally.
	 * On ErrorMsgException, whatever was added before it is still returned.
	 */
	class DeleteRemoteReadHistoryTask extends
			AsyncTask<String, Integer, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {
			List<String> successRemoved = new ArrayList<String>();
			try {
				List<ReadBook> overdureHistoryList = DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getBookInfoDao()
						.getOverdueReadHistory();

				List<String> overdureHistoryBookIds = new ArrayList<String>();

				for (int i = 0; i < overdureHistoryList.size(); i++) {
					overdureHistoryBookIds.add(overdureHistoryList.get(i)
							.getId());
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
				DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getBookInfoDao()
						.deleteOverdueReadHistory(successRemoved);

			}
		}
	}
	/**
	 * Sends the book id to last-read-time map to the server; the boolean result is not used, since
	 * there is no onPostExecute.
	 */
	class PushLatestReadHistoryToServerTask extends
			AsyncTask<String, Integer, Boolean> {
		private Map<String, Long> historyBooks;

		public PushLatestReadHistoryToServerTask(Map<String, Long> history) {
			historyBooks = history;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;

			try {

				result = readHistoryJAO.pushReadingHistory(historyBooks);

			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}

			return result;
		}

	}
	/**
	 * For a logged-in user, each unread updated book gets its last read time set to now in
	 * seconds, both update flags set to 0, and is saved. It always returns true, so the button is
	 * hidden even for guests whose rows were not written.
	 */
	class ClearReadingTask extends
	AsyncTask<String, Integer, Boolean> {
       @Override
       protected Boolean doInBackground(String... params) {
    	   if (AccountManager.getInstance().isLogined()) {   
    		   List<ReadBook> readingHistory = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookListUnRead();
    		   for(int j=0;j<readingHistory.size();j++){
	     				readingHistory.get(j).setLastreadtime(System.currentTimeMillis() / 1000);
	     				readingHistory.get(j).setUpateread(0);
                       readingHistory.get(j).setIsupdate(0);
	     				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(readingHistory.get(j));     	
    		   }
    	   }
			 return true;
			 }
	   @Override
	   protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				morebtn.setVisibility(View.GONE);
				}
		}		
	} 	
	class ClearReadingHistoryTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Captured when the task is constructed on the main thread, so it is a snapshot of the
		 * selection at the moment delete is pressed; onPostExecute removes these same rows.
		 */
		List<ReadBook> readbooks = recently.getSelectList();

		@Override
		protected Boolean doInBackground(String... params) {
			List<String> successRemoved = new ArrayList<String>();
			// Guests delete the selected ids locally only. Logged-in users need a network,
			// otherwise the task returns false and a toast is shown. Then the server deletes the
			// ids, and only those reported in successRemoved are deleted locally. An
			// ErrorMsgException is logged, and the task still returns true.
			if (!AccountManager.getInstance().isLogined()) {
				   List<String> toDeleteBookIds = new ArrayList<String>();
				   for(int i=0;i<readbooks.size();i++){
					   toDeleteBookIds.add(readbooks.get(i).getId());
				   }
                DatabaseHelper
                        .getInstance()
                        .getTangYuanDatabase()
                        .getBookInfoDao()
                        .deleteSelectOverdueReadHistory(toDeleteBookIds);				
			} else {
				if (!NetworkUtil.isNetworkAvailable(RecentlyReadBooksActivity.this)) {
					return false;
				}
				try {
					 List<String> toDeleteBookIds = new ArrayList<String>();
					   for(int i=0;i<readbooks.size();i++){
						   toDeleteBookIds.add(readbooks.get(i).getId());
					   }
                
					readHistoryJAO.deleteReadingHistory(
							toDeleteBookIds,
							successRemoved);

                    DatabaseHelper
                            .getInstance()
                            .getTangYuanDatabase()
                            .getBookInfoDao()
                            .deleteSelectOverdueReadHistory(successRemoved);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			
			 return true;
		}

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success it shows the banner, removes the snapshot rows, leaves edit mode and
            // refreshes the empty state.
            if(result){
    			showpop();
                recently.clearSelectData(readbooks);
                morebtn.setText("编辑");
                recently.setCheck(false);
                fav_bottom.setVisibility(View.GONE);
                updateEmpty();	                
            }else{
            	Toast.makeText(RecentlyReadBooksActivity.this, "最近阅读删除失败，请检查网络情况！", Toast.LENGTH_SHORT).show();	
            }
        }
		
	}
	/**
	 * Delete is enabled, in orange, only when at least one row is selected; with none it is
	 * disabled and grey. The selection is also kept in books.
	 */
	private void updateOffloadstatus() {
		changeAllTagStatus();
		books = recently.getSelectList();
		boolean havsize = books.size()==0?false:true;
		recentlyRead_delete.setEnabled(havsize);
		recentlyRead_delete.setTextColor(havsize?Color.parseColor("#FF6A00"):Color.parseColor("#cccccc"));
	}
	private void changeAllTagStatus() {
		if (recently.isAllSel()) {
			allTag.setText("取消全选");
		} else {
			allTag.setText("全部选中");
		}
	}

	private List<ReadBook> books;
	/**
	 * Delete acts only in history mode; in update mode the press does nothing.
	 */
	private void clear() {
		if (type==RECENTLYREAD) {
			new ClearReadingHistoryTask().execute();
		}
	}
	private List<ReadBook> loadFromDb() {
		List<ReadBook> datas;
		if (type==RECENTLYREAD) {
			// The 60 matches the value passed to getRemoteReadingHistory in LoadDataTask.
			datas = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getRecomReadList(60);
		} else {
			datas = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getUpdateBookList();
		}
		return datas;
	}

	/**
	 * Shows a cancelable loading dialog, refreshes the database from the server for logged-in
	 * users, then always reads the local database. Guests and failed requests therefore still get
	 * local rows. progressDialog is per task instance, so onPreExecute always builds it.
	 */
	class LoadDataTask extends AsyncTask<String, Integer, List<ReadBook>> {
		Dialog progressDialog;
		@Override
		protected void onPreExecute() {
			if (progressDialog == null) {
				progressDialog = new Dialog(RecentlyReadBooksActivity.this, R.style.progress_dialog);
				progressDialog.setContentView(R.layout.dialog_common_loading);
				progressDialog.setCancelable(true);
				progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
				msg.setText("正在加载...");
			}
			progressDialog.show();
		}
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			if ((type==RECENTLYREAD)&&AccountManager.getInstance().isLogined()) {
				try {
					List<ReadBook> remoteRecord = new ArrayList<ReadBook>();
					readHistoryJAO.getRemoteReadingHistory(0, 60, remoteRecord);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(remoteRecord);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			} else if ((type==UPDATEBOOK)&&AccountManager.getInstance().isLogined()) {
				try {

					FavBookUpdateJAO.getInstance().getFavrotedBookUpdated();
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			return loadFromDb();
		}
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			mPullRefreshListView.onRefreshComplete();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			recently.setData(result);
			updateEmpty();
			// Builds a map of book id to last read time; a repeated id keeps its last entry. Ids
			// outside the map are marked overdue, the map is pushed, and overdue records are
			// deleted remotely.
			if ((type==RECENTLYREAD)&&AccountManager.getInstance().isLogined()) {
				if (null != result && result.size() > 0) {
					Map<String, Long> readHistory = new HashMap<String, Long>();
					for (int i = 0; i < result.size(); i++){
						String bookId = result.get(i).getId();
						long lastReadTime = result.get(i).getLastreadtime();
						readHistory.put(bookId, lastReadTime);
					}
					// 以最新的阅读记录为准，将以外的记录标记为过期
					List<String> lastestHistoryIds = new ArrayList<String>(
							readHistory.keySet());
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().overdueReadHistory(lastestHistoryIds);

					// 上传历史阅读记录
					if (readHistory.size() > 0) {
						new PushLatestReadHistoryToServerTask(readHistory).execute();
						// 清除远程阅读记录
						new DeleteRemoteReadHistoryTask().execute();
					}
				}
			}
		}
	}
	
	/**
	 * Empties the list on logout; updateEmpty is not called here, so the empty layout is not shown
	 * by this handler.
	 */
	public void onEventMainThread(UserLogoutMessage msg) {
		recently.clearData();
	}
	
	/**
	 * Only rows inside the visible range are touched. The holder's bound book id is rechecked
	 * because row views are reused, and the download icon shows when that book isLoad.
	 */
	public void onEventMainThread(BookOfflineDownloadProgressMessage msg){
  		Bundle bundle = msg.getData();
  		String bookid = bundle.getString("bookid");
  		int position = recently.getposition(bookid);
  		int first = listView.getFirstVisiblePosition();
  		int end = listView.getLastVisiblePosition();
  		if(first<=position&&position<=end){
  			RecentlyReadAdapter.ViewHolder holder = recently.getViewHolder(bookid);
  			if(holder!=null){
  	  		if (null != holder.progress) {
  				ReadBook rbook = holder.bind_obj; 
  					if (rbook != null && rbook.getId().equals(bookid)) {
  						holder.loadicon.setVisibility(rbook.isLoad()?View.VISIBLE:View.GONE);
  					}
  			    }
  			}
  		}
	}
}
