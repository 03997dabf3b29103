/*
 * Drives the writing home screen with three tabs: novels, diaries and stories. Each tab has a
 * cover pager whose page 0 is an empty placeholder and whose page p shows list entry p − 1. Below
 * the pager are a short chapter or scene preview list and an action bar. Data comes from
 * AsyncTasks: LocalBookLoadTask hands the reloaded book and diary lists to ChapterRefreshTask,
 * which then redraws the covers and the action bar. StoryRefreshTask likewise hands the first
 * story to SceneLoadTask, which syncs its scenes with the server. EventBus handlers patch the
 * shared lists and caches in place (bookList, diaryList, storyList, chapterMap, sceneMap and the
 * count-text maps). currentType decides which pager, list and action bar every refresh touches.
 */
package com.lordalio.module.write;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixneren.gluepudding.ad.L;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.util.BlurUtils;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.bar.ImmersionBar;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseFragment2;
import com.lordalio.config.AppConstants;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.BookSecretCode;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.WriteBookDao;
import com.lordalio.content.db.dao.WriteChapterDao;
import com.lordalio.content.db.dao.WriteSceneDao;
import com.lordalio.content.db.dao.WriteStoryDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.db.model.WriteQueueError;
import com.lordalio.content.db.model.WriteScene;
import com.lordalio.content.db.model.WriteStory;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.NoticeRequest2;
import com.lordalio.content.net.request.SessionRequest;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.content.net.request.WriteSceneRequest;
import com.lordalio.content.net.request.WriteStoryRequest;
import com.lordalio.content.net.request.WriteSyncRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.content.util.PathUtil;
import com.lordalio.helper.AssetCopier;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.queue.QueueStartMessage;
import com.lordalio.message.queue.QueueStopMessage;
import com.lordalio.message.write.PublishChapterSuccessMessage;
import com.lordalio.message.write.WriteBookChaptersRefreshAllMessage;
import com.lordalio.message.write.WriteBookCreateMessage;
import com.lordalio.message.write.WriteBookDeleteMessage;
import com.lordalio.message.write.WriteBookRefreshLocalMessage;
import com.lordalio.message.write.WriteBookRefreshNetMessage;
import com.lordalio.message.write.WriteBookUpdateMessage;
import com.lordalio.message.write.WriteChapterAddMessage;
import com.lordalio.message.write.WriteChapterContentDownloadedMessage;
import com.lordalio.message.write.WriteChapterDeleteMessage;
import com.lordalio.message.write.WriteChapterUpdateMessage;
import com.lordalio.message.write.WriteQueueErrorChangeMessage;
import com.lordalio.message.zhaomi.ModifyStoryInfoMessage;
import com.lordalio.message.zhaomi.PublishSceneSuccessMessage;
import com.lordalio.message.zhaomi.WriteSceneCreateMessage;
import com.lordalio.message.zhaomi.WriteSceneDeleteMessage;
import com.lordalio.message.zhaomi.WriteSceneInfoUpdateMessage;
import com.lordalio.message.zhaomi.WriteStoryCreateMessage;
import com.lordalio.message.zhaomi.WriteStoryDeleteMessage;
import com.lordalio.message.zhaomi.WriteStoryLocalInfoChangedMessage;
import com.lordalio.message.zhaomi.WriteStoryRefreshLocalMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.ActionPopupWindow;
import com.lordalio.module.common.ActionSheetItem;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.queue.WriteQueueTask;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.CreateSceneTask;
import com.lordalio.module.common.task.DeleteSceneTask;
import com.lordalio.module.common.task.PublishSceneTask;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.portlet.WriteGuideActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.solicit.SolicitThemeActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.write.adapter.BaseChapterAdapter;
import com.lordalio.module.write.adapter.WriteBookPagerAdapter;
import com.lordalio.module.write.adapter.StoryPagerAdapter;
import com.lordalio.module.write.adapter.WriteChapterAdapter;
import com.lordalio.module.write.chapter.WriteBookChaptersActivity;
import com.lordalio.module.write.chapter.WriteChapterHistoryActivity;
import com.lordalio.module.write.h.SecretCodeView;
import com.lordalio.module.write.draft.WriteDraftEditActivity;
import com.lordalio.module.write.j.SecretCodePresenterImpl;
import com.lordalio.module.write.setting.FileUtil2;
import com.lordalio.module.write.setting.WriteBookInfoReplenishActivity;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.module.write.sign.SignApplyTask;
import com.lordalio.module.write.vip.WriteBookDataBoxActivity;
import com.lordalio.module.write.view.DateTimePickerDialog;
import com.lordalio.module.write.weblogin.ScanCodeActivity;
import com.lordalio.module.zhaomi.adapter.SceneAdapter;
import com.lordalio.module.zhaomi.read.PreViewDialogActivity;
import com.lordalio.module.zhaomi.read.StoryIndexActivity;
import com.lordalio.module.zhaomi.write.SceneDetailActivity;
import com.lordalio.module.zhaomi.write.WriteStoryScenesActivity;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for nearly every control on the screen, as the chapter-menu and
 * scene-action callback of the two list adapters, and as the secret-code view fed by the injected
 * presenter. Nothing caches the selection: getCurrentBook and getCurrentStory turn the active
 * pager's current page into a list entry on every call, and the refresh methods call them again
 * each time.
 */
