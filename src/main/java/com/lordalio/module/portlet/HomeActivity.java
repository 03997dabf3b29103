package com.lordalio.module.portlet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.leancloud.AVMixPushManager;

import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.bean.BaseBean;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.TYJsonResponseHandler;
import com.ixneren.gluepudding.observer.MyObserver;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ActivityStackManager;
import com.ixneren.gluepudding.util.ChannelUtil;
import com.ixneren.gluepudding.util.ClipboardUtil;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.PackageUtil;
import com.ixneren.gluepudding.util.Rom;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.base.BaseFragment2;
import com.lordalio.chatkit.activity.LCIMConversationActivity;
import com.lordalio.chatkit.cache.LCIMConversationItemCache;
import com.lordalio.chatkit.event.LCIMIMTypeMessageEvent;
import com.lordalio.content.bean.DeepLinkTarget;
import com.lordalio.content.bean.HomeTabImage;
import com.lordalio.content.bean.book.SecretCodeContent;
import com.lordalio.content.bean.guard.GuardUpdateNotice;
import com.lordalio.content.bean.portlet.NewUserGiftBean;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.bean.user.UserIncomeInfo;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.AdvertRequest;
import com.lordalio.content.net.request.GuardRequest;
import com.lordalio.content.net.request.HomeRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.content.session.IncomeStateManager;
import com.lordalio.content.util.ObservableCacheUtil;
import com.lordalio.helper.LastPageHelper;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.app.AppComeBackEvent;
import com.lordalio.message.app.AppGoBackEvent;
import com.lordalio.message.config.ConfigChangedMessage;
import com.lordalio.message.config.HomeTabImageChangedMessage;
import com.lordalio.message.config.SysNetworkAvailableChangedMessage;
import com.lordalio.message.read.FavoriteBookChaptersUpdateMessage;
import com.lordalio.message.read.RecommendBookMessage;
import com.lordalio.message.reader.ReaderTimeAnalysisMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.message.user.UserNoticeMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.message.write.WriteGuideDownloadedMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.BookShelfFragment;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.MotifyAvatar;
import com.lordalio.module.common.queue.WriteQueueManager;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.common.service.NoticeSyncService;
import com.lordalio.module.common.service.UpdateAppService;
import com.lordalio.module.common.service.UserNoticeService;
import com.lordalio.module.common.task.UpgradeDialogTask;
import com.lordalio.module.forum.ForumPortletFragment;
import com.lordalio.module.guard.GuardDialog;
import com.lordalio.module.guard.GuardLeaveDialog;
import com.lordalio.module.portlet.r.ActionView;
import com.lordalio.module.portlet.s.RegisterPromptDialog;
import com.lordalio.module.portlet.home.PortletExtraPresenter;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.module.read.util.ReaderIntentService;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.UserPortletFragment;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.vip.VipGestureLockActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.pay.UnitPay;
import com.lordalio.pay.common.UnitPayInitedMessage;
import com.lordalio.pay.common.UnitPayResultMessage;
import com.lordalio.toast.PermissionUtil;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmTracker;
import com.lordalio.wxapi.TyPayResultActivity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 第一个主界面（书城）
 */
public class HomeActivity extends BaseActivity<PortletExtraPresenter> implements ActionView {

    /**
     * Set to true near the end of onCreate, after the initial tab selection and target routing; it
     * is static, so other classes can read it, and nothing in this class sets it back to false.
     */
    public static boolean homeReady = false;

    @BindView(R.id.root_view)
    View mRootView;

