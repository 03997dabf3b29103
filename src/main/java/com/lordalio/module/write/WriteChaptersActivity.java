/*
 * Shows the chapters of one book the user is writing, either grouped under month headers by
 * timestamp or ranked by each chapter's order value, and lets the user open, preview, delete, sort
 * and publish them. The book comes from the launching intent or is looked up by local id. Its
 * chapters are loaded from the local database into one master list, which is re-sorted into the
 * adapter for the active mode. A message handler registered with MessageManager keeps the list and
 * title in step with sync, delete and download events. Background tasks sync the book's chapters
 * and then fetch chapter content while the screen stays in the foreground.
 */
package com.lordalio.module.write;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.lordalio.R;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.Month;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.QueueManager;
import com.lordalio.content.net.jsonRequest.WriteChapterJAOImpl;
import com.lordalio.module.login.AccountLoginActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.write.adapter.ChaptersOrderValueAdapter;
import com.lordalio.module.write.adapter.ChaptersTimestamAdapter;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.StringUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Registers itself as the click listener for every header button, so onClick tells them apart by
 * comparing the clicked view against each field.
 */
public class WriteChaptersActivity extends ActivityAnalyticsSupported implements View.OnClickListener {

	private View btnBack, btnCalendarDate, btnCalendar, ivOption, ivViewWrok,
			btnSort, ivPubworks;
	private TextView tvTitle, tvSync, tvWordCount;
	/**
	 * True when the timestamp layout is active; it picks which adapter list notifyDataSetChanged
	 * rebuilds and how list positions are read on click.
	 */
	private boolean isOrderByTimestamp = false;
	private WriteBookDao<WriteBook, Integer> bookAuthorDao;
	private WriteChapterDao<WriteChapter, Integer> chapterAuthorDao;
	private static final int CHAPTERCONTENT_DOWNLOAD_OK = 12319827;
	private ListView mListView;
	private ChaptersTimestamAdapter mTimestampAdapter = null;
	private ChaptersOrderValueAdapter mOrderValueAdapter = null;
	private List<WriteChapter> mOrderValueDataList = new ArrayList<WriteChapter>();
	/**
	 * Holds Month markers mixed with WriteChapter rows, so item handlers must check the type of
	 * each entry.
	 */
	private List<Object> mTimestampDataList = new ArrayList<Object>();
	private WriteBook bookAuthor;
	/**
	 * Master copy of the book's chapters; both adapter lists are derived from it and never edited
	 * directly.
	 */
	private List<WriteChapter> chapters = new ArrayList<WriteChapter>();
	/**
	 * Written on the main thread in onResume and onPause and read by DownloadTask on its worker
	 * thread to end the loop early.
	 */
	private boolean stopDownloadFlag = false;
	/**
	 * Fallback id used to load the book from the database when the intent carries no book object.
	 */
	private long localbookid;
	
	/**
	 * Orders keys in reverse string order, so the month and day maps iterate from the greatest key
	 * to the smallest; a null on either side compares as equal.
	 */
	private static Comparator mComparator = new Comparator() {

		@Override
		public int compare(Object s, Object t) {
			if (s != null && t != null)
				return String.valueOf(t).compareTo(String.valueOf(s));
			else
				return 0;
		}
	};

	private Comparator<WriteChapter> comparator = new Comparator<WriteChapter>() {

		@Override
		public int compare(WriteChapter lhs, WriteChapter rhs) {
			if (lhs.getOrder_value() < rhs.getOrder_value()) {
				return 1;
			} else {
				return 0;
			}

		}
	};

	/**
	 * Header rows for the two layouts; exactly one is attached to the list at a time by
	 * showSortView or hideSortView.
	 */
	View vHeadViewByTimestamp = null;
	View vHeadViewByOrderValue = null;