public class WritePortletFragment extends BaseFragment2<SecretCodePresenterImpl> implements
		View.OnClickListener, BaseChapterAdapter.ChapterClickListener, SceneAdapter.SceneActionListener, SecretCodeView {

	@BindView(R.id.bookBackgroundBig)
	public RelativeLayout		bookBackgroundBig;
	@BindView(R.id.bookBackgroundBigCoverImageView)
	public ImageView			bookBackgroundBigCoverImageView;
	@BindView(R.id.bookBackgroundBigFrontImageView)
	public ImageView			bookBackgroundBigFrontImageView;
	/**
	 * Decoded once in onCreate and reused as the blurred background whenever a cover URL is empty,
	 * fails to load or cannot be blurred, so no bitmap is decoded per failure.
	 */
	private BitmapDrawable		defaultCoverDrawable;
	@BindView(R.id.bookBackgroundBigBackImageView)
	public ImageView			bookBackgroundBigBackImageView;
	@BindView(cn.leancloud.R.id.title)
	public View      			titleView;

	@BindView(R.id.noBookView)
	public View 		          noBookView;

	@BindView(R.id.noBookBoonView)
	public View 		          noBookBoonView;

	@BindView(R.id.noticeView)
	public View 		      	noticeView;

	@BindView(R.id.noticeTextView)
	public TextView 	      	noticeTextView;

	@BindView(R.id.noticeImageView)
	public ImageView 	        noticeImageView;

	/**
	 * Built on the first tap of the more-options button and then reused; its items report through
	 * onClick, whose popup branches dismiss it.
	 */
	private PopupWindow 		moreOptionsPopup;
	@BindView(R.id.moreOptionImageView)
	public ImageView				moreOptionImageView;
	@BindView(R.id.quitWebLoginTextView)
	public TextView 				quitWebLoginTextView;

	@BindView(R.id.writeGuidePointView)
	public View 		            writeGuidePointView;
	@BindView(R.id.writeGuideImageView)
	public ImageView				writeGuideImageView;
	@BindView(R.id.createBookTextView)
	public TextView 				createBookTextView;
	@BindView(R.id.bookCoverViewPager)
	public JazzyViewPager 			bookCoverViewPager;
	@BindView(R.id.diaryCoverViewPager)
	public JazzyViewPager 			diaryCoverViewPager;
	@BindView(R.id.storyCoverViewPager)
	public JazzyViewPager 			storyCoverViewPager;
	@BindView(R.id.indexTextView)
	public TextView 				indexTextView;
	@BindView(R.id.readTextView)
	public TextView 				readTextView;
	@BindView(R.id.settingTextView)
	public TextView 				settingTextView;

	/**
	 * Assigned in onCreate. The notice dismissals, the per-user web-login flag, the guide flags
	 * and the per-book replenish check are all read and written through this one instance.
	 */
	private AppPrefs 				userPrefs;

	@BindView(R.id.iv_segment_bg)
	public ImageView               iv_segment_bg;
	@BindView(R.id.segment_story)
	public TextView                segment_story;

	@BindView(R.id.segment_diary)
	public TextView                segment_diary;
	@BindView(R.id.segment_book)
	public TextView                segment_book;
	@BindView(R.id.mVCreateBookType)
	public View 					mVCreateBookType;

	@BindView(R.id.bookCoverView)
	public RelativeLayout			bookCoverView;

	@BindView(R.id.block_book_actionbar)
	public View             		block_book_actionbar;
	@BindView(R.id.block_diary_actionbar)
	public View             		block_diary_actionbar;
	@BindView(R.id.block_story_actionbar)
	public View             		block_story_actionbar;
	@BindView(R.id.tv_story_create)
	public TextView 				tv_story_create;

	@BindView(R.id.bookChapterView)
	public View   					bookChapterView;
	@BindView(R.id.bookChaptersListView)
	public ListView   		   		bookChaptersListView;

	@BindView(R.id.storyScenesListView)
	public ListView   		   		storyScenesListView;

	@BindView(R.id.tv_divider_sign_or_diligent)
	public View 					tv_divider_sign_or_diligent;
	@BindView(R.id.tvSignOrDiligent)
	public TextView 				tvSignOrDiligent;
	@BindView(R.id.tv_diary_read)
	public TextView 				tvDiaryRead;
	@BindView(R.id.tv_diary_share_secretcode)
	public TextView 				tvDiaryShareSecretcode;

	@BindView(R.id.tv_all_chapters_title)
	public TextView 				tv_all_chapters_title;
	@BindView(R.id.readStoryTextView)
	public TextView 				readStoryTextView;
	@BindView(R.id.bookChapterCountTextView)
	public TextView 				bookChapterCountTextView;
	@BindView(R.id.tv_book_create)
	public TextView 		 		tv_book_create;

	private LayoutAnimationController bookLayoutAnimation;
	/**
	 * Reapplied to the chapter or scene list each time refreshChapterCount or refreshStoryCount
	 * replaces the list data, so every refresh replays the item entry animation.
	 */
	private LayoutAnimationController listLayoutAnimation;

	/**
	 * Supplies both the novel list and the diary list. onWriteBookCreate and onWriteBookUpdate
	 * tell the two apart by content_type: 0 belongs to the novel list, and every other value is
	 * searched in the diary list.
	 */
	private WriteBookDao<WriteBook, Integer> bookDao;

	/**
	 * Last announcement returned by NoticeLoadTask, or null after a failed request. The notice
	 * click handlers store its id in preferences so the same notice is not offered again.
	 */
	private TextLink 		notice;
	/**
	 * 小说列表
	 */
	private List<WriteBook> bookList;

	/**
	 * Same shape as bookList. It stays null until the first LocalBookLoadTask finishes, which is
	 * why every reader checks for null.
	 */
	private List<WriteBook> diaryList;
	/**
	 * 各作品的章节数显示文本，key是对应作品的Id
	 */
	private Map<String, String> chapterCountMap;
	/**
	 * Created once in loadAdSwitch and shared by the novel and diary tabs; refreshChapterCount
	 * swaps its rows for the current work's preview list.
	 */
	private WriteChapterAdapter chapterAdapter;
	/**
	 * 存放作品的章节列表，key是对应作品的Id
	 */
	private Map<Long, List<WriteChapter>> chapterMap = new HashMap<Long, List<WriteChapter>>();

	/**
	 * One adapter per tab, so each pager keeps its own position when the tab changes. Each is
	 * created the first time its tab is refreshed.
	 */
	private WriteBookPagerAdapter bookPagerAdapter;
	private WriteBookPagerAdapter diaryPagerAdapter;
	/**
	 * Must hold one of "book", "diary" or "story". With any other value getCurrentBook returns
	 * null and the type-specific refresh branches do nothing.
	 */
	private String currentType = "book";

	/**
	 * Created in loadAdSwitch with no scenes; refreshStoryCount fills it from sceneMap for the
	 * current story.
	 */
	SceneAdapter storySceneAdapter;
	/**
	 * Filled by StoryRefreshTask with up to 200 recent stories. The story event handlers insert,
	 * remove and edit entries in place.
	 */
	private List<WriteStory> storyList;

	StoryPagerAdapter storyPagerAdapter = null;
	/**
	 * Keyed by the story id as a string. SceneLoadTask and StorySceneCountTask write it from
	 * worker threads, hence the synchronized wrapper. refreshStoryCount prefers this text over the
	 * counts stored on the story itself.
	 */
	private Map<String, String> sceneCountMap = Collections.synchronizedMap(new HashMap<String, String>());
	private WriteStoryDao<WriteStory, Integer> storyDao = null;

	/**
	 * Keyed by story id and written from worker threads. A missing key means that story's scenes
	 * were never loaded, and it makes refreshStoryCount start a SceneLoadTask.
	 */
	private Map<Long, List<WriteScene>> sceneMap = Collections.synchronizedMap(new HashMap<Long, List<WriteScene>>());

	private DateTimePickerDialog timingDialog;
	/**
	 * Written with the id of the work that was selected just before a list reload or a page
	 * change.
	 */
	long lastBookId, lastStoryId;
	/**
	 * Set to true by the listeners added in loadAdSwitch once the matching pager has changed page.
	 * While a flag is false, refreshing that pager moves it to page 1 so the first work shows
	 * instead of the placeholder.
	 */
	private boolean bookPageSelected = false;
	private boolean storyPageSelected = false;
	private boolean diaryPageSelected = false;

	/**
	 * Footers appended to the two lists in loadAdSwitch. Tapping one creates a chapter for the
	 * current work or a scene for the current story. bookActionTextView and storyActionTextView
	 * are their labels, which refreshActionBar greys out when nothing is selected.
	 */
	View bookFooterView,storyFooterView;
	private TextView bookActionTextView;
	private TextView storyActionTextView;

	/**
	 * Fraction of the screen width taken by one cover. loadAdSwitch derives the pager's side
	 * margins, its height (a 3:4 cover) and the spacing between pages from it.
	 */
	public static float COVER_WIDTH_RATIO = 0.36F;
	/**
	 * Maximum number of chapters loaded per work into chapterMap for the preview list.
	 */
	public static int CHAPTER_PREVIEW_COUNT = 2;
	public static String WELFARE_BOOK_URL = "typ://book/7993855";//福利作品页面
	/**
	 * Chapter described by the share popup. The chapter menu sets it just before showing the
	 * popup, because the ShareInfo getters dereference it when the share happens, not when the
	 * popup is built.
	 */
	WriteChapter currentChapter;
	long refreshInterval = 1800 * 1000L;
	SharePopupWindow shareDialog;

	WriteChapterDao<WriteChapter, Integer> chapterDao;

	/**
	 * Made visible by refreshErrorVisibility while sync errors are queued; its tap is routed
	 * through onClick.
	 */
	@BindView(R.id.tv_error)
	public TextView tvError;

	/**
	 * Replaces the title bar while the current user has an active web session. onResume and
	 * WebLogoutTask toggle the two views together.
	 */
	@BindView(R.id.webLoginSuccessView)
	public View 	          		           webLoginSuccessView;

	/**
	 * 从本地数据库读取小说和日记列表
	 */
	class LocalBookLoadTask extends AsyncTask<Integer, Integer, HashMap<String, List<WriteBook>>> {

		/**
		 * Passed on to ChapterRefreshTask, which gives it to refreshCoverStyle as the anim flag.
		 * initView passes true and the event handlers pass false.
		 */
		private boolean refresh;
		public LocalBookLoadTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected HashMap<String, List<WriteBook>> doInBackground(Integer... params) {
			// Both queries run on the worker thread. The two lists travel back under the fixed
			// keys "books" and "diarys", which onPostExecute reads with the same spelling.
			List<WriteBook> books = bookDao.findMyWritingBooks();
			List<WriteBook> diarys = bookDao.findMyDiaryBooks();
			HashMap<String, List<WriteBook>> map = new HashMap<String, List<WriteBook>>();
			map.put("books", books);
			map.put("diarys", diarys);
			return map;

		}

		@Override
		protected void onPostExecute(HashMap<String, List<WriteBook>> map) {
			// Captures the id of the work on the current page while bookList still holds the old
			// list, before the assignments below replace it.
			if (map != null && bookList != null && getCurrentBook() != null) {
				lastBookId = getCurrentBook().getId();
			}

			// The lists must be replaced before ChapterRefreshTask starts, because that task
			// iterates bookList and diaryList in the background; in the opposite order it would
			// load previews for the old lists.
			bookList = map.get("books");
			diaryList = map.get("diarys");
			new ChapterRefreshTask(refresh).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Rebuilds the count texts and the preview chapters for every work in bookList and diaryList,
	 * then redraws the covers and the action bar.
	 */
	class ChapterRefreshTask extends AsyncTask<Integer, Integer, Void> {

		private boolean refresh;
		private Map<Long, List<WriteChapter>> newChapterMap = new HashMap<Long, List<WriteChapter>>();

		public ChapterRefreshTask(boolean refresh) {
			this.refresh = refresh;
		}

		/**
		 * 重新读取章节数量和各作品的章节列表
		 */
		@Override
		protected Void doInBackground(Integer... arg0) {
			// A new map is built from the lists on a background thread and swapped in on the main
			// thread. Each work keeps at most CHAPTER_PREVIEW_COUNT chapters, keyed by local book id.
			chapterCountMap = chapterDao.getChapterCounts();
			// chapterCountMap maps each local work id, as a string, to its display text. It is
			// assigned here on the worker thread, while the preview map waits for onPostExecute on
			// the main thread.
			newChapterMap.clear();
			// load book
			for (int i = 0; bookList != null && i < bookList.size(); i++) {
				newChapterMap.put(bookList.get(i).getId(), chapterDao.findSortedChapterByLocalBookId(bookList.get(i).getId(), false, CHAPTER_PREVIEW_COUNT));
			}
			// load diary
			for (int i = 0; diaryList != null && i < diaryList.size(); i++) {
				newChapterMap.put(diaryList.get(i).getId(), chapterDao.findSortedChapterByLocalBookId(diaryList.get(i).getId(), false, CHAPTER_PREVIEW_COUNT));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The new previews are swapped in whether or not the fragment is attached. The redraw
			// only happens while attached, because refreshCoverStyle and refreshActionBar need
			// views and resources from a host.
			chapterMap = newChapterMap;
			if (isAdded()) {
				refreshCoverStyle(refresh);
				refreshActionBar();
			}
		}

	}


	/**
	 * Fetches one announcement link. An ErrorMsgException is printed and yields null, which leaves
	 * the notice bar unchanged.
	 */
	class NoticeLoadTask extends AsyncTask<Object, Object, TextLink> {

		@Override
		protected TextLink doInBackground(Object... arg0) {
			try {
				return NoticeRequest2.getInstance().getAnnouncementLink();
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(TextLink result) {
			super.onPostExecute(result);
			notice = result;
			// The bar appears only when the notice id is not in the stored set and at least one
			// novel exists; with an empty or still-null bookList nothing is shown. A notice
			// without a target gets the plain icon, one with a target the link icon.
			if (notice != null && !userPrefs.getWriteBookNotice().contains(notice.getId()) && (bookList != null && bookList.size() != 0)) {
				noticeView.setVisibility(View.VISIBLE);
				noticeTextView.setText(notice.getText());
				if (TextUtils.isEmpty(notice.getTarget())) {
					noticeImageView.setImageResource(R.drawable.write_notice_icon);
				} else {
					noticeImageView.setImageResource(R.drawable.write_notice_icon_link);
				}
			}
		}

	}

	/**
	 * Syncs the user's books and then stories (called with 0 and 200) on a worker thread. Any
	 * exception is printed and swallowed, so onPostExecute starts the chapter download even after
	 * a failed sync.
	 */
	class NetRefreshTask extends ActivityAsyncTask<Object, Object, Object> {

		public NetRefreshTask(Context context, boolean refresh) {
			super(context, refresh);
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				WriteBookRequest.getInstance().syncMyBooks();
				WriteStoryRequest.getInstance().fetchStories(0, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			downloadOnlineChapters();
		}
	}

	/**
	 * Ends the web session. An ErrorMsgException maps to false, which leads to the failure toast
	 * in onPostExecute.
	 */
	class WebLogoutTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				return new SessionRequest().destroyWebSession();
			} catch (ErrorMsgException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the banner is hidden and the title bar restored. The web-login flag is
			// cleared under the user id as a string, the same key onResume reads, and online
			// chapters are downloaded again.
			if (result) {
				// 恢复网页版登录状态
				webLoginSuccessView.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				long userId = AccountManager.getInstance().getUserId();
				userPrefs.setWebLogin(String.valueOf(userId), false);
				downloadOnlineChapters();
			} else {
				ToastUtil.showShortToast(getActivity(), "退出网页版失败，请在网络通畅时重新尝试！");
			}
		}

	}

	/**
	 * The account-level setting to hide sync errors wins over the queue. Otherwise the banner is
	 * visible exactly when the queue-error table returns at least one sync error.
	 */
	private void refreshErrorVisibility() {
		if (AccountManager.getInstance().shouldHideSyncError()) {
			tvError.setVisibility(View.GONE);
		} else {
			if(hasSyncError()){
				tvError.setVisibility(View.VISIBLE);
			}else{
				tvError.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reloads books (with their chapter previews) and stories in parallel on the thread pool. Each
	 * path ends in refreshCoverStyle, and which one finishes first is not fixed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookRefreshLocal(WriteBookRefreshLocalMessage event) {
		new LocalBookLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new StoryRefreshTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Skipped for guests. A completed NetRefreshTask goes on to download online chapters.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookRefreshNet(WriteBookRefreshNetMessage event) {
		if (AccountManager.getInstance().isLogin()) {
			new NetRefreshTask(getActivity(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * 新建作品后插入到对应列表的最前面并选中
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookCreate(WriteBookCreateMessage event) {
		// A lookup that finds nothing is ignored. Content type 0 joins the novel list and 1 the
		// diary list; any other type changes nothing. Index 0 of a list is pager page 1, hence
		// selectCover(1).
		WriteBook book = bookDao.findByLocalBookId(event.getLocalBookId());
		if (book != null) {
			if(book.getContent_type()== 0){
				bookList.add(0, book);
				refreshCoverStyle(false);
				if(bookList.size()>0){
					selectCover(1);
				}
			}else if(book.getContent_type()== 1){
				diaryList.add(0, book);
				refreshCoverStyle(false);
				if(diaryList.size()>0){
					selectCover(1);
				}
			}
		}
	}

	/**
	 * 删除所在在书籍列表中的书籍
	 * 然后重新刷新书籍列表
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookDelete(WriteBookDeleteMessage event) {
		// Novels are searched first and the method returns at the first match, so an id present in
		// both lists is removed only from bookList. After removing list index i, page i shows the
		// work that stood before it, or placeholder page 0 if the first work was removed. Example:
		// with books A, B, C and B removed (i = 1), page 1 shows A.
		for (int i = 0; bookList != null && i < bookList.size(); i++) {
			if (bookList.get(i).getId() == event.getLocalBookId()) {
				bookList.remove(i);
				refreshCoverStyle(false);
				if(bookList.size() >=i){
					selectCover(i);
				}
				return;
			}
		}

		for (int j = 0; diaryList != null && j < diaryList.size(); j++) {
			if (diaryList.get(j).getId() == event.getLocalBookId()) {
				diaryList.remove(j);
				refreshCoverStyle(false);
				if(diaryList.size() >= j){
					selectCover(j);
				}
				return;
			}
		}
	}
	
	/**
	 * 修改书籍成功后，替换列表中的书籍并刷新封面
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookUpdate(WriteBookUpdateMessage event) {
		// The row re-read from the database replaces the cached entry with the same local id, and
		// the whole list is handed to the adapter again. If the user never moved that pager, it is
		// put back on page 1. A work not found in its list is ignored.
		WriteBook book = bookDao.findByLocalBookId(event.getLocalBookId());
		if(book != null){
			if(book.getContent_type() == 0){
				for (int i = 0; bookList != null && i < bookList.size(); i++) {
					if (bookList.get(i).getId() == book.getId()) {
						bookList.set(i, book);
						if (bookPagerAdapter != null) {
							bookPagerAdapter.setBooks(bookList);
							if (!bookPageSelected && bookList != null && bookList.size() > 0) {
								bookCoverViewPager.setCurrentItem(1);
							}
						}
						return;
					}
				}
			}else{
				for (int i = 0; diaryList != null && i < diaryList.size(); i++) {
					if (diaryList.get(i).getId() == book.getId()) {
						diaryList.set(i, book);
						if (diaryPagerAdapter != null) {
							diaryPagerAdapter.setBooks(diaryList);
							if (!diaryPageSelected && diaryList != null && diaryList.size() > 0) {
								diaryCoverViewPager.setCurrentItem(1);
							}
						}
						return;
					}
				}
			}
		}

	}

	/**
	 * 根据当前key更新全部章节列表
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteChapterAdd(WriteChapterAddMessage event) {
		// Only the affected work's previews are re-read. The adapter then receives the current
		// work's previews, which may belong to a different work; the count text is not touched
		// here.
		long localBookId = event.getLocalBookId();
		List<WriteChapter> chapterList = chapterDao.findSortedChapterByLocalBookId(localBookId, false, CHAPTER_PREVIEW_COUNT);
		chapterMap.put(localBookId, chapterList);
		chapterAdapter.setChapters(getCurrentChapters());
	}

	/**
	 * 章节内容下载后，先根据BookId查询出有的章节列表chapters，然后在根据chapter的ID找到对应的章节并替换
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteChapterContentDownloaded(WriteChapterContentDownloadedMessage event) {
		// The event's chapter is flagged as downloaded (flag 1) before it replaces the cached
		// copy. Matching uses server ids (book_id, then chapter_id) and only the novel list is
		// searched. Each match redraws the count and list without animation.
		WriteChapter chapter = event.getWriteChapter();
		if (chapter != null) {
			chapter.setLocal_download_flag(1);
			for (int bookIndex = 0; bookList != null && bookIndex < bookList.size(); bookIndex++) {
				WriteBook book = bookList.get(bookIndex);
				if (book.getBook_id() == chapter.getBook_id()) {
					List<WriteChapter> chapters = chapterMap.get(book.getId());
					for (int j = 0; (chapters != null && j < chapters.size()); j++) {
						if (chapters.get(j).getChapter_id() == chapter.getChapter_id()) {
							chapters.set(j, chapter);
							refreshChapterCount(false);
						}
					}
				}
			}
		}
	}

	/**
	 * 发布章节后，更新日记的发布状态
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChapterPublishEvent(PublishChapterSuccessMessage event) {
		// Type 2 and type 1 report two different analytics events, and other types report none.
		// The published state is then copied onto every diary with the same server book id, so the
		// diary read button sees it without a reload.
		int type = event.bookInfo.type;
		if(type == 2){
			SensorsTracker.getInstance().track("writeEditorPublishedExposure", event.bookInfo);
		}else if(type == 1){
			SensorsTracker.getInstance().track("saveChapter", event.bookInfo);
		}

		if (diaryList != null && diaryList.size() > 0) {
			for (int i = 0; i < diaryList.size(); i++) {
				if (event.bookInfo.bookId == diaryList.get(i).getBook_id()) {
					diaryList.get(i).setPublished(event.bookInfo.published);
				}
			}
		}
	}

	/**
	 * 章节信息更新后，替换列表中的章节
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteChapterUpdate(WriteChapterUpdateMessage event) {
		// indexOf relies on WriteChapter's equals against the freshly loaded row. If the chapter
		// is not among the current work's previews, every cached preview list is scanned by local
		// id and patched in place without a redraw. The action bar is redrawn in every case.
		long localChapterId = event.getLocalChapterId();
		WriteChapter chapter = chapterDao.findByLocalChapterId(localChapterId);
		if (getCurrentChapters() != null) {
			int index = getCurrentChapters().indexOf(chapter);
			if (index > -1) {
				getCurrentChapters().set(index, chapter);
				refreshChapterList();
			} else {
				Iterator<Long> it = chapterMap.keySet().iterator();
				while (it.hasNext()) {
					long lastKey = it.next();
					List<WriteChapter> list = chapterMap.get(lastKey);
					for (int i = 0; list != null && i < list.size(); i++) {
						if (localChapterId == list.get(i).getId()) {
							list.set(i, chapter);
							chapterMap.put(lastKey, list);
							break;
						}
					}
				}
			}
		}
		refreshActionBar();
	}

	/**
	 * 删除章节后，重新读取对应作品的章节列表和章节数量
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteChapterDelete(WriteChapterDeleteMessage event) {
		// Nothing is re-read unless the deleted chapter is among the current work's previews. In
		// that case its previews and all count texts are reloaded. An empty result sets the
		// current work's chapter_count to 0, so the fallback count text shows no chapters. The
		// count and list are redrawn whenever a current preview list exists.
		long localBookId = event.getLocalBookId();
		long localChpaterId = event.getLocalChpaterId();

		List<WriteChapter> chapterAuthors = getCurrentChapters();
		if (chapterAuthors != null) {
			for (int i = 0; i < chapterAuthors.size(); i++) {
				if (chapterAuthors.get(i).getId() == localChpaterId) {
					List<WriteChapter> chapters = chapterDao.findSortedChapterByLocalBookId(localBookId, false, CHAPTER_PREVIEW_COUNT);
					chapterMap.put(localBookId, chapters);
					chapterAdapter.notifyDataSetChanged();
					chapterCountMap = chapterDao.getChapterCounts();
					if (chapters.size() == 0) {
						if (getCurrentBook() != null) {
							getCurrentBook().setChapter_count(0);
						}
					}
				}
			}
			refreshChapterCount(false);
		}
	}

	/**
	 * 章节列表更新后，重新刷新列表
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteBookChaptersRefreshAll(WriteBookChaptersRefreshAllMessage event) {
		// Same local reload as the first load, without animation; stories are not reloaded by this
		// event.
		new LocalBookLoadTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteQUeueErrorChange(WriteQueueErrorChangeMessage event) {
		// Queue errors can appear or clear while the screen is open, so the banner is re-evaluated
		// on every change.
		refreshErrorVisibility();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteSceneCreate(WriteSceneCreateMessage message) {
		// The new scene is prepended only when that story's scenes are already cached; otherwise
		// the next SceneLoadTask for the story reads it from the database. The adapter is notified
		// even if a different story is on screen.
		long sceneId = message.getSceneId();
		long storyId = message.getStoryId();
		WriteScene scene = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteSceneDao()
				.findBySceneId(storyId, sceneId);
		if (scene != null && sceneMap.get(storyId) != null) {
			sceneMap.get(storyId).add(0, scene);
			storySceneAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteSceneDelete(WriteSceneDeleteMessage message) {
		// The loop breaks right after the removal, so the for-each never continues over the
		// changed list, which would throw ConcurrentModificationException. The list is redrawn
		// only when the scene belongs to the story on screen.
		WriteScene writeScene = message.getWriteScene();
		if (writeScene != null) {
			List<WriteScene> scenes = sceneMap.get(writeScene.getStory_id());
			if (scenes != null && scenes.size() > 0) {
				for (WriteScene scene : scenes) {
					if (writeScene.getId() == scene.getId()) {
						scenes.remove(scene);
						break;
					}
				}
				if (getCurrentStory() != null && writeScene.getStory_id() == getCurrentStory().getId()) {
					storySceneAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteSceneInfoUpdate(WriteSceneInfoUpdateMessage message) {
		// Only the title, published flag and cover are copied onto the cached scene; its other
		// fields keep their cached values.
		WriteScene writeScene = message.getWriteScene();
		if (writeScene != null && sceneMap.get(writeScene.getStory_id()) != null) {
			for (WriteScene scene : sceneMap.get(writeScene.getStory_id())) {
				if (scene.getId() == writeScene.getId()) {
					scene.setTitle(writeScene.getTitle());
					scene.setPublished(writeScene.isPublished());
					scene.setCover_url(writeScene.getCover_url());
					break;
				}
			}
			storySceneAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteStoryCreate(WriteStoryCreateMessage message) {
		// The new story becomes list index 0, which is pager page 1, the page selected below.
		WriteStory writeStory = message.getWriteStory();
		if (writeStory != null) {
			storyList.add(0, writeStory);
			refreshCoverStyle(false);
			if (storyList != null && storyList.size() > 0) {
				selectCover(1);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteStoryDelete(WriteStoryDeleteMessage message) {
		// A story id of 0 is ignored. Returning right after the removal keeps the for-each from
		// going on over the changed list; the covers are then redrawn with animation.
		long storyId = message.getStory_id();
		if (storyId != 0L) {
			for (WriteStory story : storyList) {
				if (story.getId() == storyId) {
					storyList.remove(story);
					storyPagerAdapter.notifyDataSetChanged();
					refreshCoverStyle(true);
					return;
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteStoryLocalInfoChanged(WriteStoryLocalInfoChangedMessage message) {
		// Re-syncs the changed story's scenes from the server and recounts them from the local
		// database. StorySceneCountTask updates the label only if that story is still on screen.
		long storyId = message.getStory_id();
		new SceneLoadTask(getActivity(),
				DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao().findByStoryId(storyId))
				.execute();
		new StorySceneCountTask(storyId).execute();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWriteStoryRefreshLocal(WriteStoryRefreshLocalMessage message) {
		// Only stories are reloaded; books and chapter previews stay as cached.
		new StoryRefreshTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QueueStartMessage message) {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(QueueStopMessage message) {
	}

	/**
	 * One switch over view ids serves the main screen, the notice bar, the segment tabs and the
	 * more-options popup. Branches that return early report the click themselves, because the
	 * report at the end of the method is reached only through break.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_create_book://创建新书
			    UmengAnalytics.onEvent(getActivity(), "write_portlet_create_book");
				if(userPrefs!=null){
					// Users who have not accepted the writing agreement go to the agreement screen
					// first. The current tab type travels with the intent so the next screen knows
					// whether a novel, diary or story is being created. Without preferences the
					// agreement step is skipped.
					if(!userPrefs.isAgreeWriteProtocal()){
						SimpleWriteProtocalActivity.actionStart(getActivity(), currentType);
					}else{
						Intent intent = new Intent(getActivity(), WriteCreateNewBookActivity.class);
						intent.putExtra("WRITE_CREATE_EXTR_TYPE", currentType);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(getActivity(), WriteCreateNewBookActivity.class);
					intent.putExtra("WRITE_CREATE_EXTR_TYPE", currentType);
					startActivity(intent);
				}

				break;
			case R.id.iv_setting://更多选项
				UmengAnalytics.onEvent(getActivity(), "write_portlet_runsyncall");
				showMoreOptionsMenu();
				break;
			case R.id.iv_write_qa_quide:
				UmengAnalytics.onEvent(getActivity(), "write_portlet_solicit");
				openSolicit();
				break;
			case R.id.rl_notice://通知条
				// The notice bar opens its target only when one exists, while the close arrow
				// opens it whenever a notice exists. Both store the notice id so NoticeLoadTask
				// will not show it again, then hide the bar.
				if (notice != null && !TextUtils.isEmpty(notice.getTarget())) {
					UmengAnalytics.onEvent(getActivity(), "write_portlet_notice");
					RouteLauncher.openUrl(getActivity(), notice.getTarget());
					userPrefs.addWriteBookNotice(notice.getId());
					noticeView.setVisibility(View.GONE);
				}
				break;
			case R.id.iv_close_notice://箭头
				if (notice != null) {
					UmengAnalytics.onEvent(getActivity(), "write_portlet_notice");
					RouteLauncher.openUrl(getActivity(), notice.getTarget());
					userPrefs.addWriteBookNotice(notice.getId());
					noticeView.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_no_book://福利区
				UmengAnalytics.onEvent(getActivity(), "write_portlet_boon");
				RouteLauncher.openUrl(getActivity(), WELFARE_BOOK_URL);
				break;
			case R.id.tv_setting://设置
				if (getCurrentBook() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
				}
				UmengAnalytics.onEvent(getActivity(), "write_portlet_book_setting");
				// Logged-in users are taken to the data screen for the work's server id and name;
				// guests get the login dialog instead.
				Intent settingIntent = new Intent(getActivity(),WriteBookInfoSettingActivity.class);
				settingIntent.putExtra("lcoal_book_id",getCurrentBook().getId());
				if (AccountManager.getInstance().isLogin()) {
					trackEvent("writeMainIndexBookDataBoxClick");
					WriteBookDataBoxActivity.actionStart(getActivity(), String.valueOf(getCurrentBook().getBook_id()), getCurrentBook().getName());
				} else {
					CommonDialogs.showLoginDialog(getActivity());
				}
				break;
			case R.id.tv_read://专栏
				if (getCurrentBook() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
				}
				// A work whose published value is 0 cannot be opened for reading; a toast explains
				// and the click is reported before returning.
				if(getCurrentBook().getPublished() == 0){
					ToastUtil.showShortToast(getActivity(), "您的作品还没有发布,暂时不能阅读!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
				}
				UmengAnalytics.onEvent(getActivity(), "write_portlet_book_read");
				Intent intent = new Intent(getActivity(),BookIndexActivity.class);
				intent.putExtra("bookid", "" + getCurrentBook().getBook_id());
				startActivity(intent);
				trackEvent("writeMainIndexReadClick");
				break;
			case R.id.tv_index://大纲点击
				if (getCurrentBook() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
				}
				UmengAnalytics.onEvent(getActivity(), "write_portlet_book_outline");
				//查看大纲
				BookOutLineIndexActivity.launch(getActivity(), getCurrentBook().getBook_id(),getCurrentBook().getId(),getCurrentBook().getName());
				trackEvent("writeMainIndexOutLineClick");
				break;
			case R.id.tv_diary_share_secretcode://分享口令
				// The progress dialog shown here is hidden in showSecretCode, which the presenter
				// calls with the loaded code. The request uses the current work's server id.
				showDialog();
				presenter.loadSecretCode("" + getCurrentBook().getBook_id());
				break;
			case R.id.book_chapter://All chapters
				// On the novel and diary tabs this opens the full chapter list by local work id
				// and breaks before the story code. On the story tab it opens the full scene list
				// of the current story.
				if (currentType.equals("book") || currentType.equals("diary")) {
					if (getCurrentBook() != null) {
						UmengAnalytics.onEvent(getActivity(), "write_portlet_chapter_all");
						Intent chaptersIntent = new Intent(getActivity(), WriteBookChaptersActivity.class);
						chaptersIntent.putExtra("BookId", getCurrentBook().getId());
						startActivity(chaptersIntent);
					}
					break;
				}

				if (getCurrentStory() != null) {
					WriteStoryScenesActivity.launch(getActivity(), getCurrentStory().getId());
				}
				break;
			case R.id.tv_read2:
				if (getCurrentStory() == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (!getCurrentStory().isPublished()) {
					ToastUtil.showShortToast(getActivity(), "您的故事还没有发布,暂时不能阅读!");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				StoryIndexActivity.launch(getActivity(), getCurrentStory().getId());
				break;
			case R.id.tv_quit_2://退出登录
				// Logging out of the web needs a live connection; offline, only a toast is shown
				// and no request is sent.
				if (TangYuanNetworkService.getInstance().isNetworkAvailable()) {
					new WebLogoutTask().execute();
				} else {
					ToastUtil.showShortToast(getActivity(), "退出网页版时，请保持手机网络通畅！");
				}
				break;
			case R.id.segment_txt_story://故事
				// Each tab switch sets currentType before refreshCoverStyle, because that method
				// reads it to choose which pager, list and action bar to redraw.
				tv_all_chapters_title.setText("全部幕               ");
				currentType = "story";
				bookChaptersListView.setVisibility(View.INVISIBLE);
				storyScenesListView.setVisibility(View.VISIBLE);
				refreshCoverStyle(true);
				diaryCoverViewPager.setVisibility(View.INVISIBLE);
				bookCoverViewPager.setVisibility(View.INVISIBLE);
				storyCoverViewPager.setVisibility(View.VISIBLE);
				break;
			case R.id.segment_txt_book://小说
				currentType = "book";
				tv_all_chapters_title.setText("全部章节");
				storyScenesListView.setVisibility(View.INVISIBLE);
				bookChaptersListView.setVisibility(View.VISIBLE);
				refreshCoverStyle(true);
				bookCoverViewPager.setVisibility(View.VISIBLE);
				storyCoverViewPager.setVisibility(View.INVISIBLE);
				diaryCoverViewPager.setVisibility(View.INVISIBLE);
				break;
			case R.id.segment_txt_diary://日记
				currentType = "diary";
				tv_all_chapters_title.setText("全部章节");
				storyScenesListView.setVisibility(View.INVISIBLE);
				bookChaptersListView.setVisibility(View.VISIBLE);
				refreshCoverStyle(true);
				bookCoverViewPager.setVisibility(View.INVISIBLE);
				storyCoverViewPager.setVisibility(View.INVISIBLE);
				diaryCoverViewPager.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_diary_read:
				if (getCurrentBook() == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				if (getCurrentBook().getPublished() == 0) {
					ToastUtil.showShortToast(getActivity(), "您的作品还没有发布,暂时不能阅读!");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				L.e("getCurrentBook:"+getCurrentBook().getBook_id());
				Intent readbookIntent = new Intent(getActivity(),ReadMainActivity.class);
				readbookIntent.putExtra("BookId", "" + getCurrentBook().getBook_id());
				// The reader is started for a result with request code 1000, using the server book
				// id as a string.
				startActivityForResult(readbookIntent,1000);
				break;
			case R.id.tv_write_prepare_error:
				startActivity(new Intent(getActivity(),WriteErrorMessageActivity.class));
				break;
			case R.id.tv_sign_or_diligent:
				if (getCurrentBook() == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// An unsigned work (signed 0) starts a signing application. Any other value opens
				// a web page built from the server book id in the in-app web view.
				if(getCurrentBook().getSigned() == 0){
					trackEvent("writeMainIndexApplySignClick");
					new SignApplyTask(getActivity(),getCurrentBook().getBook_id()).execute();
				}else{
					String url = String.format("http://i.writing-app.example/huodong/diligent2/info.html?bookId=%s", getCurrentBook().getBook_id());
					Intent webIntent = new Intent(context,GeneralWebViewActivity.class);
					webIntent.putExtra(AppConstants.WEBVIEW_ACTION, url);
					startActivity(webIntent);
					trackEvent("writeMainIndexApplyDiligent2Click");

				}
				break;
			case R.id.ll_delete:
				moreOptionsPopup.dismiss();
				UmengAnalytics.onEvent(getActivity(), "write_portlet_recycle");
				startActivity(new Intent(getActivity(), WriteTrashActivity.class));
				trackEvent("writeMainIndexChapterTrashClick");
				break;
			case R.id.ll_web_login:
				UmengAnalytics.onEvent(getActivity(), "webLogin");
				moreOptionsPopup.dismiss();
				// Guests are sent to login. Logged-in users must grant the camera permission
				// before the scanner opens, and a denial shows the permission dialog.
				if (!AccountManager.getInstance().isLogin()) {
					startActivity(new Intent(getActivity(), AccountLoginActivity.class));
				} else {
					PermissionUtil.requestPermissionsRx((FragmentActivity) context, new MyObserver<Boolean>() {
						@Override
						public void onNext(Boolean aBoolean) {
							if (aBoolean) {
								trackEvent("writeMainIndexPcLoginClick");
								startActivity(new Intent(getActivity(), ScanCodeActivity.class));
							} else {
								DialogHelper.showPermissionDenied(context, getString(R.string.permission_camera_denied_scan));
							}
						}
					}, "android.permission.CAMERA");
				}
				break;
			case R.id.ll_write_statistics:
				UmengAnalytics.onEvent(getActivity(), "createStatistics");
				moreOptionsPopup.dismiss();
				if (!AccountManager.getInstance().isLogin()) {
					startActivity(new Intent(getActivity(), AccountLoginActivity.class));
				} else {
					trackEvent("writeMainIndexWriteAchievementClick");
					startActivity(new Intent(getActivity(), WriteStatisticsActivity.class));
				}
				break;
			case R.id.ll_sync_all://同步全部
				// Sync-all needs login and a network. The popup is dismissed only in the branch
				// that actually starts the sync.
				if (!AccountManager.getInstance().isLogin()) {
					ToastUtil.showShortToast(getActivity(), "未登录不可同步!");
				} else {
					if (!NetworkUtil.isNetworkAvailable(getActivity())) {
						ToastUtil.showShortToast(getActivity(), "无网络下不可同步!");
					} else {
						UmengAnalytics.onEvent(getActivity(), "write_portlet_runsyncall");
						WriteQueueManager.startSyncAll();
						moreOptionsPopup.dismiss();
						ToastUtil.showShortToast(getActivity(), "正在同步");
						trackEvent("writeMainIndexSyncClick");
					}
				}
				break;
			case R.id.ll_welfare://福利
				moreOptionsPopup.dismiss();
				trackEvent("writeMainIndexWelfareClick");
				RouteLauncher.openUrl(getActivity(), WELFARE_BOOK_URL);
				break;
			case R.id.ll_contribute:
				HomepageContributeActivity.actionStart(context);
				moreOptionsPopup.dismiss();
				break;
			case R.id.ll_contact:
				RouteLauncher.openUrl(v.getContext(), "typ://book/14709985");//联系客服
				moreOptionsPopup.dismiss();
				break;
			default:
				break;
		}
		// Reached by every branch that ends with break, including the default.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three DAOs come from one database helper and are used both on the main thread and
		// inside the AsyncTasks below.
		bookDao = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao();
		storyDao = DatabaseHelper.getInstance().getTangYuanDatabase().getWriteStoryDao();
		chapterDao = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao();
		userPrefs = AppPrefs.getInstance();

		// Built once here. The list controller is reapplied by refreshChapterCount and
		// refreshStoryCount whenever their data changes.
		Animation bookAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.write_book_cover_enter);
		bookAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		bookLayoutAnimation = new LayoutAnimationController(bookAnimation);
		listLayoutAnimation = new LayoutAnimationController(AnimationUtils.loadAnimation(getActivity(), R.anim.write_list_item_enter));
		defaultCoverDrawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.default_book_cover));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJSShareTOSNS(JSShareToSNSMessage message){
		// A completed share to a social network closes the share popup if it was created.
		if(shareDialog != null){
			shareDialog.dismiss();
		}
	}

	/**
	 * 修改Story相关信息,更新列表，并且重新加载幕列表
	 * @param message
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onModifyStoryInfo(ModifyStoryInfoMessage message) {
		// Fields are copied onto the cached story instead of replacing the object, so an adapter
		// holding that instance sees the change. Only the first story with a matching id is
		// updated, and its scenes are re-synced.
		WriteStory story = message.getStory();
		if (story != null) {
			for (WriteStory it : storyList) {
				if (it.getId() == story.getId()) {
					it.setCover_url(story.getCover_url());
					it.setName(story.getName());
					it.setGenre_id(story.getGenre_id());
					it.setGenre_name(story.getGenre_name());
					it.setSummary(story.getSummary());
					it.setPublished(story.isPublished());
					storyPagerAdapter.notifyDataSetChanged();
					new SceneLoadTask(getActivity(), it).execute();
					break;
				}
			}
		}
	}

	/**
	 * 幕发布成功后，更新列表中该幕的发布状态
	 * @param message
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPublishSceneSucess(PublishSceneSuccessMessage message) {
		// Only the in-memory scene is marked published. The adapter is notified even when the
		// story has no cached scenes.
		long sceneId = message.getWriteScene().getId();
		long storyId = message.getWriteScene().getStory_id();
		List<WriteScene> scenes = sceneMap.get(storyId);
		if (scenes != null && scenes.size() > 0) {
			for (WriteScene scene : scenes) {
				if (scene.getId() == sceneId) {
					scene.setPublished(true);
					break;
				}
			}
		}
		storySceneAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断是否处于网页版的登录状态
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The web-login flag is stored per user id, so the banner appears only for the account
		// that logged in on the web.
		long userId = AccountManager.getInstance().getUserId();
		if (userPrefs.isWebLogin(String.valueOf(userId))) {
			// 网页版登录状态
			webLoginSuccessView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.GONE);
		} else {
			// 不是网页版登录状态
			webLoginSuccessView.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showGuideIfNeeded();
		updateStoryTabVisibility();
	}

	/**
	 * 加载本地作品、同步网络作品、加载公告
	 */
	@Override
	public void initView() {
		// Local books load first on the thread pool and chain into the chapter previews with
		// animation. The network sync runs in parallel for logged-in users only; the notice
		// request and the error banner follow.
		new LocalBookLoadTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		if (AccountManager.getInstance().isLogin()) {
			new NetRefreshTask(getActivity(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		new NoticeLoadTask().execute();
		refreshErrorVisibility();
	}

	/**
	 * 首次进入时显示写作引导
	 */
	private void showGuideIfNeeded(){
		// An empty stored value marks the first visit. The marker is written before the guide
		// starts, so later visits skip it.
		if (StringUtil.isEmpty(userPrefs.getFirstWriteGuide())){
			userPrefs.setIsFirstWriteGuide("showed");
			WriteGuideActivity.start(getContext());
		}
	}

	private void updateStoryTabVisibility(){
		// When stories are not offered, the segment control and its background are hidden, leaving
		// the initial novel tab.
		if (!PackageUtil.showStoryTab()){
			mVCreateBookType.setVisibility(View.GONE);
			iv_segment_bg.setVisibility(View.GONE);
		}
	}

	private void openSolicit(){
		// Stores the solicit-guide flag and hides its dot. refreshCoverStyle reads the same flag
		// to decide whether the dot is shown.
		userPrefs.setFlag(userPrefs.getFirstSolicitArticleGuide());
		writeGuidePointView.setVisibility(View.GONE);
		SolicitThemeActivity.start(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_write_portlet_new;
	}

	/**
	 * 设置封面翻页效果、列表适配器和尾部视图
	 */
	@Override
	public void loadAdSwitch() {
		// Sets up the cover pagers, the two lists and their footers, then binds listeners. The
		// root view gets a top margin equal to the status bar height.
		int statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
		marginParams.setMargins(0, statusBarHeight, 0, 0);

		RelativeLayout.LayoutParams bookCoverLayoutParams = (RelativeLayout.LayoutParams) bookCoverViewPager.getLayoutParams();
		int screenWidth = DisplayUtil.getScreenSize(getActivity())[0];
		// Example for a 1080 px wide screen: left and right margins 345, top 54, bottom 108.
		// Height is 518 (0.36 × 1080 × 4 / 3), and the page margin computed below is 151 ((1 −
		// 0.72) / 2 × 1080).
		bookCoverLayoutParams.setMargins((int) ((1.0F - COVER_WIDTH_RATIO) * screenWidth / 2.0F), screenWidth / 20, (int) ((1.0F - COVER_WIDTH_RATIO) * screenWidth / 2.0F), screenWidth / 10);
		bookCoverLayoutParams.height = (int) (COVER_WIDTH_RATIO * screenWidth * 4.0 / 3.0);
		bookCoverViewPager.setLayoutParams(bookCoverLayoutParams);
		float bookCoverMargin = (1.0F - COVER_WIDTH_RATIO * 2.0F) / 2.0F * screenWidth;
		bookCoverViewPager.setPageMargin((int) bookCoverMargin);
		bookCoverViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomInSpec);
		// ViewPager keeps up to five pages on each side of the current one alive, so nearby covers
		// are not rebuilt while swiping.
		bookCoverViewPager.setOffscreenPageLimit(5);
		// This listener only latches bookPageSelected. bindListeners later installs a second
		// listener through setOnPageChangeListener, which ViewPager keeps apart from added
		// listeners, so both fire.
		bookCoverViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				bookPageSelected = true;
			}
		});
		// The diary and story pagers reuse the book pager's layout params object, so all three
		// cover areas get the same size and margins.
		diaryCoverViewPager.setLayoutParams(bookCoverLayoutParams);
		diaryCoverViewPager.setPageMargin((int) bookCoverMargin);
		diaryCoverViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomInSpec);
		diaryCoverViewPager.setOffscreenPageLimit(5);
		diaryCoverViewPager
				.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageScrollStateChanged(int arg0) {
					}

					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					public void onPageSelected(int arg0) {
						diaryPageSelected = true;
					}
				});
		storyCoverViewPager.setLayoutParams(bookCoverLayoutParams);
		storyCoverViewPager.setPageMargin((int) (screenWidth * ((1.0F - COVER_WIDTH_RATIO * 2.0F) / 2.0F)));
		storyCoverViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomInSpec);
		storyCoverViewPager.setOffscreenPageLimit(5);
		// Starts hidden because the novel tab is the initial one.
		storyCoverViewPager.setVisibility(View.INVISIBLE);
		storyCoverViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int arg0) {
				storyPageSelected = true;
			}
		});
		// Both footers are inflated without a parent, and each finds its label under the same id
		// in its own layout.
		bookFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_write_book_chapter_create, null);
		bookActionTextView = (TextView) bookFooterView.findViewById(R.id.tv_chapter_action);
		storyFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_write_story_scene_create, null);
		storyActionTextView = (TextView) storyFooterView.findViewById(R.id.tv_chapter_action);

		// Adapters are created only when missing, so running this again keeps the data they
		// already hold.
		if(chapterAdapter == null){
			chapterAdapter = new WriteChapterAdapter(getActivity());
			chapterAdapter.setHideActions(false);
			chapterAdapter.setListener(this);
			// The adapter's own chapter callback opens the timed-publish picker directly. The full
			// action sheet comes through this fragment's onChapterClick.
			chapterAdapter.setOnChapterClickListener(new WriteChapterAdapter.OnChapterClickListener() {
				@Override
				public void onChapterClick(WriteChapter writeChapter) {
					showTimingDialog(writeChapter);
				}
			});

			bookChaptersListView.setAdapter(chapterAdapter);
		}

		if(storySceneAdapter == null){
			storySceneAdapter = new SceneAdapter(getActivity(), null);
			storySceneAdapter.setListener(this);

			storyScenesListView.setAdapter(storySceneAdapter);
		}

		if(bookFooterView != null){
			bookChaptersListView.addFooterView(bookFooterView);
		}

		if(storyFooterView != null){
			storyScenesListView.addFooterView(storyFooterView);
		}
		bindListeners();
	}


	/**
	 * Called from loadAdSwitch. It wires the controls, sizes the background once, builds the share
	 * popup, forwards touches to the pagers and installs the page and footer listeners.
	 */
	private void bindListeners(){
		createBookTextView.setOnClickListener(this);
		writeGuideImageView.setOnClickListener(this);
		moreOptionImageView.setOnClickListener(this);
		noticeView.setOnClickListener(this);
		noticeImageView.setOnClickListener(this);
		settingTextView.setOnClickListener(this);
		indexTextView.setOnClickListener(this);
		readTextView.setOnClickListener(this);
		readStoryTextView.setOnClickListener(this);
		tvSignOrDiligent.setOnClickListener(this);
		tvDiaryShareSecretcode.setOnClickListener(this);
		bookChapterView.setOnClickListener(this);
		segment_story.setOnClickListener(this);
		segment_diary.setOnClickListener(this);
		segment_book.setOnClickListener(this);
		tvDiaryRead.setOnClickListener(this);
		quitWebLoginTextView.setOnClickListener(this);

		bookBackgroundBig.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener first makes the sizing run on the first layout
						// pass only. The three background layers are sized to the container, and
						// the top layer becomes a grey wash at 0.7 alpha over the blurred cover.
						bookBackgroundBig.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						bookBackgroundBigFrontImageView.setMinimumHeight(bookBackgroundBig.getHeight());
						bookBackgroundBigFrontImageView.setMinimumWidth(bookBackgroundBig.getWidth());
						bookBackgroundBigBackImageView.setMinimumHeight(bookBackgroundBig.getHeight());
						bookBackgroundBigBackImageView.setMinimumWidth(bookBackgroundBig.getWidth());
						bookBackgroundBigCoverImageView.setMinimumHeight(bookBackgroundBig.getHeight());
						bookBackgroundBigCoverImageView.setMinimumWidth(bookBackgroundBig.getWidth());
						bookBackgroundBigCoverImageView.setBackgroundResource(R.color.color_d8d8d8);
						bookBackgroundBigCoverImageView.setAlpha(0.7F);
					}
				});
		// Every getter reads currentChapter and getCurrentBook at the moment the share happens,
		// not when the popup is built.
		shareDialog = new SharePopupWindow(getActivity(), new ShareInfo() {

			@Override
			public String getCallbackId() {
				return null;
			}

			@Override
			public String getChapterTitle() {
				return currentChapter.getTitle();
			}

			@Override
			public String getSummary() {
				return getCurrentBook().getSummary();
			}

			@Override
			public String getDescription() {
				return "writeBookPortlet";
			}

			@Override
			public String getBookTitle() {
				return getCurrentBook().getName();
			}

			@Override
			public int getPosition() {
				return 513;
			}

			@Override
			public String getChapterUrl() {
				// Prefers the chapter's locally stored content file, found from the chapter and
				// book local ids, and falls back to the chapter's server content URL when the file
				// is missing.
				String contentPath = PathUtil.getBookContentDir(currentChapter
						.getId(), currentChapter.getLocal_book_id())
						+ "/content.xml";
				if (new File(contentPath).exists()) {
					return contentPath;
				} else {
					return currentChapter.getContent_url();
				}
			}

			@Override
			public String getImageLocalPath() {
				// Copies the bundled default share image into the share temp directory on every
				// call and returns that path.
				String imageFile = StoragePaths.shareTempDir
						+ File.separator
						+ "img_share_to_sns_default.jpg";
				AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg", imageFile);
				return imageFile;
			}

			@Override
			public String getCoverUrl() {
				return getCurrentBook().getCover_url();
			}

			@Override
			public String getBookName() {
				return getCurrentBook().getName();
			}

			@Override
			public String getShareContent() {
				return null;
			}

			@Override
			public String getBookTag() {
				return null;
			}

			@Override
			public String getChapterId() {
				return String.valueOf(currentChapter.getChapter_id());
			}

			@Override
			public String getBookId() {
				return String.valueOf(currentChapter.getBook_id());
			}

			@Override
			public String getShareUrl() {
				return "http://i.writing-app.example/book/chapter/" + getCurrentBook().getBook_id() + "/" + currentChapter.getChapter_id() + "/index.html";
			}
		});
		// Touches on the area around the narrow pager are forwarded to the active tab's pager, so
		// swiping anywhere on the cover strip scrolls it. An unknown type consumes nothing.
		bookCoverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (currentType.equals("book")) {
					return bookCoverViewPager.onTouchEvent(motionEvent);
				} else if (currentType.equals("story")) {
					return storyCoverViewPager.onTouchEvent(motionEvent);
				} else if (currentType.equals("diary")) {
					return diaryCoverViewPager.onTouchEvent(motionEvent);
				} else {
					return false;
				}
			}
		});

		bookCoverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The check position − 1 < size admits placeholder page 0 and every work page;
				// with 3 books, positions 0 to 3 all pass. On page 0 getCurrentBook is null, so
				// the refreshes below clear the list and grey the action bar.
				if (bookList != null && bookList.size() > position - 1) {
					if (getCurrentBook() != null) {
						lastBookId = getCurrentBook().getId(); //用于检测是否作品变化
					}
					resetFlags();
					refreshActionBar();
					refreshChapterCount(true);
				}

			}
		});
		diaryCoverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Same page rule as the novel pager, applied to the diary list.
				if (diaryList != null && diaryList.size() > position - 1) {
					if (getCurrentBook() != null) {
						lastBookId = getCurrentBook().getId(); //用于检测是否作品变化
					}
					resetFlags();
					refreshActionBar();
					refreshChapterCount(true);
				}
			}
		});
		storyCoverViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Same page rule for stories; the scene list and count are refreshed instead of
				// chapters.
				if (storyList != null && storyList.size() > position - 1) {
					if (getCurrentStory() != null) {
						lastStoryId = getCurrentStory().getId();
					}
					resetFlags(); // fade between background
					refreshActionBar();
					refreshStoryCount(true);
				}
			}
		});

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UmengAnalytics.onEvent(getActivity(), "write_portlet_chapter_item");

				// Footer rows, added without data, give null from getItem, hence the check. A
				// chapter counts as published only when the server shows it published and its
				// local publish status is not 1.
				WriteChapter chapter = (WriteChapter) parent.getAdapter().getItem(position);
				if (chapter != null) {
					Intent chapterIntent = new Intent(getActivity(), WriteDraftEditActivity.class);
					chapterIntent.putExtra("chapterEditMode", WriteDraftEditActivity.EDITOR_MODE_EDIT_CHAPTER);
					chapterIntent.putExtra("bookAuthor", getCurrentBook());
					chapterIntent.putExtra("chapterAuthor", chapter);
					chapterIntent.putExtra("showTimeStamp", false);
					boolean isPublished = chapter.getPublished() != 0 && chapter.getLocal_publish_status() != 1;
					chapterIntent.putExtra("isPublished", isPublished);
					startActivity(chapterIntent);
				}
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		};
		bookChaptersListView.setOnItemClickListener(itemClickListener);
        noBookBoonView.setOnClickListener(this);
        tvError.setOnClickListener(this);

		bookFooterView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				// Without a current work the footer does nothing. Otherwise the editor opens in
				// create mode with the new chapter tied to that work.
				if (getCurrentBook() != null) {
					UmengAnalytics.onEvent(getActivity(), "createNewChapter_listview");
					Intent intent = new Intent(getActivity(), WriteDraftEditActivity.class);
					intent.putExtra("ChapterEditMode", WriteDraftEditActivity.EDITOR_MODE_CREATE_CHAPTER);
					intent.putExtra("bookAuthor", getCurrentBook());
					intent.putExtra("ownershipFixed", true);
					intent.putExtra("showTimeStamp", false);
					startActivity(intent);
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
		storyFooterView.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				//点击新建
				if (getCurrentStory() != null) {
					UmengAnalytics.onEvent(getActivity(), "createNewScenes_listview");
					// Without a current story the footer does nothing; otherwise CreateSceneTask
					// creates a scene for the current story.
					new CreateSceneTask(getActivity(), getCurrentStory().getId()).execute();
				}
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		});
	}

	/**
	 * 开始下载online章节，完成后刷新章节列表
	 */
	private void downloadOnlineChapters() {
		// Called with 0 as the chapter argument. The shown callback handles only errors, and on an
		// error it re-reads the previews from the database.
		WriteQueueManager.downloadChapter(getActivity(), 0L, new WriteQueueTask.Callback() {
			@Override
			public void onError(String reason) {
				new ChapterRefreshTask(false).execute();
			}
		}, false, null, false);
	}

	/**
	 * 调用刷新全部章节的任务
	 */
	final void refreshChapterList() {
		// Runs on AsyncTask's default serial executor, unlike the thread-pool reloads started by
		// the events.
		new ChapterRefreshTask(false).execute();
	}

	/**
	 * 刷新分段按钮样式、封面和章节列表，并加载大背景
	 */
	private void refreshCoverStyle(boolean anim) {

		// Returns at once when detached, because resources and views are used below.
		if (!isAdded()) {
			return;
		}

		// The guide dot stays hidden once openSolicit has stored the flag.
		writeGuidePointView.setVisibility(userPrefs.getBooleanPref(userPrefs.getFirstSolicitArticleGuide()) ? View.GONE : View.VISIBLE);
		showMainLayout();

		// Each branch rebuilds that tab's pager, highlights the active segment and greys the other
		// two, looking the drawables up by name at runtime. It then redraws the count and list
		// with the anim flag.
		if (currentType.equals("book")) {
			refreshBookPager();
			segment_story.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_book.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray));
			segment_diary.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_book.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_novel_light", "drawable", getActivity().getPackageName()));
			segment_story.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_story_gray", "drawable", getActivity().getPackageName()));
			segment_diary.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_diary_gray", "drawable", getActivity().getPackageName()));

			refreshChapterCount(anim);
		} else if (currentType.equals("diary")) {
			refreshDiaryPager();
			segment_diary.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray));
			segment_book.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_story.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_book.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_novel_gray", "drawable", getActivity().getPackageName()));
			segment_story.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_story_gray", "drawable", getActivity().getPackageName()));
			segment_diary.setBackgroundResource(getResources().getIdentifier("bg_writebook_btn_type_diary_light", "drawable", getActivity().getPackageName()));
			refreshChapterCount(anim);
		} else if (currentType.equals("story")) {
			refreshStoryPager();
			segment_book.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_story.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray));
			segment_diary.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
			segment_book.setBackgroundResource(getResources().getIdentifier(
					"bg_writebook_btn_type_novel_gray", "drawable",
					getActivity().getPackageName()));
			segment_story.setBackgroundResource(getResources().getIdentifier(
					"bg_writebook_btn_type_story_light", "drawable",
					getActivity().getPackageName()));
			segment_diary.setBackgroundResource(getResources().getIdentifier(
					"bg_writebook_btn_type_diary_gray", "drawable",
					getActivity().getPackageName()));

			refreshStoryCount(anim);
		}
		// 刷新大背景
		String temp_coverUrl = "";
		if (currentType.equals("book")) {
			if (getCurrentBook() != null) {
				if (getCurrentBook().getCover_url().startsWith("http")) {
					temp_coverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					temp_coverUrl = "file://" + getCurrentBook().getCover_url();
				}
			}
		} else if (currentType.equals("story")) {
			WriteStory currentStory = getCurrentStory();
			if (currentStory != null && currentStory.getCover_url() != null) {
				if (getCurrentStory().getCover_url().startsWith("http")) {
					temp_coverUrl = getCurrentStory().getCover_url();
				} else {
					temp_coverUrl = "file://" + getCurrentStory().getCover_url();
				}
			}
		} else if (currentType.equals("diary")) {
			if (getCurrentBook() != null) {
				if (getCurrentBook().getCover_url().startsWith("http")) {
					temp_coverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					temp_coverUrl = "file://" + getCurrentBook().getCover_url();
				}
			}
		}
		if (!TextUtils.isEmpty(temp_coverUrl)) {
			ImageLoader.getInstance().loadImage(temp_coverUrl, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultCoverDrawable);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The loaded bitmap is blurred with radius 20 and applied only while the novel
					// tab is active. A null blur result falls back to the default cover.
					if (currentType.equals("book")) {
						Bitmap bitmap = BlurUtils.fastBlur(loadedImage, 20);
						bookBackgroundBigFrontImageView.setBackgroundDrawable(bitmap == null ? defaultCoverDrawable : new BitmapDrawable(bitmap));
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		} else {
			bookBackgroundBigFrontImageView.setBackgroundDrawable(defaultCoverDrawable);
		}
	}


	private boolean hasSyncError() {

		// Any row returned by the queue-error query counts as an error; a null result counts as
		// none.
		List<WriteQueueError> queueErrors = DatabaseHelper.getInstance().getTangYuanDatabase().getQueueErrorDao().findSyncError();
		if(queueErrors != null && queueErrors.size()>0){
			return true;
		}

		return false;
	}

	private void refreshBookPager() {
		// Built once. Its write type is taken from currentType at that moment, which is "book"
		// because refreshCoverStyle calls this only on the novel tab.
		if (bookPagerAdapter == null) {
			bookPagerAdapter = new WriteBookPagerAdapter(getActivity());
			bookPagerAdapter.setWriteType(currentType);
			bookPagerAdapter.setViewPager(bookCoverViewPager);

			bookCoverViewPager.setAdapter(bookPagerAdapter);
		}
		bookPagerAdapter.setBooks(bookList);

		// bookList is null until LocalBookLoadTask has loaded it, and the stories can come back
		// first; the pager then stays empty until the books' ChapterRefreshTask refreshes it.
		if (!bookPageSelected && bookList != null && bookList.size() > 0) {
			bookCoverViewPager.setCurrentItem(1);
		}
		refreshActionBar();
	}

	private void refreshDiaryPager() {
		// Built once while the diary tab is active, so its write type is "diary".
		if (diaryPagerAdapter == null) {
			diaryPagerAdapter = new WriteBookPagerAdapter(getActivity());
			diaryPagerAdapter.setWriteType(currentType);
			diaryPagerAdapter.setViewPager(diaryCoverViewPager);

			diaryCoverViewPager.setAdapter(diaryPagerAdapter);
		}
		diaryPagerAdapter.setBooks(diaryList);

		if (!diaryPageSelected && diaryList != null && diaryList.size() > 0) {
			diaryCoverViewPager.setCurrentItem(1);
		}
		refreshActionBar();
	}

	private void refreshStoryPager() {
		if (storyPagerAdapter == null) {
			storyPagerAdapter = new StoryPagerAdapter(getActivity());
			storyPagerAdapter.setPager(storyCoverViewPager);
			storyCoverViewPager.setAdapter(storyPagerAdapter);
		}
		storyPagerAdapter.setStories(storyList);

		// Unlike the novel and diary pagers, the story pager is moved to page 1 only when there is
		// more than one story.
		if (storyPageSelected == false && storyList != null && storyList.size() > 1) {
			storyCoverViewPager.setCurrentItem(1);
		}
		refreshActionBar();

	}

	private void refreshStoryCount(boolean anim) {
		// No current story (an empty list or the placeholder page) clears the scene list and stops
		// here.
		if (getCurrentStory() == null) {
			clearAdapterData();
			return;
		}

		String countStr = sceneCountMap.get("" + getCurrentStory().getId());
		if (countStr == null) {
			// Fallback text built from the story's own valid scene count and draft word count,
			// used until a load has filled sceneCountMap.
			countStr = "(共" + getCurrentStory().getValid_scene_count() + "幕/" + getCurrentStory().getDraft_word_count() + "字)";
		}

		bookChapterCountTextView.setText(countStr);

		List<WriteScene> scenes = getCurrentScenes();
		// Only a missing cached list starts a reload, so a story with no scenes is not synced again
		// on each refresh.
		if (scenes == null) {
			new SceneLoadTask(getActivity(), getCurrentStory()).execute();
		} else {
			List<WriteScene> scenes2 = getCurrentScenes();
			storySceneAdapter.setScenes(scenes2);
			storyScenesListView.setLayoutAnimation(listLayoutAnimation);
		}
	}

	/**
	 * when there's no data, clear adapters
	 */
	private void clearAdapterData() {
		// Clears only the active tab's adapter with a fresh empty list; the other list keeps its
		// rows.
		if (currentType.equals("book") || currentType.equals("diary")) {
			if (chapterAdapter != null) {
				chapterAdapter.setChapters(new ArrayList<WriteChapter>());
			}

		} else {
			if (storySceneAdapter != null) {
				storySceneAdapter.setScenes(new ArrayList<WriteScene>());
			}
		}
	}

	/**
	 * The index is a pager page, not a list index. Passing 1 selects the first work in the list,
	 * and the list size the last one. An index of -1, or one past the list size, falls back to the
	 * placeholder page 0. The pager used is chosen by currentType, not by which list changed.
	 */
	private void selectCover(int index) {
		// Example: with 3 books, selectCover(3) shows the last book and selectCover(4) falls back
		// to page 0. A NullPointerException raised inside is printed and ignored.
		try {

			if (currentType.equals("book")) {
				if (bookList == null || bookList.size() < index || index == -1) {
					bookCoverViewPager.setCurrentItem(0);
				} else {
					bookCoverViewPager.setCurrentItem(index);
					if (getCurrentBook() != null) {
						getCurrentBook().getId();
					}
				}
			} else if (currentType.equals("story")) {
				if (storyList == null || storyList.size() < index || index == -1) {
					storyCoverViewPager.setCurrentItem(0);
				} else {
					storyCoverViewPager.setCurrentItem(index);
					if (getCurrentStory() != null) {
						getCurrentStory().getId();
					}
				}
			} else if (currentType.equals("diary")) {
				if (diaryList == null || diaryList.size() < index || index == -1) {
					diaryCoverViewPager.setCurrentItem(0);
				} else {
					diaryCoverViewPager.setCurrentItem(index);
					if (getCurrentBook() != null) {
						getCurrentBook().getId();
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns when detached. Otherwise it hides the empty-state views, shows the background and
	 * the chapter area, and shows the list for the active tab.
	 */
	private void showMainLayout() {
		if (!isAdded()) {
			return;
		}
		noBookView.setVisibility(View.GONE);
		noBookBoonView.setVisibility(View.GONE);
		bookBackgroundBig.setVisibility(View.VISIBLE);
		bookChapterView.setVisibility(View.VISIBLE);
		if (currentType.equals("book") || currentType.equals("diary")) {
			bookChaptersListView.setVisibility(View.VISIBLE);
		} else {
			storyScenesListView.setVisibility(View.VISIBLE);
		}

		titleView.setBackgroundColor(getResources().getColor(com.ixneren.gluepudding.R.color.transparent));
		createBookTextView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.white));
		Drawable rightDrawable = getResources().getDrawable(R.drawable.write_create_book_arrow);
		// setCompoundDrawables draws nothing without bounds, so the arrow gets its intrinsic size
		// first.
		rightDrawable.setBounds(0, 0,
				rightDrawable.getIntrinsicWidth(),
				rightDrawable.getIntrinsicHeight());
		createBookTextView.setCompoundDrawables(rightDrawable, null, null, null);
		writeGuideImageView.setImageResource(R.drawable.write_guide_image);
		moreOptionImageView.setVisibility(View.VISIBLE);

		findView(R.id.tvRegisterGift).setVisibility(View.GONE);
	}

	/**
	 * 更新章节数量和字数
	 * @param anim
	 */
	private void refreshChapterCount(boolean anim) {
		if (getCurrentBook() == null) {
			clearAdapterData();
			return;
		}
		// Example: with no cached text, a book with 3 chapters, 1200 words and no images shows
		// (共3章 / 1200字). With 2 images, " / 2图" is inserted before the closing parenthesis.
		String countStr = chapterCountMap.get("" + getCurrentBook().getId());
		if (countStr == null) {
			countStr = "(共" + getCurrentBook().getChapter_count() + "章"
					+ " / " + getCurrentBook().getWord_count() + "字"
					+ (getCurrentBook().getImage_count() == 0 ? ")" : " / " + getCurrentBook().getImage_count() + "图)");
		}
		bookChapterCountTextView.setText(countStr);
		// The preview list may still be null if ChapterRefreshTask has not yet loaded this work.
		chapterAdapter.setChapters(getCurrentChapters());
		bookChaptersListView.setLayoutAnimation(listLayoutAnimation);
	}

	@Override
	protected void inject(AppComponent appComponent) {
		appComponent.inject(this);
	}

	/**
	 * Returns the cached list itself, so onWriteChapterUpdate's set call patches chapterMap
	 * directly. With no current work a new empty list is returned, and writes to it reach no
	 * cache.
	 */
	private List<WriteChapter> getCurrentChapters() {
		if (getCurrentBook() != null) {
			return chapterMap.get(getCurrentBook().getId());
		}
		return new ArrayList<WriteChapter>();
	}

	/**
	 * Returns sceneMap's own list, or null when the story's scenes were never loaded, which
	 * refreshStoryCount takes as the signal to load them.
	 */
	private List<WriteScene> getCurrentScenes() {
		if (getCurrentStory() != null) {
			return sceneMap.get(getCurrentStory().getId());
		}
		return new ArrayList<WriteScene>();
	}

	private WriteStory getCurrentStory() {
		// Page p maps to storyList index p − 1. A page beyond the list returns the first story
		// instead of throwing: with 2 stories on page 3, index 2 is out of range and story 0 is
		// returned.
		if (storyList == null || storyList.size() == 0 || storyCoverViewPager.getCurrentItem() <= 0) {
			return null;
		}
		try{
			return storyList.get(storyCoverViewPager.getCurrentItem() - 1);
		} catch(IndexOutOfBoundsException indexOutOfBound) {
			return storyList.get(0);
		}
	}

	/**
	 * 封面第0页不是作品，第i页对应列表中的第i-1个作品
	 */
	final WriteBook getCurrentBook() {
		// Uses the same page-to-index rule on the active tab's list, with the same fallback to the
		// first entry. On the story tab, or any other type, it returns null.
		if (currentType.equals("book")) {
			if (bookList == null || bookList.size() == 0 || bookCoverViewPager == null || bookCoverViewPager.getCurrentItem() <= 0) {
				return null;
			}
			try{
				return bookList.get(bookCoverViewPager.getCurrentItem() - 1);
			} catch(IndexOutOfBoundsException indexOutOfBound) {
				return bookList.get(0);
			}

		} else if (currentType.equals("diary")) {
			if (diaryList == null || diaryList.size() == 0 || diaryCoverViewPager == null || diaryCoverViewPager.getCurrentItem() <= 0) {
				return null;
			}
			try{
				return diaryList.get(diaryCoverViewPager.getCurrentItem() - 1);
			} catch(IndexOutOfBoundsException indexOutOfBound) {
				return diaryList.get(0);
			}

		}
		return null;
	}

	/**
	 * 切换作品时在前后两张背景图之间淡入淡出，并加载新的背景
	 */
	private void resetFlags() {
		// The background layer that is currently invisible (alpha 0) receives the new cover and
		// fades in while the other fades out. The next switch goes the other way, so the two
		// layers alternate.
		boolean left2right = bookBackgroundBigFrontImageView.getAlpha() == 0;

		final boolean finalLeft2right = left2right;
		String temp_coverUrl = "";
		if (currentType.equals("book")) {
			if (getCurrentBook() != null) {
				if (getCurrentBook().getCover_url().startsWith("http")) {
					temp_coverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					temp_coverUrl = "file://" + getCurrentBook().getCover_url();
				}
			}
		} else if (currentType.equals("story")) {
			if (getCurrentStory() != null && getCurrentStory().getCover_url() != null) {
				if (getCurrentStory().getCover_url().startsWith("http")) {
					temp_coverUrl = getCurrentStory().getCover_url();
				} else {
					temp_coverUrl = "file://" + getCurrentStory().getCover_url();
				}
			}
		} else if (currentType.equals("diary")) {
			if (getCurrentBook() != null) {
				if (getCurrentBook().getCover_url().startsWith("http")) {
					temp_coverUrl = ImageUrlUtil.appendSizeSuffix(getCurrentBook().getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
				} else {
					temp_coverUrl = "file://" + getCurrentBook().getCover_url();
				}
			}
		}


		// 绘制透明度的属性动画
		Animator lAlphaAnimator = ValueAnimator.ofObject(new TypeEvaluator() {
			@Override
			public Float evaluate(float fraction, Object startValue, Object endValue) {
				// The evaluator sets both alphas as a side effect on every frame. At fraction 0.25
				// the incoming layer has alpha 0.25 and the outgoing one 0.75, over 400 ms in
				// total.
				float startFloat = ((Number) startValue).floatValue();
				float floatValue = startFloat + fraction * (((Number) endValue).floatValue() - startFloat);
				if (finalLeft2right) {
					bookBackgroundBigBackImageView.setAlpha(1.0f - floatValue);
					bookBackgroundBigFrontImageView.setAlpha(floatValue);
				} else {
					bookBackgroundBigBackImageView.setAlpha(floatValue);
					bookBackgroundBigFrontImageView.setAlpha(1.0f - floatValue);
				}
				return floatValue;
			}
		}, 0, 1);
		lAlphaAnimator.setDuration(400);
		lAlphaAnimator.start();
		// 绘制背景图
		if (temp_coverUrl == null) {
			return;
		}
		if (left2right) {
			if (temp_coverUrl.equals("file://")) {
				bookBackgroundBigFrontImageView
						.setBackgroundDrawable(defaultCoverDrawable);
			} else {
				try {
					ImageLoader.getInstance().loadImage(temp_coverUrl, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bookBackgroundBigFrontImageView
									.setBackgroundDrawable(defaultCoverDrawable);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The front layer accepts a blurred cover on both the novel and diary
							// tabs.
							if (currentType.equals("book") || currentType.equals("diary")) {
								Bitmap bitmap = loadedImage;
								if (bitmap != null) {
									bitmap = BlurUtils.fastBlur(bitmap, 20);
								}
								bookBackgroundBigFrontImageView
										.setBackgroundDrawable(bitmap == null ? defaultCoverDrawable : new BitmapDrawable(bitmap));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (temp_coverUrl.equals("file://")) {
				bookBackgroundBigBackImageView
						.setBackgroundDrawable(defaultCoverDrawable);
			} else {
				try {
					ImageLoader.getInstance().loadImage(temp_coverUrl, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							bookBackgroundBigBackImageView
									.setBackgroundDrawable(defaultCoverDrawable);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// The back layer accepts a blurred cover only on the novel tab.
							if (currentType.equals("book")) {
								Bitmap bitmap = loadedImage;
								if (bitmap != null) {
									bitmap = BlurUtils.fastBlur(bitmap, 20);
								}
								bookBackgroundBigBackImageView.setBackgroundDrawable(bitmap == null ? defaultCoverDrawable : new BitmapDrawable(bitmap));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Shows one of the three action bars. With no selection it shows the create prompt, empties
	 * the count text and greys the footer label and title with the grey arrow; with a selection
	 * the main-colour label and normal arrow return. Drawables get explicit bounds because
	 * setCompoundDrawables requires them.
	 */
	private void refreshActionBar() {
		if (!isAdded()) {
			return;
		}
		if (currentType.equals("book")) {
			block_story_actionbar.setVisibility(View.INVISIBLE);
			block_diary_actionbar.setVisibility(View.INVISIBLE);
			block_book_actionbar.setVisibility(View.VISIBLE);
			tv_all_chapters_title.setText("全部章节");
			tv_book_create.setText("创建新书");
			WriteBook book = getCurrentBook();
			if (book == null) {
				tv_divider_sign_or_diligent.setVisibility(View.GONE);
				tvSignOrDiligent.setVisibility(View.GONE);
				tvDiaryShareSecretcode.setVisibility(View.GONE);
				tv_book_create.setVisibility(View.VISIBLE);
				block_book_actionbar.setVisibility(View.INVISIBLE);
				bookChapterCountTextView.setText("");
				bookActionTextView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				tv_all_chapters_title.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				Drawable drawable = getResources().getDrawable(R.drawable.write_action_arrow_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				bookActionTextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				bookActionTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
				tv_all_chapters_title.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.write_action_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				bookActionTextView.setCompoundDrawables(drawable, null, null, null);

				tv_book_create.setVisibility(View.INVISIBLE);
				block_book_actionbar.setVisibility(View.VISIBLE);
				// The sign entry appears only when both publiced and published are non-zero.
				// Signed 0 gets the signing label and other values the other label, matching the
				// two onClick branches.
				if(book.getPubliced() == 0 || book.getPublished() == 0){
					tv_divider_sign_or_diligent.setVisibility(View.GONE);
					tvSignOrDiligent.setVisibility(View.GONE);
				}else{
					tv_divider_sign_or_diligent.setVisibility(View.VISIBLE);
					tvSignOrDiligent.setVisibility(View.VISIBLE);
					if(book.getSigned() == 0){
						tvSignOrDiligent.setText("申请签约");
					}else{
						tvSignOrDiligent.setText("申请全勤");
					}
				}
			}
		}else if (currentType.equals("diary")) {
			block_story_actionbar.setVisibility(View.INVISIBLE);
			block_diary_actionbar.setVisibility(View.VISIBLE);
			block_book_actionbar.setVisibility(View.INVISIBLE);
			tv_book_create.setText("创建日记");
			tv_all_chapters_title.setText("全部章节");
			if(getCurrentBook() == null){
				tv_book_create.setVisibility(View.VISIBLE);
				block_diary_actionbar.setVisibility(View.INVISIBLE);
				bookChapterCountTextView.setText("");
				bookActionTextView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				tv_all_chapters_title.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				Drawable drawable = getResources().getDrawable(R.drawable.write_action_arrow_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				bookActionTextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				bookActionTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
				tv_all_chapters_title.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.write_action_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				bookActionTextView.setCompoundDrawables(drawable, null, null, null);

				tv_book_create.setVisibility(View.INVISIBLE);
				block_diary_actionbar.setVisibility(View.VISIBLE);
				tv_divider_sign_or_diligent.setVisibility(View.VISIBLE);
				tvDiaryShareSecretcode.setVisibility(View.VISIBLE);
			}
		} else if (currentType.equals("story")) {
			WriteStory story = getCurrentStory();
			block_book_actionbar.setVisibility(View.INVISIBLE);
			block_diary_actionbar.setVisibility(View.INVISIBLE);
			tv_book_create.setVisibility(View.INVISIBLE);
			block_story_actionbar.setVisibility(View.VISIBLE);
			tv_all_chapters_title.setText("全部幕               ");
			if (story == null) {
				tv_story_create.setVisibility(View.VISIBLE);
				readStoryTextView.setVisibility(View.GONE);
				bookChapterCountTextView.setText("");
				storyActionTextView.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				tv_all_chapters_title.setTextColor(getResources().getColor(com.ixneren.gluepudding.R.color.gray_light));
				Drawable drawable = getActivity().getResources().getDrawable(R.drawable.write_action_arrow_gray);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				storyActionTextView.setCompoundDrawables(drawable, null, null, null);
			} else {
				storyActionTextView.setTextColor(getResources().getColor(R.color.tangyuan_main_orange));
				tv_all_chapters_title.setTextColor(getResources().getColor(R.color.tangyuan_text_black));
				Drawable drawable = getResources().getDrawable(R.drawable.write_action_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				storyActionTextView.setCompoundDrawables(drawable, null, null, null);

				tv_story_create.setVisibility(View.GONE);
				readStoryTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The tip text and the delay flag are added only when the publish message is non-blank.
	 */
	private void startBookInfoReplenish(long localId, String publishReturnMsg, boolean learningCanPublish) {
		Intent i = new Intent(getActivity(), WriteBookInfoReplenishActivity.class);
		i.putExtra("book_data", getCurrentBook());
		i.putExtra("localchapterid", localId);
		if (StringUtil.isNotBlank(publishReturnMsg)) {
			i.putExtra("tipWords", publishReturnMsg);
			i.putExtra("isDelay", learningCanPublish);
		}
		startActivity(i);
	}

	private void openPublishShare(long localId, String publishReturnMsg, boolean learningCanPublish) {
		WritePublishShareActivity.start(getActivity(), localId, publishReturnMsg, learningCanPublish);
	}

	private void deleteChapter(final WriteChapter chapter) {
		// Deletion starts only after the confirmation dialog's positive button is pressed.
		CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
		builder.setMessage("删除后不可恢复，确认删除吗？");
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DeleteChapterTask(getActivity(), chapter).execute();
				SensorsDataAutoTrackHelper.trackDialog(dialog, which);
			}
		});
		builder.create().show();
	}

	/**
	 * 发布章节；首次发布时如作品缺少官方标签或封面，先去补充作品资料
	 */
	public class ChapterPublishTask extends AsyncTask<Long, String, HashMap<String, String>> {
		/**
		 * Reads the chapter by local id on the worker thread and publishes it. The result map
		 * carries isPublished, tipWords and errorMsg as strings.
		 */
		long chapterId;

		public ChapterPublishTask(long chapterId) {
			this.chapterId = chapterId;
		}

		@Override
		protected HashMap<String, String> doInBackground(Long... arg0) {
			WriteChapter chapter = chapterDao.findByLocalChapterId(chapterId);
			return WriteSyncRequest.getInstance().publishChapter(chapter);
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			String isPublished = result.get("isPublished");
			if (isPublished != null && Boolean.parseBoolean(isPublished)) {
				UmengAnalytics.onEvent(getActivity(), "publish_chapter");
				String tipWords = result.get("tipWords");

				// The replenish flag is stored before deciding, so it is checked only once per
				// work and later publishes go straight to the share screen. On the first check, a
				// work with no known official tag, or a novel-tab work with a blank cover, goes to
				// the replenish screen.
				boolean hasCover = userPrefs.isBookReplenishChecked(getCurrentBook().getId());
				if (!hasCover) {
						List<String> list = null;
						String instructions = getCurrentBook().getTag_words();
						String cover_url = getCurrentBook().getCover_url();
						userPrefs.setBookReplenishChecked(getCurrentBook().getId());
						boolean hasTag = false;
						if (StringUtil.isNotBlank(instructions)) {
							// The comma-separated tag words are passed with the cached
							// official-tag path to filterExistingNames; a non-empty result counts
							// as having a tag.
							list = FileUtil2.filterExistingNames(Arrays.asList(instructions.split(",")), StoragePaths.urlCacheDir + "offical_tags");
							hasTag = list != null && list.size() > 0;
						}
						if (!hasTag || (StringUtil.isBlank(cover_url) && currentType.equals("book"))) {
							startBookInfoReplenish(chapterId, tipWords, false);
						} else {
							openPublishShare(chapterId, tipWords, false);
						}
				} else {
					openPublishShare(chapterId, tipWords, false);
				}
			} else {
				String errMsg = result.get("errorMsg");
				// A blank error message becomes empty, so the toast shows only the failure line.
				if (!StringUtil.isNotBlank(errMsg)) {
					errMsg = "";
				}
				ToastUtil.showShortToast(getActivity(), "章节发布失败！" + "\n" + errMsg);
			}
		}
	}

	private class DeleteChapterTask extends ActivityAsyncTask<Object, Object, Object> {

		private WriteChapter chapter;

		public DeleteChapterTask(Context context, WriteChapter chapter) {
			// Shows a progress message while the row is deleted by local chapter id on a worker
			// thread; any exception is printed and gives false.
			super(context, "正在删除 ...");
			this.chapter = chapter;
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				chapterDao.deleteChapterId(chapter.getId());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
	
	private void showMoreOptionsMenu() {
		// The popup is 40% of the screen width. Example: on a 1080 px screen it is 432 px wide,
		// and with a 96 px button the drop-down x offset is −336.
		float width = DisplayUtil.getScreenSize(getActivity())[0];
		width = width * 0.4f;
		if (moreOptionsPopup == null) {
			LayoutInflater li = LayoutInflater.from(getActivity());
			View moreOptionsPopupView = li.inflate(R.layout.popwin_write_portlet_assistant_menu, null);
			moreOptionsPopupView.findViewById(R.id.ll_sync_all).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_write_statistics).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_delete).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_web_login).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_welfare).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_contact).setOnClickListener(this);
			moreOptionsPopupView.findViewById(R.id.ll_contribute).setOnClickListener(this);//投稿
			moreOptionsPopup = new PopupWindow(moreOptionsPopupView,
					(int)width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			moreOptionsPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			// 其他地方点击进行关闭
			moreOptionsPopup.setOutsideTouchable(true);
			// 设置其能获得焦点
			moreOptionsPopup.setFocusable(true);
			// Restores the window alpha however the popup closes, including outside taps, undoing
			// the 0.5 dim applied when it is shown.
			moreOptionsPopup.setOnDismissListener((new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = getActivity().getWindow()
							.getAttributes();
					params.alpha = 1.0f;
					getActivity().getWindow().setAttributes(params);
				}
			}));
		}
		// A second tap on the button closes the open popup instead of showing it again.
		if (moreOptionsPopup.isShowing()) {
			moreOptionsPopup.dismiss();
		} else {
			// 弹窗右边缘与按钮右边缘对齐
			moreOptionsPopup.showAsDropDown(moreOptionImageView
					, (int) -width + moreOptionImageView.getWidth() - DisplayUtil.dip2px(getActivity(), 0), 0);
			// 添加背景色
			WindowManager.LayoutParams lp = getActivity().getWindow()
					.getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	private void trackEvent(String event){
		// Reports the event together with the current work, which is null on the placeholder page.
		EventReporter.reportWriteBookAction(getCurrentBook(),event);
	}

	@Override
	public void onChapterClick(WriteChapter chapter) {
		UmengAnalytics.onEvent(getActivity(), "write_portlet_chapter_menu");

		List<ActionSheetItem> items = new ArrayList<>();
		// Unpublished chapters get two publish entries, and published chapters of a novel
		// (content_type 0) get a share entry. The delete label warns for a published chapter of a
		// signed work and, overriding that, of a guarded work. The order of items here must match
		// the indexes used by WritePortletFragmentMenuListener.
		boolean isPublished = chapter.getPublished() != 0 && chapter.getLocal_publish_status() != 1;
		if (!isPublished) {
			items.add(new ActionSheetItem(0, "立即发布", "#424242"));
			items.add(new ActionSheetItem(0, "定时发布", "#424242"));
		} else if (getCurrentBook() != null && getCurrentBook().getContent_type() == 0) {
			items.add(new ActionSheetItem(0, "分享", "#424242"));
		}
		items.add(new ActionSheetItem(0, "预览", "#424242"));
		items.add(new ActionSheetItem(0, "本地历史", "#424242"));
		items.add(new ActionSheetItem(0, "重新下载章节", "#424242"));
		String titleString = getCurrentBook() != null && getCurrentBook().getSigned() == 1 && chapter.getPublished() == 1
				? "删除(签约作品不能删除)" : "删除";
		if (getCurrentBook().isGuard_flag() && chapter.getPublished() == 1) {
			titleString = "删除(守护作品不能删除)";
		}
		items.add(new ActionSheetItem(0,titleString, "#FF0000"));

		ActionPopupWindow dialog = new ActionPopupWindow(getActivity(), items);
		dialog.setClickListener(new WritePortletFragmentMenuListener(this, chapter));
		dialog.showAtBottom(getRootView());
	}

	/**
	 * 章节菜单的点击处理，菜单项随章节是否已发布而不同
	 */
	private static class WritePortletFragmentMenuListener implements ActionPopupWindow.OnItemClickListener {
		/**
		 * Static, so it refers to the fragment only through this field. isPublished is computed
		 * with the same rule as the menu builder so the indexes line up.
		 */
		private final WritePortletFragment fragment;
		private final WriteChapter chapter;
		private final boolean isPublished;

		WritePortletFragmentMenuListener(WritePortletFragment fragment, WriteChapter chapter) {
			this.fragment = fragment;
			this.chapter = chapter;
			this.isPublished = chapter.getPublished() != 0 && chapter.getLocal_publish_status() != 1;
		}

		@Override
		public void onClick(int which) {
			// A published chapter of a book without the share entry has every entry one position
			// up, so its index is moved to match the menu with share.
			if (isPublished && !(fragment.getCurrentBook() != null && fragment.getCurrentBook().getContent_type() == 0)) {
				// Example: a published diary chapter's menu is preview, history, redownload,
				// delete. Tapping redownload gives 2, shifted to 3, which is redownload's index in
				// the menu that has share.
				which++;
			}
			if (which == 0 && !isPublished) {
				// On the novel tab, a work whose replenish check has not run goes to the replenish
				// screen before publishing. Otherwise ChapterPublishTask publishes at once.
				boolean hasCover = fragment.userPrefs.isBookReplenishChecked(fragment.getCurrentBook().getId());

				if (!hasCover && fragment.currentType.equals("book")) {
					fragment.startBookInfoReplenish(chapter.getId(), null, false);
				} else {
					ChapterPublishTask task = fragment.new ChapterPublishTask(chapter.getId());
					task.execute();
				}

			} else if (isPublished
					&& fragment.getCurrentBook() != null
					&& fragment.getCurrentBook().getContent_type() == 0
					&& which == 0) {
				//分享
				fragment.currentChapter = chapter;
				// currentChapter is set first because the share getters read it while the popup is
				// in use.
				fragment.shareDialog.showAtLocation(fragment.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else if (which == 1 && !isPublished) {
				fragment.showTimingDialog(chapter);
			} else if ((which == 1 && isPublished) || (which == 2 && !isPublished)) {
				//预览
				Intent previewIntent = new Intent(fragment.getActivity(), WriteDraftEditActivity.class);
				previewIntent.putExtra("chapterEditMode", WriteDraftEditActivity.EDITOR_MODE_EDIT_CHAPTER);
				previewIntent.putExtra("bookAuthor", fragment.getCurrentBook());
				previewIntent.putExtra("chapterAuthor", chapter);
				fragment.startActivity(previewIntent);
			}  else if ((which == 3 && !isPublished || which == 2 && isPublished)) {
				//本地历史
				Intent localHistoryIntent = new Intent(
						fragment.getActivity(),
						WriteChapterHistoryActivity.class);
				localHistoryIntent.putExtra("localBookId", chapter.getLocal_book_id());
				localHistoryIntent.putExtra("localChapterId", chapter.getId());
				localHistoryIntent.putExtra("title", chapter.getTitle());
				fragment.startActivity(localHistoryIntent);
			} else if ((which == 4 && !isPublished || which == 3 && isPublished)) {
				//重新下载
				WriteQueueManager
						.downloadChapter(fragment.getActivity(),
								chapter.getId(),
								new WriteQueueTask.Callback() {
									@Override
									public void onError(String reason) {
										// A failed re-download shows the reason as a toast; the
										// chapter's local id selects what is fetched.
										Toast.makeText(fragment.getActivity(), reason, Toast.LENGTH_SHORT).show();
									}
								}, true, null, false);
			} else if (((which == 5 && !isPublished) || (which == 4 && isPublished))) {
				//删除
				fragment.deleteChapter(chapter);
			}
		}
	}

	/**
	 * 选定定时发布时间后提交
	 */
	private static class PublishTimeListener implements DateTimePickerDialog.TimeSelectListener {
		/**
		 * Confirm submits the chosen time in milliseconds. Clear submits 0, which
		 * ChapterTimingTask sends as 0 seconds.
		 */
		private final WritePortletFragment fragment;
		private final WriteChapter chapter;

		PublishTimeListener(WritePortletFragment fragment, WriteChapter chapter) {
			this.fragment = fragment;
			this.chapter = chapter;
		}

		@Override
		public void onConfirm(long publishTime) {
			fragment.new ChapterTimingTask(chapter, publishTime).execute();
		}

		@Override
		public void onClear() {
			fragment.new ChapterTimingTask(chapter, 0L).execute();
		}
	}

	@Override
	public void onSceneAction(final WriteScene scene, final String action) {
		// Item indexes: 0 preview, 1 publish, 2 scene settings, 3 delete after confirmation.
		// Nothing runs while no story is selected. After a delete the adapter removes the scene;
		// sceneMap is not touched here.
		List<ActionSheetItem> items = new ArrayList<>();
		items.add(new ActionSheetItem(0, "预览", "#424242"));
		items.add(new ActionSheetItem(0, "发布", "#424242"));
		items.add(new ActionSheetItem(0, "设置幕资料", "#424242"));
		items.add(new ActionSheetItem(0, "删除", "#EA3C43"));

		ActionPopupWindow dialog = new ActionPopupWindow(getActivity(), items);
		dialog.setClickListener(new ActionPopupWindow.OnItemClickListener() {
			@Override
			public void onClick(int which) {
				WriteStory story = getCurrentStory();
				if (story != null) {
					if (which == 0) {
						PreViewDialogActivity.launch(getActivity(), story.getId(), scene.getId(), action);
					} else if (which == 1) {
						new PublishSceneTask(getActivity(), scene).execute();
					} else if (which == 2) {
						SceneDetailActivity.start(getActivity(), scene.getStory_id(), scene.getId());
					} else if (which == 3) {
						CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
						builder.setMessage("幕删除后无法恢复，确定要删除？");
						builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@SensorsDataInstrumented
							@Override
							public void onClick(DialogInterface dialogInterface, int button) {
								new DeleteSceneTask(getActivity(), scene, new DeleteSceneTask.SceneDeleteListener() {
									@Override
									public void onSceneDeleted(WriteScene deletedScene) {
										storySceneAdapter.removeScene(deletedScene);
									}
								}).execute();
                                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, button);
							}
						});
						builder.create().show();
					}
				}
			}
		});
		dialog.showAtBottom(getRootView());
	}

	void showTimingDialog(WriteChapter element) {
		if(element == null){
			return;
		}

		// A new dialog is built on every call. An existing timing value, stored in seconds, is
		// preselected in milliseconds: 90 becomes 90000.
		timingDialog = new DateTimePickerDialog(getActivity());
		int cron_release_time_value = element.getCron_release_time_value();
		if (cron_release_time_value != 0) {
			// 服务端时间单位为秒
			timingDialog.setSelectedTime(Long.parseLong("" + cron_release_time_value) * 1000);
		}
		timingDialog.setListener(new PublishTimeListener(this, element));

		timingDialog.show();
	}

	/**
	 * Sends the chosen time in whole seconds, cut by the int cast: 90500 ms becomes 90.
	 * errorMessage is set on the worker thread and read in onPostExecute, which AsyncTask runs
	 * after doInBackground has finished.
	 */
	public class ChapterTimingTask extends ActivityAsyncTask<Object, String, WriteChapter> {

		private WriteChapter chapter;

		private long publishTime;

		private String errorMessage;

		public ChapterTimingTask(WriteChapter chapter, long publishTime) {
			super(WritePortletFragment.this.getActivity(), "正在操作...");
			this.chapter = chapter;
            this.publishTime = publishTime;
		}

		@Override
		protected void onPostExecute(WriteChapter writeChapter) {
			super.onPostExecute(writeChapter);
			if (!TextUtils.isEmpty(errorMessage)) {
				ToastUtil.showShortToast(WritePortletFragment.this.getActivity(), errorMessage);
			} else {
				ToastUtil.showShortToast(WritePortletFragment.this.getActivity(), "操作成功!");
			}
			// Only a result with a non-zero server chapter id is written back to the database and
			// followed by a chapter reload. On an error the result is null and only the toast
			// shows.
			if (writeChapter != null && writeChapter.getChapter_id() != 0) {
				chapterDao.updateTimingPublishTime(writeChapter.getChapter_id(), writeChapter.getCron_release_time_value());
				new ChapterRefreshTask(false).execute();
			}

		}

		@Override
		protected WriteChapter doInBackground(Object... params) {
			try {
				return WriteSyncRequest.getInstance().setCronReleaseTime(chapter, (int) (publishTime / 1000));
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}
	}

	/**
	 * Reads up to 200 recently updated stories from the local database. onPostExecute replaces
	 * storyList and redraws the covers, then syncs scenes for the first story only; other stories
	 * load when they become current.
	 */
	class StoryRefreshTask extends AsyncTask<Integer, Integer, List<WriteStory>> {
		public StoryRefreshTask(boolean refresh) {
		}

		@Override
		protected List<WriteStory> doInBackground(Integer... arg0) {
			return storyDao.findRecentlyUpdateStory(200L);
		}

		@Override
		protected void onPostExecute(List<WriteStory> result) {
			if (result != null && bookList != null && getCurrentBook() != null) {
				lastBookId = getCurrentBook().getId();
			}
			storyList = result;
			refreshCoverStyle(false);
			if (storyList != null && storyList.size() > 0) {
				new SceneLoadTask(getActivity(), storyList.get(0)).execute();
			}
		}
	}

	/**
	 * Syncs one story's scenes in this order. It fetches the valid scene ids and deletes local
	 * scenes outside them, upserts the scenes fetched from the server, then re-reads up to 200
	 * sorted local scenes. Example: three scenes of 100, 250 and 50 words give 3 scenes and 400
	 * words. The count text and the list are cached before returning, and the returned server list
	 * only marks success.
	 */
	class SceneLoadTask extends ActivityAsyncTask<Integer, Integer, ArrayList<WriteScene>> {

		private String errorMessage;
		long storyId = 0;

		public SceneLoadTask(Context context, WriteStory story) {
			super(context, false);
			this.storyId = story.getId();
			story.getLocal_story_id();
		}

		@Override
		protected ArrayList<WriteScene> doInBackground(Integer... params) {
			try {
				// sync scenes
				List<Long> sceneIds = WriteSceneRequest.getInstance()
						.fetchValidSceneIds(storyId);
				DatabaseHelper
						.getInstance()
						.getTangYuanDatabase()
						.getWriteSceneDao()
						.deleteInvalidScenes(storyId, sceneIds);
				ArrayList<WriteScene> scenes = WriteSceneRequest.getInstance()
						.fetchScenes(storyId);
				DatabaseHelper.getInstance().getTangYuanDatabase()
						.getWriteSceneDao().insertOrUpdateServerScenes(scenes);

				int scencCount = 0;
				int wordCount = 0;
				WriteSceneDao<WriteScene, Integer> writeSceneDao = DatabaseHelper.getInstance()
						.getTangYuanDatabase().getWriteSceneDao();
				List<WriteScene> sceneList = writeSceneDao
						.findSortedSceneByLocalStoryId(storyId, false, 200);

				Iterator<WriteScene> it = sceneList.iterator();
				while (it.hasNext()) {
					WriteScene writeScene = it.next();
					scencCount++;
					wordCount += writeScene.getDraft_word_count();
				}
				sceneCountMap.put("" + storyId, "(共" + scencCount + "幕/" + wordCount+ "字)");

				sceneMap.put(storyId, sceneList);
				return scenes;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				errorMessage = e.getErrorMsg();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<WriteScene> result) {
			super.onPostExecute(result);
			// Returns when detached. Success redraws with animation and failure shows the server
			// message.
			if (!WritePortletFragment.this.isAdded()) {
				return;
			}
			if (result != null) {
				refreshCoverStyle(true);
			} else {
				ToastUtil.showShortToast(WritePortletFragment.this.getActivity(), errorMessage);
			}
		}
	}

	/**
	 * Recounts a story's scenes from the local database only, with no server call, and caches the
	 * count text and the list just as SceneLoadTask does.
	 */
	class StorySceneCountTask extends AsyncTask<Integer, Integer, Integer> {

		private long storyId;

		public StorySceneCountTask(long storyId) {
			this.storyId = storyId;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			int scencCount = 0;
			int wordCount = 0;
			List<WriteScene> scenes = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getWriteSceneDao()
					.findSortedSceneByLocalStoryId(storyId, false, 200);

			for (WriteScene writeScene : scenes) {
				scencCount++;
				wordCount += writeScene.getDraft_word_count();
			}
			sceneCountMap.put("" + storyId, "(共" + scencCount + "幕/" + wordCount + "字)");

			sceneMap.put(storyId, scenes);
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The label is updated only while the story tab shows the same story that was counted.
			if (currentType.equals("story") && getCurrentStory() != null && getCurrentStory().getId() == storyId) {
				String countStr = sceneCountMap.get("" + getCurrentStory().getId());
				if (countStr == null) {
					countStr = "(共" + getCurrentStory().getValid_scene_count() + "幕/" + getCurrentStory().getDraft_word_count() + "字)";
				}
				bookChapterCountTextView.setText(countStr);
			}
		}

	}

	@Override
	public void showError(Exception e) {

	}

	@Override
	public void complete() {

	}


	/**
	 * 口令复制到剪贴板后提示用户并上报
	 */
	@Override
	public void showSecretCode(BookSecretCode bookSecretCode) {
		// The dialog and the report happen only when a non-empty code was copied to the clipboard.
		// A missing hint falls back to the built-in text, and the report carries the work, the
		// author and the code.
		hideDialog();
		if (bookSecretCode != null && bookSecretCode.data != null && !TextUtils.isEmpty(bookSecretCode.data.content)
				&& ClipboardUtil.copyToClipboard(bookSecretCode.data.content)) {
			final String hint = TextUtils.isEmpty(bookSecretCode.data.hint) ? "口令已复制，快去分享好友吧~" : bookSecretCode.data.hint;
			DialogHelper.showCustomDialog(context, "分享口令", hint, "知道了", getResources().getDrawable(R.drawable.share_code_dialog_icon), R.style.CustomTipDialog);
			if (getCurrentBook() != null) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("bookId",getCurrentBook().getBook_id());
					jsonObject.put("bookName", "" + getCurrentBook().getName());
					jsonObject.put("authorId", AccountManager.getInstance().getUserId());
					jsonObject.put("authorName", AccountManager.getInstance().getNickName());
					jsonObject.put("koulingContent",bookSecretCode.data.content);
					jsonObject.put("createPosition","创作页");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SensorsTracker.getInstance().track("createKouling",jsonObject);
			}
		}

	}

}
