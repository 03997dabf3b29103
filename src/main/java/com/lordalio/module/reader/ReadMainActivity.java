/*
 * Runs the book reading screen: it wraps the paged reader views from BaseReadActivity with top and
 * bottom menu bars, setting, share, reward and chapter-purchase popups, a floating bottom banner
 * ad, and a per-chapter energy check that can send the reader to InterfereReadingActivity. The
 * base class drives the screen through the overridden hooks such as onPreCreate, initViews,
 * bindBookInfo and onBookReady, while most runtime changes arrive as EventBus messages handled by
 * the @Subscribe methods on the main thread. One Timer, started in bindBookInfo and cancelled in
 * onDestroy, counts active reading seconds and refreshes the bottom ad; the counters it feeds
 * decide when a red packet request is made. A static instance and static getters let the paged
 * views in module.reader reach the reader on screen.
 */
package com.lordalio.module.reader;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.util.LruCache;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.ADStatisticsMessage;
import com.ixneren.gluepudding.ad.AdView;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.messages.AdViewWaitMessage;
import com.ixneren.gluepudding.messages.ReadViewTouchMessage;
import com.ixneren.gluepudding.sharekit.ShareClient;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.ThreadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.WeakReferenceHandler;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.application.theme.ThemeConfig;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.bean.reward.Props;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadBookDao;
import com.lordalio.content.db.model.BookRead;
import com.lordalio.content.db.model.ChapterRead;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.RedPacketNetRequest;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.AssetCopier;
import com.lordalio.helper.IntegerStepEvaluator;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.helper.ModeSwitcher;
import com.lordalio.helper.RewardVideoAd;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.comment.HolidayActivityMessage;
import com.lordalio.message.jscallback.JSShareToSNSMessage;
import com.lordalio.message.read.BookCommentCountChangedMessage;
import com.lordalio.message.read.BookEndPageViewShowEvent;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.read.BookUserWantToRemoveAdMessage;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.message.reader.ReaderRedPacketMessage;
import com.lordalio.message.reader.ReaderSubscriptMessage;
import com.lordalio.message.reader.RefreshReaderViewMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentSourceType;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.DialogHelper;
import com.lordalio.module.common.dialog.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.guard.BecomeGuardActivity;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.TwoButtonDialog.TwoButtonDialogBuilder;
import com.lordalio.module.read.util.AdPreloader;
import com.lordalio.module.read.util.AdStatisticsReporter;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.reader.contract.ReadMenuView;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.menu.ReadSettingWindow;
import com.lordalio.module.reader.readpage.PageTounchListener;
import com.lordalio.module.reader.view.ChapterSubscribePopup;
import com.lordalio.module.reader.view.LoadingDialog;
import com.lordalio.module.reader.view.ReadBookAdView;
import com.lordalio.module.reader.view.ReadEndPageView;
import com.lordalio.module.redpacket.RedPacketActivity;
import com.lordalio.module.redpacket.view.RedPacketOpenDialog;
import com.lordalio.module.reward.dialog.RewardDialog;
import com.lordalio.module.share.ShareInfo;
import com.lordalio.module.share.ShareTemplateRenderer;
import com.lordalio.module.share.SharePopupWindow;
import com.lordalio.module.subscript.ChapterSubscriber;
import com.lordalio.module.subscript.PurchaseCallback;
import com.lordalio.module.subscript.SubscriptSelectChaptersActivity;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.coin.UserCoinPortletActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipGradeActivity;
import com.lordalio.umeng.UmItemFields;
import com.lordalio.umeng.UmTracker;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.widget.ChoicePopup;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;

/**
 * Besides the reader menu contract, implements the screen auto-tracker interface, whose
 * getTrackProperties and getScreenUrl overrides supply this screen's tracking properties and URL.
 */
@SuppressWarnings("deprecation")
public class ReadMainActivity extends BaseReadActivity implements ReadMenuView, ScreenAutoTracker {
	
    /** 激励视频广告帮助类 */
    private RewardVideoAd adHelper;
	/** 顶部操作条上的按钮 */
	private ImageButton backButton, catalogButton,nightModeButton;
	/** 底部操作条上的按钮 */
	private ImageButton favButton, commentButton, rewardButton, skinButton;
	/** 顶部、底部操作条 */
	private View topMenuView, bottomMenuView, bottomPanel;
	/**
	 * Image in the bottom bar used as a badge: bindBookInfo hides it, showToolbarsTemporarily and
	 * onReadResumed show it, openNightMode hides it, and its picture is swapped by
	 * updateHolidayIcon or cycled by animateLoadingIcon.
	 */
	private ImageView loadingIcon;
	private TextView recommendText;
	private View cartoonView;
	private ImageButton redPacketButton;
	private View redPacketBadge;
	/** 操作弹出面板 */
	private ReadSettingWindow settingsPopup = null;
	/**
	 * Created on the first reward click and reused afterwards, so later theme changes reach it
	 * through switchTheme's applyModeTheme call.
	 */
	private RewardDialog rewardDialog = null;
	/**
	 * Built in initPopups with share type 514; the share click case and switchTheme call it
	 * directly, so both expect bindBookInfo to have run first.
	 */
	private SharePopupWindow shareDialog = null;
	/**
	 * Rebuilt on each click of the subscribe view's more-chapters button; onResume resets its
	 * selection when one exists.
	 */
	private ChapterSubscribePopup chapterListDialog = null;
	/**
	 * Three-entry sheet whose first entry is the prompt text; the item listener acts on positions
	 * 1 (favorite) and 2 (dismiss).
	 */
	private ChoicePopup actionSheet = null;
    // 悬浮在屏幕底部的广告
    private ADProxy bottomAdProxy;
    /**
     * Reusable ad layout created in initViews; loaded banners from every channel except the one
     * that supplies its own view are bound into it.
     */
    private ReadBookAdView bookAdView;

	/** 封面浮层 */
	private View coverView;
	/**
	 * Book cover inside the favorite tip layer, sized by ViewUtil.setImageSize and filled from the
	 * medium-size cover URL in bindBookInfo.
	 */
	private ImageView coverImage;
	private ImageView favIcon;
	/** 刷新定时器 */
	private Timer timer;
	/**
	 * Counts reading seconds once per second; bindBookInfo shows how activeTicks limits counting
	 * to recently touched pages.
	 */
	private TimerTask readTimerTask;
	/** 广告刷新定时器 */
	private TimerTask adTimerTask;
	/** 阅读结束的时候显示的view */
	private ReadEndPageView readerMenuView;
	/** 加载会话提示等待 */
	private TipDialog loadingDialog;

	/**
	 * Set when a click opens the share popup and cleared when a second click closes it; the
	 * popup's dismiss listener reads it.
	 */
	private boolean shareShowing=false;
	/**
	 * Read by the share popup's dismiss listener together with shareShowing; openNightMode resets
	 * it to false.
	 */
	private boolean menuHidden=false;
	private boolean loginRequested;
    /** 自动订阅标记 */
    private boolean autoBuyEnabled = false;
    /** 上次看的广告时间刻度 */
    private long lastAdTime = -1;
	/**
	 * Throttle gate for onRefreshReaderView: false while a delayed refresh is pending, true again
	 * when that refresh has run.
	 */
	private boolean refreshAllowed=true;

    /**
     * Chapter ids already refreshed through onRefreshReaderView; nothing in this class removes
     * entries, so each chapter id gets at most one refresh for the life of the activity.
     */
    private List<String> refreshedChapterIds = new LinkedList<String>();
	
