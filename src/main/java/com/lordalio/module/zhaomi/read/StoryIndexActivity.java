/*
 * Shows one story's index page: cover, title, genre, author, counts and summary, plus a slide-in
 * panel of scenes and buttons to favor, share, report and read. onCreate requires a story id extra
 * and binds any stored copy of the story first. It then fetches fresh story info; once that
 * arrives, LoadScenesTask pages scene changes from the server starting at the story's tick, stores
 * them and fills the scene adapter. Alongside this, SyncInvalidScenesTask deletes stored scenes
 * that the server no longer lists. Taps and swipes on the body area drive the panel and open the
 * reader, and the favor icon follows event bus messages.
 */
package com.lordalio.module.zhaomi.read;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.content.db.model.ReadScene;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.db.model.ReadStorysWithTick;
import com.lordalio.content.net.request.ComplaintJAO;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.message.zhaomi.UserFavStoryMessage;
import com.lordalio.message.zhaomi.UserUnFavStoryMessage;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.ActionPopupWindow;
import com.lordalio.module.common.dialog.ActionPopupWindow.OnIndexClickListener;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.task.FavoriteStoryTask;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 故事目录页
 */
public class StoryIndexActivity extends AnalyticsSupportActivity implements OnClickListener {

	/**
	 * Body view whose touch listener turns taps and swipes into panel and reader actions; it is
	 * also the anchor for the share popup.
	 */
	private View gestureArea;
	private ImageView coverView;
	private ImageView menuButton;
	private ImageView shareButton;
	private ImageView panelButton;
	private ImageView favButton;
	private ImageView readButton;
	
	private TextView summaryView;
	private TextView readCountView;
	private TextView authorView;
	private TextView titleView;
	private TextView genreView;
	
	private View scenePanel;
	private ListView sceneList;
	
	private ReadSceneAdapter sceneAdapter;
	private PopupWindow menuPopup;
	private SharePopupWindow shareDialog;
	
	/**
	 * Three times the system's scaled touch slop, set in onCreate; a movement below it on both
	 * axes counts as a tap.
	 */
	private int touchSlop;
	/**
	 * Last bound story; it stays null until bindStory receives a non-null one, which is why the
	 * share and favor clicks check it first.
	 */
	private ReadStory story;
	
	/**
	 * Position saved on ACTION_DOWN and compared with the position on ACTION_UP.
	 */
	float touchDownX = 0;
	float touchDownY = 0;
	
	/**
	 * -1 means no id was passed, and onCreate finishes in that case.
	 */
	private long storyId = -1;
	
	private void initView(){
		gestureArea = findViewById(R.id.rl_body);
		coverView = (ImageView) findViewById(R.id.iv_cover);
		menuButton = (ImageView) findViewById(R.id.iv_menu);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		
		panelButton = (ImageView) findViewById(R.id.iv_panelin);
		favButton = (ImageView) findViewById(R.id.iv_fav);
		readButton = (ImageView) findViewById(R.id.iv_read);
		
		summaryView = (TextView) findViewById(R.id.tv_summary);
		readCountView = (TextView) findViewById(R.id.tv_reads);
		authorView = (TextView) findViewById(R.id.tv_author);
		titleView = (TextView) findViewById(R.id.tv_title);
		genreView = (TextView) findViewById(R.id.tv_genre);
		
		scenePanel = findViewById(R.id.ll_scenes);
		sceneList = (ListView) findViewById(R.id.lv_scenes);
		
		// The adapter starts with no scenes and LoadScenesTask fills it later, so openReader may
		// still find it empty.
		sceneAdapter = new ReadSceneAdapter(this, null);
		sceneList.setAdapter(sceneAdapter);
	}
	
	/**
	 * Makes the scene panel visible and slides it in from one panel width to the right over 350
	 * ms; it does nothing if the panel is already visible.
	 */
	private void showPanel(){
		if(scenePanel.getVisibility() == View.VISIBLE){
			return;
		}
		scenePanel.setVisibility(View.VISIBLE);
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.f,  
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(350);
		// Keeps the panel at its end position after the slide.
		ta.setFillAfter(true);
		scenePanel.startAnimation(ta);
	}
	
