/*
 * Shows a book's outline as a list of named items, with a local JSON file as the working copy.
 * Startup reads the intent extras, builds the views and adapter, loads the file or a two-item
 * default, shows it, and then asks the server for outline info. If the server has a URL and the
 * local file is missing, or its etag differs while no outline upload is queued, the outline is
 * downloaded, reloaded, recorded in history and shown again. Edits return as outline JSON from
 * EditBookOutLineActivity, while deletions here rewrite the file and queue an upload. The outline
 * field is the one in-memory copy that every task, listener and list refresh reads.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.R;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.QETag;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.book.BookOutline;
import com.lordalio.content.bean.book.BookOutlineInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.LocalCacheManager;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.session.WriteQueueManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.write.WriteBookOutlineUpdateMessage;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.write.adapter.BookOutlineAdapter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 书籍大纲
 */
public class BookOutLineIndexActivity extends AnalyticsSupportActivity implements View.OnClickListener {
	private long bookId;
	/**
	 * Local id that keys the outline file path, the upload queue entry and the history cache key
	 * "outlinehistory" plus this id.
	 */
	private long localBookId;
	private View contentView;
	private ImageView backButton;
	private TextView demoButton;
	private ImageView addButton;
	private ListView outlineList;
	private View emptyView;
	private BookOutlineAdapter outlineAdapter;
	/**
	 * Replaced whole on load, download, editor result or update message, and changed in place when
	 * an item is deleted.
	 */
	private BookOutline outline;
	private LocalCacheManager cache;
	private String bookName;
	private TextView historyButton;
	
	/**
	 * Persists the current outline after a deletion: records history, makes sure the book
	 * directory exists, writes the JSON, then queues an upload.
	 */
	class SaveOutlineFileTask extends ActivityAsyncTask<String, Object, Void> {
		
		public SaveOutlineFileTask() {
			super(BookOutLineIndexActivity.this, "加载中...");
		}
		
