/*
 * Runs after a chapter is published: it looks up the chapter and its book in the local database,
 * shows today's edited word count and a random picture with a caption, and loads writing
 * statistics in the background to fill in the day count. The share button snapshots the card
 * layout into a JPEG in the image cache and opens a share menu. The menu's listener is built
 * before the snapshot exists, so the capture step passes it the file path later. On creation the
 * activity also starts a worker thread that reschedules three reminder broadcasts at 7, 14 and 28
 * days.
 */
package com.lordalio.module.write;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.request.WriteBookJAO;
import com.lordalio.content.net.request.WriteChapterJAO;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.AnalyticsTools;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

public class WritePublishShare2Activity extends AnalyticsSupportActivity implements View.OnClickListener{
	public static final String REACTIVE_BOOK_PUBLISH_ALARM_ACTION = "com.lordalio.alarm.reactive.book.publish";
	public static final String REACTIVE_BOOK_PUBLISH_ALARM_TEXT = "reactive_book_publish_notification_text";
	private ImageView iv_write_publisha_share_close;
	private TextView iv_write_publish_days;
	private TextView tv_write_publish_share_wordcount;
	private ImageView iv_write_publish_img;
	private TextView tv_write_publish_share_content;
	private Button btn_write_publish_share;
	private FrameLayout layout_bottom_image;
	private RelativeLayout layout_cut_img;
	private ShareMenuPopWin sharePopMenu;
	private WritePublishShareListener shareListener;
	
	/**
	 * Snapshot state: hasCachedImage turns true after the first capture, and later clicks reuse
	 * the saved file at imgPath instead of capturing again.
	 */
	private Bitmap drawingCache;
	private boolean hasCachedImage;
	private String imgPath;
	
	/**
	 * Pictures and captions are paired by index, so both arrays must stay the same length (8),
	 * matching the bound used in initData.
	 */
	private int[] shareImgs = {R.drawable.img_publish_share_1,R.drawable.img_publish_share_2,
			R.drawable.img_publish_share_3,R.drawable.img_publish_share_4,R.drawable.img_publish_share_5,
			R.drawable.img_publish_share_6,R.drawable.img_publish_share_7,R.drawable.img_publish_share_8};
	private String shareContents[] = {"想和TA一起压马路","想和你看星星看月亮","想去淋一场雨","陪伴是最深情的告白",
			"评论里想要一颗心","想光脚踏浪","想和你坐热气球","想爬世上最高的山"};
	