	private static final int MSG_HIDEPERCENTAGE = 10; 
	private TangYuanSharedPrefUtils sharedPrefUtil;
	/**
	 * Runs on the observer side of MessageManager and reacts to book, chapter and download events
	 * by their message code.
	 */
	private MessageManager.HandlerFilterable myRefreshHandler = new MessageManager.HandlerFilterable(
			17829895) {
		@Override
		public void processMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 4100:
				WriteChaptersActivity.this.finish();
				break;
				
			case 16777219:
				WriteChaptersActivity.this.finish();
				break;
				
			// Another screen renamed the book, so the title is re-read from the database using the
			// local book id in the message.
			case 16777218:
				long bookid =  (Long)msg.obj;
				bookAuthor = bookAuthorDao.findByLocalBookId(bookid);
				tvTitle.setText(bookAuthor.getName());
				break;
			// The book's order type changed elsewhere; 0 switches to the timestamp layout and 1 to
			// the order-value layout, and other values leave the layout as it is.
			case 16777220:
				bookid = (Long) msg.obj;
				bookAuthor = bookAuthorDao.findByLocalBookId(bookid);
				if (bookAuthor.getOrder_type() == 0) {
					hideSortView();
				} else if (bookAuthor.getOrder_type() == 1) {
					showSortView();
				}
				break;
			// After a full refresh the list is reloaded, and on Wi-Fi a download task starts for
			// the chapters the database reports as not yet downloaded.
			case WriteChapterJAOImpl.CHAPTERAUTHOR_REFRESH_ALL_DATA:
				loadFromDb(bookAuthor);
				if(AndroidUtils.isWiFiActive(WriteChaptersActivity.this)){
					if(bookAuthor != null){
						new DownloadTask(chapterAuthorDao.findNoDownloadChaptersByLocalBookId(bookAuthor.getId()))
						.execute("");
					}
				}
				break;
			// Replaces the single changed chapter in place, found through WriteChapter equality,
			// so the list keeps its other rows; a chapter not in the list is ignored.
			case WriteChapterJAOImpl.CHAPTERAUTHOR_REFRESH_DATA: {
				long localchapterid = ((Long) msg.obj).longValue();
				WriteChapter newData = chapterAuthorDao
						.findByLocalChapterId(localchapterid);
				if (chapters.contains(newData)) {
					chapters.set(chapters.indexOf(newData), newData);
					notifyDataSetChanged();
				}
			}
			break;
			// Removes the chapter from the screen, then marks it deleted in the table rather than
			// removing the row, and drops any pending upload entry for it.
			case WriteChapterJAOImpl.CHAPTERAUTHOR_DELETE_DATA: {
				long localchapterid = ((Long) msg.obj).longValue();
				WriteChapter newData = chapterAuthorDao
						.findByLocalChapterId(localchapterid);
				if (chapters.contains(newData)) {
					chapters.remove(newData);
					notifyDataSetChanged();
				}
				
				//更改数据表的信息
				Map<String, Object> newdata = new HashMap<String, Object>();
				newdata.put("local_delete", 1);
				String where = "id= " + newData.getId(); 
				chapterAuthorDao.updateData(
						newdata,
						where);
				QueueManager.getInstance().deleteChapterQueue(newData.getId());
			}
			break;
			// Sent by DownloadTask once per fetched chapter; the database flag and the in-memory
			// copy are both set so a later reload and the current rows agree.
			case CHAPTERCONTENT_DOWNLOAD_OK: {
				WriteChapter wc = (WriteChapter) msg.obj;
				if (wc != null) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("local_download_flag", 1);
					String where = "id=" + wc.getId();
					chapterAuthorDao.updateData(data, where);// 更新章节列表中的download标志
					wc.setLocal_download_flag(1);
					if (chapters.contains(wc)) {
						chapters.set(chapters.indexOf(wc), wc);
						notifyDataSetChanged();
					}
			
					// The percent is shown with two decimals, so after one of three chapters it
					// reads 33.33%.
					DecimalFormat fnum = new DecimalFormat("##0.00"); 
					tvSync.setText(fnum.format(percent) + "%");
					tvSync.setVisibility(fnum.format(percent).startsWith("100") ? View.GONE : View.VISIBLE);
					tvSync.setVisibility(View.GONE);
				}
			}
			break;
			}
		}
	};
	
	/**
	 * Progress of the running DownloadTask, from 0 to 100, written by the worker thread and read
	 * by the download message handler.
	 */
	private float percent = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The observer is registered before any view exists, so it must be removed in onDestroy to
		// stop messages reaching a finished activity.
		MessageManager.getInstance().addNewObserver(myRefreshHandler);
		bookAuthor = (WriteBook) getIntent().getSerializableExtra("book_data");
		localbookid = getIntent().getLongExtra("bookid", 0);
		setContentView(R.layout.write_chapters_layout);
		bookAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getBookAuthorDao();
		chapterAuthorDao = DatabaseHelper.getInstance().getTangYuanDatabase()
				.getChapterAuthorDao();
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		
		// initView must run first because the listeners and initData use its views and adapters,
		// and initData also needs the header views that initHeadView builds.
		initView();
		initHeadView();
		initListeners();
		
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clears the stop flag so download tasks started after a return to the screen can run; a
		// task stopped by onPause stays stopped.
		stopDownloadFlag = false;
		setcount();
		displayPercentage();

	}
	/**
	 * Refreshes the word and image totals; the DAO result holds the word count at index 0 and the
	 * image count at index 1.
	 */
	private void setcount(){
		//顶部的字数统计
		if(bookAuthor == null){
			bookAuthor = bookAuthorDao.findByLocalBookId(localbookid);
		}
    	List<Long> statisticCount = chapterAuthorDao.getBookWordAndImageCount(bookAuthor.getId());
    	long wordCount = statisticCount.get(0);
    	long imageCount = statisticCount.get(1);
    	tvWordCount.setText("总字数"+wordCount+"    图片"+imageCount);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Makes a running DownloadTask leave its loop before the next chapter once the screen is
		// no longer in front.
		stopDownloadFlag = true;
		hidePercentage();
		displayPercentage();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeObserver(myRefreshHandler);
	}

	/**
	 * Builds both header rows once; each opens the new-chapter editor, and the timestamp header
	 * shows the current month taken from the first seven characters of the formatted date.
	 */
	private void initHeadView() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// 通过时光轴排序的head view
		vHeadViewByTimestamp = inflater.inflate(R.layout.write_chapter_timestamp_item, null);
		View vContentView = vHeadViewByTimestamp.findViewById(R.id.v_contentLayout);
		TextView tvDay = (TextView) vHeadViewByTimestamp.findViewById(R.id.tvDay);
		TextView tvMonth = (TextView) vHeadViewByTimestamp.findViewById(R.id.tv_month);
		tvMonth.setText(DateFormatUtil.formatDateInSecond(System.currentTimeMillis()/1000).substring(0, 7));
		tvDay.setText("今天");
		vContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCreateNewChapterActivity();
			}
		});

		// 通过自定义排序的head view
		vHeadViewByOrderValue = inflater.inflate(R.layout.write_chapter_ordervalue_item_head, null);
		View vNewChapterView = vHeadViewByOrderValue.findViewById(R.id.v_newchapterlayout);
		vNewChapterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCreateNewChapterActivity();
			}
		});
		
	}
	private void initView() {
		btnBack = findViewById(R.id.btn_back);
		btnCalendarDate = findViewById(R.id.btn_calendar_date);
		btnCalendar = findViewById(R.id.btn_calendar);
		btnSort = findViewById(R.id.btn_sort);
		ivOption = findViewById(R.id.ivOption);
		ivViewWrok = findViewById(R.id.ivViewWrok);
		ivPubworks = findViewById(R.id.ivPubworks);
		
		tvWordCount = (TextView)findViewById(R.id.txt_word_count);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSync = (TextView) findViewById(R.id.tv_sync);
		mListView = (ListView) findViewById(R.id.content_list_view);

		mTimestampAdapter = new ChaptersTimestamAdapter(this,
				mTimestampDataList);
		mOrderValueAdapter = new ChaptersOrderValueAdapter(this,
				mOrderValueDataList);
	}
	private void initData() {
		if(bookAuthor == null){
			bookAuthor = bookAuthorDao.findByLocalBookId(localbookid);
		}
		tvTitle.setText(bookAuthor.getName());
		if (bookAuthor.getOrder_type() == 0) {
			hideSortView();
		} else if (bookAuthor.getOrder_type() == 1) {
			showSortView();
		}
		
		loadFromDb(bookAuthor);
		new SyncChapterAsyncTask(bookAuthor).execute("");

	}
	/**
	 * Switches to the order-value layout: the sort button appears and the order-value header and
	 * adapter replace the timestamp ones.
	 */
	private void showSortView() {
		btnSort.setVisibility(View.VISIBLE);
		isOrderByTimestamp = false;

		// 先移除另一种排序的head view并清空adapter，再添加head view
		if (mListView.getHeaderViewsCount() > 0)
			mListView.removeHeaderView(vHeadViewByTimestamp);
		// The adapter is cleared before headers change because on older Android versions a header
		// can only be added while no adapter is set.
		mListView.setAdapter(null);
		// Removing this header first keeps it from being added twice when the same layout is
		// chosen again.
		mListView.removeHeaderView(vHeadViewByOrderValue);
		mListView.addHeaderView(vHeadViewByOrderValue);
		mListView.setAdapter(mOrderValueAdapter);
		// Rebuilds the order-value list from the master list, since it is only refreshed while its
		// own layout is active.
		notifyDataSetChanged();

	}
	/**
	 * Switches to the timestamp layout, mirroring showSortView with the other header and adapter
	 * and hiding the sort button.
	 */
	private void hideSortView() {
		btnSort.setVisibility(View.GONE);
		isOrderByTimestamp = true;

		// 先移除另一种排序的head view并清空adapter，再添加head view
		if (mListView.getHeaderViewsCount() > 0)
			mListView.removeHeaderView(vHeadViewByOrderValue);
		mListView.setAdapter(null);
		mListView.removeHeaderView(vHeadViewByTimestamp);
		mListView.addHeaderView(vHeadViewByTimestamp);
		mListView.setAdapter(mTimestampAdapter);
		notifyDataSetChanged();

	}
	/**
	 * Tells other observers that this book changed, passing its local id; the handler's 16777218
	 * case shows how a receiver reloads the title from it.
	 */
	private void broadcast() {
		
		MessageManager.getInstance().broadcast(16777218,Long.valueOf(bookAuthor.getId()));
	
	}

	private void initListeners() {
		btnBack.setOnClickListener(this);
		btnCalendarDate.setOnClickListener(this);
		btnCalendar.setOnClickListener(this);
		btnSort.setOnClickListener(this);
		ivOption.setOnClickListener(this);
		ivViewWrok.setOnClickListener(this);
		ivPubworks.setOnClickListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row; month rows are skipped by the type check, so only
				// chapter rows open the editor.
				if(isOrderByTimestamp){
					if(position != 0){//由于有Head
						Object obj = ((Adapter)parent.getAdapter()).getItem(position); 
						if(obj instanceof WriteChapter){
							WriteChapter chapterAuthor = (WriteChapter)obj;
							Intent intent = new Intent(WriteChaptersActivity.this, WriteDraftEditActivity.class);
							intent.putExtra("chapterEditMode", WriteDraftEditActivity.ChapterEditModeEdit);
							intent.putExtra("bookAuthor", bookAuthor);
							intent.putExtra("chapterAuthor", chapterAuthor);
							intent.putExtra("showTimeStamp", true);
							// A chapter counts as published when its published field is nonzero
							// and its local publish status is not 1.
							intent.putExtra("isPublished", 
									chapterAuthor.getPublished()!=0&&chapterAuthor.getLocal_publish_status()!=1);
							startActivity(intent);
						}
					}
				}else{
					// In this layout the header sits at position 0 and yields a null item, which
					// the null check below filters out.
					WriteChapter chapterAuthor = (WriteChapter)(((Adapter)parent.getAdapter()).getItem(position));
					if(chapterAuthor != null){
						Intent intent = new Intent(WriteChaptersActivity.this, WriteDraftEditActivity.class);
						intent.putExtra("chapterEditMode", WriteDraftEditActivity.ChapterEditModeEdit);
						intent.putExtra("bookAuthor", bookAuthor);
						intent.putExtra("chapterAuthor", chapterAuthor);
						intent.putExtra("showTimeStamp", false);
						intent.putExtra("isPublished", 
								chapterAuthor.getPublished()==0 || chapterAuthor.getLocal_publish_status()==1?false:true);
						startActivity(intent);
					}
				}
				
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header at position 0 is skipped in both layouts; a month row leaves
				// chapterAuthor null, which showMenu ignores. Returning true stops a normal click
				// from following the long press.
				if(position != 0){
					WriteChapter chapterAuthor = null;
					if(isOrderByTimestamp ){
						Object obj = ((Adapter)parent.getAdapter()).getItem(position); 
						if(obj instanceof WriteChapter){
							chapterAuthor = (WriteChapter)obj;
						}
					}else {
						chapterAuthor = (WriteChapter)(((Adapter)parent.getAdapter()).getItem(position));
					}
					showMenu(chapterAuthor);
				}
				
				return true;
			}
		});
		
		// Any touch on the list hides the banner and then lets displayPercentage decide whether
		// the banner or the tip shows; returning false lets the list still scroll and take clicks.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hidePercentage();
				displayPercentage();
				return false;
			}
		});
	}
	/**
	 * Replaces the master list with every chapter the database holds for the book's local id and
	 * redraws the active layout.
	 */
	private void loadFromDb(WriteBook bookAuthor) {
		chapters.clear();
		chapters.addAll(chapterAuthorDao.findByLocalBookId(bookAuthor.getId()));
		notifyDataSetChanged();
	}
	
	/**
	 * Only the active layout's list is rebuilt, so the other one may be stale until showSortView
	 * or hideSortView switches to it and calls this again.
	 */
	private void notifyDataSetChanged(){
		if(isOrderByTimestamp){
			mTimestampDataList.clear();
			mTimestampDataList.addAll(sortByTimestamp(chapters));
			mTimestampAdapter.notifyDataSetChanged();
		}else{
			mOrderValueDataList.clear();
			mOrderValueDataList.addAll(sortByOrderValue(chapters));
			mOrderValueAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 将章节排序
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<Object> sortByTimestamp(List<WriteChapter> localChapterAuthorDateList){
		// Outer map keys are month strings and inner keys are day strings, the first seven and
		// first ten characters of the formatted timestamp; both use mComparator, so keys iterate
		// in reverse order.
		TreeMap<String, TreeMap<String, ArrayList<WriteChapter>>> firstMap 
		= new TreeMap<String, TreeMap<String,ArrayList<WriteChapter>>>(mComparator);
		
		for(int i = 0; i < localChapterAuthorDateList.size(); i++){
			WriteChapter chapterAuthor = localChapterAuthorDateList.get(i);
			String date = DateFormatUtil.formatDateInSecond(chapterAuthor.getTimestamp());
			String monthTime = date.substring(0, 7);
			String dayTime = date.substring(0, 10);
			if(firstMap.containsKey(monthTime)){
				TreeMap<String, ArrayList<WriteChapter>> secondMap = firstMap.get(monthTime);
				if(secondMap.containsKey(dayTime)){
					ArrayList<WriteChapter> arraylist = secondMap.get(dayTime);
					// Each later chapter of a day goes to the front of that day's list, so
					// chapters A then B on one day come out as B, A.
					arraylist.add(0, chapterAuthor);
				}else {
					ArrayList<WriteChapter> arraylist = new ArrayList<WriteChapter>();
					arraylist.add(0, chapterAuthor);
					secondMap.put(dayTime, arraylist);
				}
			}else{
				TreeMap<String, ArrayList<WriteChapter>> secondMap 
			= new TreeMap<String, ArrayList<WriteChapter>>(mComparator);
				firstMap.put(monthTime, secondMap);
				
				ArrayList<WriteChapter> arraylist = new ArrayList<WriteChapter>();
				arraylist.add(chapterAuthor);
				secondMap.put(dayTime, arraylist);
			}
		}
		
		// Flattens the maps into one list: a Month marker per month, then that month's chapters
		// day by day with no marker per day. For example, one month holding days d1 and d2 gives
		// Month, the d2 chapters, then the d1 chapters when d2 is the greater key.
		ArrayList<Object> sortList = new ArrayList<Object>(); 
		Iterator<Map.Entry<String, TreeMap<String, ArrayList<WriteChapter>>>> iter = firstMap.entrySet().iterator();  
		while (iter.hasNext()) {  
		    Map.Entry<String, TreeMap<String, ArrayList<WriteChapter>>> entry 
		    	= iter.next();
		    Object monthTime = entry.getKey();  
		    sortList.add(new Month(monthTime.toString()));
		    
		    TreeMap<String, ArrayList<Long>> secondMap = 
		    		(TreeMap<String, ArrayList<Long>>) (TreeMap) entry.getValue();
		    Iterator<Map.Entry<String, ArrayList<Long>>> iter2 = secondMap.entrySet().iterator();
		    
		    while(iter2.hasNext()){
		    	Map.Entry<String, ArrayList<Long>> entry2
                 = iter2.next();
			    ArrayList<WriteChapter> chapterIdlist = 
				    		(ArrayList<WriteChapter>) (ArrayList) entry2.getValue();
			    for (int i = 0; i < chapterIdlist.size(); i++) {
					sortList.add(chapterIdlist.get(i));
				}
		    }
		}  
		return sortList;
	}

	/**
	 * Works on a copy so the master list keeps its database order.
	 */
	private ArrayList<WriteChapter> sortByOrderValue(List<WriteChapter> localChapterAuthorDateList) {
		
		ArrayList<WriteChapter> dataList = new ArrayList<WriteChapter>();
		dataList.addAll(localChapterAuthorDateList);
		
		//冒泡排序
		int length = dataList.size();
		for (int i = 0; i < length; i++) {
			for (int j = 0; j < length - i - 1; j++) {
				WriteChapter temp = dataList.get(j);
				WriteChapter nexttemp = dataList.get(j + 1);
				if (temp.getOrder_value() < nexttemp.getOrder_value()) {
					dataList.set(j, nexttemp);
					dataList.set(j + 1, temp);
				}
			}
		}
		
		for (WriteChapter chapterAuthor : dataList) {
			chapterAuthor.getOrder_value();
		}
		
		Collections.sort(dataList, comparator);
		
		
		return dataList;
	}
	/**
	 * Offers delete and preview for one chapter; a null item, as given by a month or header row,
	 * shows nothing.
	 */
	private void showMenu(final WriteChapter item) {
		if (item != null) {
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					switch (which) {
					case 0:{
						if(bookAuthor != null){
							// A chapter that is published in a signed book cannot be deleted, and
							// the warning returns before the confirm dialog is built.
							if(bookAuthor.getSigned() == 1 && item.getPublished()==1){
								Toast.makeText(getApplicationContext(), "已签约作品的章节不能删除哦!", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						
						
						AlertDialog.Builder bb = new AlertDialog.Builder(WriteChaptersActivity.this);
						bb.setTitle("提示");
						bb.setMessage("确定删除本章节？删除后将无法恢复");
						bb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								// Same soft delete as the handler's delete message: remove from
								// the list, set local_delete, drop the queue entry, then refresh
								// the word count.
								if (chapters.contains(item)) {
									chapters.remove(item);
									WriteChaptersActivity.this.notifyDataSetChanged();
								}
								
								//更改数据表的信息
								Map<String, Object> newdata = new HashMap<String, Object>();
								newdata.put("local_delete", 1);
								String where = "id= " + item.getId(); 
								chapterAuthorDao.updateData(newdata,
												where);
								QueueManager.getInstance().deleteChapterQueue(item.getId());
								setcount();
							}
						});
						bb.setNegativeButton("取消", null);
						bb.show();
						break;
                    }
					case 1:{
						Intent intent = new Intent(WriteChaptersActivity.this,
								ReadMainActivity.class);
						intent.putExtra(ReadMainActivity.READ_DATA, item);
						startActivity(intent);
						break;
                    }
					}
					dialog.dismiss();
				}
			};
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("操作");
			b.setItems(new String[] { "删除", "预览" }, l);
			b.show();
		}
	}
	/**
	 * Request 1005 is the book info screen, opened from the option button and from the banner; its
	 * returned book replaces the current one, and the onResume that follows redraws the counts and
	 * banner with it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1005 && resultCode == RESULT_OK) {
			if(data != null){
				WriteBook book = (WriteBook) data.getSerializableExtra("book_data");
				bookAuthor = book;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the editor for a new chapter, passing the book and whether the timestamp layout is
	 * active.
	 */
	private void startCreateNewChapterActivity() {
		Intent intent = new Intent(WriteChaptersActivity.this, WriteDraftEditActivity.class);
		intent.putExtra("ChapterEditMode", WriteDraftEditActivity.ChapterEditModeNew);
		intent.putExtra("bookAuthor", bookAuthor);
		if (isOrderByTimestamp) {
			intent.putExtra("showTimeStamp", true);
		} else {
			intent.putExtra("showTimeStamp", false);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			onBackPressed();

		} else if (v == btnCalendarDate) {
			bookAuthor.setOrder_type(1);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("order_type", 1);
			String where = "id= " + bookAuthor.getId();
			DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookAuthorDao()
					.updateData(data, where);
			broadcast();
			QueueManager.getInstance().updateBookQueue(bookAuthor.getId(), "order_type", 1);
			showSortView();
			
			notifyDataSetChanged();
		} else if (v == btnCalendar) {
			bookAuthor.setOrder_type(0);
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("order_type", 0);
			String where = "id= " + bookAuthor.getId();
			DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookAuthorDao()
					.updateData(data, where);
			broadcast();
			QueueManager.getInstance().updateBookQueue(bookAuthor.getId(), "order_type", 0);
			hideSortView();
			
			notifyDataSetChanged();
		} else if (v == btnSort) {
			if(!AccountManager.getInstance().isLogined()){
				Intent intent = new Intent(WriteChaptersActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			}else{
				if (mOrderValueDataList.size() > 0) {
					Intent intent = new Intent(this, WriteChapterSortActivity.class);
					intent.putExtra("data", new SortData(mOrderValueDataList));
					intent.putExtra("bookId", bookAuthor.getBook_id());
					startActivity(intent);
				} else {
					Toast.makeText(WriteChaptersActivity.this, "您还没有章节哦",
							Toast.LENGTH_SHORT).show();
				}
			}
			
		} else if (v == ivPubworks) {// 发布作品信息
			if(!AccountManager.getInstance().isLogined()){
				Intent intent = new Intent(WriteChaptersActivity.this, AccountLoginActivity.class);
				startActivity(intent);
			}else{//是否为私密作品，若是，则不让发布
				// A publiced value of 0 marks a private book, which cannot be published from here.
				if(bookAuthor.getPubliced()==0){
					Toast.makeText(this, "作品已设置为私密，不能发布哦！", Toast.LENGTH_SHORT).show();
				}else{
					Intent publishWorksIntent = new Intent(WriteChaptersActivity.this, WritePublishChaptersActivity.class);
					publishWorksIntent.putExtra("book_data", bookAuthor);
					startActivity(publishWorksIntent);
				}
			}
		} else if (v == ivOption) {
			Intent intent = new Intent(WriteChaptersActivity.this,
					WriteBookInfoActivity.class);
			intent.putExtra("book_data", bookAuthor);

			startActivityForResult(intent,
					1005);
		}  else  if(v==ivViewWrok){//查看作品
			// The reader starts from the first chapter of the master list, which is in database
			// order, not display order.
			if(chapters.size() == 0){
				Toast.makeText(WriteChaptersActivity.this, "你还没有章节哦", Toast.LENGTH_SHORT).show();	
			}else{
				Intent intent = new Intent(WriteChaptersActivity.this,ReadMainActivity.class);
				intent.putExtra(ReadMainActivity.READ_DATA, chapters.get(0));
				startActivity(intent);
			}	
		}
	}

	/**
	 * Fetches the content of each chapter into its local chapter path, one after another. A failed
	 * fetch is logged and that chapter is skipped without a broadcast. It stops before
	 * the next chapter once stopDownloadFlag is set.
	 */
	private class DownloadTask extends AsyncTask<String, String, Void>{
		private List<WriteChapter> writechapters;
		
		public DownloadTask(List<WriteChapter> writechapters){
			this.writechapters = writechapters;
		}

		/**
		 * Each successful chapter adds an equal share of 100, so with 4 chapters the share is 25
		 * and the percent after the second fetched chapter is 50; a skipped chapter adds nothing
		 * but its share is counted once a later chapter succeeds.
		 */
		@Override
		protected Void doInBackground(String... data) {
			// A null or empty list gives a share of 0 and no loop runs, avoiding a division by
			// zero.
			int size = writechapters==null?0:writechapters.size();
			float count = 100.000f;
			float c;
			c = size == 0 ? 0 :count/size;
			for(int i = 0;i < size; i++){
				if(stopDownloadFlag){
					break;
				}
				
				WriteChapter wc = writechapters.get(i);
				String contenturl = wc.getContent_url();
				String chapterPath = PathUtil.getChapterPathByLocalChapterId(wc.getId(), wc.getLocal_book_id());
				try {
					WriteChapterJAOImpl.getInstance().getContent(contenturl, chapterPath);
				} catch (ErrorMsgException e) {
					e.printStackTrace();
					continue;
				} 
				percent = (i+1)*c;
				MessageManager.getInstance().broadcast(CHAPTERCONTENT_DOWNLOAD_OK, wc);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Serializable wrapper so the chapter list can travel as a single intent extra; the
	 * constructor keeps the given list itself rather than a copy.
	 */
	public static class SortData implements Serializable {

		private static final long serialVersionUID = 7072957930848375927L;
		private final List<WriteChapter> drafts;

		public SortData(List<WriteChapter> drafts) {
			this.drafts = drafts;
		}

		public List<WriteChapter> getDrafts() {
			return drafts;
		}

	}
	
	/**
	 * Syncs the book's chapters with the server off the main thread, using its own copy of the
	 * book taken at creation.
	 */
	public class SyncChapterAsyncTask extends AsyncTask<String, String, Boolean>{
		
		ProgressDialog pDialog = null;
		WriteBook bookAuthor = null;
		
		public SyncChapterAsyncTask(WriteBook bookAuthor){
			this.bookAuthor = bookAuthor;
		}
		
		@Override       
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog appears only while the book has not yet been recorded as synced,
			// so later visits load without it; errors from showing it are ignored.
			if(!sharedPrefUtil.isBookSynced(bookAuthor.getId())){
				try{
					pDialog = new ProgressDialog(WriteChaptersActivity.this);
					pDialog.setMessage("正在加载...");
					pDialog.setCancelable(true);
					pDialog.show(); 
				}catch (Exception e){
					
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			WriteChapterJAOImpl.getInstance().syncByBookId(bookAuthor);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if(pDialog != null){
					pDialog.dismiss();
				}
			}catch(Exception e){
				
			}
			// The book is recorded as synced once the task ends, since doInBackground always
			// returns true.
			sharedPrefUtil.setBookSynced(bookAuthor.getId());
		}
	}
	
	
	
	/**
	 * Scores a public book 20 points each for name, tags, cover and summary, up to 80; a book with
	 * publiced not 1 always scores 0. Below 80 the banner shows the first time for the book and
	 * the tip after that, and at 80 both are hidden. For example, name and summary only give 40.
	 */
	private void displayPercentage() {
		if (bookAuthor != null) {
			int percentage = 0;
			if (bookAuthor.getPubliced() == 1) {
				if (StringUtils.isNotEmpty(bookAuthor.getName())) {
					percentage += 20;
				}
				if (StringUtils.isNotEmpty(bookAuthor.getTag_words())) {
					percentage += 20;
				}
				if (StringUtils.isNotEmpty(bookAuthor.getCover_url())) {
					percentage += 20;
				}
				if (StringUtils.isNotEmpty(bookAuthor.getSummary())) {
					percentage += 20;
				}
			}
			if (percentage < 80) {
				boolean isFirst = sharedPrefUtil.is_chapters_first(bookAuthor
						.getId());
				if (isFirst) {
					showPercentage(percentage);
				} else {
					showTip();
				}
			} else {
				hideTip();
				hidePercentage();
			}
		}
	}
	
	/**
	 * Touches outside the list get the same banner refresh as touches on the list.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hidePercentage();
		displayPercentage();
				return super.onTouchEvent(event);
	}

	/**
	 * The prefix before the number is 8 characters long, so the size and colour spans start at
	 * index 8; "0%" covers 8 to 10 and a two-digit value such as "40%" covers 8 to 11.
	 */
	private void showPercentage(int percentage) {
		this.findViewById(R.id.iv_faxianlv).setVisibility(View.VISIBLE);
		this.findViewById(R.id.tv_faxianlv).setVisibility(View.VISIBLE);
		SpannableString ss;
		if (percentage == 0) {
			String wenan = "您的作品发现率为" + percentage + "%\n完善作品信息,让更多的人发现你的作品";
			ss = new SpannableString(wenan);
			ss.setSpan(new AbsoluteSizeSpan(18, true), 8, 10,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#Fe8626")),
					8, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			String wenan = "您的作品发现率为" + percentage + "%\n完善作品信息,让更多的人发现你的作品";
			ss = new SpannableString(wenan);
			ss.setSpan(new AbsoluteSizeSpan(18, true), 8, 11,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#Fe8626")),
					8, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		((TextView) this.findViewById(R.id.tv_faxianlv)).setText(ss);
		// Records that the banner has been shown, so later calls to displayPercentage show the tip
		// instead.
		sharedPrefUtil.set_chapters_first(bookAuthor.getId());
		this.findViewById(R.id.tv_faxianlv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WriteChaptersActivity.this,
								WriteBookInfoActivity.class);
						intent.putExtra("book_data", bookAuthor);
						startActivityForResult(intent,
								1005);
					}
				});

	}

	/**
	 * Hides both the banner icon and its text, which showPercentage makes visible together.
	 */
	private void hidePercentage() {
		this.findViewById(R.id.iv_faxianlv).setVisibility(View.GONE);
		this.findViewById(R.id.tv_faxianlv).setVisibility(View.GONE);
	}

	/**
	 * The tip icon is the fallback shown in place of the banner once the banner has been seen for
	 * this book.
	 */
	private void showTip() {
		this.findViewById(R.id.iv_tip).setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the tip icon; displayPercentage calls this once the book scores 80.
	 */
	private void hideTip() {
		this.findViewById(R.id.iv_tip).setVisibility(View.GONE);
	}
}