	/**
	 * Publishes this activity as the static instance, clears needClose so the two-second
	 * first-chapter check scheduled in bindBookInfo can run, and creates the reward video helper
	 * only when a network is available; otherwise adHelper stays null until onEnergyTaskMessage
	 * creates it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
        InterfereReadingActivity.needClose = false;
		refreshReader();
        if (NetworkUtil.isNetworkAvailable(this)) {
            adHelper = new RewardVideoAd(this, bookId);
        }
	}

	/**
	 * Routes clicks from the menu bars and the book end page by view id, after the base class has
	 * handled the click. Favorite, reward and removal actions need network and login, while
	 * comment, share and reward are refused with a toast for content type 1.
	 */
	@Override
	public void actionButtonClick(View view) {
		super.actionButtonClick(view);
        switch (view.getId()) {
            // 收藏
            case R.id.btn_book_end_favorite:
            // Favoriting flips the current state, so a favorited book is unfavorited and vice
            // versa; the button image is updated later by onBookFavoritedChanged when a
            // BookFavoritedMessage arrives.
            case R.id.read_bottom_favorite: {
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(this, "网络连接异常，请检查网络情况！");
                    break;
                }
                // 如果用户已经登录
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (book != null) {
                        if (!book.isbookFav()) {
                            sendStatEvent("shouCang", "");
                        } else {
                            sendStatEvent("quXiaoShouCang", "");
                        }
                        new FavoriteBookTask(this, book, !book.isbookFav(), "readerPage")
                                .execute();
                    }
                } else {
                    CommonDialogs.showLoginDialog(this);
                    sendStatEvent("dengLu", "");
                }
                break;
            }
            // 评论
            case R.id.btn_book_end_comment: {
                if (book != null && book.getContent_type() == 1) {
                    ToastUtil.showShortToast(activity, "日记作品暂时不支持评论功能");
                    break;
                }
                UmengAnalytics.onEventWithParam(this, "read_end_page_comment", "is_login",
                        String.valueOf(AccountManager.getInstance().isLoggedIn()));
                // The book is handed to CommentActivity through IntentDataManger under a key made
                // from the current time in milliseconds; only that key travels in the intent.
                String dataKey = String.valueOf(System.currentTimeMillis());
                IntentDataManger.Companion.getInstance().putData(dataKey, book);
                Intent intent = new Intent(ReadMainActivity.this, CommentActivity.class);
                intent.putExtra("bookid", bookId);
                intent.putExtra("fromtype", CommentSourceType.CALLBACK_SOURCE);
                intent.putExtra("data_key", dataKey);
                startActivity(intent);
                sendStatEvent("pingLun", "");
                break;
            }
            // 分享
            case R.id.btn_book_end_share:
            // Acts as a toggle: a click while the popup is showing dismisses it; otherwise the
            // popup is given the full screen height (size[1]) and shown at the top of the bottom
            // menu container.
            case R.id.read_bottom_share: {
                if (book.getContent_type() == 1) {
                    ToastUtil.showShortToast(activity, "日记作品暂时不支持分享功能");
                    return;
                }
                if (!shareDialog.isShowing()) {
                    int[] size = DisplayUtil.getScreenSize(view.getContext());
                    shareDialog.setHeight(size[1]);
                    // Only the end-page share button reports read_end_page_share_click; the
                    // bottom-bar button skips that event.
                    if (view.getId() == R.id.btn_book_end_share) {
                        UmengAnalytics.onEventWithParam(this, "read_end_page_share_click",
                                "is_login", String.valueOf(AccountManager.getInstance().isLoggedIn()));
                    }
                    shareDialog.update();
                    shareDialog.showAtLocation(bottomMenuContainer, Gravity.TOP, 0, 0);
                    shareShowing=true;
                    sendStatEvent("fenXiang", "");
                } else {
                    shareDialog.dismiss();
                    shareShowing=false;
                }
                break;
            }
            // 打赏
            case R.id.btn_book_end_reward:
            case R.id.read_bottom_reward: {
                if (book != null && book.getContent_type() == 1) {
                    ToastUtil.showShortToast(activity, "日记作品暂时不支持打赏功能");
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.showShortToast(this, "网络连接异常，请检查网络情况！");
                    break;
                }
                // 已经登录
                if (AccountManager.getInstance().isLoggedIn()) {
                    int sceneMode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
                    // The reward dialog is created on first use with the current scene mode and
                    // share type 529, then reused; selecting props pushes their original coin
                    // count to the end page view.
                    if (rewardDialog == null) {
                        rewardDialog = new RewardDialog(this,
                                rootLayout2,
                                book,
                                sceneMode,
                                new ShareData(book, 529), true);
                        rewardDialog.setPropsSelectListener(new RewardDialog.PropsSelectListener() {

                            @Override
                            public void onPropsSelected(Props props) {
                                int coinCount = props.getOriginalCoins();
                                if (readerMenuView != null) {
                                    readerMenuView.setRewardCount(coinCount);
                                }
                            }
                        });

                    }
                    UmengAnalytics.onEvent(this, "book_read_reward_chapter");
                    rewardDialog.show();
                    sendStatEvent("daShang", "");

                } else {
                    CommonDialogs.showLoginDialog(this);
                    sendStatEvent("dengLu", "");
                }
                break;
            }
            case R.id.cartoon_entry_layout:
            case R.id.tv_book_end_simple_cartoon_recommend:
            case R.id.recommend_text:{
                if (book != null && book.getCartoon_info() != null) {
                    RouteLauncher.open(ReadMainActivity.this, book.getCartoon_info().getTurn_url());
                }
                break;
            }
            case R.id.read_bottom_night_mode_switcher: {
                // Going to night first saves the current day theme id so it can be restored: with
                // a day theme such as 3, the click stores 3 and sets MODE_NIGHT; the next click
                // reads the stored 3 back, or MODE_DAY if none was stored, and switchTheme applies
                // whichever mode ends up saved.
                int sceneMode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
                if (sceneMode != ReadConfig.MODE_NIGHT) {
                    progressStore.setReadDaytimeThemeId(sceneMode);
                    progressStore.setReadSceneMode(ReadConfig.MODE_NIGHT);
                } else {
                    progressStore.setReadSceneMode(progressStore.getReadDaytimeThemeId(ReadConfig.MODE_DAY));
                }
                int mode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
                switchTheme(mode);
                break;
            }
            case R.id.read_chapter_comment: {
                if (book != null) {
                    if (book.getContent_type() == 1) {
                        ToastUtil.showShortToast(activity, "日记作品,暂时不支持评论功能");
                        return;
                    }
                    String dataKey = String.valueOf(System.currentTimeMillis());
                    IntentDataManger.Companion.getInstance().putData(dataKey, book);
                    // Unlike the end-page comment button, this passes the current chapter id with
                    // CHAPTER_SOURCE instead of CALLBACK_SOURCE.
                    String chapterId = getCurrentChapterId();
                    Intent intent = new Intent(ReadMainActivity.this, CommentActivity.class);
                    intent.putExtra("bookid", book.getId());
                    intent.putExtra("chapterid", chapterId);
                    intent.putExtra("fromtype", CommentSourceType.CHAPTER_SOURCE);
                    intent.putExtra("data_key", dataKey);
                    startActivity(intent);
                    sendStatEvent("pingLun", "");
                }
                break;

            }
            default:
                break;
        }
	}

	/**
	 * 阅读界面顶部操作条上的返回按钮事件处理器
	 * 
	 * @param view
	 *            按钮的View对象
	 */
	public void actionTopBarBack(View view) {
		// openNightMode here hides the menu bars and the settings popup before the back handling
		// runs.
		openNightMode();
		onBackPressed();
	}

    /**
     * Closes the share popup whatever the result; only a successful share bumps the local share
     * count by one and shows it on the end page, without reloading the book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onJsshareToSNSChanged(JSShareToSNSMessage message){
        if(this.shareDialog!=null){
            shareDialog.dismiss();
        }
        if (book != null && message.isSuccess()) {
            book.setShareCount(book.getShareCount() + 1);
            if(readerMenuView!=null) {
                readerMenuView.setShareCount(book.getShareCount());
            }
        }
	}

	/**
	 * 阅读界面顶部操作条上的目录按钮事件处理器
	 * 
	 * @param v
	 *            按钮View对象
	 */
	public void actionTopBarCatalog(View v) {
        // Opens the catalog for this book with the current chapter highlighted; both ids go as
        // strings, so a null chapter id arrives as the text "null".
        Intent intent = new Intent(ReadMainActivity.this, BookCatalogActivity.class);
        intent.putExtra("IsFromBookIndex", false);
        intent.putExtra("BookId", String.valueOf(bookId));
        intent.putExtra("HighLightChapterId", String.valueOf(getCurrentChapterId()));
        startActivityForResult(intent, 1);
		sendStatEvent("muLu", "");
	}

	/**
	 * 阅读界面顶部操作条上的设置按钮事件处理器
	 * 
	 * @param view
	 *            按钮View对象
	 */
	public void actionTopBarSetting(View view) {
		// Toggle: when closed, the popup is refreshed with the book's subscription state and the
		// current scene mode before being dropped below the clicked view's parent.
		if (!settingsPopup.isShowing()) {
			settingsPopup.updateSubscriptState(book);
			int mode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
			settingsPopup.selectPageStyle(mode);
			settingsPopup.showAsDropDown((View) view.getParent());
			sendStatEvent("yueDuSheZhi", "");
		} else {
			settingsPopup.dismiss();
		}

	}
	
	@Override
	public void finish() {
		// A result must be set before finish to reach the caller, so the shelf result is set here
		// as well as in onBackPressed.
		setShelfResult();
		super.finish();
	}
	
	@Override
	public JSONObject getTrackProperties() throws JSONException {
		JSONObject properties = new JSONObject();
		// Exceptions from the preference read are swallowed so the tracker still receives an
		// object, empty in that case; 34 is the default passed to the preference getter.
		try {
			properties.put("pageOrientation", AppPrefs.getInstance().getReaderPageOrientation(34));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return properties;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 345 with RESULT_OK closes the reader and opens BookIndexActivity for the same
		// book and chapter, with FLAG_ACTIVITY_CLEAR_TOP removing activities above an existing
		// instance in the task.
		if(requestCode==345&& resultCode== Activity.RESULT_OK){
			finish();
            Intent intent=new Intent(this, BookIndexActivity.class);
            intent.putExtra("bookid", bookId);
            intent.putExtra("chapterid", getCurrentChapterId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
        // Every result is also forwarded to the share client's authcallback when a client exists.
        if(ShareClient.getInstance()!=null){
            ShareClient.getInstance().authcallback(requestCode, resultCode, data);
        }
	}

	@Override
	public void onBackPressed() {
		// Besides setting the shelf result, leaving sets needClose so the delayed first-chapter
		// check in bindBookInfo, if still pending, skips onReaderChapterChanged, and drops the
		// energy consumes queued for chapters the reader could not pay for.
		setShelfResult();
		super.onBackPressed();
        InterfereReadingActivity.needClose = true;
        EnergyManager.getInstance().clearPendingConsumes();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookEndViewShow(BookEndPageViewShowEvent event){
        // lastReadMatches makes getPageInfo return null from now on; the tracking call runs on a
        // worker thread and stamps the book with the current read mode first.
        lastReadMatches = true;
		setTranslucentStatus(false);
        ThreadUtil.getInstance().excute(()->{
            try {
                book.pageOrientation = readMode;
                SensorsTracker.getInstance().trackEventWithBean("bookEndPageView", book);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookCommentCountChanged(BookCommentCountChangedMessage message){
        // Marks the book as commented before the end page reloads its book info.
        book.setCommented(true);
        // 更新末页数据
        if (readerMenuView != null) {
            readerMenuView.reloadBookInfo();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookFavoritedChanged(BookFavoritedMessage message) {
		// Ignored while the activity is stopped, so the favorite button and end page are not
		// refreshed for a change made while another screen is on top.
		if (isActivityStopped()) {
			return;
		}

        boolean favorited = message.isFavorited();
        BookRead book=message.getBook();
		// Copies favorite flag, time and shelf count from the message's book into this reader's
		// book; the rest of the handler uses the message's own favorited flag.
		if(this.book!=null&&book!=null){
            this.book.setFav(book.isFav());
            this.book.setFavTime(book.getFavTime());
            this.book.setBookShelfCount(book.getBookShelfCount());
		}
        // 浮层收藏标签
        favButton.setBackgroundResource(favorited ? R.drawable.read_fav_btn_added : R.drawable.read_fav_btn_add);

        // The favorite tip layer is hidden at once, and removing every animHandler message at the
        // end cancels any queued fade that could show it again.
        if (popLayerContainer != null && coverView != null) {
            favIcon.setImageResource(favorited ? R.drawable.read_fav_icon_added : R.drawable.read_fav_icon_add);
            popLayerContainer.clearAnimation();
            popLayerContainer.setVisibility(View.GONE);
        }
        // 更新末页数据
        if (readerMenuView != null) {
            readerMenuView.setBookshelfState(favorited,message.getBook().getBookShelfCount());
            getReaderView().refresh("升级收藏状态");
        }
        animHandler.removeCallbacksAndMessages(null);
    }

	/**
	 * Remove Ad call back
	 */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onBookUserWantToRemoveAd(BookUserWantToRemoveAdMessage message) {

		// Removing ads leads to the VIP page, but only for a logged-in reader with a working
		// network; otherwise a login dialog or a toast is shown.
		if (!AccountManager.getInstance().isLoggedIn()) {
			CommonDialogs.showLoginDialog(this);
			sendStatEvent("dengLu", "");
			return;
		} 	
		if (!TangYuanNetworkService.getInstance().isNetworkAvailable()) {
			ToastUtil.showShortToast(this, "网络不太好，请稍后再试");
			return;
		}
		
		MyVipActivityNew.actionStart(this);
		
	}

	@Override
	public void onDestroy() {
		// Stops the timer thread and both tasks before releasing the banner proxy, the reward
		// video helper and the ad preloader. instance is cleared only if it still points here,
		// because a newer reader created before this onDestroy has already overwritten it in its
		// own onCreate.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
		if (readTimerTask != null) {
			readTimerTask.cancel();
		}
		readTimerTask = null;
		if (adTimerTask != null) {
			adTimerTask.cancel();
		}
		adTimerTask=null;
        if(bottomAdProxy!=null)
            bottomAdProxy.onDestoryAD();
        if(adHelper != null){
            adHelper.releaseAd();
        }
		if (adQueue != null) {
			adQueue.stop();
		}
        adQueue = null;
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyChanged(InterfereEvent event) {
        // Only the default event type closes the reader; needClose and the pending consumes are
        // cleared first, then finish runs 200 ms later through the cover view's message queue.
        if(event.type==InterfereEvent.DEFAULT_TYPE) {
            InterfereReadingActivity.needClose = true;
            EnergyManager.getInstance().clearPendingConsumes();
            coverView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyTaskMessage(EnergyTaskEvent event) {
        // Task codes from the event: 1 shows the reward video, creating the helper if it is
        // missing and the network is up; 2 reports consumption for the current chapter; 3 releases
        // and recreates the helper; 6 reports consumption for the event's chapter id when the
        // current chapter has real and original energy above zero. Other codes are ignored.
        int task = event.getTask();
        if (task == 1) {
            if (NetworkUtil.isNetworkAvailable(this) && adHelper == null) {
                adHelper = new RewardVideoAd(this, bookId);
            }
            if (adHelper != null) {
                adHelper.showAd(event.getContext());
            }
        } else if (task == 2) {
            if (getCurrentReadChapter() == null) {
                return;
            }
            sendEnergyEvent(SensorsTracker.consumeEnergyEvent, getCurrentReadChapter().getRealEnergy(),
                    getCurrentReadChapter().getChapterId());
        } else if (task == 3) {
            if (adHelper != null) {
                adHelper.releaseAd();
            }
            adHelper = new RewardVideoAd(this, bookId);
        } else if (task == 6 && getCurrentReadChapter() != null && getCurrentReadChapter().getRealEnergy() > 0
                && getCurrentReadChapter().getOriginalEnergy() > 0) {
            sendEnergyEvent(SensorsTracker.consumeEnergyWithChaptersEvent, getCurrentReadChapter().getRealEnergy(),
                    event.getmChapterId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume keys turn pages only when the read mode is not 1 and volume paging is
            // enabled; the key is then consumed so the volume does not change.
            boolean readMode = this.readMode != 1;
            boolean isKeyDownPagerEnable = progressStore.isVolumeKeyPager();
            if (readMode && isKeyDownPagerEnable) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    showPrevPage();
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    showNextPage();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The matching key-up is consumed under the same conditions, so the system does not
        // receive the release of a key whose press was used for paging.
        boolean readMode = this.readMode != 1;
        boolean isKeyDownPagerEnable = progressStore.isVolumeKeyPager();
        if (readMode && isKeyDownPagerEnable) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderChapterChanged(final ReadChapterChangeMessage message) {
	    // Runs for each chapter change message and once with a null message from bindBookInfo's
	    // two-second delayed check. Without a current chapter it does nothing; otherwise it
	    // reports the chapter read (for real messages only), may reload the bottom ad, records the
	    // chapter id and then gates the chapter on energy.
	    if(getCurrentReadChapter()==null)
	        return;
        if (message != null) {
            sendChapterReadEvent();
        }
        // The size is checked before the current id is added: with no ids recorded, entering A
        // adds A; moving to B sees size 1 and skips; moving to C sees size 2 and reloads the
        // banner.
        if(selectedChapterIds.size()>1)
           loadBottomAd();
        if(getCurrentChapterId()!=null) {
            selectedChapterIds.add(getCurrentChapterId());
        }
		setTranslucentStatus(false);

        // Both values are captured before the consumed check; the wait seconds are used only when
        // the reader is intercepted for insufficient energy.
        final int readChapterAlreadyConsumeEnergy = getCurrentReadChapter().getRealEnergy() ;
        final int consumeSec = EnergyManager.getInstance().getWaitSeconds() ;
        // 之前已经消耗过, 现在直接放行
        if (EnergyManager.getInstance().isChapterConsumed(getCurrentChapterId())) {
            return;
        }
        // A chapter that needs energy cannot be paid for without login and network, so the reader
        // is intercepted with a zero wait and the chapter is queued as a pending consume with its
        // cost.
        boolean isLog = AccountManager.getInstance().isLoggedIn();
        boolean netOk = NetworkUtil.isNetworkAvailable(BaseApp.getApp()) ;
        boolean needEnergy = getCurrentReadChapter().getRealEnergy() > 0;

        String debugInfo = "isLog " + isLog + "  netOk:" + netOk + "   needEnergy " + needEnergy ;

        // 需要能量, 但未登录或无网络时, 都需要拦截
        if (needEnergy && (!isLog || !netOk)) {
            // 拦截界面
            InterfereReadingActivity.startIfAllowed(ReadMainActivity.this, 0, bookId, getCurrentChapterId());
            // 添加待消耗列表
            EnergyManager.getInstance().addPendingConsume(getCurrentChapterId(), readChapterAlreadyConsumeEnergy);
            return;
        }
        // When the captured cost is zero and both ids are set, the chapter's real energy is filled
        // in from the first matching row of the local chapter table.
        if (TextUtils.isEmpty(bookId) == false && TextUtils.isEmpty(chapterId) == false && readChapterAlreadyConsumeEnergy == 0) {
            List<ReadChapter> list = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(bookId, getCurrentReadChapter().getChapterId());
            if (getCurrentReadChapter().getRealEnergy() == 0 && list != null && list.size() > 0) {
                getCurrentReadChapter().setRealEnergy(list.get(0).getRealEnergy());
            }
        }
        int curEnergyValue = EnergyManager.getInstance().getEnergyBalance() ;
        String debugSb = new StringBuffer()
                .append("\n当前值用户的能量值: ")
                .append(curEnergyValue)
                .append("\n当前章节需要能量值: ")
                .append(readChapterAlreadyConsumeEnergy)
                .append("\n 章节id   ")
                .append(getCurrentReadChapter().getChapterId())
                .append("\n isBuyout   ")
                .append(book.isBuyOut())
                .append("\n isSuperVip   ")
                .append(AccountManager.getInstance().isSvip())
                .toString();
        // Example: with a balance of 3 and a cost of 5, 3 - 5 = -2, so a reader who is not super
        // VIP is intercepted with the wait seconds and the chapter queued; with a balance of 5 the
        // difference is 0 and consumeEnergy2 deducts the cost. Super VIP readers always take the
        // consume branch.
        if ((curEnergyValue - readChapterAlreadyConsumeEnergy < 0) && !AccountManager.getInstance().isSvip()) {
            // 读者能量不足, 拦截
            InterfereReadingActivity.startIfAllowed(ReadMainActivity.this, consumeSec, bookId, getCurrentChapterId());
            EnergyManager.getInstance().addPendingConsume(getCurrentChapterId(), readChapterAlreadyConsumeEnergy);
        } else {
            // 读者能量足够, 扣除能量
            EnergyManager.getInstance().consumeEnergy2(getCurrentChapterId(), readChapterAlreadyConsumeEnergy);
        }

            // Reports the consumption event when the chapter's real energy is zero but its
            // original energy is positive.
            if (getCurrentReadChapter().getRealEnergy() == 0 && getCurrentReadChapter().getOriginalEnergy() > 0) {
                sendEnergyEvent(SensorsTracker.consumeEnergyWithChaptersEvent, readChapterAlreadyConsumeEnergy, getCurrentReadChapter().getChapterId());
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderViewTouch(ReadViewTouchMessage message) {
	    if(message!=null){
	        // Each touch grants ten more counted seconds: the read timer counts only while
	        // activeTicks is above zero and decrements it each second, so reading time stops
	        // accruing ten seconds after the last touch.
	        activeTicks = 10;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefreshReaderView(final RefreshReaderViewMessage message) {
	    if (isActivityStopped()) {
			return;
		}

		// Allows one pending refresh at a time, 1500 ms after it was requested. A new chapter id
		// closes the gate and schedules a refresh that runs only if that chapter is still current;
		// a message arriving while the gate is closed is re-posted after 1500 ms unless its
		// chapter was already handled. Example: messages for A then B within a second: A schedules
		// its refresh, B is re-posted and, if the gate has reopened by then, schedules its own.
		if (refreshAllowed) {
            if(!refreshedChapterIds.contains(message.chapterId)) {
                refreshedChapterIds.add(message.chapterId);
                refreshAllowed=false;

                getReaderView().postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                if (getCurrentReadChapter() != null
                                        && getCurrentReadChapter().getChapterId().equals(message.chapterId)) {
                                    getReaderView().refresh("升级状态");
                                }
                                refreshAllowed=true;

                            }

                        }, 1500);
            }
		} else {
		    if(!refreshedChapterIds.contains(message.chapterId))
			getReaderView().postDelayed(new Runnable() {

				@Override
				public void run() {
					EventBus.getDefault().post(message);
				}

			}, 1500);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
        if(ShareClient.getInstance()!=null) {
            ShareClient.getInstance().updateContext(this);
        }
		// Clears any selection left in the chapter subscribe popup when returning to the reader.
		if (chapterListDialog != null) {
			chapterListDialog.resetSelection();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 用户登录成功
	 * 
	 * @param message
	 *            登录消息
	 */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserLoginSucessfull(UserLoginMessage message) {
		// The lock and subscribe views of the current reader view switch to their logged-in state
		// before the view and the reader content are refreshed.
		getReaderView().getLockView().setLogin(true);
		getReaderView().getSubscribeView().setLogin(true);
		getReaderView().refresh("登录后刷新view");
		refreshReader();
	}

    /**
     * 切换自动购买状态
     */
	private void toggleAutoBuy() {
		// Flips the session-only autoBuyEnabled flag, mirrors it to both page views' subscribe
		// views, redraws the horizontal view, pushes it to the articles and reloads the reader;
		// the book's stored auto-subscription is changed by showAutoSubscribeDialog instead.
		if (autoBuyEnabled) {
			autoBuyEnabled = false;
		} else {
			autoBuyEnabled = true;
		}

		horizontalView.getSubscribeView().setSelectAutoBuy(autoBuyEnabled);
		verticalView.getSubscribeView().setSelectAutoBuy(autoBuyEnabled);

		horizontalView.getSubscribeView().updateAutoBuyIcon();
		verticalView.getSubscribeView().updateAutoBuyIcon();
		horizontalView.refresh(null);
        applyAutoBuyToArticles(autoBuyEnabled);
		refreshReader();
	}

    public void onReadError() {
    }

	/**
	 * 初始化气泡菜单，并添加响应
	 */
	private void initPopups() {
		// Builds the popups bindBookInfo needs: the settings window wired to MenuCallback, the
		// share popup with share type 514, the favorite tip click handler and the favorite action
		// sheet. It must run after coverView is inflated, because it sets a listener on it.
		settingsPopup = new ReadSettingWindow(this);
		settingsPopup.setListener(new MenuCallback());
		settingsPopup.updateSubscriptState(book);

		// 自动订阅 回调 事件
        View.OnClickListener autoSubscribeListener = new View.OnClickListener() {
            @SensorsDataInstrumented
			@Override
			public void onClick(View view) {
				// 显示自动订阅的操作对话框
				showAutoSubscribeDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
        };
		settingsPopup.setAutoSubscribeListener(autoSubscribeListener);
		shareDialog = new SharePopupWindow(this, new ShareData(book, 514));
        shareDialog.applyMode(AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY));
		shareDialog.setDismissListener(new SharePopupWindow.DismissListener() {

			@Override
			public void onDismiss() {
				// Shows the bottom bar again only when the share popup was opened by a click and
				// the menu is marked hidden.
				if (shareShowing&&menuHidden) {
					bottomMenuContainer.setVisibility(View.VISIBLE);
				}
			}

		});
		// Tapping the favorite tip layer toggles the favorite when logged in; otherwise it opens
		// the login screen directly rather than the login dialog.
		coverView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
			@Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    new FavoriteBookTask(ReadMainActivity.this, book, !book.isbookFav(), "readerPage").execute();
                } else {
                    Intent intent = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                    sendStatEvent("dengLu", "");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

		});
		actionSheet = new ChoicePopup(ReadMainActivity.this, new String[] {
				 "收藏到书架？", "是", "下次再说"}, null);
		actionSheet.setItemClickListener(new AdapterView.OnItemClickListener() {

			@SensorsDataInstrumented
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				// Position 0 is the prompt line, so only 1 favorites the book; position 2
				// dismisses and falls through to the default break.
				case 1:
					// 如果用户已经登录
					if (AccountManager.getInstance().isLoggedIn()) {
						new FavoriteBookTask(ReadMainActivity.this,book, !book.isbookFav(),"readerPage").execute();
					} else {
						CommonDialogs.showLoginDialog(ReadMainActivity.this);
						sendStatEvent("dengLu", "");
					}
					actionSheet.dismissWithAnimation();
					break;
				case 2:
					actionSheet.dismissWithAnimation();
				default:
					break;
				}
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
		});
	}

	/**
	 * Created once in bindBookInfo for the big ad view, handed to the reader view, and stopped and
	 * nulled in onDestroy.
	 */
	private AdPreloader adQueue = null;

	/**
	 * Synchronized because it is called from the ad TimerTask on the timer thread and from
	 * onReaderChapterChanged on the main thread. When the config allows no bottom ad for the read
	 * mode it only resets the bottom menu margin on the UI thread. Otherwise it reports the
	 * previous proxy, stamps lastAdTime before loading so a failed load still waits a full refresh
	 * interval, and replaces bottomAdProxy with a new proxy.
	 */
	private synchronized void loadBottomAd() {
        if (!ReadBottomAdConfig.shouldShowReadBottomAd(this, readMode)) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) bottomMenuContainer.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, 0);
					bottomMenuContainer.setLayoutParams(layoutParams);
				}
			});
			return;
		}
    	AdStatisticsReporter.getInstance().report(bottomAdProxy,"read_bottom_id_"+ System.currentTimeMillis());
		lastAdTime = System.currentTimeMillis();

        // The channel is picked for location_read_bottom, its extra data and order come from the
        // same picker for that channel, and book_id is attached as extra info.
        String bottomAdChannel = AdChannelPicker.pickChannel("location_read_bottom");
        bottomAdProxy = ADProxyFactory.create("location_read_bottom"
            , bottomAdChannel
                , AdChannelPicker.getChannelExtra("location_read_bottom", bottomAdChannel)
                , AdChannelPicker.getChannelOrder("location_read_bottom", bottomAdChannel));
        Map<String, String> extraInfo = new HashMap<>();
        extraInfo.put("book_id", bookId);
        bottomAdProxy.getParamers().extrInfo = extraInfo;
		bottomAdProxy.setParentView(adBottomContainer);
		bottomAdProxy.setListener(new ADListenerAdapter(){
			
			@Override
			public void onADLoaded(ADData data) {
				// A null load result leaves the old banner in place. For the channel compared here
				// the data's own view is added; for every other channel the proxy is bound into
				// the reusable bookAdView.
				if (data==null) {
					return;
				}
                if(bottomAdProxy.getParamers().channel.equals("CHANNEL_GUANGDIANTONG")) {
                    adBottomContainer.removeAllViews();
                    adBottomContainer.addView(data.getView());
                }else{
                    bottomAdProxy.bindADView(bookAdView);
                    bookAdView.setAdProxy(bottomAdProxy);

                    adBottomContainer.removeAllViews();
                    adBottomContainer.addView(bookAdView);
                }

				// The container is stretched to the screen width and the bottom menu gets a bottom
				// margin equal to the container height, so the menu sits above the banner; a
				// sticky ADStatisticsMessage with the value 3 records the load.
				ViewGroup.LayoutParams adContainerParams=adBottomContainer.getLayoutParams();
				adContainerParams.width = DisplayUtil.getScreenWidth(ReadMainActivity.this);
				adBottomContainer.setLayoutParams(adContainerParams);
				
				RelativeLayout.LayoutParams menuParams=(RelativeLayout.LayoutParams) bottomMenuContainer.getLayoutParams();
				menuParams.setMargins(0, 0, 0, adContainerParams.height);
				bottomMenuContainer.setLayoutParams(menuParams);

				EventBus.getDefault().postSticky(new ADStatisticsMessage(
						bottomAdProxy.getParamers().type,bookId,
						bottomAdProxy.getParamers().channel,
						bottomAdProxy.getParamers().channel_info,
						bottomAdProxy.getParamers().location,
						bottomAdProxy.getParamers().location_info,
                        3));
			}
		});
		bottomAdProxy.loadAD(ReadMainActivity.this, BaseApp.getApp());

	}

	/**
	 * 显示自动订阅设置对话框
	 */
	private void showAutoSubscribeDialog() {
		// Asks ChapterSubscriber to flip the book's stored auto-subscription, passing the ids of
		// every cached chapter except the current one; the outcome arrives in onLoading with the
		// new flag.
		ChapterSubscriber subscriber = new ChapterSubscriber(this, bookId,
				getCurrentReadChapter());
		subscriber.setListener(new PurchaseCallback() {

			@Override
			public void onSuccess(String message) {
			}

			@Override
			public void onLoading(boolean autoBuy) {
				
				// onLoading carries the new state: it is written to the book, the articles and the
				// database, and enabling it clears the book's loaded markers. Database failures
				// are only logged, so memory and storage can then disagree.
				book.setUser_auto_subscript(autoBuy);
                applyAutoBuyToArticles(autoBuy);
				setTranslucentStatus(false);

				try {
					ReadBookDao bookDao = DatabaseHelper.getInstance()
							.getTangYuanDatabase().getBookInfoDao();
					bookDao.update(book);

					// 开启自动订阅时，清空已加载的标记
					if (autoBuy) {
						bookDao.clearLoaded(bookId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

                // When auto-subscription is enabled and the current chapter has subscript_flag 1,
                // its local files are deleted through ReaderIntentService 800 ms later.
                if (autoBuy) {
					if (getCurrentReadChapter() != null
							&& getCurrentReadChapter().getSubscript_flag() == 1) {
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								ReaderIntentService.startDeleteChapterFiles(bookId
										, getCurrentChapterId());
							}
						}, 800);
					}
					ToastUtil.showShortToast(ReadMainActivity.this, "自动订阅已开启");
				} else {
					ToastUtil.showShortToast(ReadMainActivity.this, "自动订阅已关闭");
				}

				settingsPopup.updateSubscriptState(book);
				refreshReader();
			}

			@Override
			public void onError(String message) {
				ToastUtil.showShortToast(ReadMainActivity.this, message);
			}

			@Override
			public void onProgress(String message) {
			}

		});

		List<String> chaptersToLoad = new ArrayList<String>();
        // Collects every cached chapter id other than the current one; joinIds turns the list into
        // the single string the subscriber expects.
        for (int i = 0; i < chapterCache.getChapters().size(); i++) {
            ChapterRead chapter = (ReadChapter) chapterCache.getChapters().get(i);
			if (!getCurrentChapterId().equals(chapter.getChapterId())) {
				chaptersToLoad.add(chapter.getChapterId());
			}
		}

		subscriber.toggleAutoSubscribe(!book.isUser_auto_subscript(),
				SubscriptSelectChaptersActivity.joinIds(chaptersToLoad));
	}

    /**
     * Cycles loadingIcon between two frame drawables by animating its imageResource property with
     * an integer step evaluator, 800 ms per cycle, repeating without end; the animator is not
     * stored anywhere.
     */
    public void animateLoadingIcon() {
        ObjectAnimator loadingAnimator = ObjectAnimator.ofObject(loadingIcon, "imageResource",
                new IntegerStepEvaluator(), Integer.valueOf(R.drawable.read_loading_frame_1), Integer.valueOf(R.drawable.read_loading_frame_2));
        loadingAnimator.setDuration(800);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.start();
	}

	/**
	 * Message codes for animHandler: 0 fades the favorite tip layer in, 1 fades it out and hides
	 * it.
	 */
	private static final int MSG_SHOW_COVER = 0;
	private static final int MSG_CHAPTER_CHANGED = 1;
	/**
	 * Runs the favorite tip layer's fades through the main thread's message queue, since the
	 * handler is created with the activity; onBookFavoritedChanged removes all of its pending
	 * messages.
	 */
	private Handler animHandler = new WeakReferenceHandler<ReadMainActivity>(this, new WeakReferenceHandler.IHandlerMessageByRef<ReadMainActivity>() {
        @Override
        public void handleMessageByRef(ReadMainActivity ref, Message msg) {
            switch (msg.what) {
                case MSG_SHOW_COVER: {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                    alphaAnimation.setDuration(800);
                    alphaAnimation.setFillAfter(true);
                    popLayerContainer.startAnimation(alphaAnimation);
                    popLayerContainer.setVisibility(View.VISIBLE);
                    break;
                }
                case MSG_CHAPTER_CHANGED: {
                    // The layer only becomes GONE when the fade finishes; fillAfter holds alpha 0
                    // until onAnimationEnd clears the animation.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setFillAfter(true);
                    alphaAnimation.setDuration(800);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            popLayerContainer.clearAnimation();
                            popLayerContainer.setVisibility(View.GONE);
                        }
                    });
                    popLayerContainer.clearAnimation();
                    popLayerContainer.startAnimation(alphaAnimation);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    });

	/**
	 * Shows the bottom bar with the badge but without the panel, then after five seconds hides all
	 * menus through openNightMode unless the panel has been made visible meanwhile.
	 */
	private void showToolbarsTemporarily() {
		// 显示底部的操作条
		bottomMenuContainer.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        bottomMenuContainer.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bottomPanel.getVisibility() == View.GONE) {
					openNightMode();
				}
			}
		}, 5000);
	}

	/**
	 * Sends the chapterRead event for the book; isEnterChapter is true when selectedChapterIds
	 * holds exactly one id at call time. Any exception, JSON or otherwise, is logged and the event
	 * is dropped.
	 */
	private void sendChapterReadEvent() {
		if (book == null) {
			return;
		}

		try {
			JSONObject chapter = new JSONObject();
			chapter.put("bookId", book.getId());
			chapter.put("bookName", book.getName());
			if (getCurrentReadChapter() != null) {
				chapter.put("chapterId", getCurrentReadChapter().getChapterId());
			}
			chapter.put("signed", book.signed);
			chapter.put("finished", book.isFinished);
			if (selectedChapterIds.size() == 1) {
				chapter.put("isEnterChapter", true);
			} else
				chapter.put("isEnterChapter", false);
			if (sourceData != null) {
				chapter.put("sourcePageType", sourceData.sourcePageType);
				chapter.put("sourceTitle", sourceData.sourceTitle);
				chapter.put("sourcePageParameterName",
						sourceData.sourcePageParameterName);
				chapter.put("sourcePageParameter", sourceData.sourcePageParameter);
				chapter.put("sourceModuleName", sourceData.sourceModuleName);
				chapter.put("sourceModuleId", sourceData.sourceModuleId);
			}
			if (book.getTagList() != null) {
				chapter.put("bookTags", UmItemFields.getTagJsonArray(book));
			}
			if (!book.getCategoryName().isEmpty()) {
				chapter.put("categoryId", book.category_id);
				chapter.put("categoryName", book.category_name);
			}
			if (!book.getZoneName().isEmpty()) {
				chapter.put("zoneName", book.zone_name);
			}
			SensorsTracker.getInstance().trackEvent("chapterRead", chapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回书架前传递给书架的信息
	 */
	private void setShelfResult() {
		Intent i = new Intent();
		// Preview readers and a missing book set no result, leaving the caller with the default
		// RESULT_CANCELED; otherwise the result carries reader-page source data with the book's
		// trace info.
		if (!isPreview && book != null) {
            i.putExtra("page_source", new BookSourceData("阅读页", "阅读页", bookId,
                    book.getName(), "返回", "back", book.trace_info));
			this.setResult(Activity.RESULT_OK, i);
		}
	}

	@Override
	protected void onBookReady() {
        // Reports the read orientation, where readMode 2 maps to left-right paging and any other
        // value to vertical scrolling, then the accumulated readTimeSeconds to the analytics
        // trackers.
        Map<String, String> eventLabel = new HashMap<>();
        if (readMode == 2) {
            eventLabel.put("orientation", "左右翻页");
		} else {
            eventLabel.put("orientation", "上下滑动");
		}

		UmengAnalytics.onEventWithParams(this, "read_page_orientation", eventLabel);
		JSONObject properties = new JSONObject() ;
		try {
			properties.put("readTime", readTimeSeconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SensorsTracker.getInstance().trackEventWithExtra("readBook", book, properties);
		UmTracker.trackBookEvent(book, "readerPage",
				RecAgent.BHV_EVT_TYPE.stay, "103", readTimeSeconds);

		String localStatMsg = "本次阅读时长: " + readTimeSeconds + " 秒";
	}

	@Override
	public void onReadResumed() {
        if (!isPreview) {
            // Toggles the bottom bar: when container, panel and badge are all visible it hides the
            // container; in any other state it shows all three. Preview readers never get it.
            boolean oldState = bottomMenuContainer.getVisibility() == View.VISIBLE
                    && bottomPanel.getVisibility() == View.VISIBLE && loadingIcon.getVisibility() == View.VISIBLE;
            if (oldState) {
                bottomMenuContainer.setVisibility(View.GONE);
			} else {
				bottomMenuContainer.setVisibility(View.VISIBLE);
                loadingIcon.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void showBuyDialog() {
		// Asks whether to add the book to the shelf: confirming runs addBookToShelf through
		// LibActionHelper, refusing finishes the reader.
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(this);
		builder.setMessage("您还没有收藏过该书,是否收藏?");
		builder.setConfirmButton("收藏", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
			public void onClick(DialogInterface dialog, int which) {
                LibActionHelper.startAction(activity, new com.toptechs.libaction.a.a_2() {
                    @Override
                    public void call() {
                        addBookToShelf();
                    }
                });
			SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		}
        });
		builder.setCancelButton("拒绝", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
		}
        });
		builder.create().show();
	}

	@Override
	public void onReadStart() {
        if (!isPreview) {
            // Toggles the top bar for non-preview readers, calling setTranslucentStatus(false)
            // when it is shown.
            if (topMenuContainer.getVisibility() == View.VISIBLE) {
				topMenuContainer.setVisibility(View.GONE);
			} else {
				topMenuContainer.setVisibility(View.VISIBLE);
				setTranslucentStatus(false);
			}
		}
	}

	/**
     * 把当前的书籍加入书架
     */
	protected void addBookToShelf() {
	    // The source trace info is copied to the book so the favorite request carries it; the
	    // application context is used because finish follows at once while the task runs on.
	    if(sourceData!=null&&sourceData.traceInfo!=null){
	        book.trace_info = sourceData.traceInfo;
        }
        new FavoriteBookTask(getApplicationContext(), book, true,
                true, false, "readerPage").execute();

		finish();
	}

	/** 根据是否显示底部广告调整阅读界面的边距 */
	protected void updateBottomMargins() {
        // With a bottom ad the page views get 60 dp and the two in-page ad views 75 dp of bottom
        // margin and the ad container is shown; without it the margins are 0 dp and 25 dp and the
        // container is hidden.
        if (ReadBottomAdConfig.shouldShowReadBottomAd(this, readMode)) {
            ViewGroup.MarginLayoutParams horizontalParams = (ViewGroup.MarginLayoutParams) horizontalView
                    .getLayoutParams();
            horizontalParams.bottomMargin = DisplayUtil.dip2px(this, 60);
            horizontalView.setLayoutParams(horizontalParams);
            ViewGroup.MarginLayoutParams verticalParams = (ViewGroup.MarginLayoutParams) verticalView
                    .getLayoutParams();
            verticalParams.bottomMargin = DisplayUtil.dip2px(this, 60);
            verticalView.setLayoutParams(verticalParams);

            ViewGroup.MarginLayoutParams smallAdParams = (ViewGroup.MarginLayoutParams) smallAdView
                    .getLayoutParams();
            smallAdParams.bottomMargin = DisplayUtil.dip2px(this, 75);
            smallAdView.setLayoutParams(smallAdParams);

            ViewGroup.MarginLayoutParams bigAdParams = (ViewGroup.MarginLayoutParams) bigAdView
                    .getLayoutParams();
            bigAdParams.bottomMargin = DisplayUtil.dip2px(this, 75);
            bigAdView.setLayoutParams(bigAdParams);
            adBottomContainer.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.MarginLayoutParams horizontalParams = (ViewGroup.MarginLayoutParams) horizontalView
                    .getLayoutParams();
            horizontalParams.bottomMargin = DisplayUtil.dip2px(this, 0);
            horizontalView.setLayoutParams(horizontalParams);
            ViewGroup.MarginLayoutParams verticalParams = (ViewGroup.MarginLayoutParams) verticalView
                    .getLayoutParams();
            verticalParams.bottomMargin = DisplayUtil.dip2px(this, 0);
            verticalView.setLayoutParams(verticalParams);
            ViewGroup.MarginLayoutParams smallAdParams = (ViewGroup.MarginLayoutParams) smallAdView
                    .getLayoutParams();
            smallAdParams.bottomMargin = DisplayUtil.dip2px(this, 25);
            smallAdView.setLayoutParams(smallAdParams);

            ViewGroup.MarginLayoutParams bigAdParams = (ViewGroup.MarginLayoutParams) bigAdView
                    .getLayoutParams();
            bigAdParams.bottomMargin = DisplayUtil.dip2px(this, 25);
            bigAdView.setLayoutParams(bigAdParams);
            adBottomContainer.setVisibility(View.GONE);
        }
	}

	@Override
	protected void initStateBar() {
	    // Refreshes the share client's context and shows a permission-denied dialog when
	    // READ_EXTERNAL_STORAGE is not granted.
	    if(ShareClient.getInstance()!=null)
        ShareClient.getInstance().updateContext(this);
        if (!PermissionUtil.hasPermission((Context) this, "android.permission.READ_EXTERNAL_STORAGE")) {
            DialogHelper.showPermissionDenied(this,
                    getString(R.string.permission_storage_denied_read));
        }
    }

	@Override
	protected void initAds() {
		// Re-themes the banner layout against its container, but only while it is visible.
		if (bookAdView != null && bookAdView.getVisibility() == View.VISIBLE) {
			bookAdView.applyTheme(adBottomContainer);
		}
	}

	@Override
	protected void initTitleBar() {

        // Closes the loading dialog shown by onPreCreate, unless the activity is stopped.
        if (!isActivityStopped && loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void openNightMode() {
		// Beyond the base behaviour, closes the settings popup and hides both menu bars and the
		// badge; it is the common hide-menus step for back, page taps, flings, chapter changes and
		// the toolbar timeout.
		super.openNightMode();
        if (settingsPopup != null) {
			settingsPopup.dismiss();
		}
        topMenuContainer.setVisibility(View.GONE);
        bottomMenuContainer.setVisibility(View.GONE);
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
		menuHidden=false;
	}

	@Override
	public View createBookEndView() {
		// The end page view is created once per activity; later calls only re-apply the current
		// scene theme and return the same root view.
		if (readerMenuView == null) {
            readerMenuView = new ReadEndPageView(this, bookId);
		} else {
            int sceneMode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
            readerMenuView.applyTheme(sceneMode);
			
		}
		return readerMenuView.getRootView();
	}

	@Override
	public void showError(Exception exception) {
	}

	@Override
	public void complete() {
	}

	@Override
	protected void loadBookInfo() {
		// Only the page-source data is read here; it later feeds the chapterRead event and the
		// trace info in addBookToShelf.
		sourceData = (BookSourceData) getIntent().getSerializableExtra(
                "page_source");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initViews() {
		// bookAdView exists before super.initViews runs; afterwards the bottom ad container is
		// emptied and given bookAdView as its only child.
		bookAdView = new ReadBookAdView(ReadMainActivity.this);
		super.initViews();
		adBottomContainer.removeAllViews();
		adBottomContainer.addView(bookAdView);

    }

	@SuppressWarnings("deprecation")
	@Override
	protected void bindBookInfo() {
		// Builds the menus around the loaded book and starts the per-reader machinery: inflates
		// the bars and the favorite tip layer, wires the lock and subscribe views of both page
		// views, creates the popups, shows the intro dialog, sets margins, starts the timer tasks,
		// schedules the first energy check and attaches the ad preloader. It dereferences book, so
		// the book must be loaded first.
		topMenuView = LayoutInflater.from(this).inflate(
				R.layout.view_read_top_menu_bar, null);
		backButton = (ImageButton) topMenuView
				.findViewById(R.id.top_bar_action_back);
		catalogButton = (ImageButton) topMenuView
				.findViewById(R.id.top_bar_setting_action);
		rewardButton = (ImageButton)topMenuView
				.findViewById(R.id.read_bottom_share);

		topMenuContainer.addView(topMenuView);

		bottomMenuView = LayoutInflater.from(this).inflate(
                R.layout.view_read_bottom_menu_bar, null);
		loadingIcon = (ImageView) bottomMenuView
				.findViewById(R.id.read_bottom_reward);
		bottomPanel = bottomMenuView.findViewById(R.id.bottom_panel);
		favButton = (ImageButton) bottomMenuView
				.findViewById(R.id.read_bottom_favorite);
		commentButton = (ImageButton) bottomMenuView
				.findViewById(R.id.read_chapter_comment);
        recommendText = (TextView) bottomMenuView.findViewById(R.id.recommend_text);
        cartoonView =  bottomMenuView.findViewById(R.id.cartoon_view);
		skinButton = (ImageButton) bottomMenuView
				.findViewById(R.id.read_bottom_night_mode_switcher);

        nightModeButton = (ImageButton) bottomMenuView
                .findViewById(R.id.top_bar_chapter_catalog_action);
        // The cartoon recommendation text and entry are shown only when the book has cartoon info.
        if(book!=null&&book.getCartoon_info()!= null) {
            recommendText.setVisibility(View.VISIBLE);
            cartoonView.setVisibility(View.VISIBLE);
            recommendText.setText(book.getCartoon_info().getRecommend_words());
        }else{
            recommendText.setVisibility(View.GONE);
            cartoonView.setVisibility(View.GONE);
        }

        redPacketBadge=bottomMenuView.findViewById(R.id.red_packet_badge);
        redPacketButton=(ImageButton)bottomMenuView.findViewById(R.id.read_bottom_redpacket);
        // The red packet badge mirrors the book's red packet flag at bind time; the button opens
        // the red packet screen for this book.
        if(book.isRed_packet_flag()) {
            redPacketBadge.setVisibility(View.VISIBLE);
        }else{
            redPacketBadge.setVisibility(View.GONE);
        }
        redPacketButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                RedPacketActivity.start(ReadMainActivity.this,bookId);
                sendStatEvent("baoHongBao", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        loadingIcon.setVisibility(View.GONE);
		bottomMenuContainer.addView(bottomMenuView);

        coverView = LayoutInflater.from(this).inflate(R.layout.popwin_read_first_favorite_tip_menu, null);
		coverImage = (ImageView) coverView.findViewById(R.id.iv_read_pop_dialog_book_cover);
		favIcon = (ImageView) coverView
				.findViewById(R.id.iv_read_pop_dialog_book_favorite);
		ViewUtil.setImageSize(this, coverImage, 320, 200, 0.3);
        String imgUrl = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
        ImageLoadUtil.displayBackgroundImage(coverImage, imgUrl, R.drawable.default_book_cover);
		popLayerContainer.addView(coverView);
        progressStore.getFirstShowFav(book.getId());

        // 订阅控件回调
        View.OnClickListener becomeGuardOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loginRequested = true;
                BecomeGuardActivity.start(ReadMainActivity.this, bookId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        View.OnClickListener loginOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loginRequested = true;
                Intent intent = new Intent(ReadMainActivity.this, AccountLoginActivity.class);
                startActivity(intent);
                sendStatEvent("dengLu", "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        // The same guard and login listeners serve both page views, so horizontal and vertical
        // modes behave alike.
        horizontalView.getLockView().setBecomeGuardOnClickListener(becomeGuardOnClickListener);
        horizontalView.getLockView().setLoginOnClickListener(loginOnClickListener);
        verticalView.getLockView().setBecomeGuardOnClickListener(becomeGuardOnClickListener);
        verticalView.getLockView().setLoginOnClickListener(loginOnClickListener);

        // 购买当前章节
        View.OnClickListener buyCurrentChapterOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkAvailable(ReadMainActivity.this)) {
                    ToastUtil.showShortToast(ReadMainActivity.this, "网络连接异常，请检查网络情况！");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The button's label decides the action: the buy label buys the target chapter,
                // any other label opens the coin page.
                if (((TextView) v).getText().equals("购买本章节")) {
                    ChapterSubscriber subscriber = new ChapterSubscriber(ReadMainActivity.this, bookId, getTargetChapter());
                    subscriber.setListener(new PurchaseCallback() {

                        @Override
                        public void onSuccess(String message) {
                            setTranslucentStatus(true);
                            ToastUtil.showShortToast(ReadMainActivity.this,"购买成功");
                            // On success a ReaderSubscriptMessage carries the session auto-buy
                            // flag; with auto-buy on and the current chapter flagged 1, its local
                            // files are deleted 800 ms later.
                            EventBus.getDefault().post(new ReaderSubscriptMessage(bookId, autoBuyEnabled));
                            if (autoBuyEnabled && getCurrentReadChapter() != null
                                    && getCurrentReadChapter().getSubscript_flag() == 1) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        ReaderIntentService.startDeleteChapterFiles(bookId, getCurrentChapterId());
                                    }
                                }, 800);
                            }
                        }

                        @Override
                        public void onLoading(boolean autoBuy) {
                        }

                        @Override
                        public void onError(String message) {
                            ToastUtil.showShortToast(ReadMainActivity.this, message);
                        }

                        @Override
                        public void onProgress(String message) {
                        }

                    });
                    List<String> chaptersToLoad = new ArrayList<String>();
                    for (int i = 0; i < chapterCache.getChapters().size(); i++) {
                        ChapterRead chapter = (ReadChapter) chapterCache
                                .getChapters().get(i);
                        if (!getCurrentChapterId().equals(
                                chapter.getChapterId())) {
                            chaptersToLoad.add(chapter.getChapterId());
                        }
                    }
                    applyAutoBuyToArticles(autoBuyEnabled);
                    subscriber.subscribeChapter(autoBuyEnabled, SubscriptSelectChaptersActivity.joinIds(chaptersToLoad));
                } else {
                    Intent i = new Intent(ReadMainActivity.this, UserCoinPortletActivity.class);
                    startActivity(i);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        };

        // 打开选择多章订阅的弹窗
        View.OnClickListener moreChaptersOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A fresh popup is built on each click from the cached chapters, and the button is
                // disabled for 100 ms so a double tap does not open two.
                if (chapterListDialog != null) {
                    chapterListDialog = null;
                }
                chapterListDialog = new ChapterSubscribePopup(
                        ReadMainActivity.this,
                        (ArrayList) chapterCache.getChapters(),
                        bookId, getCurrentReadChapter());
                chapterListDialog.show();
                setTranslucentStatus(false);
                v.setEnabled(false);
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 100);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        };

        View.OnClickListener coinsOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // 显示金币说明
                MessageDialog.Builder builder = new MessageDialog.Builder(ReadMainActivity.this);
                builder.setTitle("提示");
                builder.setGravity(Gravity.LEFT);
                builder.setMessage("1、读者购买章节阅读，作者可获得收入，保障作者持续的创作故事\n"
                        + "2、购买单价为每千字5金币，即2000字的章节价格为10金币；开通会员，根据会员等级可享受每千字3-4金币\n"
                        + "3、金币可通过充值获得，1元=100金币");
                builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                builder.create().show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        };


        // 自动订阅设置
        View.OnClickListener autoBuyOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                toggleAutoBuy();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        };

        // 点击会员入口
        View.OnClickListener vipOnClickListener = new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Accounts for which isWriteVip is true go to the grade page, others to the VIP
                // purchase page.
                if (AccountManager.getInstance().getAccount().isWriteVip()) {
                    VipGradeActivity.start(ReadMainActivity.this, false);
                } else {
                    MyVipActivityNew.actionStart(ReadMainActivity.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };

        // Both subscribe views start from the session auto-buy flag, which is false for a new
        // activity.
        horizontalView.getSubscribeView().setSelectAutoBuy(autoBuyEnabled);
        verticalView.getSubscribeView().setSelectAutoBuy(autoBuyEnabled);

        horizontalView.getSubscribeView().updateAutoBuyIcon();
        verticalView.getSubscribeView().updateAutoBuyIcon();

        horizontalView.getSubscribeView().setAutoBuyListener(autoBuyOnClickListener);
        horizontalView.getSubscribeView().setBuyOneChapterOnClickListener(buyCurrentChapterOnClickListener);
        horizontalView.getSubscribeView().setBuyMoreChaptersOnClickListener(moreChaptersOnClickListener);
        horizontalView.getSubscribeView().setLoginOnClickListener(loginOnClickListener);
        horizontalView.getSubscribeView().setCoinsOnClickListener(coinsOnClickListener);
        horizontalView.getSubscribeView().setBuyVipOnClickListener(vipOnClickListener);

        verticalView.getSubscribeView().setAutoBuyListener(autoBuyOnClickListener);
        verticalView.getSubscribeView().setBuyOneChapterOnClickListener(buyCurrentChapterOnClickListener);
        verticalView.getSubscribeView().setBuyMoreChaptersOnClickListener(moreChaptersOnClickListener);
        verticalView.getSubscribeView().setLoginOnClickListener(loginOnClickListener);
        verticalView.getSubscribeView().setCoinsOnClickListener(coinsOnClickListener);
        verticalView.getSubscribeView().setBuyVipOnClickListener(vipOnClickListener);

        initPopups();

        // The animated badge is used when the author is in the birthday range; updateHolidayIcon
        // returns early in that case so the animation's frames are not overwritten.
        if (book.getAuthor().isInBirthdayRange()) {
            animateLoadingIcon();
        }
        if (AppPrefs.getInstance().hasRedPacketHoliday()) {
            updateHolidayIcon(4098);
        }

        showToolbarsTemporarily();

        //判断红包活动开始，发布红包开始活动的消息用来显示icon
        EventBus.getDefault().post(new HolidayActivityMessage(AppPrefs.getInstance().getRedPacketCodes()));

		// Picks the intro dialog's text: a red packet hint when the book has red packets with
		// items left, otherwise a silver coin hint, each worded for logged-in or logged-out
		// readers. Only the second branch checks isActivityStopped before showing.
		if (book.isRed_packet_flag() && book.getRedPacketInfo() != null && book.getRedPacketInfo().getSurplus_pk_item_num() > 0) {
            String text = "";
            if (!AccountManager.getInstance().isLoggedIn()) {
                text = " 登录后，阅读可领红包";
            } else {
                text = " 认真阅读即可领取红包";
            }
            new LoadingDialog(this, text).show();
        } else {
            String text = "";
            if (!AccountManager.getInstance().isLoggedIn()) {
                text = " 登录后，阅读可领银币";
            } else {
                text = " 阅读满5分钟即可领银币兑礼品";
            }
            Dialog eDialog = new LoadingDialog(this, text);
            if (!isActivityStopped) {
                eDialog.show();
            }
        }

		updateBottomMargins();

        // The reader starts with ten counted seconds before any touch.
        activeTicks=10;

		timer = new Timer();
		readTimerTask = new TimerTask() {

			@Override
			public void run() {
                // This is scheduled on the Timer thread once a second and counts on the main
                // thread. Time is counted only while the app is in the foreground.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TangYuanApp.getInstance().inForeground && activeTicks>0) {
                            readTicks++;
                            readTimeSeconds++;
                            activeTicks--;
                        }
                    }
                });
			}
		};

        // The refresh interval is read once here, so later config changes do not reach this timer.
        final long adRefreshMillis = AppConfigManager.getInstance().getAdBannerRefreshMillis();
		adTimerTask = new TimerTask() {

			@Override
			public void run() {
                if (!TangYuanApp.getInstance().inForeground) {
					return;
				}
                // Runs on the timer thread each second; it reloads the banner when ads are allowed
                // and more than adRefreshMillis have passed since lastAdTime. Because lastAdTime
                // starts at -1, the first tick always passes the time test; with a 30000 ms
                // interval, later reloads come about every 30 s.
                if (PackageUtil.showAd()
						&& System.currentTimeMillis() - lastAdTime > adRefreshMillis) {
					loadBottomAd();
                }
			}
		};
		// Both tasks share the one Timer thread, first after one second and then every second.
		timer.schedule(readTimerTask, 1000, 1000);
		timer.schedule(adTimerTask, 1000, 1000);

		// Two seconds after binding, runs the energy check for the opening chapter with a null
		// message, unless the activity stopped or needClose was set by leaving or an energy close.
		backButton.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isActivityStopped) {
					return;
				}
                if (!InterfereReadingActivity.needClose) {
					onReaderChapterChanged(null);
				}
			}
		}, 2000);
		
		// The preloader is created once and shared with the current reader view.
		if (adQueue == null) {
			adQueue = new AdPreloader(bookId, getBigAdView());
		}
		getReaderView().setAdQue(adQueue);

	}

	@Override
	protected void loadAdConfig() {
		// Applies the menu icons for the stored scene mode, day by default.
		int sceneMode = progressStore.getReadSceneMode(ReadConfig.MODE_DAY);
        setReadMode(sceneMode);
	}

	@Override
	protected void onPreCreate() {
        // The loading dialog is created once and shown unless the activity is stopped;
        // initTitleBar closes it.
        if (loadingDialog == null) {
			loadingDialog = new TipDialog(ReadMainActivity.this, "加载中...");
		}
        if (!isActivityStopped()) {
			loadingDialog.show();
		}
	}

	public void updateHolidayIcon(int activity) {
		// Code 4098 selects the holiday badge, any other code the normal one; the badge is left
		// alone while the author's birthday animation applies.
		if (book != null && book.getAuthor().isInBirthdayRange()) {
			return;
		}

		if (activity == 4098) {
			loadingIcon.setImageResource(R.drawable.read_loading_icon_holiday);
		} else {
			loadingIcon.setImageResource(R.drawable.read_loading_icon);
		}
	}

    /**
     * 向阅读中三个View传递自动订阅信号
     */
    private void applyAutoBuyToArticles(boolean autoBuy) {
        // Sets the subscript-required flag from the autoBuyEnabled field on the articles of the
        // horizontal, vertical and current reader views, skipping views that have no article.
        if (horizontalView.getArticle() != null) {
            horizontalView.getArticle().setSubscriptRequired(autoBuyEnabled);
        }
        if (verticalView.getArticle() != null) {
            verticalView.getArticle().setSubscriptRequired(autoBuyEnabled);
        }
        if (getReaderView().getArticle() != null) {
            getReaderView().getArticle().setSubscriptRequired(autoBuyEnabled);
        }
    }
	@Override
	public void onCenterRectClick() {
		openNightMode();
	}
	
	@Override
	public void onRightRectClick() {
		openNightMode();
	}
	
	public void setReadMode(int mode) {
		// The favorite button shows the added or add state from the book's favorite flag, and the
		// skin button takes its night image only for MODE_NIGHT; the other icons are the same in
		// every mode.
		boolean showAdFilm = false;
		if (book != null) {
            showAdFilm = book.isbookFav();
        }
        backButton.setImageResource(com.ixneren.gluepudding.R.drawable.title_back_white);
        catalogButton.setImageResource(R.drawable.read_menu_catalog);

        nightModeButton.setImageResource(R.drawable.read_menu_night_mode);
        recommendText.setTextColor(getResources().getColor(R.color.reader_transit_page_day_title_color));

        int favButtonResId;
        if (showAdFilm) {
            favButtonResId = R.drawable.read_fav_btn_added;
		} else {
            favButtonResId = R.drawable.read_fav_btn_add;
		}
        favButton.setBackgroundResource(favButtonResId);
        commentButton.setBackgroundResource(R.drawable.read_menu_comment);
        rewardButton.setImageResource(R.drawable.read_menu_reward);
        rewardButton.setImageResource(R.drawable.read_menu_reward);
        if (mode == ReadConfig.MODE_NIGHT) {
            skinButton.setBackgroundResource(R.drawable.read_menu_skin_night);
        } else {
            skinButton.setBackgroundResource(R.drawable.read_menu_skin);
        }
	}

	@Override
	public void onMenuToggled(boolean open) {
		if (open) {
			// When opened, lays the big ad view over the end page's rounded area using that view's
			// measured size and its top and left offsets, then shows it and posts
			// AdViewWaitMessage(true) from the UI thread; the initial zero margins are overwritten
			// by the rounded view's position.
			final int[] adPosition = {0,0};
			View readEndView = createBookEndView();
			final View roundedView =
					readEndView.findViewById(R.id.read_end_rounded_view);
			final AdView bigAdView = getBigAdView();
			final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bigAdView.getLayoutParams();
			lp.topMargin = adPosition[1];
			lp.height = roundedView.getMeasuredHeight();
			lp.width = roundedView.getMeasuredWidth();
			lp.leftMargin = adPosition[0];
			lp.topMargin = roundedView.getTop();
			lp.leftMargin = roundedView.getLeft();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					bigAdView.setLayoutParams(lp);
					bigAdView.setVisibility(View.VISIBLE);
					EventBus.getDefault().post(new AdViewWaitMessage(Boolean.TRUE.booleanValue()));
				}
			});
			Log.e("ERR", "" + adPosition);
		}
	}

	private void sendEnergyEvent(String events, int currentConEnergy,String cid) {
		try {
			JSONObject chapter = new JSONObject();
			chapter.put("bookId", bookId);
			chapter.put("bookName", book.getName());
            // Each official tag overwrites bookTag, so the last one wins: tags [A official, B not,
            // C official] report C. Boolean.parseBoolean counts only the text true, in any case,
            // as official.
            ArrayList<BookTag> bookTags = book.getBookTags();
            if (bookTags != null && bookTags.size() > 0) {
                for (int i = 0; i < bookTags.size(); i++) {
                    if (Boolean.parseBoolean(bookTags.get(i).getOfficial())) {
                        chapter.put("bookTag", bookTags.get(i));
                    }
                }
            }
			chapter.put("chapterId",cid);
			chapter.put("signed", book.signed);
			chapter.put("buyOut", book.isBuyOut());
			chapter.put("authorId", book.author.id);
			if (getCurrentReadChapter() != null) {
				chapter.put("originalEnergy", getCurrentReadChapter().getOriginalEnergy());
			}
			chapter.put("realEnergy", currentConEnergy);
			chapter.put("readerSubscript", book.subscript_flag);
			chapter.put("pageOrientation", readMode);
			chapter.put("categoryName", book.category_name);
			chapter.put("zoneName", book.zone_name);
			SensorsTracker.getInstance().trackEvent(events, chapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives setting changes from the settings window; background and spacing changes reset
	 * ReadSettingsHolder's delegate to a fresh ThemeConfig before moving the reader.
	 */
	class MenuCallback implements ReadSettingWindow.ReadSettingListener {

		@Override
		public void onBgThemeChanged(int skin) {
			ReadSettingsHolder.setDelegate(new ThemeConfig(getApplicationContext()));
			moveToPrev(skin);

		}

		@Override
		public void onSpacingChanged(int spacing) {
			ReadSettingsHolder.setDelegate(new ThemeConfig(getApplicationContext()));
			// The spacing arrives in dp and is converted to pixels before moveToNext.
			spacing = DisplayUtil.dip2px(ReadMainActivity.this, spacing);
			moveToNext(spacing);
		}

		@Override
		public void onPageStyleChanged(int sceneMode) {
			switchTheme(sceneMode);
		}

		@Override
        public void onFlipEffectChanged(int flipEffect) {
			refreshChapters(flipEffect);
		}

        /**
         * @param tempMode 新的阅读模式
         */
		@Override
		public void onTurnModeChanged(int tempMode) {
			switchReadMode(tempMode);
		}

        @Override
        public void onBrightnessChanged(int value) {
            // Brightness is clamped from below at 10 and divided by 255, so 5 becomes 10/255,
            // about 0.039, and 255 gives full brightness 1.0.
            if (value <= 10) {
                value = 10;
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = (float) (value / 255.0);
            getWindow().setAttributes(lp);
        }
		
		
	}

    /**
     * Applies a scene mode everywhere in order: persists it through ModeSwitcher, swaps menu
     * icons, re-themes the reward and share popups, resets the theme delegate, the end page, the
     * lock and subscribe overlays and both page backgrounds, and reloads the reader last so pages
     * redraw with the new theme.
     */
    private void switchTheme(int sceneMode) {
        ModeSwitcher.applyPageMode(progressStore, sceneMode == ReadConfig.MODE_NIGHT);
        // 设置界面里的icon图片
        setReadMode(sceneMode);

        // 打赏、分享界面主题改变
        if (rewardDialog != null) {
            rewardDialog.applyModeTheme(sceneMode);
        }
        shareDialog.applyMode(sceneMode);

        ReadSettingsHolder.setDelegate(new ThemeConfig(getApplicationContext()));

        if (readerMenuView != null) {
            readerMenuView.applyTheme(sceneMode);
        }

        // 锁定与订阅浮层的主题
        horizontalView.getLockView().setSkin(sceneMode);
        verticalView.getLockView().setSkin(sceneMode);
        horizontalView.getSubscribeView().setSkin(sceneMode);
        verticalView.getSubscribeView().setSkin(sceneMode);

        horizontalView.reloadBackground();
        verticalView.reloadBackground();

        // 刷新当前界面
        refreshReader();
    }

	@Override
	public void onChapterChanged() {
		openNightMode();
	}

	private void sendStatEvent(String bt, String statMsg) {
	    // Drops the event when there is no current chapter; otherwise reports the action with
	    // chapter id and name, whether it costs energy, the extra message and the read mode.
	    if(getCurrentReadChapter()==null) {
	        return;
        }
		EventReporter.reportBookChapterAction(book, bt,
				getCurrentReadChapter().getChapterId(), getCurrentReadChapter().getChapterName(), getCurrentReadChapter().getRealEnergy() > 0, statMsg
		        , readMode);
	}

	/**
	 * Adapts the book and the current chapter to ShareInfo; shareType is returned as the share
	 * position, 514 for the share popup and 529 for the reward dialog. Chapter-dependent getters
	 * read the reader's current chapter at call time.
	 */
	class ShareData implements ShareInfo {

		private ReadBook book;

		private int shareType;

        public ShareData(ReadBook book, int shareType) {
            this.book = book;
            this.shareType = shareType;
		}

		@Override
		public String getChapterUrl() {
			return ShareTemplateRenderer.getReadUrl(book);
		}

		@Override
		public String getChapterTitle() {
			// Falls back to the book name when no chapter is current.
			return getCurrentReadChapter() == null ? book.getName()
                    : getCurrentReadChapter().getChapterName();
		}

		@Override
		public String getDescription() {
			return "readerPage";
		}

		@Override
		public String getShareUrl() {
            String chapterId = String.valueOf(getCurrentChapterId());
            return "http://i.reader.example/book/chapter/" + book.getId() + "/" + chapterId + "/index.html";
		}

		@Override
		public String getBookName() {
			return book.getName();
		}

        @Override
		public int getPosition() {
			return shareType;
		}

		@Override
		public String getCoverUrl() {
			return book.getCoverUrl();
		}

		@Override
		public String getBookId() {
			return book.getId();
		}

		@Override
		public String getCallbackId() {
			return null;
		}

		@Override
		public String getShareContent() {
			return null;
		}

        @Override
		public String getBookTag() {
            if (book.getTagList() != null && book.getTagList().size() > 0) {
                return book.getTagList().get(0);
            } else {
                return null;
            }
		}

		@Override
		public String getSummary() {
			return book.getSummary();
		}

		@Override
		public String getImageLocalPath() {
            // Copies the bundled default share image into the share temp directory on each call
            // and returns that path.
            String defaultCover = StoragePaths.shareTempDir + File.separator + "img_share_to_sns_default.jpg";
            AssetCopier.copyAssetToFile("img_share_to_sns_default.jpg", defaultCover);
            return defaultCover;

		}

		@Override
		public String getBookTitle() {
			return book.getName();
		}

        @Override
		public String getChapterId() {
            return String.valueOf(getCurrentChapterId());
		}

	}

    /**
     * Asks the server whether this book has a red packet to open. doInBackground returns an empty
     * string when a consume item with a non-zero id exists and null otherwise, including after an
     * ErrorMsgException; onPostExecute turns that into status 1 with the open dialog, or status
     * -1, which makes onReaderRedPacket reset its counters.
     */
    class RedPacketTask extends ActivityAsyncTask<String, Integer, String> {

        private RedPacketPrepareInfo info;

        public RedPacketTask(Context context) {
            super(context, false);
        }

        @Override
        protected String doInBackground(String... params) {
            String content = null;
            try {
                // 向服务端请求红包相关的数据
                info = RedPacketNetRequest.getInstance().getRedPacketPrepareInfo(bookId);
                if (info.getPacketConsumeItem()!=null&&info.getPacketConsumeItem().getId() != 0 ) {
                    content = "";
                }
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                String errorMsg = e.getErrorMsg();
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // 显示拆红包的对话框
                RedPacketOpenDialog dialog = new RedPacketOpenDialog(ReadMainActivity.this, info, bookId);
                dialog.show();
                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, 1));
            } else {
                EventBus.getDefault().post(new ReaderRedPacketMessage("0", 0, -1));
            }

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHolidayActivity(HolidayActivityMessage message) {
        // Applies each activity code in turn, so the last code in the list decides the badge.
        for (int i = 0; i < message.getActivityList().size(); i++) {
            int activityType = message.getActivityList().get(i);

            updateHolidayIcon(activityType);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderRedPacket(ReaderRedPacketMessage message) {
        // Handles red packet progress for books with the red packet flag and logged-in readers.
        // Status 0 reports a chapter read; 2 means a packet was opened and -1 that the request
        // found none, and both reset the counters and the pending flag; 1 needs no action.
        if (book.isRed_packet_flag() == false) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return;
        }
        if (message.getStatus() == 0) {

            String chapterId = message.getChapterid();
            //如果已经触发成功了，就不再触发
            if (handledRedPacketChapters.get(chapterId) != null) {
                return;
            }
            // No new request is made while one is pending.
            if (redPacketPending == 1)
                return;
            //这个地方加入章节id，之所以加入章节id，是为了
            // 防止短时间内多次阅读同一章节而重复的加入字数，只有不同的章节的字数才会被加入
            handledRedPacketChapters.put(chapterId, "");
            pendingWordCount += message.getWord_count();

            // randomNum falls in 0 to 99; a request fires when the pooled words lie within the
            // configured range, at least minTime seconds were counted and randomNum is at most
            // chance times 100. Example: min 2000, max 10000 words, min time 300, chance 0.3;
            // after 2500 words and 400 counted seconds a roll of 25 fires and 31 does not.
            int randomNum = Math.abs(new Random().nextInt()) % 100;

            HashMap<String, String> redPacketConfig = AppConfigManager.getInstance().getRedPacketConfig();

            int minWordCount = Integer.parseInt(redPacketConfig.get("redpacket_min_wordcount"));
            int maxWordCount = Integer.parseInt(redPacketConfig.get("redpacket_max_wordcount"));
            int minTime = Integer.parseInt(redPacketConfig.get("redpacket_min_time"));
            double possibility = Double.parseDouble(redPacketConfig.get("redpacket_chance"));

            if (pendingWordCount >= minWordCount &&
                    pendingWordCount <= maxWordCount &&
                    readTicks >= minTime &&
                    randomNum <= possibility * 100) {

                //插入成功，那么就置状态值到真，直到接口返回
                redPacketPending = 1;
                new RedPacketTask(this).execute();

            } else {
                // Once the pooled words pass the maximum without firing, both counters restart so
                // a new window begins.
                if (pendingWordCount > maxWordCount) {
                    readTicks = 0;
                    pendingWordCount = 0;
                }
            }

        } else if (message.getStatus() == 1) {

        } else if (message.getStatus() == 2) {
            sendStatEvent("openRedPacket", "");
            //重置为初始状态值
            pendingWordCount = 0;
            readTicks = 0;
            redPacketPending = 0;

        } else if (message.getStatus() == -1) {
            pendingWordCount = 0;
            readTicks = 0;
            redPacketPending = 0;
        }
    }

    /**
     * Seconds the read timer may still count; set to 10 at bind time and on each page touch.
     */
    private int activeTicks;
    /**
     * Active seconds counted since the last red packet reset, compared against redpacket_min_time.
     */
    private int readTicks;
    /**
     * Words read across distinct chapters since the last red packet reset.
     */
    private int pendingWordCount;
    /**
     * Used as a set of chapter ids already counted for red packets; entries are never removed
     * here, so each chapter's words count once per activity.
     */
    private HashMap<String, String> handledRedPacketChapters = new HashMap<String, String>();
    /**
     * 1 while a RedPacketTask is outstanding, 0 otherwise.
     */
    private int redPacketPending = 0;

	/*
	 * The paged views of module.reader (base, data, bookparse, offlineload) reach the reader through
	 * these members.
	 */
	private static ReadMainActivity instance;
	/**
	 * Built lazily with the application object and then shared by every reader in the process.
	 */
	private static ReadConfig pageConfig;
	/** page mode of the paged views: 1 scrolls, 2 turns pages */
	public int MODE = TangYuanSharedPrefUtils.getInstance().getPageMode(2);
	/**
	 * Created on the first getBookManager call with the book current at that moment, then reused.
	 */
	private BookManager bookManager;
	/**
	 * Holds up to 10 parsed documents keyed by string, shared through getDocLruCache.
	 */
	private LruCache<String, Document> docLruCache = new LruCache<String, Document>(10);

	/** the reader on screen, null when none is */
	public static ReadMainActivity getinstance() {
		return instance;
	}

	public static ReadConfig getPageConfig() {
		if (pageConfig == null) {
			pageConfig = new ReadConfig(TangYuanApp.getInstance());
		}
		return pageConfig;
	}

	public BookManager getBookManager() {
		if (bookManager == null) {
			bookManager = new BookManager(this, book);
		}
		return bookManager;
	}

	public boolean isDayMode() {
		return !isNightMode();
	}

	public boolean ispreview() {
		return isPreview;
	}

	public LruCache<String, Document> getDocLruCache() {
		return docLruCache;
	}

	/**
	 * Delegates to the base resumeReading.
	 */
	public void showTitleView() {
		resumeReading();
	}

	/** a tap at the left turns back, at the right forward */
	public PageTounchListener getTounchListener() {
		// Returns a new listener on each call; taps in regions other than left and right do
		// nothing here, and a fling hides the menus.
		return new PageTounchListener() {
			@Override
			public void onTouch(int position, View view, ReadChapter chapter, MotionEvent event) {
				if (position == LEFT) {
					showPrevPage();
				} else if (position == RIGHT) {
					showNextPage();
				}
			}

			@Override
			public void onFling() {
				openNightMode();
			}
		};
	}

    @Override
    public Map<String, Object> getPageInfo(Map<String, Object> pageInfo) {
        // Returns null once the book end page has been shown; otherwise adds the book's content
        // type to the given map and returns it.
        if (lastReadMatches) {
            return null;
        }
        if (this.book != null) {
            pageInfo.put("content_type", book.getContent_type());
        }
        return pageInfo;
    }

    @Override
    public String getScreenUrl() {
        return null;
    }
}