		@Override 
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				ToastUtil.showShortToast(BookOutLineIndexActivity.this, errorMsg);
			}
			// Queue sync starts even when the write failed.
			com.lordalio.module.common.queue.WriteQueueManager.startQueueSync();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// History is appended before the write, so an entry is kept even if writing the
				// file then fails.
				appendOutlineHistory(cache, outline, String.valueOf(localBookId));
				File file = new File(PathUtil.getBookPath(localBookId));
				if(!file.exists()){
					file.mkdirs();
				}
				file = new File(PathUtil.getOutlineJsonPath(localBookId));
				String fileData = new Gson().toJson(outline);
				// Only a non-empty serialization is written and queued; otherwise the file and
				// queue stay as they were.
				if(!TextUtils.isEmpty(fileData)){
					FileUtil.writeTextFile(file, fileData);
					WriteQueueManager.getInstance().pushUploadOutline(localBookId);
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorMsg = "大纲保存失败";
			}
			return null;
		}
	}
	
	/**
	 * Downloads the outline described by the fetched info into the local file, and on success
	 * reloads and shows it.
	 */
	class DownloadOutlineTask extends ActivityAsyncTask<String, Object, Boolean> {
		private BookOutlineInfo info;
		private String errorMessage;
		
		public DownloadOutlineTask(BookOutlineInfo info){
			this(BookOutLineIndexActivity.this, true);
			this.info = info;
		}
		
		public DownloadOutlineTask(Context context, boolean cancellable) {
			super(context, "正在下载大纲...");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(errorMessage != null){
				ToastUtil.showShortToast(BookOutLineIndexActivity.this, errorMessage);
			}
			if(result){
				// Passing true records the downloaded version in history as it replaces the
				// in-memory outline.
				loadOutlineFromFile(true);
				refreshOutlineList();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				return WriteBookRequest.getInstance().downloadOutline(localBookId, info);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return false;
			}
		}
	}
	
	
	/**
	 * Fetches the server's outline metadata; an ErrorMsgException yields null, so nothing is
	 * downloaded.
	 */
	class FetchOutlineInfoTask extends ActivityAsyncTask<String, Object, BookOutlineInfo> {

		public FetchOutlineInfoTask(Context context, boolean cancelable) {
			super(context, cancelable);
		}

		public FetchOutlineInfoTask() {
			this(BookOutLineIndexActivity.this, true);
		}
		
		@Override
		protected void onPostExecute(BookOutlineInfo result) {
			super.onPostExecute(result);
			// Example: a local file with etag X against a server etag Y and no queued upload leads
			// to a download; equal etags skip it; with no local file the download always runs.
			if(result != null && !TextUtils.isEmpty(result.getOutline_url())){
				String filePath = PathUtil.getOutlineJsonPath(localBookId);
				if(FileUtil.isFileExist(filePath)){
					String localEtag;
					try {
						// A hashing error is logged and a fallback value is used, so the
						// comparison still runs rather than aborting.
						localEtag = new QETag().calcETag(filePath);
					} catch (IOException e) {
						e.printStackTrace();
						localEtag = "";
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
						localEtag = "";
					}
					//大纲正在上传时不下载
					if(!localEtag.equals(result.getOutline_etag()) && !DatabaseHelper.getInstance().getTangYuanDatabase().getQueueDao().hasOutLineOnLoad(localBookId)){
						new DownloadOutlineTask(result).execute();
					}
				}else{
					new DownloadOutlineTask(result).execute();
				}
			}
		}

		@Override
		protected BookOutlineInfo doInBackground(String... params) {
			try {
				return WriteBookRequest.getInstance().getOutlineInfo(bookId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	/**
	 * Shows the local copy at once and only then starts the network check, which may replace it
	 * later; no history is appended on this load.
	 */
	private void loadOutline() {
		if(FileUtil.isFileExist(PathUtil.getOutlineJsonPath(localBookId))){
			loadOutlineFromFile(false);
		}else{
			outline = new BookOutline();
			outline.setModify_time(System.currentTimeMillis());
			outline.getOutlines().add(new BookOutline.BookOutlineItem("故事情节", null));
			outline.getOutlines().add(new BookOutline.BookOutlineItem("人物设定", null));
		}
		refreshOutlineList();
		new FetchOutlineInfoTask().execute();
	}
	
	
	private void initView() {
		setTitleBar(findViewById(R.id.title));
		backButton = (ImageView) findView(R.id.iv_back);
		demoButton = (TextView) findView(R.id.tv_demo);
		addButton = (ImageView) findView(R.id.iv_add);
		outlineList = (ListView) findView(R.id.lsv_outline);
		emptyView = findView(R.id.layout_empty_view);
		historyButton = (TextView) findView(R.id.tv_history);
	}
	
	/**
	 * Needs outlineAdapter, which setListener creates, so this must not run before it. A null
	 * outline, a null list or an empty list shows the empty view and clears the adapter.
	 */
	private void refreshOutlineList(){
		if(outline == null || outline.getOutlines() == null || outline.getOutlines().size() == 0 ){
			emptyView.setVisibility(View.VISIBLE);
			outlineAdapter.updateData(null);
		}else{
			emptyView.setVisibility(View.GONE);
			outlineAdapter.updateData(outline.getOutlines());
		}
	}
	
	
	/**
	 * Besides wiring clicks, this creates and attaches the adapter, which refreshOutlineList
	 * depends on.
	 */
	private void setListener() {
		backButton.setOnClickListener(this);
		demoButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
		outlineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the editor on the tapped item in edit mode; the changed outline comes back
				// through onActivityResult.
				EditBookOutLineActivity.launch(BookOutLineIndexActivity.this, bookId, localBookId, outline, 
						position, false);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		outlineAdapter = new BookOutlineAdapter(this);
		outlineList.setAdapter(outlineAdapter);
		outlineAdapter.setListener(new BookOutlineAdapter.OnOutlineClickListener() {
			
			@Override
			public void onItemClick(final int position, BookOutline.BookOutlineItem item) {
				List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
				items.add(new ActionSheetItem(0, "是否删除\""+item.getName()+"\"?", "#424242"));
				items.add(new ActionSheetItem(0, "删除", "#EA4E3C"));
				ActionPopupWindow popupWindow = new ActionPopupWindow(BookOutLineIndexActivity.this, items);
				popupWindow.setClickListener(new ActionPopupWindow.OnItemClickListener() {
					@Override
					public void onClick(int index) {
						if(index == 1){
							//删除大纲
							UmengAnalytics.onEvent(BookOutLineIndexActivity.this, "book_outline_delete");
							// Removes by the position captured when the sheet opened, then redraws
							// and saves the file.
							outline.getOutlines().remove(position);
							refreshOutlineList();
							new SaveOutlineFileTask().execute();
						}
					}
				});
				popupWindow.showAtBottom(contentView);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			String fileData = "";
			if(data != null){
				fileData = data.getStringExtra("data");
			}
			if(fileData != null){
				outline = new Gson().fromJson(fileData, BookOutline.class);
				refreshOutlineList();
			}
		}
	}
	
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_add:
			// Adding needs a loaded outline; position -1 with the create flag makes the editor
			// append a new item.
			if(outline != null){
				UmengAnalytics.onEvent(this, "book_outline_add");
				EditBookOutLineActivity.launch(this, bookId, localBookId, outline, -1, true);
			}
			break;
		case R.id.tv_demo:
			UmengAnalytics.onEvent(this, "book_outline_demo");
			startActivity(new Intent(this, BookOutLineDemoActivity.class));
			break;
		case R.id.tv_history:
			OutLineHistoryActivity.open(this, String.valueOf(localBookId), bookName);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: extras, content view, cache, views, listeners and adapter, and only
		// then loadOutline, which refreshes the list through the adapter.
		super.onCreate(savedInstanceState);
		bookId = getIntent().getLongExtra("book_id", 0);
		localBookId = getIntent().getLongExtra("local_book_id", 0);
		bookName = getIntent().getStringExtra("book_name");
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		contentView = View.inflate(this, R.layout.activity_book_outline_index, null);
		setContentView(contentView );
		cache = LocalCacheManager.get(BaseApp.getApp());
		initView();
		setListener();
		loadOutline();
	}
	
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookOutlineUpdate(WriteBookOutlineUpdateMessage msg) {
		outline = msg.getBookOutline();
		refreshOutlineList();
	}
	
	/**
	 * Any exception while parsing, or while appending history, replaces the outline with the same
	 * two-item default as a fresh book. History is appended only when the flag is set and parsing
	 * succeeded.
	 */
	private void loadOutlineFromFile(boolean appendHistory) {
		String fileData = FileUtil.readFiletoBuffer(PathUtil.getOutlineJsonPath(localBookId));
		try {
			outline = new Gson().fromJson(fileData, BookOutline.class);
			if(appendHistory){
				appendOutlineHistory(cache, outline, String.valueOf(localBookId));
			}
		} catch (Exception e) {
			e.printStackTrace();
			outline = new BookOutline();
			outline.setModify_time(System.currentTimeMillis());
			outline.getOutlines().add(new BookOutline.BookOutlineItem("故事情节", null));
			outline.getOutlines().add(new BookOutline.BookOutlineItem("人物设定", null));
		} 
	}
	
	public static void launch(Context context, long bookId, long localBookId, String bookName){
		Intent intent = new Intent(context, BookOutLineIndexActivity.class);
		intent.putExtra("book_id", bookId);
		intent.putExtra("local_book_id", localBookId);
		intent.putExtra("book_name", bookName);
		context.startActivity(intent);
	}
	
	/**
	 * Keeps a per-book list of past outlines in the cache, newest first, under "outlinehistory"
	 * plus the local id. A JSONException is logged and the cache is left unchanged.
	 */
	public static void appendOutlineHistory(LocalCacheManager cache, BookOutline outline, String localBookId){
		JSONArray array = cache.getJSONArray("outlinehistory"+localBookId);
		// With no stored entry yet, the history starts as a one-element list.
		if(array == null)
		{
			List<BookOutline> outlineList = new ArrayList<BookOutline>();
			outlineList.add(outline);
			String outlineData = new Gson().toJson(outlineList, new TypeToken<List<BookOutline>>(){}.getType());
			try {
				JSONArray outlineArray = new JSONArray(outlineData);
				cache.putJSONArray("outlinehistory"+localBookId, outlineArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else
		{
			List<BookOutline> outlineList = new Gson().fromJson(array.toString(), new TypeToken<List<BookOutline>>(){}.getType());
			outlineList.add(0, outline);
			
			// Example: with 20 stored, the new head makes 21 and the last (oldest) is dropped,
			// leaving 20; one removal is enough because the stored list never holds more than 20.
			if(outlineList.size() > 20)
			{
				outlineList.remove(outlineList.size() - 1);
			}
			
			String outlineData = new Gson().toJson(outlineList, new TypeToken<List<BookOutline>>(){}.getType());
			try {
				JSONArray outlineArray = new JSONArray(outlineData);
				cache.putJSONArray("outlinehistory"+localBookId, outlineArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
