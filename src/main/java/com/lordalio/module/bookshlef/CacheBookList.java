/*
 * Activity that lists the books stored for offline reading. Books are read from the database by a
 * background AsyncTask and handed to a CachBookAdapter. Tapping a row opens the reader. A row's
 * "more" button calls showMore, which stores the book in tempbook and shows a popup for
 * re-download, details, comments and deletion. An observer is registered with MessageManager in
 * onCreate and removed in onDestroy. It updates a visible row's progress bar as its download
 * advances, shows text messages and can clear the list.
 */
package com.lordalio.module.bookshlef;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.widget.xlistview.XListView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.AppConfig;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.widget.PopListView;

import java.io.File;
import java.util.List;

public class CacheBookList extends ActivityAnalyticsSupported implements View.OnClickListener{
	TextView title = null; 
	XListView listview = null;
	CachBookAdapter adapter = null;
	View layout_empty = null;
	View btn_back  = null;
	PopListView ppListView = null;
	View rootview = null;
	/**
	 * items and resid are parallel arrays: index n of each gives the label and icon of popup entry
	 * n, and the popup's switch uses the same indexes.
	 */
	String[] items = {"更新本地离线作品", "作品详情", "查看评论", "删除离线作品"};
	int[] resid = {R.drawable.popup_download, R.drawable.popup_info,R.drawable.popup_comm,R.drawable.popup_del};
	/**
	 * showMore sets this before the popup opens, and the popup actions act on it.
	 */
	ReadBook tempbook = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cachebooklist);
		initview();
		MessageManager.getInstance().addNewObserver(myRefreshHandler);

	}
	
	private void 
	initview(){
		rootview = findViewById(R.id.rootview);
		title = (TextView)findViewById(R.id.title);
		title.setText("已离线作品");
		btn_back= findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		listview = (XListView)findViewById(R.id.list);
		listview.setHeaderDividersEnabled(false);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is read through the list's own adapter, so the lookup uses the same
				// positions the click reports.
				Adapter listadapter = (Adapter)parent.getAdapter();
				ReadBook book = (ReadBook)listadapter.getItem(position);
				TyWorkReadIntent read = new TyWorkReadIntent();
				read.setBook(book);

				Intent intent = new Intent(CacheBookList.this, ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA,  read);
				CacheBookList.this.startActivity(intent);
			}
		});
		adapter = new CachBookAdapter(this);
		listview.setAdapter(adapter);
		layout_empty = findViewById(R.id.layout_empty);
		// This runs before the data load, so the empty layout shows until LoadDataTask fills the
		// adapter and calls updateEmpty again.
		updateEmpty();
		new LoadDataTask().execute("");
		
		ppListView = new PopListView(this, items,resid);
		ppListView.setonItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(tempbook != null){
					switch(position){
						case 0:
							
							// Re-downloads the book through the app-wide chapter load manager, and
							// the progress comes back through myRefreshHandler.
							TangYuanApp.getInstance().getChapterLoadManager().loadBook(tempbook);
							break;
						case 1:
							BusinessHandler.toBookInfo(CacheBookList.this, tempbook, 0);
							break;
						case 2:
							BusinessHandler.toCommentActivity(CacheBookList.this, tempbook);
							break;
						case 3:
							/**
							 * 删除离线作品把离线状态清了。
							 */
								tempbook.setloadstatus(false);
								// Deletion first clears the offline flag in the database. It then
								// removes the row, refreshes the empty state, and finally deletes
								// the book's folder, which is named by its id under
								// AppConfig.BOOK_PATH.
								DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(tempbook);
								adapter.rm(tempbook);
								updateEmpty();
								FileUtil.deleteFiles(new File(AppConfig.BOOK_PATH + "/"+tempbook.getId()));
							break;
						default:
							break;
					}
					ppListView.dimppw();
				}
			}
		});
	}
	@Override
	public void onResume(){
		super.onResume();
		if(adapter != null){
			// Rebinding every row recomputes the read percentages, which may have changed while
			// the reader was open.
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
		
	}
	
	private List<ReadBook> loadFromDb() {
		List<ReadBook> datas = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getBookInfoDao().getCachedBooks();
		return datas;
	}

	
	private void 
	clear(){
		// Clears the recommended-read records in the database as well as the displayed list.
		DatabaseHelper.getInstance()
		.getTangYuanDatabase().getBookInfoDao().clearRecomRead();
		adapter.clearData();
	}
	private MessageManager.HandlerFilterable myRefreshHandler = new MessageManager.HandlerFilterable(147918855) {
		@Override
		public void processMessage(Message msg) {
			
			int what = msg.what;
			switch (what) {
			// book download progress
			case 12648451:
			{
				Bundle bundle = msg.getData();
				String bookid  = bundle.getString("bookid");
				double loadsize = bundle.getDouble("loadsize");
				double finishsize = bundle.getDouble("finishsize");
				// Computes the percent done from the bundle sizes; for example, 30 of 120 gives
				// 25.
				double x = finishsize / loadsize *100;
				
				int position = adapter.getposition(bookid);
				int first = listview.getFirstVisiblePosition();
				int end = listview.getLastVisiblePosition();
				
				Log.v("zhangsan","first = "+first + "position =" + position + "  end =" +end);
				
				// Only rows on screen are updated.
				if(first <= position  && position <=end ){
					CachBookAdapter.ViewHolder holder = adapter.getViewHolder(bookid);
					if(holder != null && holder.progress != null){
						ReadBook rbook = holder.bindObj;
						// The id is checked again because recycling may have rebound this holder
						// to another book.
						if(rbook != null && rbook.getId().equals(bookid)){
							Log.v("zhangsan"," progress   bookid="+bookid + "   result = " + x);
							int result = (int)x;
							holder.progress.setProgress((int) x);
							// At exactly 100 the bar is hidden; any other value shows it again if
							// it was hidden.
							if(result == 100){
								holder.progress.setVisibility(View.GONE);
							}
							else if(holder.progress.getVisibility() == View.GONE){
								
								holder.progress.setVisibility(View.VISIBLE);
							}
							holder.progress.invalidate();
							
						}
						
					}
				}
				
				break;
			}
			case 67108865:
				// Shows the message text carried in msg.obj.
				Toast.makeText(CacheBookList.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 4100:
				adapter.clearData();
				break;
			default:
				break;
			}

		}
	};
	
	
	public void 
	showMore(ReadBook book){
		tempbook = book;
		ppListView.showppw(rootview);
	}
	
	public void 
	updateEmpty(){
		if(adapter.getCount()==0){
			layout_empty.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}else{
			layout_empty.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(myRefreshHandler);
	}
	

	class LoadDataTask extends AsyncTask<String, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			return loadFromDb();
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			// Runs on the main thread, so the adapter and the empty state are only changed there.
			adapter.setData(result);
			updateEmpty();
		}
	}
}