	/**
	 * Defaults to 0 when the extra is missing; only positive ids trigger the database lookup in
	 * onCreate.
	 */
	private long localChapterId;
	private WriteChapter writeChapter;
	private String tipWords;
	private String tipColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_publish_share2);
		
		// Blank tip strings are never put in the intent by actionStart, so these reads return null
		// in that case.
		localChapterId = getIntent().getLongExtra("localchapterid", 0L);
		tipWords = getIntent().getStringExtra("tipWords");
		tipColor = getIntent().getStringExtra("tipColor");
		if(localChapterId > 0) {
			writeChapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(localChapterId);
			if (writeChapter != null) {
				writeBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(writeChapter.getLocal_book_id());
				// Passes 0 as the timing publish time for this chapter's server id.
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().updateTimingPublishTime(writeChapter.getChapter_id(), 0);
			}
		}
		TangYuanSharedPrefUtils tangYuanSharedPrefUtils = TangYuanSharedPrefUtils.getInstance();
		todayEditWordcount = tangYuanSharedPrefUtils.getTodayEditWordcount();
		
		initView();
		setActionListener();
		initData();
		// Passing false hides the task's dialog. The task reads writeChapter, so it must start
		// after the lookup above.
		new LoadDataTask(this,false).execute();
		
		// Runs on its own thread so the alarm setup and preference writes stay off the UI thread.
		SetPublishAlarm sp = new SetPublishAlarm(this);
		sp.start();
	}
	
	public static void actionStart(Context context,long localChapterId,String tipWords,String tipColor) {
		Intent intent = new Intent(context, WritePublishShare2Activity.class);
		intent.putExtra("localchapterid", localChapterId);
		if (StringUtil.isNotBlank(tipWords)) {
			intent.putExtra("tipWords", tipWords);
		}
		if (StringUtil.isNotBlank(tipColor)) {
			intent.putExtra("tipColor", tipColor);
		}
		context.startActivity(intent);
	}

	private void initView() {
		iv_write_publisha_share_close = (ImageView) findViewById(R.id.iv_write_publisha_share_close);
		iv_write_publish_days = (TextView) findViewById(R.id.iv_write_publish_days);
		tv_write_publish_share_wordcount = (TextView) findViewById(R.id.tv_write_publish_share_wordcount);
		iv_write_publish_img = (ImageView) findViewById(R.id.iv_write_publish_img);
		tv_write_publish_share_content = (TextView) findViewById(R.id.tv_write_publish_share_content);
		btn_write_publish_share = (Button) findViewById(R.id.btn_write_publish_share);
		layout_bottom_image = (FrameLayout) findViewById(R.id.layout_bottom_image);
		layout_cut_img = (RelativeLayout) findViewById(R.id.layout_cut_img);
		// Caching must be enabled here for getDrawingCache in initCacheBitmap to return the
		// layout's bitmap.
		layout_cut_img.setDrawingCacheEnabled(true);
	}
	
	private void setActionListener() {
		iv_write_publisha_share_close.setOnClickListener(this);
		btn_write_publish_share.setOnClickListener(this);
	}
	
	private WriteBook writeBook;
	private long todayEditWordcount;
	
	private void initData() {
		String convertNumber = StringUtil.formatNumberByGroup(todayEditWordcount, 3);
		tv_write_publish_share_wordcount.setText(convertNumber);
		
		Random random = new Random();
		// A single index picks both picture and caption, so they always match; nextInt(8) yields 0
		// to 7.
		int index = random.nextInt(8);
		iv_write_publish_img.setImageResource(shareImgs[index]);
		tv_write_publish_share_content.setText(shareContents[index]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_publisha_share_close:
			finish();
			break;
		case R.id.btn_write_publish_share:
			AnalyticsTools.onEvent(this, "write_publish_share");
			// Only the first click captures. The capture runs about 200 ms later, after the menu
			// below is already showing.
			if(!hasCachedImage){
				clipImage();
			}
			if(sharePopMenu == null){
				// On the first click imgPath is still null here; initCacheBitmap later passes the
				// real path to this listener through setImageLocalPath.
				shareListener = new WritePublishShareListener(imgPath);
				sharePopMenu = new ShareMenuPopWin(this, shareListener);
				sharePopMenu.isShareSheerImage(true);
			}
			sharePopMenu.showAtLocation((View) findViewById(R.id.view_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	// Show the bottom image and hide the button, then capture the layout once it has been redrawn
	private void clipImage(){
		layout_cut_img.postDelayed(new Runnable(){
			@Override
			public void run() {
				layout_bottom_image.setVisibility(View.VISIBLE);
				btn_write_publish_share.setVisibility(View.GONE);
			}
		}, 100);
		// The 200 ms delay is longer than the 100 ms one, so the visibility change has had a
		// chance to be drawn before the snapshot is taken.
		layout_cut_img.postDelayed(new Runnable(){
			@Override
			public void run() {
				initCacheBitmap();
			}
		}, 200);
	}
	
	private void initCacheBitmap(){
		layout_cut_img.buildDrawingCache(true);
		drawingCache = layout_cut_img.getDrawingCache(true);
		// The file name is fixed, so each capture overwrites the same JPEG; quality 100 is passed
		// to the save.
		FileUtil.creatDirs(PathConfig.IMAGE_CACHE_PATH + File.separatorChar);
		imgPath = PathConfig.IMAGE_CACHE_PATH + File.separatorChar
				+ "write_publish_img.jpg";
		BitmapUtil.saveBitmapToFile(drawingCache, imgPath, 100);
		// Null only if the capture ran before the listener was created; otherwise this replaces
		// the listener's null path with the saved file.
		if (shareListener != null) {
			shareListener.setImageLocalPath(imgPath);
		}
		hasCachedImage = true;
		// Undoes the toggling done in clipImage, so the on-screen layout goes back to its normal
		// state after the snapshot.
		layout_bottom_image.setVisibility(View.GONE);
		btn_write_publish_share.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Supplies only the local image path and a fixed position code to the share menu; every other
	 * share field is null.
	 */
	class WritePublishShareListener implements ShareContextListener {
		private String imageLocalPath;

		
		public WritePublishShareListener(String imageLocalPath) {
			super();
			this.imageLocalPath = imageLocalPath;
		}
		
		public void setImageLocalPath(String imageLocalPath) {
			this.imageLocalPath = imageLocalPath;
		}

		@Override
		public int getSharePosition() {
			return 531;
		}
		@Override
		public String getShareUrl() {
			return null;
		}
		@Override
		public String getShareTitle() {
			return null;
		}
		@Override
		public String getShareMessage() {
			return null;
		}
		@Override
		public String getBookName() {
			return null;
		}
		@Override
		public String getBookSummary() {
			return null;
		}
		@Override
		public String getChapterTitle() {
			return null;
		}
		@Override
		public String getChapterUrl() {
			return null;
		}
		@Override
		public String getShareImageurl() {
			return null;
		}
		@Override
		public String getShareImageLocalPath() {
			return imageLocalPath;
		}
		@Override
		public String getCallbackId() {
			return null;
		}
		@Override
		public String getBookId() {
			return null;
		}
		@Override
		public String getChapterId() {
			return null;
		}
	}
	
	
	/**
	 * Syncs the current chapter, then fetches the author's statistics. An ErrorMsgException from
	 * either call ends the work, so a failed sync also skips the statistics request.
	 */
	class LoadDataTask extends
			CommonAsyncTask<Integer, Integer, WriteStatistics> {
		private String errorMsg;

		public LoadDataTask(Context context) {
			super(context);
		}

		public LoadDataTask(Context context, boolean isShowDialog) {
			super(context, isShowDialog);
		}

		@Override
		protected WriteStatistics doInBackground(Integer... params) {
			WriteStatistics writeStatistics = null;
			try {
				if (writeChapter != null) {
					WriteChapterJAO.getInstance().syncSingleChapter(writeChapter);
				}
				writeStatistics = WriteBookJAO.getInstance().personalWirte();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMsg = e.getErrorMsg();
				writeStatistics = null;
			}
			return writeStatistics;
		}

		@Override
		protected void onPostExecute(WriteStatistics result) {
			super.onPostExecute(result);
			
			// Posted whether or not the background work succeeded, so listeners refresh the
			// chapter either way.
			EventBus.getDefault().post(new WriteChapterUpdateMessage(localChapterId));
			if (result != null) {
				// The statistics' tangyuan_age fills the days view; on failure the view keeps its
				// layout text and the error message is shown instead.
				iv_write_publish_days.setText(String.valueOf(result.getTangyuan_age()));
			} else {
				Toast.makeText(WritePublishShare2Activity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// Replaces the pending reminders with new ones due in 7, 14 and 28 days
	class SetPublishAlarm extends Thread{
		private Context context;
		
		public SetPublishAlarm(Context context){
			this.context = context;
		}
		
		public void run(){
			TangYuanSharedPrefUtils tangYuanSharedPrefUtils = TangYuanSharedPrefUtils.getInstance();
			// Uses the texts saved by the previous run, since each reminder intent was built with
			// its text as an extra.
			cancalAlarmTask(context,tangYuanSharedPrefUtils.getBookPublishText7());
			cancalAlarmTask(context,tangYuanSharedPrefUtils.getBookPublishText14());
			cancalAlarmTask(context,tangYuanSharedPrefUtils.getBookPublishText28());
			String[] text7 = {"主人，赏赐给我最新章节吧，铁粉们都等得不要不要的啦！",
					"明明可以靠脸吃饭，偏偏要靠创作才华，今天就来展示你的才华吧",
					"据说会玩的城里人今天都来创作新章节，要不你也试试？",
					"有钱就是任性，创作就是帅气，今天你帅气了吗？",
					"世界那么大，我想通过你的文章去看看。亲，创作个新章节让我长长见识呗"};
			String[] text14 = {"听说今天去创作的人，良辰必有重谢！",
					"不要压制你体内的洪荒之力了，快用它来创作吧！",
					"掐指一算，今天创作的人会思如泉涌呦！"};
			String[] text28 = {"文笔之类的都是浮云，文章主要看气质，你的气质很棒，快来创作吧！",
					"许久没看到你的新文章，我整个人都不好啦，救救我吧！"};
			Random random = new Random();
			String message7 = text7[random.nextInt(text7.length)];
			String message14 = text14[random.nextInt(text14.length)];
			String message28 = text28[random.nextInt(text28.length)];
			// Saves the new texts so the next run can rebuild these intents for cancelling.
			tangYuanSharedPrefUtils.setBookPublishText7(message7);
			tangYuanSharedPrefUtils.setBookPublishText14(message14);
			tangYuanSharedPrefUtils.setBookPublishText28(message28);
			setAlarmTask(context, 7, message7);
			setAlarmTask(context, 14, message14);
			setAlarmTask(context, 28, message28);
		}
		private void setAlarmTask(Context context,int inteval,String message) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(REACTIVE_BOOK_PUBLISH_ALARM_ACTION);
			intent.putExtra(REACTIVE_BOOK_PUBLISH_ALARM_TEXT, message);
			// The request code is the interval, so the 7, 14 and 28 day reminders are distinct
			// PendingIntents. FLAG_CANCEL_CURRENT cancels an existing one with the same code and
			// action before creating it again.
			PendingIntent pi = PendingIntent.getBroadcast(context, inteval,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// The alarm fires at the same clock time a number of days later, for example 7 days on
			// from a publish at 21:30. RTC_WAKEUP wakes the device for it.
			c.add(Calendar.DAY_OF_YEAR, inteval);

			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
		}

		private void cancalAlarmTask(Context context,String message) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(REACTIVE_BOOK_PUBLISH_ALARM_ACTION);
			intent.putExtra(REACTIVE_BOOK_PUBLISH_ALARM_TEXT, message);
			// Builds the PendingIntent with request code 0 and the given text, and cancels
			// whatever AlarmManager holds that matches it.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			am.cancel(pi);
		}
	}
	
}
