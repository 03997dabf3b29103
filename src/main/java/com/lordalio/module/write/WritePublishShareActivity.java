/*
 * Shows the screen reached after a chapter is published or scheduled. It loads the chapter and its
 * book from the local database, clears the chapter's timed-publish timestamp, shows today's word
 * count, and picks a random tip image with its matching text. It also starts two background jobs:
 * one fetches chapter info and writing statistics, and one re-arms three reminder alarms. The
 * share button branches on the book's content type. Type 1 asks the presenter for a share code,
 * which comes back in showSecretCode; other types capture the share layout into a JPEG and open a
 * share popup whose ShareData receives the image path once the delayed capture finishes.
 */
package com.lordalio.module.write;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.WriteStatistics;
import com.lordalio.content.bean.book.BookSecretCode;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.broadcast.AlarmReceiver;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.write.h.SecretCodeAltView;
import com.lordalio.module.write.j.SecretCodeAltPresenterImpl;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WritePublishShareActivity extends BaseActivity<SecretCodeAltPresenterImpl>
		implements View.OnClickListener,SecretCodeAltView{
	private ImageView avatarImage;
	/**
	 * Zero when the intent carries no id; only a positive value triggers the chapter lookup in
	 * initData.
	 */
	private long localChapterId;
	private WriteChapter chapter;
	private WriteBook book;
	private TextView tangyuanDaysText;
	private TextView tangyuanCountText;
	private TextView tipText;
	/**
	 * Today's edited word count, read from preferences in initData and shown in grouped form.
	 */
	private long tangyuanCount;
	
	private FrameLayout loadingView;
	private RelativeLayout shareLayout;
	private TextView shareButton;
	private SharePopupWindow shareDialog;
	private ShareData shareContent;
	private ImageView closeButton;
	private Bitmap shareBitmap;
	private String imagePath;
	/**
	 * Set only after captureShareImage has written the file; while it is false, each share click
	 * schedules a new capture.
	 */
	private boolean imageSaved;
	private String tipWords;
	/**
	 * True for a timed publish, but start only writes it when tipWords is non-blank, so otherwise
	 * it reads as false.
	 */
	private boolean isDelay;
	private TextView koulingHintText;
	/**
	 * Paired by index with tipTexts: initData draws one random index in 0..7 for both, so the two
	 * arrays must keep eight entries in matching order.
	 */
	private int[] tipImageIds = new int[]{
			R.drawable.write_share_tip_img1,R.drawable.write_share_tip_img2,
			R.drawable.write_share_tip_img3,R.drawable.write_share_tip_img4,
			R.drawable.write_share_tip_img5,R.drawable.write_share_tip_img6,
			R.drawable.write_share_tip_img7,R.drawable.write_share_tip_img8};
	
	private String[] tipTexts = new String[]{
			"想和TA一起压马路","想和你看星星看月亮",
			"想去淋一场雨","陪伴是最深情的告白",
			"评论里想要一颗心","想光脚踏浪",
			"想和你坐热气球","想爬世上最高的山"}; 
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_write_publish_share;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void injectComponent(AppComponent appComponent) {
		appComponent.inject(this);
	}

	@Override
	protected void initToolbarMenu() {
		
	}

	/**
	 * Must run after initData has loaded book, because the content-type branch reads it; with a
	 * null book the button label and hint visibility stay as the layout defines them.
	 */
	private void initView(){
		// For a timed publish the title is replaced, and the hint shows the tipWords passed
		// through start.
		if(isDelay){
			((TextView)findViewById(R.id.tv_write_publish_title)).setText("定时成功");
			((TextView)findViewById(R.id.tv_write_share_text_hint)).setText(tipWords);
		}
		closeButton = (ImageView) findViewById(R.id.iv_write_share_golook);
		tangyuanDaysText = (TextView) findViewById(R.id.tv_write_publish_tangyuan_days);
		tangyuanCountText = (TextView) findViewById(R.id.tv_write_publish_tangyuan_count);
		avatarImage = (ImageView) findViewById(R.id.iv_write_share_tipavatar);
		tipText = (TextView) findViewById(R.id.tv_write_share_tips);
		shareButton = (TextView) findViewById(R.id.btn_share);
		loadingView = (FrameLayout) findViewById(R.id.progress_wheel);
		shareLayout = (RelativeLayout) findViewById(R.id.rl_write_publish_share);
		koulingHintText = (TextView) findViewById(R.id.tv_share_kouling_hint);
		// Enabled here so captureShareImage can later read the layout back as a bitmap.
		shareLayout.setDrawingCacheEnabled(true);
		
		if(!PackageUtil.isTangYuan()){
			shareButton.setVisibility(View.GONE);
		}
		if(book!=null){
			// Content type 1 shows the share-code hint and relabels the button, matching the
			// branch in onClick that requests a share code instead of capturing an image.
			if(book.getContent_type()==1){
				koulingHintText.setVisibility(View.VISIBLE);
				shareButton.setText("分享口令");
			}else{
				koulingHintText.setVisibility(View.GONE);
				shareButton.setText("高调分享");
			}
		}
	}
	
	/**
	 * Splits the work into two posted steps. At 100 ms the loading view replaces the share button,
	 * and at 200 ms the capture runs, so the loading state is queued on the UI thread before the
	 * capture work.
	 */
	private void scheduleCaptureShare(){
		// show loading progress
		shareLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
			}
		}, 100);
		
		// close loading and create share image
		shareLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				captureShareImage();
			}
		}, 200);
	}
	
	/**
	 * Reads the share layout's drawing cache and saves it as a quality-100 JPEG under a fixed name
	 * in the cache directory. If the popup already exists, it hands the path to shareContent, so a
	 * popup opened before the capture finished still gets the image. Every capture reuses the same
	 * path.
	 */
	private void captureShareImage() {
		shareLayout.buildDrawingCache(true);
		shareBitmap = shareLayout.getDrawingCache(true);
		// The directory is created before saving so the write has a target folder.
		FileUtil.creatDirs(StoragePaths.CACHE_DIR + File.separatorChar);
		imagePath = StoragePaths.CACHE_DIR + File.separatorChar
				+ "write_publish_img.jpg";
		BitmapUtil.saveBitmapToFile(shareBitmap, imagePath, 100);
		if (shareContent != null) {
			shareContent.setImagePath(imagePath);
		}
		// From here on, share clicks skip scheduling another capture and reuse this file.
		imageSaved = true;
		loadingView.setVisibility(View.GONE);
		shareButton.setVisibility(View.VISIBLE);
	}
	
	private void setActionListener(){
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}
	
	/**
	 * Reads the three extras that start writes, then loads the chapter and then the book. Views
	 * are built only after that, because initView depends on book.
	 */
	@Override
	protected void initData() {
		localChapterId = getIntent().getLongExtra("localchapterid", 0L);
		tipWords = getIntent().getStringExtra("tipWords");
		isDelay = getIntent().getBooleanExtra("isDelay", false);
		
		// An id of 0, the default when the extra is missing, skips the lookup and leaves both
		// chapter and book null.
		if(localChapterId > 0){
			chapter = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao().findByLocalChapterId(localChapterId);
			if(chapter != null){
				// 将发布时间戳清为0
				DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
						.updateTimingPublishTime(chapter.getChapter_id(), 0);
			}
		}
		// The book is found through the chapter's local book id. A chapter with id 0 or below
		// leaves book null, which keeps the share button on the image branch.
		if(chapter != null && chapter.getLocal_book_id() > 0){
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByLocalBookId(chapter.getLocal_book_id());
		}
		tangyuanCount = AppPrefs.getInstance().getTodayEditWordCount();
		initView();
		setActionListener();
		
		// The task shows no progress dialog; when it finishes, it fills tangyuanDaysText from the
		// fetched statistics.
		new StatisticsLoadTask(this, false).execute();//post message in task
		new AlarmScheduleThread(this).start();
		// 将计数进行千位分组表示
		String formatedCount = StringUtil.formatNumberByGroup(tangyuanCount, 3);
		tangyuanCountText.setText(formatedCount);
		Random random = new Random();
		// nextInt(8) yields 0..7, the shared index into tipImageIds and tipTexts; the bound is
		// written out rather than taken from the array length.
		int tipIndex = random.nextInt(8);
		avatarImage.setImageResource(tipImageIds[tipIndex]);
		tipText.setText(tipTexts[tipIndex]);
	}
	
	/**
	 * 展示本次写作统计信息
	 */
	class StatisticsLoadTask extends ActivityAsyncTask<Integer,Integer,WriteStatistics>{
		/**
		 * Holds the error text from doInBackground so onPostExecute can toast it when no
		 * statistics arrived.
		 */
		private String errorMessage;
		public StatisticsLoadTask(Context context,boolean showProgress) {
			super(context,showProgress);
		}
		@Override
		protected WriteStatistics doInBackground(Integer... params) {
			WriteStatistics statistics = null;
			try{
				WriteSyncRequest.getInstance().fetchChapterInfo(chapter);
				statistics = WriteBookRequest.getInstance().getWriteStatistics();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return statistics;
		}
		@Override
		protected void onPostExecute(WriteStatistics result) {
			super.onPostExecute(result);
			EventBus.getDefault().post(new WriteChapterUpdateMessage(localChapterId));
			if(result != null){
				tangyuanDaysText.setText(String.valueOf(result.getTangyuan_age()));
			}else{
				ToastUtil.showShortToast(WritePublishShareActivity.this, errorMessage);
			}
		}
	}
	
	/**
	 * set new alarm schedule
	 */
	class AlarmScheduleThread extends Thread {
		private Context context;

		public AlarmScheduleThread(Context context) {
			this.context = context;
		}

		/**
		 * Builds the same action, extra and component as scheduleAlarm, using request code 0 with
		 * FLAG_CANCEL_CURRENT, and passes that PendingIntent to AlarmManager.cancel.
		 */
		private void cancelAlarm(Context context, String alarmText) {
	        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			Intent intent = new Intent("com.lordalio.alarm.reactive.book.publish");
			intent.putExtra("reactive_book_publish_notification_text", alarmText);
			intent.setComponent(new ComponentName(context.getApplicationContext()
					.getPackageName(),AlarmReceiver.class.getName()));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.cancel(pendingIntent);
		}
		
		/**
		 * The day count doubles as the request code, so the 7, 14 and 28 day PendingIntents stay
		 * distinct and do not replace each other. The trigger is now plus that many days; for
		 * example, day 14 fires fourteen days after the current wall-clock time, waking the
		 * device.
		 */
		private void scheduleAlarm(Context context, int day, String alarmText) {
	        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			Intent intent = new Intent("com.lordalio.alarm.reactive.book.publish");
			intent.putExtra("reactive_book_publish_notification_text", alarmText);
			intent.setComponent(new ComponentName(context.getApplicationContext()
					.getPackageName(),AlarmReceiver.class.getName()));
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, day,
					intent, PendingIntent.FLAG_CANCEL_CURRENT);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.DAY_OF_YEAR, day);
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		
		@Override
		public void run() {
			AppPrefs appPrefs = AppPrefs.getInstance();//write alarm task
			cancelAlarm(context, appPrefs.getBookPublishText7());
			cancelAlarm(context, appPrefs.getBookPublishText14());
			cancelAlarm(context, appPrefs.getBookPublishText28());
			
			String[] texts7 = {
                "主人，赏赐给我最新章节吧，铁粉们都等得不要不要的啦！",
                "明明可以靠脸吃饭，偏偏要靠创作才华，今天就来展示你的才华吧",
                "据说会玩的城里人今天都来创作新章节，要不你也试试？",
                "有钱就是任性，创作就是帅气，今天你帅气了吗？",
                "世界那么大，我想通过你的文章去看看。亲，创作个新章节让我长长见识呗"};
			String[] texts14 = {
                "听说今天去创作的人，良辰必有重谢！",
                "不要压制你体内的洪荒之力了，快用它来创作吧！",
                "掐指一算，今天创作的人会思如泉涌呦！"};
			String[] texts28 = {
                "文笔之类的都是浮云，文章主要看气质，你的气质很棒，快来创作吧！",
                "许久没看到你的新文章，我整个人都不好啦，救救我吧！"};
			String text7 = "",text14 = "", text28 = "";
			Random ran = new Random();
			// Each index is bounded by its own array's length, so the three arrays can differ in
			// size.
			int ranint7 = ran.nextInt(texts7.length);
			int ranint14 = ran.nextInt(texts14.length);
			int ranint28 = ran.nextInt(texts28.length);
			text7 = texts7[ranint7];
			text14 = texts14[ranint14];
			text28 = texts28[ranint28];
			// Saved before scheduling so the next run can cancel with the same text in the intent
			// extra.
			appPrefs.setBookPublishText7(text7);
			appPrefs.setBookPublishText14(text14);
			appPrefs.setBookPublishText28(text28);
			scheduleAlarm(context, 7, text7);
			scheduleAlarm(context, 14, text14);
			scheduleAlarm(context, 28, text28);
		}
	}

	/**
	 * The close icon finishes the screen. The share button logs an analytics event and then either
	 * requests a share code (content type 1) or shows the image share popup.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_share_golook:
			finish();
			break;
		case R.id.btn_share:
			UmengAnalytics.onEvent(this, "write_publish_share");
			if(book!=null && book.getContent_type()==1){
				showProgressDialog();
				// The book id is taken from the chapter. The presenter answers through
				// showSecretCode, complete or showError, and each of these dismisses the progress
				// dialog.
				presenter.loadSecretCode(""+chapter.getBook_id());
			}else{
				// On the first click the capture is only scheduled, so the popup opens at once
				// with a null image path; captureShareImage fills the path into shareContent
				// later.
				if(!imageSaved){
					scheduleCaptureShare();
				}
				// The popup and its ShareData are built once and reused on later clicks.
				if (shareDialog == null) {
		            shareContent=new ShareData(imagePath);
		            shareDialog = new SharePopupWindow(this,shareContent);
		            shareDialog.setCompactMode(true);
				}
	            shareDialog.showAtLocation((View) findViewById(R.id.rl_write_factor), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		default:
			break;
		}
		// Click tracking runs for every view id, including ids the switch does not match.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	
	/**
	 * tipWords and isDelay are only added when tipWords is non-blank, so with a blank tip initData
	 * reads isDelay as false even if true was passed.
	 */
	public static void start(Context context, long localChapterId,
			String tipWords, boolean isDelay) {
		Intent intent = new Intent(context, WritePublishShareActivity.class);
		intent.putExtra("localchapterid", localChapterId);
		if (StringUtil.isNotBlank(tipWords)) {
			intent.putExtra("tipWords", tipWords);
			intent.putExtra("isDelay", isDelay);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void complete() {
		dismissProgressDialog();
	}

	/**
	 * An error only closes the dialog; no message is shown to the user.
	 */
	@Override
	public void showError(Exception e) {
		dismissProgressDialog();
	}

	@Override
	public void showSecretCode(BookSecretCode bookSecretCode) {
		dismissProgressDialog();
		if(bookSecretCode!=null 
				&& bookSecretCode.data!=null 
				&& !TextUtils.isEmpty(bookSecretCode.data.content)){
			if(ClipboardUtil.copyToClipboard(bookSecretCode.data.content)){
				String title="分享口令";
				String msg = TextUtils.isEmpty(bookSecretCode.data.hint)
						?"口令已复制，去分享好友吧~":
							bookSecretCode.data.hint;
				String buttonText = "知道了";
				Drawable img = this.getResources().getDrawable(R.drawable.share_kouling);
				DialogHelper.showCustomDialog(context, title, msg, buttonText, img, 
						R.style.headerDialogAnim);
				//邀请好友阅读口令数据埋点
				if(book!=null){
					// A JSONException stops filling the remaining properties, but the event is
					// still sent with whatever was already set.
					JSONObject properties = new JSONObject();
					try {
						properties.put("bookId", book.getBook_id());
						properties.put("bookName", ""+book.getName());
						properties.put("authorId", AccountManager.getInstance().getUserId());
						properties.put("authorName", AccountManager.getInstance().getNickName());
						properties.put("koulingContent", bookSecretCode.data.content);
						properties.put("createPosition","发布页面");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SensorsTracker.getInstance().trackEvent("createKouling", properties);
				}
			}
		}
	}
	
	/**
	 * Minimal ShareInfo that carries only the local image path and a fixed position value; every
	 * other getter returns null.
	 */
	class ShareData implements ShareInfo{
		private String imagePath;
		public ShareData(String imagePath) {
			this.imagePath = imagePath;
		}
		/**
		 * Called by captureShareImage when the image is finished after the popup was already
		 * created.
		 */
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
		
		@Override
		public String getImageLocalPath() {
			return imagePath;
		}
		@Override
		public String getBookTitle() {
			return null;
		}
		@Override
		public String getDescription() {
			return null;
		}
		@Override
		public String getShareUrl() {
			return null;
		}
		@Override
		public String getChapterUrl() {
			return null;
		}
		@Override
		public int getPosition() {
			return 531;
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
		public String getBookName() {
			return null;
		}
		@Override
		public String getShareContent() {
			return null;
		}
		@Override
		public String getChapterId() {
			return null;
		}
		@Override
		public String getChapterTitle() {
			return null;
		}
		@Override
		public String getCoverUrl() {
			return null;
		}
		@Override
		public String getBookTag() {
			return null;
		}
		@Override
		public String getSummary() {
			return null;
		}
	}

}
