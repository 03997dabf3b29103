/*
 * Shows the signed-in user's writing books in a two-column pull-to-refresh grid and switches
 * between that grid and a lock mask while the account is logged in on the web. onCreate registers
 * a message observer and runs WriteBookService in local mode, which reads the book list from the
 * database behind a progress dialog. A pull-down runs the same task in network mode: it calls the
 * remote book fetch and returns null, so the adapter keeps its data, and other list changes arrive
 * as messages to the observer, which reloads, patches or removes entries and toggles views.
 * onResume reads a per-user web-login flag from shared preferences to pick the mask or the grid,
 * and refreshes the error banner from the write queue. The observer is removed in onDestroy.
 */
package com.lordalio.module.write;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteQueue;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.content.net.jsonRequest.QRCodeLoginJAO;
import com.lordalio.content.net.jsonRequest.WriteBookJAOImpl;
import com.lordalio.module.write.adapter.BookListWriteAdapter;
import com.lordalio.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class WriteActivity extends ActivityAnalyticsSupported implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Matched in onActivityResult, where the IS_LOGIN extra of the returned intent decides whether
	 * the lock mask is shown.
	 */
	public static int REQUEST_SCAN_QRCODE = 1;
	private View btnBack;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView gridView;
	private View vLayout;
	private ImageView ivQr;
	private BookListWriteAdapter mAdapter;
	private View webLoginLockMaskView;
	private Button btnQuitWebLogin;
	private TextView tvError;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	/**
	 * Values passed as the single task parameter: doInBackground reads the local DAO for
	 * update_local and calls the remote fetch for update_net.
	 */
	private final int update_local = 1;
	private final int update_net = 2;
	private int update_type = update_local;
	private WriteBookDao<WriteBook, Integer> bookAuthorDao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_act);
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		bookAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		// Paired with removeObserver in onDestroy; the handler touches mAdapter and gridView,
		// which initView sets up later in this same call.
		MessageManager.getInstance().addNewObserver(writeRefreshHandler);
		initView();
		setListener();
		// The first load shows the progress dialog and reads only the local database.
		new WriteBookService(true).execute(update_local);
	}

	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		tvError = (TextView)findViewById(R.id.tv_error);
		// Alpha 180 of 255 makes the error banner's background partly see-through.
		tvError.getBackground().setAlpha(180);
		vLayout = findViewById(R.id.noneLayout);
		ivQr = (ImageView)findViewById(R.id.iv_qr);
		ViewUtil.setImageSize(this, ivQr, 640, 670, 1);
		//获取refreshableView即GridView
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.content_list_view);
				// Only pull-from-start is enabled, so onPullUpToRefresh below is left empty.
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Network mode without a dialog; onPostExecute still ends the refresh
						// animation, even though this mode yields no list.
						new WriteBookService().execute(update_net);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

					}
				});
 		gridView = mPullRefreshGridView.getRefreshableView();
				gridView.setBackgroundColor(Color.WHITE);
				gridView.setGravity(Gravity.CENTER);
				gridView.setHorizontalSpacing(0);
				gridView.setVerticalSpacing(0);
				gridView.setNumColumns(2);
				// A white selector stops tapped cells from showing the default highlight colour.
				gridView.setSelector(new ColorDrawable(Color.WHITE));
				gridView.setVerticalScrollBarEnabled(false);
				// The adapter starts without data; WriteBookService fills it once the load
				// completes.
				mAdapter = new BookListWriteAdapter(WriteActivity.this, null);
				gridView.setAdapter(mAdapter);
		webLoginLockMaskView = findViewById(R.id.view_web_login_lock_mask);
		btnQuitWebLogin = (Button)webLoginLockMaskView.findViewById(R.id.btn_quit_web_login);
	}

	private void setListener() {
		btnBack.setOnClickListener(this);
		btnQuitWebLogin.setOnClickListener(this);
		tvError.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		webLoginLockMaskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;//拦截触摸事件，避免触摸事件传递给下层View
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				this.onBackPressed();
				break;
			case R.id.btn_new_book:
				Intent intentCtreate = new Intent(this, WriteSetBookNameActivity.class);
				startActivity(intentCtreate);
				break;
			case R.id.btn_quit_web_login:
				// Logging out of the web session needs the network, so this is checked first and
				// the user gets a toast instead of a failing task.
				if(TangYuanNetworService.getInstance().isNetworkAvailable()){
					new QuitWebLoginTask().execute();
				}else {
					Toast.makeText(this, "退出网页版时，请保持手机网络通畅！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_error:
				Intent errorIntent = new Intent(this,WriteErrorMessageActivity.class);
				startActivity(errorIntent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent(this, WriteChaptersActivity.class);
		// The tapped WriteBook is passed whole to the chapter screen under the key book_data.
		WriteBook book = (WriteBook)parent.getAdapter().getItem(position);
		intent.putExtra("book_data", book);
		startActivity(intent);
	}


	/**
	 * Loads the book list off the UI thread; the single Integer parameter picks local or network
	 * mode, and isshow decides whether a progress dialog wraps the load.
	 */
	class WriteBookService extends AsyncTask<Integer, Integer, List<WriteBook>> {
     ProgressDialog pDialog;
      boolean isshow = false;
      public WriteBookService(boolean isshow) {
			this.isshow = isshow;
		}
      public WriteBookService(){
			this(false);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any exception while building or showing the dialog is swallowed, so the load still
			// runs.
			try{
				if(isshow){
					//使用ProgessDialog显示一个耗时的等待界面
				 pDialog = new ProgressDialog(WriteActivity.this);
					pDialog.setMessage("正在加载...");
					pDialog.setCancelable(true);
					pDialog.show();	
				}
			}catch (Exception e) {
			}
		}
		@Override
		protected List<WriteBook> doInBackground(Integer... params) {
			// Only params[0] is read, so execute must be given at least one value.
			int type = params[0];
			if(type==update_local){
				return loadBookLists();
			}else if(type==update_net){
			   WriteBookJAOImpl.getInstance().getMyBooks();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(List<WriteBook> books) {
			if(isshow){
				try{
					if (pDialog != null) {
						pDialog.dismiss();
					}
				}catch (Exception e) {
				}
			}
			// Called in both modes so a pull-down spinner always stops, whatever the result.
			mPullRefreshGridView.onRefreshComplete();
			// A null result from network mode keeps the current rows; an empty local list replaces
			// them.
			if (books != null) {
				mAdapter.setData(books);
			}
			// Set here rather than in initView, so the empty placeholder does not appear while the
			// first load is still running.
			gridView.setEmptyView(vLayout); //设置没有数据时显示的空布局
		}
	}

	private List<WriteBook> loadBookLists() {
		List<WriteBook> books = new ArrayList<WriteBook>();
		 // The new ArrayList is discarded; the caller gets exactly what findMyWritingBooks
		 // returns. This runs both on the task's worker thread and on the thread that delivers
		 // observer messages.
		 books = bookAuthorDao.findMyWritingBooks();
		return books;
	}
	
	/**
	 * The number passed to the constructor is the handler's filter value; processMessage then
	 * branches on msg.what.
	 */
	private MessageManager.HandlerFilterable writeRefreshHandler=new MessageManager.HandlerFilterable(251695111) {
		@Override
		public void processMessage(Message msg) {
			int what=msg.what;
			switch (what) {
			case 16777217: //作品信息更新，重新加载列表
				// Reloads the whole list from the database on the message thread, unlike the
				// initial load.
				List<WriteBook> booklists = loadBookLists();
				mAdapter.setData(booklists);
				break;
			case 167772164: //南瓜数据更新
				// msg.obj must be a BookPumpKin; a null payload is ignored.
				if (msg.obj != null) {
					mAdapter.updatePumpKin((BookPumpKin) msg.obj);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 16777219: //删除本地作品
				// msg.obj must be the WriteBook to drop from the adapter.
				mAdapter.remove((WriteBook)msg.obj);
				break;
			case MessageManager.MSG_UI_SHOW_QR_TIP: //显示二维码引导
				showQr();
				break;
			case 16777218: //新建或更新单个作品
				// msg.obj must be a boxed Long local id; the book is read again and its pumpkin
				// record, looked up by the server book id as a string, is attached before
				// adapter.set.
				long localbookid=(Long) msg.obj;
				WriteBook newData=bookAuthorDao.findByLocalBookId(localbookid);
				BookPumpKin pp = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(String.valueOf(newData.getBook_id()));
				newData.setPumpKin(pp);
				mAdapter.set(newData);
				break;
			case 4100: //显示作品列表
				showBooksListView();
				break;
			case WriteQueueTask.MSG_WRITE_TASK_ERROR: //错误信息变化
				showOrHideErrorView();
				break;

			default:
				break;
			}
		}
		};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration from onCreate, so messages stop reaching this destroyed
		// activity.
		MessageManager.getInstance().removeObserver(writeRefreshHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		//检查本地是否存有用户在网页端登录的状态
		long userId = AccountManager.getInstance().getUcId();
		// With a non-positive id neither view is toggled, so the current visibility stays; the
		// error banner is still refreshed below.
		if(userId > 0) {
			boolean isUserWebLogin = sharedPrefUtil.getUserWebLoginStatus(String.valueOf(userId));
			if(isUserWebLogin) {
				showWebLoginLockMaskView();
			}else{
				showBooksListView();
			}
		}
		showOrHideErrorView();
	}

	private void showOrHideErrorView(){
		// While the web login is active the banner stays hidden even if queue errors exist.
		if(AccountManager.getInstance().isCurrentUserWebLogin()){
			tvError.setVisibility(View.GONE);
		}else{
			if(checkQueueError()){
				tvError.setVisibility(View.VISIBLE);
			}else {
				tvError.setVisibility(View.GONE);
			}
		}
	}

	private boolean checkQueueError() {
		// Any entry returned by popDataListForError shows the banner; null or an empty list hides
		// it.
		List<WriteQueue> datas = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().popDataListForError();
		if (datas != null && datas.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; only a true IS_LOGIN extra switches to the mask, and false
		// leaves the views unchanged.
		if(requestCode == REQUEST_SCAN_QRCODE && data != null) {
			boolean isWebLogin = data.getBooleanExtra("IS_LOGIN", false);
			if(isWebLogin) { //判断是否已经网页登录，是，显示加锁遮罩布局，隐藏作品列表
				showWebLoginLockMaskView();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 退出网页端编辑<br>
	 */
	class QuitWebLoginTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... args) {

			boolean result= false;
			QRCodeLoginJAO qRCodeLoginJAO= new QRCodeLoginJAO();
			try {
				// ErrorMsgException counts as a failed logout; other exceptions are not caught
				// here.
				result= qRCodeLoginJAO.doWebLogout();
			}catch (ErrorMsgException e1){
				result= false;
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// On success the grid is shown and the stored per-user flag cleared, so the next
			// onResume also picks the grid instead of the mask.
			if(success) {
				showBooksListView();
				//在本地更新退出网页登录的状态
				long userId = AccountManager.getInstance().getUcId();
				sharedPrefUtil.saveUserWebLoginStatus(String.valueOf(userId) , false);
			}else{
				Toast.makeText(WriteActivity.this, "退出网页版失败，请在网络通畅时重新尝试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示Web登录时的加锁遮罩View
	 */
	private void showWebLoginLockMaskView(){
		// INVISIBLE hides the new-book button but keeps its layout space, while the grid is
		// removed with GONE.
		findViewById(R.id.btn_new_book).setVisibility(View.INVISIBLE);
		webLoginLockMaskView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
	}
	private void showQr() {
		// The guide appears at most once per saved flag: it needs a logged-in user, the flag is
		// cleared right after showing, and any touch on the overlay hides it.
		if (sharedPrefUtil.show_qrcode_guide() && AccountManager.getInstance().isLogined()) {
			findViewById(R.id.qr_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.qr_layout).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					findViewById(R.id.qr_layout).setVisibility(View.GONE);
					return true;
				}
			});
			sharedPrefUtil.save_qrcode_guide(false);
}
	}
	/**
	 * 显示作品列表
	 */
	private void showBooksListView() {
		// Reverses showWebLoginLockMaskView: the button and grid come back and the mask is hidden.
		findViewById(R.id.btn_new_book).setVisibility(View.VISIBLE);
		webLoginLockMaskView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
	}

}