    /**
     * Static, so the pending-exit state belongs to the class rather than one instance;
     * handleBackPressed sets it and a Timer thread clears it 2000 ms later.
     */
    private static Boolean exitPending = false;  //再次按下退出标志
    /**
     * Assigned by applyHomeTabImages, including null or a list that failed to load;
     * updateCreationAnim checks index 2 of this list to choose between the custom selector and the
     * bundled animation.
     */
    List<HomeTabImage> tabImages;
    /** 当前选中的Tab, 0-首页，1-论坛， 2-创作，3-书架，4-我的*/
    private int currentTab = 0;
    /**
     * The AppPrefs singleton, assigned in onCreate; any method that uses it depends on onCreate
     * having run first.
     */
    private AppPrefs settings;
    /**
     * Fixed order set in onCreate: 0 HomeFragment, 1 ForumPortletFragment, 2 WritePortletFragment,
     * 3 BookShelfFragment, 4 UserPortletFragment. Reordering this list breaks every indexed cast
     * in the class.
     */
    private List<BaseFragment2> fragments;
    /**
     * writeTab is the center slot; centerTabView is drawn over it and shows its icon or animation.
     */
    private RadioButton bookshelfTab, homeTab, forumTab, writeTab, userTab; //底部操作按钮
    private RadioGroup tabGroup;
    /**
     * Owns showing and hiding the fragments in the container and reports each checked tab back
     * through onTabChecked.
     */
    private PortletTabSwitcher tabController;
    /**
     * Shows only a blank dot, never a number; setUnreadBadge controls its visibility.
     */
    private TextView unreadBadge;
    private TextView bookshelfDot;
    private SVGAImageView centerTabView;
    /**
     * Loaded from the persisted forum double-tap notice flag, so the one-time forum notice dialog
     * is not shown again after a restart.
     */
    private boolean guideShown = false;

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy; the
     * system sends that broadcast with a reason extra when the user presses Home or opens recent
     * apps.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        // Name of the extra that holds the reason, and the two reason values compared against it
        // below.
        String reasonExtra = "reason";
        String homeKeyReason = "homekey";
        String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtra);
                if (TextUtils.equals(reason, homeKeyReason)) {//短按Home键
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        // 仅在 Android 8.0 之前上传
                        ReadStatisticsIntentService.startBalanceUpload();
                    }
                } else if (TextUtils.equals(reason, recentAppsReason)) {//长按Home键
                }
            }
        }
    };

    /**
     * Uploads device info when the upload has not yet been recorded or the user is logged out;
     * showActionResult records a successful upload. A logged-in user therefore uploads once, and a
     * logged-out user uploads on every onCreate, whatever the flag says.
     */
    private void releasePresenterIfNeeded() {
        if (!settings.hasPostDeviceInfo() || !AccountManager.getInstance().isLoggedIn()) {
            presenter.uploadDeviceInfo();
        }
    }

    /**
     * Each channel check returns false for a null channel name and otherwise does a case-sensitive
     * substring test. This one and the two below it also require the matching ROM check from Rom.
     */
    public static boolean isHuaWeiChannel(Context context) {
        String channel = ChannelUtil.getChannelName(context);
        return channel != null && channel.contains("huawei") && Rom.isEmui();
    }

    /**
     * Unlike the other channel checks, this one tests only the channel name, with no ROM check.
     */
    public static boolean isMeizuChannel(Context context) {
        String channel = ChannelUtil.getChannelName(context);
        return channel != null && channel.contains("meizu");
    }

    public static boolean isOppoChannel(Context context) {
        String channel = ChannelUtil.getChannelName(context);
        return channel != null && channel.contains("oppo") && Rom.isOppo();
    }

    public static boolean isViVoChannel(Context context) {
        String channel = ChannelUtil.getChannelName(context);
        return channel != null && channel.contains("vivo") && Rom.isVivo();
    }

    /**
     * 检查是否安装了旧版本，提示卸载
     */
    private void checkOldAppInstalled() {
        // Runs only while the preference asks for the check; getPackageInfo throws
        // NameNotFoundException when the old package is not installed, which leaves packageInfo
        // null and shows no dialog.
        if (settings.needCheckOldApp()) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo("com.ixneren.tangy.reader", 0);
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装旧版本
            }
            if (packageInfo != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("欢迎来到新版汤圆！检测到你手机上有旧版本汤圆，旧版已停用啦，是否现在卸载它呢？");
                builder.setPositiveButton("卸载", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DELETE with a package: URI opens the system uninstall prompt for
                        // that package.
                        Uri uri = Uri.parse("package:com.ixneren.tangy.reader");
                        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                        startActivity(intent);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        }
    }

    /**
     * Double-press exit: the first press sets exitPending, shows a toast and schedules a reset
     * after 2000 ms. A second press at, for example, 1.5 s finds the flag set and calls exitApp;
     * at 2.5 s the timer has already cleared it, so the toast shows again.
     */
    private void handleBackPressed() {
        if (!exitPending) {
            exitPending = true;
            ToastUtil.showShortToast(this, "再按一次退出汤圆");
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            exitApp();
        }
    }

    private void requestPhoneStatePermission() {
        // The permission request is skipped once a deep-link target has been loaded. If the
        // permission is denied, the flag stays false and the request is made again on the next
        // onCreate.
        if (!settings.hasShowDeepLinkTarget()) {
            PermissionUtil.requestPermissionsRx(this, new MyObserver<Boolean>() {
                @Override
                public void onNext(Boolean permitted) {
                    // The flag is set only after a grant, so one successful deep-link load per
                    // install is enough to stop further requests.
                    if (permitted) {
                        presenter.loadDeepLinkTarget();
                        settings.setHasShowDeepLinkTarget(true);
                    }
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 处理推送通知带来的跳转目标
     */
    private void handleNotificationTarget() {
        // The extra key is read exactly as it is spelled in the sender; onCreate checks the same
        // key.
        if (getIntent().getBooleanExtra("NitificationPushTarget", false)) {
            String target = getIntent().getStringExtra("TYP_TARGET");
            if (StringUtil.isNotBlank(target)) {
                // Uses the same three-argument launch with true that onCreate uses for push
                // targets, and the application context because this can run from onNewIntent.
                RouteLauncher.launch(getApplicationContext(), target, true);
            }
        }
    }

    private void initChannelPay() {
        // The int array passes the pay channel value to UnitPay.init; the value 4 is the one
        // payInitedMessage later checks before connecting push.
        if (isOppoChannel(getApplication()) && Rom.isOppo()) {
            UnitPay.init(this, new int[]{6});
        } else if (isHuaWeiChannel(getApplication()) && Rom.isEmui()) {
            UnitPay.init(this, new int[]{4});
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MotifyAvatar.CAMERA_WITH_DATA
                || requestCode == MotifyAvatar.GALLERY_WITH_DATA
                || requestCode == MotifyAvatar.GALLERY_WITH_DATA_KITKAT
                || requestCode == MotifyAvatar.CROP_IMAGE) {
            // resetFlags on the user fragment returns the AccountHeadView that handles avatar
            // camera, gallery and crop results; if it returns null, the result is dropped.
            UserPortletFragment fragment = (UserPortletFragment) fragments.get(4);
            if (fragment != null) {
                AccountHeadView head = fragment.resetFlags();
                if (head != null) {
                    head.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // This check tests resultCode, not requestCode, so any result code of 55 goes to the forum
        // fragment.
        if (resultCode == 55) {
            ForumPortletFragment fragment = (ForumPortletFragment) fragments.get(1);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (requestCode == 1 || requestCode == 2) {
            HomeFragment homeFragment = (HomeFragment) fragments.get(0);
            if (homeFragment != null) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppComeFromBackGroundEvent(AppComeBackEvent appComeBackEvent){
        // 回到前台400ms后，若顶部不是闪屏页则通知presenter
        DisposableObserver observer = ObservableCacheUtil.subscribeWithCache(Observable.timer(400, TimeUnit.MILLISECONDS), new SampleProgressObserver<Long>() {
            @Override
            public void onNext(Long aLong) {
                // The presenter and top-activity null checks matter because the timer fires after
                // a delay, when the activity stack may have changed.
                if (presenter != null
                        && ActivityStackManager.getInstance().getTopActivity() != null
                        && !TextUtils.equals(FlashActivity.class.getName(), ActivityStackManager.getInstance().getTopActivity().getClass().getName())){
                    presenter.clearDisposables();
                }
            }
        });
        // The timer observer is added to the presenter's disposables so it is tied to the
        // presenter's lifetime rather than left running alone.
        presenter.addDisposable(observer);
    }


    @Subscribe( threadMode = ThreadMode.MAIN)
    public void onAppComeGoBackGroundEvent(AppGoBackEvent appGoBackEvent){
        // 剪贴板内容与保存的口令一致时，清空剪贴板和口令
        String copyText = ClipboardUtil.getContent();
        String regexText = StringHelper.regexGroup(copyText , AppConfigManager.getInstance().getSecretReg());
        if(TextUtils.equals(regexText, AppPrefs.getInstance().getTySecretCode())){
            ClipboardUtil.clear();
            AppPrefs.getInstance().setTySecretCode(null);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConfigChanged(ConfigChangedMessage configChangedMessage) {
        // Each call checks isAdded first, so fragments that were never attached by the tab
        // switcher are not touched.
        if (fragments.get(0).isAdded()) {
            ((HomeFragment) fragments.get(0)).onTabHidden();
            ((HomeFragment) fragments.get(0)).resetFlags();
        }
        if (fragments.get(3).isAdded()) {
            ((BookShelfFragment) fragments.get(3)).refreshConfig();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        statusBarColor = Color.TRANSPARENT;
        super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        WriteQueueManager.startQueueSync();
        // Background tasks start here only if the application has not finished initializing.
        if (!TangYuanApp.getInstance().isInitialized()) {
            TangYuanApp.getInstance().startBackgroundTasks();
        }
        settings = AppPrefs.getInstance();

        // Loaded before the forum gesture listener is created, because its first single tap reads
        // guideShown.
        this.guideShown = settings.isForumDoubleClickNotice();
        // Insertion order sets the tab indices used throughout the class and passed to
        // PortletTabSwitcher.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(ForumPortletFragment.newInstance(AppPrefs.getInstance().getLastViewBoardId())); // 论坛首屏
        fragments.add(new WritePortletFragment());
        fragments.add(new BookShelfFragment());

        fragments.add(new UserPortletFragment());

        // 底部Tab按钮
        tabGroup = (RadioGroup) findViewById(R.id.tab_menu_group);
        bookshelfTab = (RadioButton) findViewById(R.id.rbtn_bookshelf);
        homeTab = (RadioButton) findViewById(R.id.rbtn_index);
        writeTab = (RadioButton) findViewById(R.id.rbtn_write);

        // 中间按钮宽高为屏幕宽度的1/5
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtil.getScreenSize(this)[0] / 5, DisplayUtil.getScreenSize(this)[0] / 5);
        // For example, on a 1080 px wide screen the write slot becomes 216 × 216 px.
        writeTab.setLayoutParams(params);
        centerTabView = (SVGAImageView) findViewById(R.id.center_tab_anim);

        // 触摸中间按钮时切换到创作Tab
        centerTabView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every touch event (down, move and up), not only on a tap, and returns
                // false so the view's normal touch handling continues.
                selectTab(2);
                return false;
            }
        });

        forumTab = (RadioButton) findViewById(R.id.rbtn_forum);
        userTab = (RadioButton) findViewById(R.id.rbtn_user);
        // Double-tapping the home tab refreshes the home fragment; the touch listener returns
        // false so the RadioButton still receives the click that checks the tab.
        final GestureDetector gdHome = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fragments.get(0).refresh();
                return super.onDoubleTap(e);
            }
        });
        homeTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gdHome.onTouchEvent(event);
                return false;
            }
        });

        // On the forum tab, a double tap refreshes the forum fragment, and the first single tap
        // ever shows the double-tap notice dialog.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fragments.get(1).refresh();
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // guideShown and the stored preference are set before the dialog is built, so fast
                // repeated taps cannot open a second dialog.
                if (!guideShown) {
                    guideShown = true;
                    settings.setForumDoubleClickNotice(true);
                    // A dialog with a transparent theme whose whole content view dismisses it on
                    // click.
                    final Dialog dialog = new Dialog(HomeActivity.this, R.style.Theme_TYTransparent);
                    View view = View.inflate(HomeActivity.this, R.layout.dlg_forum_dclick_notice, null);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    dialog.setContentView(view);
                    dialog.show();
                }
                return super.onSingleTapUp(e);
            }
        });
        forumTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // Applies cached server tab icons at startup. needLoad is true, so a URL missing from the
        // disk cache starts a background HomeTabImageLoadTask instead of being loaded here.
        String imgs = settings.getServerHomeTabImage();
        if (StringUtil.isNotBlank(imgs)) {
            List<HomeTabImage> homeTabImages = parseHomeTabImages(imgs, true);
            applyHomeTabImages(homeTabImages);
        }

        unreadBadge = (TextView) findViewById(R.id.tv_feed_badge);
        bookshelfDot = (TextView) findViewById(R.id.tv_bookshelf_dot);

        TextView aboutTV = (TextView) findViewById(R.id.about_tab);

        // The switcher starts at currentTab, which is 0 at this point; the selectTab call below
        // then moves to the tab requested in the intent.
        tabController = new PortletTabSwitcher(this, fragments, R.id.fl_fragmentContainer, tabGroup, currentTab);
        tabController.setOnTabCheckedListener(new PortletTabSwitcher.TabCheckedCallback() {

            @Override
            public void onTabChecked(RadioGroup checkedGroup, int checkedId, int checkedIndex) {
                // currentTab is updated first, because the animation and home-fragment checks
                // below read it.
                currentTab = checkedIndex;
                // Opening the bookshelf tab hides its update dot.
                if (3 == checkedIndex) {
                    setBookshelfDotVisible(false);
                }
                // 切换底部tab后，动画处理
                if (currentTab == 2) {
                    // Only index 2 has an animation; every other tab passes false so the center
                    // view returns to its unselected look.
                    updateCreationAnim(2, true);
                } else {
                    updateCreationAnim(2, false);
                }
                if (currentTab == 0 && fragments.get(0).isAdded()) {
                    ((HomeFragment) fragments.get(0)).resetFlags();
                }
            }
        });

        // Defaults to 0, the home tab; onNewIntent reads the same key.
        int tab_index = getIntent().getIntExtra("protlet_tab_index", 0);
        // isFirst参数用以判断APP是否为首次启动
        boolean isFirst = getIntent().getBooleanExtra("isFirst", false);
        // An index outside 0 to 4 matches no branch in selectTab, so no tab click is performed.
        selectTab(tab_index);
        if (isFirst) {//当是首次启动的时候通过服务器数据判定是否自动跳转到Target
            // ChannelNoticeTask asks the server for a share target for this channel id and routes
            // to it if the answer is not blank.
            String uchannel = ((TangYuanApp) getApplication()).getChannelId();
            new ChannelNoticeTask().execute(uchannel);
        }

        // UnitPay is started with the value 4 for this channel when PackageUtil.canPay allows it;
        // initChannelPay at the end of onCreate runs its own check as well.
        if (isHuaWeiChannel(this) && PackageUtil.canPay()) {
            UnitPay.init(this, new int[]{4});
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            // Opens the instant-messaging client only for a logged-in account; onNetworkChanged
            // reopens it when the network returns.
            LCIMConversationActivity.initOpen(this, false);
        }
        UserNoticeService.getInstance().clearFeedback();
        NoticeSyncService.getInstance().start();
        checkOldAppInstalled();
        if (PackageUtil.needCheckUpdate()) {
            // A version below the configured minimum gets the update dialog, which cannot be
            // cancelled. Otherwise every channel except one named distribution channel runs
            // UpgradeDialogTask.
            if (AppConfigManager.getInstance().isBelowMinCode(TangYuanApp.getInstance().getVersionCode())) {
                showUpdateDialog(this, AppConfigManager.getInstance().getWarning());
            } else if (!ChannelUtil.getChannelName(this).equals("googleplay")) {
                new UpgradeDialogTask(this).execute("");
            }
        }
        // Builds other than the main package hide the write and forum entries and the center
        // animation view.
        if (!PackageUtil.isMainPackage()) {
            centerTabView.setVisibility(View.GONE);
            writeTab.setVisibility(View.GONE);
            forumTab.setVisibility(View.GONE);
        }

        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            // The badge count is the sum of the five feed counters; setUnreadBadge then adds
            // unread chat messages on top.
            setUnreadBadge(account.getFeedFunsCount() + account.getFeedFriendCount()
                    + account.getFeedRemindCount() + account.getFeedSystemRemindCount() + account.getFeedBack());
            // A positive value from updateunreadcount turns the bookshelf dot on; zero or less
            // turns it off.
            if (DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount() > 0) {
                setBookshelfDotVisible(true);
            } else {
                setBookshelfDotVisible(false);
            }
        }

        // 推送或广告带来的跳转目标
        boolean isPush = getIntent().getBooleanExtra("NitificationPushTarget", false);
        String target = getIntent().getStringExtra("EXTRA_ADVERT_TARGET");
        // When the intent came from a push notification, the push target replaces any advert
        // target, so only one target is routed.
        if (isPush) {
            target = getIntent().getStringExtra("TYP_TARGET");
        }

        // shouldShowGestureLock ignores its argument, so a qualifying account opens the lock
        // screen even when target is blank; the target goes to that screen as an extra instead of
        // being launched here.
        if (shouldShowGestureLock(target)) { //有手势密码  转去手势解锁页
            Intent i = new Intent(this, VipGestureLockActivity.class);
            i.putExtra("EXTRA_ADVERT_TARGET", target);
            startActivity(i);
            // Passing 0 for both animations switches to the lock screen with no transition.
            overridePendingTransition(0, 0);
        } else if (StringUtil.isNotBlank(target)) { //不需要手势解锁，直接跳转
            // Push targets use the three-argument launch with true, as handleNotificationTarget
            // does; advert targets use the two-argument form.
            if (isPush) {
                RouteLauncher.launch(HomeActivity.this, target, true);
            } else {
                RouteLauncher.launch(HomeActivity.this, target);
            }
        }
        homeReady = true;

        // 未登录时请求新用户礼包信息
        if (!AccountManager.getInstance().isLoggedIn() && settings.isNeedShowGiftDialog()) {
            // Asked only while logged out and while the gift-dialog flag is still set.
            HomeRequest.getInstance().fetchRegisterInfo(new TYJsonResponseHandler<NewUserGiftBean>() {
                @Override
                public void success(String response, NewUserGiftBean bean) {
                    // The prompt dialog is shown only when the server reports registered == 0.
                    if (bean.registered == 0) {
                        RegisterPromptDialog.getInstance().show(HomeActivity.this, bean.reg_bg_img);
                    }
                    // The flag is cleared inside success, so a request that never reaches success
                    // leaves it set and the request is made again on the next onCreate.
                    settings.setNeedShowGiftDialog(false); //只显示一次
                }
            });
        }
        requestPhoneStatePermission();
        // Runs on every onCreate, separately from the home-key receiver's upload on older Android
        // versions.
        ReadStatisticsIntentService.startBalanceUpload();

        initChannelPay();
        // The launch intent's URI is handled last, after tab selection and target routing.
        handleDeepLinkIntent(getIntent());
        releasePresenterIfNeeded();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, matching its registration in
        // onCreate.
        unregisterReceiver(homeKeyReceiver);
        super.onDestroy();
    }

    /**
     * 任务结束后处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnergyTaskFinished(EnergyTaskEvent event) {
        // Only a finished task with id 2 triggers requestSupply, and it passes that same id.
        if (event.getTask() == 2) {
            EnergyManager.getInstance().requestSupply(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteBookChangedsUpdate(FavoriteBookChaptersUpdateMessage updateMessage) {
        // If needCheckData is false, the dot is shown without a database check. If it is true and
        // updateunreadcount returns 0, showDot becomes false.
        boolean needCheckData = updateMessage.isNeedCheckData();
        boolean showDot = true;
        if (needCheckData
                && DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updateunreadcount() <= 0) {
            showDot = false;
        }
        // When the bookshelf fragment is added but visible, the dot is left as it is and only the
        // fragment's updating text is refreshed; the dot is set only when the fragment is hidden
        // or not yet added.
        if (fragments.get(3).isAdded()) {
            if (fragments.get(3).isHidden()) {
                setBookshelfDotVisible(showDot);
            }
            ((BookShelfFragment) fragments.get(3)).refreshUpdatingText();
        } else {
            setBookshelfDotVisible(showDot);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeTabImageChanged(HomeTabImageChangedMessage message) {
        // The JSON is parsed and the bitmaps loaded on the thread-pool executor; onPostExecute
        // applies the drawables on the main thread.
        new HomeTabImageLoadTask(this, message.getHomeTabImageJson()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to the double-press handler. The method returns false for every key,
        // including back, and super.onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLCIMIMTTypeChanged(LCIMIMTypeMessageEvent event) {
        // Chat type changes refresh the user fragment's badges only when that fragment is
        // attached.
        if (fragments.get(4).isAdded()) {
            ((UserPortletFragment) fragments.get(4)).refreshFeedBadges();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(SysNetworkAvailableChangedMessage message) {
        // Runs only when the network becomes available and a user is logged in; losing the network
        // does nothing here.
        if (message.isNetworkAvailable() && AccountManager.getInstance().isLoggedIn()) {
            //重新打开客户端，及刷新数据
            LCIMConversationActivity.initOpen(this, false);
            if (fragments.get(4).isAdded()) {
                ((UserPortletFragment) fragments.get(4)).refreshFeedBadges();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because handleNotificationTarget and the tab-index lookup
        // below read getIntent(). A new intent without the tab extra switches back to tab 0.
        setIntent(intent);
        handleNotificationTarget();
        int tab_index = getIntent().getIntExtra("protlet_tab_index", 0);
        selectTab(tab_index);
        handleDeepLinkIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReaderTimeAnalysisChanged(ReaderTimeAnalysisMessage message) {
        if (message != null) {
            // Each non-null message starts its own ReadTimeTask on the default AsyncTask executor.
            new ReadTimeTask(this, message).execute();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home flags are reset only while the home tab is current, the fragment is attached, and
        // this is the main package build.
        if (currentTab == 0 && fragments.get(0).isAdded() && PackageUtil.isMainPackage()) {
            ((HomeFragment) fragments.get(0)).resetFlags();
        }
        // A guard notice request is made on every resume, so its dialogs can appear again after
        // each return to this screen.
        loadGuardNotice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginChanged(UserLoginMessage userLoginMessage) {
        // resumeAction here is paired with pauseAction in onUserLogoutChanged.
        LibActionHelper.resumeAction();
        AppPrefs.getInstance().setHasShowHomeGuideLogin(true);
        if (fragments.get(4).isAdded()) {
            ((UserPortletFragment) fragments.get(4)).refreshUserInfo();
        }
        if (fragments.get(3).isAdded()) {
            ((BookShelfFragment) fragments.get(3)).setSearchHead(this);
        }

        if (fragments.get(0).isAdded()) {
            ((HomeFragment) fragments.get(0)).setUserVisible(true);
        }
        ReaderIntentService.startResetSubscribedBookSync();
        // Any exception from the analytics calls or from JSONObject.put is caught and printed, so
        // a failing call does not interrupt the login handling above.
        try {
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                UmTracker.getInstance().updateRecUser("" + account.getId());
                SensorsDataAPI.sharedInstance().login(account.getId() + "");
                SensorsDataAPI.sharedInstance().flush();

                // Profile properties are built from the account's age, phone, email, address and
                // gender and sent to the analytics SDK's profileSet.
                JSONObject properties = new JSONObject();
                properties.put("age", DateFormatUtil.getAgeFromBirthTime(account.getBirthday()));
                properties.put("phone", account.getPhone());
                properties.put("email", account.getEmail());
                properties.put("address", account.getAddress());
                properties.put("gender", account.getGender());
                SensorsDataAPI.sharedInstance().profileSet(properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogoutChanged(UserLogoutMessage userLogoutMessage) {
        // Energy state is reset both in memory and in storage, and pending consumes are dropped,
        // so nothing from the old account is charged later.
        EnergyManager.getInstance().clearDisposables();
        EnergyManager.getInstance().setEnergyBalance(0);
        EnergyManager.getInstance().saveEnergyBalance(0);
        EnergyManager.getInstance().clearPendingConsumes();
        LibActionHelper.pauseAction();
        IncomeStateManager.getInstance().setIncomeResult(null);
        if (fragments.get(3).isAdded()) {
            ((BookShelfFragment) fragments.get(3)).setSearchHead(this);
        }
        if (fragments.get(4).isAdded()) {
            ((UserPortletFragment) fragments.get(4)).refreshUserInfo();
        }
        if (fragments.get(0).isAdded()) {
            ((HomeFragment) fragments.get(0)).setUserVisible(false);
        }
        // Passing 0 still leaves the badge visible if unread chat messages remain, because
        // setUnreadBadge adds the chat count.
        setUnreadBadge(0);
        ReaderIntentService.startResetSubscribedBookSync();
        try {
            UmTracker.getInstance().updateRecUser("");
            SensorsDataAPI.sharedInstance().logout();
            SensorsTracker.getInstance().onEventValue("UserLogout");
            SensorsDataAPI.sharedInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNoticeCountChanged(UserNoticeMessage userNoticeMessage) {
        // An attached user fragment refreshes its own badges; otherwise the activity recomputes
        // the sum of feed counters directly.
        if (fragments.get(4).isAdded()) {
            ((UserPortletFragment) fragments.get(4)).refreshFeedBadges();
        } else {
            Account account = AccountManager.getInstance().getAccount();
            if (account != null) {
                setUnreadBadge(account.getFeedFunsCount() + account.getFeedFriendCount()
                        + account.getFeedRemindCount() + account.getFeedSystemRemindCount() + account.getFeedBack());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdated(UserProfileUpdatedMessage userProfileUpdated) {
        // The balance is set from the account before pending energy is consumed, so pending
        // consumption is checked against the updated balance.
        EnergyManager.getInstance().setEnergyBalance(AccountManager.getInstance().getEnergyBalance2());
        EnergyManager.getInstance().consumePendingEnergy();
        if (fragments.get(4).isAdded()) {
            ((UserPortletFragment) fragments.get(4)).refreshUserInfo();
        }
        if (AccountManager.getInstance().isLoggedIn()) {
            // The last income click time is sent with the request; showIncome later stores the
            // returned trade time.
            long lastGetIncome = AppPrefs.getInstance().getLastClickIncomeTime();
            presenter.loadUserIncome(AccountManager.getInstance().getUserId() + "", lastGetIncome);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteGuideDownload(WriteGuideDownloadedMessage message) {
        if (fragments.get(0).isAdded()) {
            ((HomeFragment) fragments.get(0)).resetFlags();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payInitedMessage(UnitPayInitedMessage initedMessage) {
        // Push is connected only after a pay-init message for channel 4 on the matching channel.
        if (initedMessage != null && initedMessage.getPayChannel() == 4 && isHuaWeiChannel(this)) {
            AVMixPushManager.connectHMS(this);
        }
    }

    public void loadGuardNotice() {
        // Fetches the guard notice off the main thread; an ErrorMsgException leaves the result
        // null and no dialog appears.
        new AsyncTask<Void, Void, GuardUpdateNotice>() {

            @Override
            protected GuardUpdateNotice doInBackground(Void... params) {
                GuardUpdateNotice guardNotice = null;
                try {
                    guardNotice = GuardRequest.getInstance().getUpdateNotice();
                } catch (ErrorMsgException e) {
                    e.printStackTrace();
                }
                return guardNotice;
            }

            @Override
            protected void onPostExecute(final GuardUpdateNotice guardNotice) {
                super.onPostExecute(guardNotice);
                if (guardNotice != null && guardNotice.isShow()) {
                    // Posting on tabGroup with a 1000 ms delay shows the dialog one second after
                    // the result arrives, on the main thread.
                    tabGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A buy-out with a non-zero guarder count shows the leave dialog.
                            // Otherwise non-zero guarder coins show the share dialog. A buy-out
                            // with count 0 but coins of, say, 50 therefore falls through to the
                            // coins dialog.
                            if (guardNotice.isBuy_out() && guardNotice.getGuarder_count() != 0) {//离开守护
                                new GuardLeaveDialog(HomeActivity.this, guardNotice.getBook_names(), guardNotice.getGuarder_count()).show();
                            } else if (guardNotice.getGuarder_coins() != 0) {//待分成
                                new GuardDialog(HomeActivity.this, guardNotice.getBook_names(), guardNotice.getGuarder_coins()).show();
                            }
                        }
                    }, 1000);
                }
            }
        }.execute();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // 不保存Activity状态
    }

    public void showExitDialog() {
        // Cancel only records the dialog click. Confirm stores the balance, clears notices, resets
        // the offline load flag to 0, finishes the activity and then kills the process.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("你确定要退出吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                ReadStatisticsIntentService.startBalanceStore();
                UserNoticeService.getInstance().clearAllNotices(); //先退出,清除消息
                settings.setOfflineLoadFlag(0);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        }).show();
    }

    public void exitApp() {
        // Unlike the confirm path in showExitDialog, this path saves the last-page info
        // (screenName and the current time) and marks a normal exit, then only finishes the
        // activity without killing the process.
        Map<String, Object> map = new HashMap<>(8);  //保存退出前状态的页面信息
        map.put("pageName", screenName);
        map.put("timeStamp", System.currentTimeMillis());
        AppPrefs.getInstance().setLastPage(getPageInfo(map));
        UnitPay.getInstance().onExit(this);
        AppPrefs.getInstance().isAppExitNormalWithDefault(true); //标识这次是正常退出
        finish();
    }

    /**
     * 支付返回后处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tencentPayResultResponse(UnitPayResultMessage unitPayResultMessage) {
        if (unitPayResultMessage != null) {
            if (unitPayResultMessage.isPaySucessfull()) {
                //完成回复
                TyPayResultActivity.launchWithChannel(this, 0, unitPayResultMessage.getOrderNo(), unitPayResultMessage.getPayChannel());
            } else {
                //取消，或失败
                TyPayResultActivity.launch(this, -2, null);
            }
        }
    }

    public int getCurrentTab() {
        // Holds the index last reported by onTabChecked, using the same 0 to 4 order as the
        // fragment list.
        return currentTab;
    }

    /**
     * 是否需要手势解锁
     */
    private boolean shouldShowGestureLock(String target) {
        // True only for a logged-in account that has both a gesture lock and write-VIP status.
        return AccountManager.getInstance().isLoggedIn()
                && AccountManager.getInstance().getAccount().hasGestureLock()
                && AccountManager.getInstance().getAccount().isWriteVip();
    }

    public void setUnreadBadge(int count) {
        // 未读数包含聊天未读数
        int feedCount = count + LCIMConversationItemCache.getInstance().getAllUnreadCount();

        unreadBadge.setText(" ");
        unreadBadge.setVisibility(feedCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void setBookshelfDotVisible(boolean visible) {
        // The null check covers calls made before onCreate has looked up the view.
        if (bookshelfDot != null) {
            bookshelfDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void applyHomeTabImages(List<HomeTabImage> images) {
        // The list is stored even when it is null or empty, before any drawable is validated.
        this.tabImages = images;
        if (images != null && images.size() > 0) {
            StateListDrawable[] drawables = new StateListDrawable[5];
            // Builds at most five state lists and stops at the first image whose checked or normal
            // drawable failed to load, leaving that slot and all later slots null.
            for (int j = 0; j < images.size(); j++) {
                if (j >= 5) break;
                HomeTabImage tabimg = images.get(j);
                if (tabimg.getCheckedDrawable() == null || tabimg.getNormalDrawable() == null)
                    break;  //图标加载失败
                StateListDrawable drawable = new StateListDrawable();
                // StateListDrawable uses the first state set that matches; a negated attribute
                // matches when the state is absent, so checked or selected tabs get the clicked
                // icon and all others get the normal one.
                drawable.addState(new int[]{android.R.attr.state_checked}, tabimg.getCheckedDrawable());
                drawable.addState(new int[]{android.R.attr.state_selected}, tabimg.getCheckedDrawable());
                drawable.addState(new int[]{-android.R.attr.state_checked}, tabimg.getNormalDrawable());
                drawable.addState(new int[]{-android.R.attr.state_selected}, tabimg.getNormalDrawable());
                drawables[j] = drawable;
            }
            // Drawables are applied only when slot 4 was filled, which requires all five icons to
            // have loaded; with four loaded images nothing is applied and the tabs keep their
            // layout icons.
            if (null != drawables[4]) {
                for (int k = 0; k < drawables.length; k++) {
                    // 中间按钮图标更大
                    StateListDrawable d = drawables[k];
                    // The center slot 2 gets 64 dp bounds and every other tab gets 48 dp.
                    if (k != 2) {
                        d.setBounds(0, 0, DisplayUtil.dip2px(this, 48), DisplayUtil.dip2px(this, 48));
                    } else {
                        d.setBounds(0, 0, DisplayUtil.dip2px(this, 64), DisplayUtil.dip2px(this, 64));
                    }
                    if (k == 0) {
                        homeTab.setCompoundDrawables(null, d, null, null);
                    } else if (k == 1) {
                        forumTab.setCompoundDrawables(null, d, null, null);
                    } else if (k == 2) {
                        // Slot 2 goes to the overlay view, not to writeTab.
                        centerTabView.setImageDrawable(d);
                    } else if (k == 3) {
                        bookshelfTab.setCompoundDrawables(null, d, null, null);
                    } else if (k == 4) {
                        userTab.setCompoundDrawables(null, d, null, null);
                    }
                }
            }
        }
    }

    @Override
    public void showActionResult(BaseBean result) {
        //final device info success send to Back-end
        AppPrefs.getInstance().setHasPostDeviceInfo(true);
    }

    /**
     * Errors and completion reported by the presenter are ignored.
     */
    @Override
    public void showError(Exception e) {

    }

    @Override
    public void complete() {

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRecommendBooks(RecommendBookMessage message) {
    }

    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutId() {
        // The layout that holds the tab group, the fragment container and the badge views looked
        // up in onCreate.
        return R.layout.a_home;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initToolbarMenu() {
    }


    // 获取收益信息，控制小红点
    @Override
    public void showIncome(UserIncomeInfo result) {
        // The last trade time is saved whenever data is present. A red dot sets the badge with
        // count 1 and shows the user fragment's dot; otherwise only the fragment's dot is hidden
        // and the badge is left unchanged.
        if (result != null && result.data != null) {
            AppPrefs.getInstance().setLastGetIncomeTime(result.data.last_trade_time);
            if (result.data.show_red_dot) {
                setUnreadBadge(1);
                if (fragments.get(4).isAdded()) {
                    ((UserPortletFragment) fragments.get(4)).setRedDotVisible(true);
                }
            }
            //控制小红点（交易变化提醒）的显示
            else {
                if (fragments.get(4).isAdded()) {
                    ((UserPortletFragment) fragments.get(4)).setRedDotVisible(false);
                }
            }
        }
    }

    /**
     * 根据深度链接目标跳转
     */
    @Override
    public void showDeepLink(DeepLinkTarget target) {
        // Routes only when the target, its data and its target string are all present and
        // non-empty.
        if (target != null && target.data != null && !TextUtils.isEmpty(target.data.target)) {
            RouteLauncher.launch(context, target.data.target);
        }
    }

    public void selectTab(int tab) {
        // performClick checks the RadioButton, which makes the RadioGroup report the change to
        // PortletTabSwitcher and then to onTabChecked, where currentTab is updated.
        if (tab == 0) {
            homeTab.performClick();
        } else if (1 == tab) {
            forumTab.performClick();
        } else if (2 == tab) {
            writeTab.performClick();
        } else if (3 == tab) {
            bookshelfTab.performClick();
        } else if (4 == tab) {
            userTab.performClick();
        }
    }

    /**
     * 提示下载最新版本
     *
     * @param context
     * @param message 　更新提示相关最新通知
     */
    public static void showUpdateDialog(final Context context, final String message) {
        // Static, so any Context can show it; the dialog cannot be cancelled.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("去下载最新版本", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // The service is started with a fixed download URL in the updateurl extra.
                Intent service = new Intent(context, UpdateAppService.class);
                service.putExtra("updateurl", "https://static.example/downloads/app.apk");
                context.startService(service);
                // Clicking the button dismisses the dialog, so showing it again keeps the prompt
                // on screen while the download service runs.
                HomeActivity.showUpdateDialog(context, message);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 底部创作按钮动画
     *
     * @param index
     * @param selected
     */
    private void updateCreationAnim(int index, boolean selected) {
        // Only index 2 is handled. When the custom tab images include slot 2, only the selected
        // state of the center view is toggled, and its state list supplies the icon.
        if (index == 2) {
            if (tabImages != null && tabImages.size() > 2 && tabImages.get(2) != null) {
                centerTabView.setSelected(selected);
            } else {
                // Without a custom slot-2 icon, selecting the tab parses the bundled creation
                // animation from assets and its callback installs the result on centerTabView,
                // with parse errors ignored; deselecting restores the static write-tab selector.
                if (selected) {
                    SVGAParser parser = new SVGAParser(context);
                    parser.a("svga/anim_creation.svga", new SVGAParser.b() {
                        @Override
                        public void a(SVGAVideoEntity videoItem) {
                            com.opensource.svgaplayer.d drawable = new com.opensource.svgaplayer.d(videoItem);
                            centerTabView.setImageDrawable(drawable);
                            centerTabView.a();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                } else {
                    ImageUtil.setImage(context, R.drawable.selector_bottom_tab_write, centerTabView, R.drawable.selector_bottom_tab_write);
                }
            }
        }
    }

    private List<HomeTabImage> parseHomeTabImages(String imgs, boolean needLoad) {
        try {
            if (StringUtil.isNotBlank(imgs)) {
                // Only fields marked with @Expose are read from the JSON list.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                List<HomeTabImage> homeTabImages = gson.fromJson(imgs, new TypeToken<ArrayList<HomeTabImage>>() {
                }.getType());
                for (int i = 0; homeTabImages != null && i < homeTabImages.size(); i++) {
                    HomeTabImage tabImage = homeTabImages.get(i);
                    // With needLoad true, the first URL missing from the disk cache starts a
                    // HomeTabImageLoadTask for the whole JSON and stops the loop. That task calls
                    // this method with needLoad false, so it does not start another task.
                    if (needLoad && ImageLoadUtil.getDiskCache(tabImage.getImage_url()) == null) {
                        new HomeTabImageLoadTask(this, imgs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                    // A bitmap that fails to load stops the loop, and the entries parsed so far
                    // are still returned. For five images where the third is missing, the first
                    // two are filled and the rest stay without drawables.
                    Bitmap normalImage = ImageLoadUtil.loadImageSync(tabImage.getImage_url(), true, true);
                    if (normalImage == null) {
                        break;
                    }
                    tabImage.setNormalDrawable(new BitmapDrawable(getResources(),
                            normalImage));
                    if (needLoad && ImageLoadUtil.getDiskCache(tabImage.getClick_image_url()) == null) {
                        new HomeTabImageLoadTask(this, imgs).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                    Bitmap checkedImage = ImageLoadUtil.loadImageSync(tabImage.getClick_image_url(), true, true);
                    if (checkedImage == null) {
                        break;
                    }
                    tabImage.setCheckedDrawable(new BitmapDrawable(getResources(),
                            checkedImage));
                }
                // The returned list may be partly filled; applyHomeTabImages stops at the first
                // entry without both drawables.
                return homeTabImages;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null for blank input or for any exception during parsing or loading.
        return null;
    }

    public void handleDeepLinkIntent(Intent intent) {//分发跳转意图
        // openLastPage runs on every call, whether or not the intent carries a URI; onCreate and
        // onNewIntent both call this method.
        LastPageHelper.openLastPage(context);
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if (uri != null) {
            // Only the lordalio scheme with host bookindex is handled; a missing id query
            // parameter is passed on as null.
            if ("lordalio".equals(scheme)) {
                if ("bookindex".equals(uri.getHost())) {
                    String id = uri.getQueryParameter("id");
                    Intent iBookIndex = new Intent(context, BookIndexActivity.class);
                    iBookIndex.putExtra("bookid", id);
                    startActivity(iBookIndex);
                }
            }
        }
    }

    @Override
    public void showSecretCode(SecretCodeContent secretCodeContent) {
        // Code 0 opens the secret-code screen; any other code shows the server's message as a
        // toast.
        if (secretCodeContent != null) {
            if (secretCodeContent.code == 0) {
                SecretCodeActivity.start(this, secretCodeContent);
            } else {
                showToastText(secretCodeContent.msg);
            }
        }
    }

    /**
     * Reloads tab images off the main thread with needLoad false, so bitmaps load even when they
     * are not yet cached, and applies a non-empty result on the main thread.
     */
    class HomeTabImageLoadTask extends ActivityAsyncTask<String, Integer, List<HomeTabImage>> {

        private String errorMessage;
        private String imgs;

        public HomeTabImageLoadTask(Context context, String imgs) {
            super(context, false);
            this.imgs = imgs;
        }

        @Override
        protected List<HomeTabImage> doInBackground(String... params) {
            // The execute parameters are not used; the JSON passed to the constructor is parsed
            // instead.
            return parseHomeTabImages(imgs, false);
        }

        @Override
        protected void onPostExecute(List<HomeTabImage> result) {
            super.onPostExecute(result);
            // An empty or null result leaves the current icons in place; a toast is shown only
            // when errorMessage is not blank.
            if (result != null && result.size() > 0) {
                applyHomeTabImages(result);
            } else if (StringUtil.isNotBlank(errorMessage)) {
                ToastUtil.showShortToast(HomeActivity.this, errorMessage);
            }
        }

    }

    class ChannelNoticeTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String channelId = params[0];
            try {
                // An ErrorMsgException from the request is printed and the task yields null, so no
                // routing happens.
                return AdvertRequest.getInstance().fetchShareTarget(channelId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String target) {//target from server API
            // A blank or null target from the server is ignored.
            if (StringUtil.isNotBlank(target)) {
                RouteLauncher.launch(HomeActivity.this, target);
            }
        }

    }

}