	private void showMenu(){
		int[] size = DisplayUtil.getScreenSize(this);
		// Example: on a 1080-pixel-wide screen xOffset is 216, so the popup's left edge sits 216
		// minus the button width to the left of the button's left edge.
		float xOffset = size[0] * 0.2f;
		// The popup is built once and reused, and its complaint entry routes back to onClick.
		if(menuPopup == null){
			View popview = LayoutInflater.from(this).inflate(R.layout.popup_menu_book_index, null);
			popview.findViewById(R.id.tv_complain).setOnClickListener(StoryIndexActivity.this);
			menuPopup = new PopupWindow(popview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
			menuPopup.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores full window alpha, which was dimmed to 0.5 while the menu was
					// shown.
					WindowManager.LayoutParams lp= getWindow().getAttributes();  
			        lp.alpha = 1.0f;  
			        getWindow().setAttributes(lp); 
				}
			});
		}
		
		// Acts as a toggle: a second tap on the menu button closes the menu.
		if(menuPopup.isShowing()){
			menuPopup.dismiss();
		}else{
			menuPopup.showAsDropDown(menuButton, -(int)xOffset+menuButton.getWidth(), 0);
			WindowManager.LayoutParams lp= getWindow().getAttributes();  
	        lp.alpha = 0.5f;
	        getWindow().setAttributes(lp); 
		}
	}
	
	/**
	 * Adapts a story to the share popup's ShareInfo; the chapter, tag, callback and local image
	 * fields return null.
	 */
	public static class ShareStoryInfo implements ShareInfo{

		private ReadStory story;
		public ShareStoryInfo(ReadStory story) {
			this.story = story;
		}
		
		@Override
		public String getChapterUrl() {
			return null;
		}

		@Override
		public String getDescription() {
			return String.format("推荐一部对话式%1$s故事《%2$s》-来自着迷故事App", story.getGenre_name(), story.getName());
		}

		@Override
		public int getPosition() {
			return 520;
		}

		@Override
		public String getBookTitle() {
			return story.getName();
		}

		@Override
		public String getShareUrl() {
			return String.format("http://share.example/zhaomi/share/story/%1$s.html", story.getId());
		}

		@Override
		public String getBookName() {
			return StoryIndexActivity.class.getSimpleName();
		}

		@Override
		public String getChapterTitle() {
			return null;
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getBookTag() {
			return null;
		}

		@Override
		public String getSummary() {
			return story.getSummary();
		}

		@Override
		public String getImageLocalPath() {
			return null;
		}

		@Override
		public String getShareContent() {
			return story.getSummary();
		}

		@Override
		public String getChapterId() {
			return null;
		}

		@Override
		public String getBookId() {
			return "" + story.getId();
		}

		@Override
		public String getCoverUrl() {
			return story.getCover_url();
		}
	}
	
	private void showShareDialog(){
		// Does not show the popup once the activity is stopped; isActivityStopped is inherited
		// from the base activity.
		if(isActivityStopped){//页面已经stop不再弹出分享框
			return;
		}
		// Shows the popup only when it exists and is not already showing, so repeated taps do not
		// open it again.
		if(shareDialog != null && !shareDialog.isShowing()){
			shareDialog.showAtLocation(gestureArea, Gravity.TOP, 0, 0);
		}
	}
	
	private void setActionListener(){
		menuButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		panelButton.setOnClickListener(this);
		favButton.setOnClickListener(this);
		readButton.setOnClickListener(this);
		sceneList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Opens the tapped scene in the scene reader, then hides the panel 1000 ms later.
				ReadScene chapter = sceneAdapter.getItem(position);
				ReadSceneActivity.startReadScene(StoryIndexActivity.this, storyId, chapter.getId(), true);
				sceneList.postDelayed(new Runnable() {
					@Override
					public void run() {
						hidePanel();
					}
				}, 1000);
				SensorsDataAutoTrackHelper.trackListView(parent, v, position);
			}
		});
		gestureArea.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				final int action = event.getActionMasked();
				switch (action) {
		        case MotionEvent.ACTION_DOWN:
		        	touchDownX = event.getX();
		        	touchDownY = event.getY();
		            break;
		        case MotionEvent.ACTION_UP:
		        	float upX = event.getX(),upY = event.getY();
		        	float deltaX = Math.abs(upX-touchDownX), deltaY = Math.abs(upY-touchDownY);
		        	// Example with touchSlop 24: a move of 10 by 5 pixels is a tap, and it only
		        	// hides a visible panel.
		        	if(deltaX < touchSlop && deltaY<touchSlop){
		        		if(scenePanel.getVisibility() == View.VISIBLE){
		        			hidePanel();
		        		}
		        		return true;
		        	}
		        	
		        	// The axis with the larger movement decides the gesture: horizontal moves
		        	// toggle the panel, and vertical ones may open the reader.
		        	if(deltaX > deltaY){
		        		if(deltaX > touchSlop){//X轴滑动范围大于最小滑动范围
		        			// A swipe to the right hides the panel, and a swipe to the left shows
		        			// it.
		        			if(upX > touchDownX){
			        			hidePanel();
			        		}else{
			        			showPanel();
			        		}
		        		}
		        	}else{
		        		if(deltaY > touchSlop){//Y轴滑动范围大于最小滑动范围
		        			// Only an upward swipe opens the reader; a downward one does nothing.
		        			if(upY < touchDownY){
			        			openReader();
			        		}
		        		}
		        	}
					break;
		        }
				// Consuming every event keeps both the down and the up events coming to this
				// listener.
				return true;
			}
		});
	}
	
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_menu:
			showMenu();
			break;
		case R.id.iv_share:
			// Sharing needs loaded story data; the click is still tracked before the early return.
			if(this.story == null){
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
			if(shareDialog == null){
				shareDialog = new SharePopupWindow(this, new ShareStoryInfo(story), true);
			}
			showShareDialog();
			break;
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_panelin:
			showPanel();
			break;
		case R.id.iv_read:
			openReader();
			break;
		case R.id.iv_fav:
			if(this.story != null){
				// The button icon is not changed here; it changes only when a fav or unfav message
				// reaches the handlers below.
				FavoriteStoryTask task = new FavoriteStoryTask(StoryIndexActivity.this, this.story);
				task.execute();
			}
			break;
		case R.id.tv_complain:
			// Closes the menu, which restores the window alpha, before the request for report
			// reasons starts.
			menuPopup.dismiss();
			new LoadReasonsTask().execute();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_index);
		this.storyId = getIntent().getLongExtra("extra_story_id", -1);
		if(this.storyId == -1){
			ToastUtil.showShortToast(this, "当前故事不存在");
			finish();
			return;
		}
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop()*3;
		initView();
		setActionListener();
		
		// Guards against registering twice; the activity unregisters in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		
		DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao();
		// Shows the locally stored story at once, then refreshes it from the network; scene sync
		// starts only after the fresh story arrives.
		loadStory();
		new LoadStoryTask(this).execute();
		new SyncInvalidScenesTask(this).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserFavStoryMessage message) {
		favButton.setImageResource(R.drawable.zm_read_fav);
		this.story.setFavored(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserUnFavStoryMessage message) {
		favButton.setImageResource(R.drawable.zm_read_nofav);
		this.story.setFavored(false);
	}

	/**
	 * Slides the panel out to the right over 350 ms and sets it GONE only when the slide ends, so
	 * a showPanel call during the slide still sees it visible and returns.
	 */
	private void hidePanel(){
		if(scenePanel.getVisibility() == View.GONE){
			return;
		}
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 1,  
				Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(350);
		ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				scenePanel.setVisibility(View.GONE);
			}
		});
		scenePanel.startAnimation(ta);
	}
	
	private void openReader(){
		hidePanel();
		List<ReadScene> scenes = sceneAdapter.getScenes();
		// Reading needs at least one loaded scene; otherwise the user is asked to wait for the
		// scene download.
		if(scenes!=null && scenes.size() > 0){
			//当前Story的阅读历史
			ReadHistory last_rh = DatabaseHelper.getInstance().getTangYuanDatabase().getReadHistoryDao().getReadHistoryByStoryId(storyId);
			// With a saved history, reading resumes from the stored scene and dialog order;
			// otherwise it starts at the first listed scene with order 0.
			if(last_rh != null){//如果故事阅读历史不为空，则读取故事的阅读历史
				ReadDialogActivity.start4(this, storyId, last_rh.getLast_read_scene_id(), last_rh.getLast_read_dialog_order());
			}else{
				ReadScene start_scene = scenes.get(0);
				ReadDialogActivity.start4(this, storyId, start_scene.getId(), 0);
			}
		}else{
			ToastUtil.showShortToast(this, "请等待场景下载完成");
		}
	}
	
	class LoadScenesTask extends ActivityAsyncTask<Long, Integer, List<ReadScene>>{

		private String errorMessage;
		private long storyId;
		private long tick;
		
		public LoadScenesTask(Context context, long storyId, long tick) {
			super(context);
			this.storyId = storyId;
			this.tick = tick;
		}

		/**
		 * Pulls scene changes in pages from tick onward, making at most 100 requests; each page
		 * moves tick to the server's next tick, until has_more is false. All pages are stored
		 * together, and the final tick is saved on the story so the next sync starts from there. A
		 * failed request throws before anything is stored.
		 */
		private void syncScenes() throws ErrorMsgException{
			List<ReadScene> scenes = new ArrayList<ReadScene>();
			for(int i=0;i<100;i++){
				ReadStorysWithTick wScenes = StoryNetRequest.getInstance().getSyncedScenes(storyId, tick);
				scenes.addAll(wScenes.getScenes());
				tick = wScenes.getNext_tick();
				if(!wScenes.isHas_more()){
					break;
				}
			}
			
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().insertOrUpdateServerChapter(scenes);
			//更新故事记录中的tick
			DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().updateTick(storyId, tick);
		}
		
		@Override
		protected List<ReadScene> doInBackground(Long... params) {
			try {
				syncScenes();
				List<ReadScene> localChapters = DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId);
				// If nothing is stored locally after the incremental sync, the task resyncs from
				// tick 0 to fetch every scene.
				if(localChapters == null || localChapters.size() == 0){
					tick = 0;
					syncScenes();
					return DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().getAllReadScenes(storyId);
				}
				return localChapters;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				// A null result tells onPostExecute to show errorMessage instead of updating the
				// adapter.
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(List<ReadScene> result) {
			super.onPostExecute(result);
			if(result != null){
				sceneAdapter.updateData(result);
			}else{
				ToastUtil.showShortToast(StoryIndexActivity.this, errorMessage);
			}
		}
	}
	
	class LoadStoryTask extends ActivityAsyncTask<String, Integer, ReadStory>{

		private String errorMessage;
		
		public LoadStoryTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(ReadStory result) {
			super.onPostExecute(result);
			if(result!=null){
				bindStory(result);
				// Scene sync waits for the fresh story info because it starts from that story's
				// tick.
				new LoadScenesTask(StoryIndexActivity.this, storyId, result.getTick()).execute();
			}else{
				ToastUtil.showShortToast(StoryIndexActivity.this, errorMessage);
			}
		}

		@Override
		protected ReadStory doInBackground(String... params) {
			try {
				return StoryNetRequest.getInstance().getStoryInfo(storyId);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
	}
	
	/**
	 * Binds the stored story if one exists; bindStory ignores null.
	 */
	private void loadStory(){
		ReadStory story = DatabaseHelper.getInstance().getTangYuanDatabase().getReadStoryDao().getStoryByID(storyId);
		bindStory(story);
	}
	
	/**
	 * Entry point for this page; the extra key must match the one read in onCreate.
	 */
	public static void launch(Context context, long story_id){
		Intent intent = new Intent(context, StoryIndexActivity.class);
		intent.putExtra("extra_story_id", story_id);
		context.startActivity(intent);
	}
	
	private void bindStory(ReadStory story){
		if(story == null) return;
		this.story = story;
		if(story.isFavored()){
			favButton.setImageResource(R.drawable.zm_read_fav);
		} else {
			favButton.setImageResource(R.drawable.zm_read_nofav);
		}
		genreView.setText(story.getGenre_name());
		titleView.setText(story.getName());
		authorView.setText(story.getOwner_nickname());
		// Example: 120 reads and 8 scenes produce the line 阅读120    共8幕.
		readCountView.setText("阅读" + story.getRead_count() + "    共" + story.getScene_count()+ "幕");
		summaryView.setText(story.getSummary());
		ImageLoadUtil.displayImage(coverView, story.getCover_url(), R.drawable.zm_default_cover);
	}
	
	class LoadReasonsTask extends ActivityAsyncTask<Void, Void, String[]>{

		public LoadReasonsTask() {
			super(StoryIndexActivity.this, true);
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// errorMsg is inherited from ActivityAsyncTask and is set in doInBackground when the
			// request fails.
			if(errorMsg != null){
				ToastUtil.showShortToast(StoryIndexActivity.this.activity, errorMsg);
			}else{
				List<String> reasons = Arrays.asList(result);
				showReportDialog(reasons);
			}
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				return ComplaintJAO.getInstance().getStoryReasons();
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
	}
	
	/**
	 * 显示举报窗口
	 */
	private void showReportDialog(final List<String> reasons){
		List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
		// Index 0 is a grey title row, so reason i appears at popup position i+1, and the click
		// handler maps back with pos-1.
		items.add(new ActionSheetItem(0, "举报原因", "#999999"));
		for(String reason : reasons){
			items.add(new ActionSheetItem(0, reason, "#424242"));
		}
		ActionPopupWindow popupWindow = new ActionPopupWindow(this, items);
		popupWindow.setItemClickListener(new OnIndexClickListener() {
			@Override
			public void onClick(int pos) {
				if(pos != 0){//点击了原因项目
					new ComplaintTask(storyId, reasons.get(pos-1)).execute();
				}
			}
		});
		popupWindow.showAtBottom(findViewById(R.id.rl_body));
	}
	
	class ComplaintTask extends ActivityAsyncTask<Void, Void, String>{
		private long storyId;
		private String reason;
		
		public ComplaintTask(long storyId,String reason) {
			super(StoryIndexActivity.this, true);
			this.storyId = storyId;
			this.reason=reason;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The value returned by reportStory is kept as errorMsg, so any non-null reply is
				// shown as a toast.
				errorMsg = ComplaintJAO.getInstance().reportStory(storyId, reason);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return errorMsg;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(errorMsg != null){
				ToastUtil.showShortToast(StoryIndexActivity.this.activity, errorMsg);
			}
		}
	}
	
	/**
	 * 本地同步无效场景
	 */
	class SyncInvalidScenesTask extends ActivityAsyncTask<Long, Integer, List<Long>>{
		private String errorMessage;
		public SyncInvalidScenesTask(Context context) {
			super(context);
		}
		@Override
		protected List<Long> doInBackground(Long... params) {
			try {
				// Deletes this story's stored scenes whose ids are not in the server's list of
				// valid ids.
				List<Long> validate_scene_ids = StoryNetRequest.getInstance().getValidSceneIds(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase().getReadSceneDao().deleteInvalidScenes(storyId, validate_scene_ids);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
			}
			// The task always returns null, so onPostExecute shows a toast only when an error
			// message was set.
			return null;
		}
		@Override
		protected void onPostExecute(List<Long> result) {
			super.onPostExecute(result);
			if(result == null){
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(StoryIndexActivity.this, errorMessage);
				}
			}
		}
	}

}
