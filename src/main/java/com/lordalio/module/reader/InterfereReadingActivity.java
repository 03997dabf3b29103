/*
 * Shows a full-screen blocking page during reading when the user must rest, with options to open
 * super VIP, watch a rewarded video, log in or retry the network. startIfAllowed is the entry
 * point: it refuses when timeLeft is negative, the user is SVIP or the static needClose flag is
 * set, and otherwise sets the flag and passes the remaining seconds, book id and chapter id as
 * extras. initViews reads those extras and may load an ad. initData wires the buttons and shows
 * one of three panels (login prompt, countdown, no network). The countdown closes the page when it
 * reaches zero. Event-bus messages for video tasks, login and profile updates also close or
 * refresh the page, and back press and onDestroy handle needClose so a later page can be started.
 */
package com.lordalio.module.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.ad.message.EnergyTaskEvent;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.observer.SampleProgressObserver;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.TextLink;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.AppConfigManager;
import com.lordalio.helper.LibActionHelper;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.message.read.ReadChapterChangeMessage;
import com.lordalio.message.user.UserLoginMessage;
import com.lordalio.message.user.UserProfileUpdatedMessage;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.portlet.customview.EnergyTipsView;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.user.EnergyManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InterfereReadingActivity extends BaseActivity {
    @BindView(R.id.tv_rest_time)
    TextView mTvRestTime;
    @BindView(R.id.ll_open_super_vip)
    LinearLayout mLlOpenSuperVip;
    @BindView(R.id.ll_watch_short_video)
    LinearLayout mLlWatchShortVideo;
    @BindView(R.id.iv_no_energy)
    ImageView mIvNoEnergy;
    @BindView(R.id.ll_no_login)
    LinearLayout mLlNoLogin;
    @BindView(R.id.ll_no_energy)
    LinearLayout mLlNoEnergy;
    @BindView(R.id.ll_no_net)
    LinearLayout mLlNoNet;
    @BindView(R.id.ll_to_login)
    LinearLayout mLlToLogin;
    @BindView(R.id.back)
    ImageButton mBack;
    @BindView(R.id.btn_no_net)
    Button mNoNetView;
    @BindView(R.id.tv_login_des)
    EnergyTipsView mTVLoginDes;
    @BindView(R.id.tv_login_nodes)
    TextView mTVUnLoginDes;
    @BindView(R.id.cl_container)
    ConstraintLayout mContainer;

    private ADProxy adProxy;
    private CompositeDisposable disposables;
    /**
     * Seconds left, taken from the extra and updated on each countdown tick, so a later
     * refreshEnergyState restarts the countdown from the latest value instead of the original one.
     */
    private int timeLeft;
    private String bookId;
    private String chapterId;
    private ReadBook book;
    /**
     * Set when the video button is tapped and cleared when the countdown reaches zero.
     */
    private boolean watchingVideo = false;

    /**
     * Static and shared by every instance, and it gates startIfAllowed. It is set when a page is
     * launched and on back press. It is cleared on video tasks 4 and 5 and by a runnable that
     * onDestroy posts with a 3000 ms delay.
     */
    public static boolean needClose = false;
    /**
     * Extra keys written by startIfAllowed and read back in initViews; both sides must use these
     * same constants.
     */
    public static String EXTRA_TIME_LEFT = "time_left";
    public static String EXTRA_BOOK_ID = "bookId";
    public static String EXTRA_CHAPTER_ID = "chapterId";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reading_no_energy;
    }

    @Override
    protected void initToolbarMenu() {
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
    }

    @Override
    protected void initData() {
        this.overridePendingTransition(R.anim.interfere_reading_enter, R.anim.interfere_reading_exit);
        // Hides the status bar so the page covers the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 返回关闭
        ClickUtil.setViewClickListener(mBack, v -> onBackPressed());

        // 开通超级VIP
        ClickUtil.setViewClickListener(mLlOpenSuperVip, v -> LibActionHelper.startAction(context, () -> {
            trackEvent(SensorsTracker.clickButtonToSvipEvent);
            MyVipActivityNew.startWithBook(context, bookId, 1);
        }));

        //观看短视频(埋点)
        String locationEnergyRewardVideo = AdChannelPicker.pickChannel("location_energy_reward_video");
        // When the picker returns "CHANNEL_NONE" for the reward-video location, the video option
        // is hidden and that is tracked as an event.
        if ("CHANNEL_NONE".equals(locationEnergyRewardVideo)) {
            trackEvent(SensorsTracker.watchVideoToUpperLimitEvent);
            mLlWatchShortVideo.setVisibility(View.GONE);
        }
        else {
            mLlWatchShortVideo.setVisibility(View.VISIBLE);
        }

        // 观看短视频
        ClickUtil.setViewClickListener(mLlWatchShortVideo, v -> {
            // The flag is set before EnergyTaskEvent task 1 is posted with this activity. Results
            // come back to onVideoShowFinished keyed by task code.
            watchingVideo = true;
            ToastUtil.showShortToast(context, "视频缓冲中,请稍后...");
            EventBus.getDefault().post(new EnergyTaskEvent(1, this));
            trackEvent(SensorsTracker.clickButtonToRecoverEnergyEvent);
        }, 1000 * 8);

        // 用户状态检测，未登录界面显示，已登录刷新体力界面
        if (AccountManager.getInstance().isLoggedIn()) {
            refreshEnergyState();
        } else {
            showLoginPrompt();
        }

        // 无网络
        mNoNetView.setOnClickListener(v -> {
            // Retrying shows the no-network panel again, and showNoNetwork checks connectivity
            // once more, closing the page if the network is back.
            showNoNetwork();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 登录
        ClickUtil.setViewClickListener(mLlToLogin, v -> context.startActivity(new Intent(context, AccountLoginActivity.class)));
    }

    @Override
    protected void initViews() {
        // Defaults to 0 when the extra is missing.
        timeLeft = getIntent().getIntExtra(EXTRA_TIME_LEFT, 0);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        chapterId = getIntent().getStringExtra(EXTRA_CHAPTER_ID);
        // May return no book when it is not stored locally; trackEvent checks for null before
        // reading it.
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);

        // 加载广告
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())
                && ReadBottomAdConfig.isAdEnabled()
                && !"CHANNEL_NONE".equals(AdChannelPicker.pickChannel("location_read_content"))) {
            // An ad is loaded only when all three checks pass: the network is available, bottom
            // ads are enabled, and the read-content location has a channel other than
            // "CHANNEL_NONE".
            loadAd();
        }
    }


    /**
     * 刷新体力状态
     */
    private void refreshEnergyState() {
        // Made visible again because video task 5 hides the container.
        mContainer.setVisibility(View.VISIBLE);
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // Even here showNoNetwork checks connectivity again, so a connection that returns in
            // between closes the page instead of showing the offline panel.
            showNoNetwork();
        } else {
            // 登录界面文案绑定
            bindTipView("energy_login", mTVLoginDes);
            // 隐藏登录布局同时显示等待倒计时布局
            mLlNoLogin.setVisibility(View.GONE);
            mLlNoEnergy.setVisibility(View.VISIBLE);
            mLlNoNet.setVisibility(View.GONE);
            // 动画资源加载
            ImageUtil.setGifImage(context, R.drawable.interfere_no_energy, mIvNoEnergy);
            // 倒计时
            EnergyManager.getInstance().startCountdown(timeLeft, new SampleProgressObserver<Integer>() {
                @Override
                public void onNext(Integer seconds) {
                    // Zero or less ends the wait: the event is tracked and the page finishes. Any
                    // other value is stored in timeLeft and shown; for example 125 displays as
                    // 2:05.
                    if (seconds <= 0) {
                        trackEvent(SensorsTracker.waitToRecoverEnergyEvent);
                        if (watchingVideo) {
                            watchingVideo = false;
                        }
                        finish();
                    } else {
                        timeLeft = seconds;
                        mTvRestTime.setText(formatTime(seconds));
                    }
                }
            });
        }
    }

    /**
     * 显示登录提示
     */
    private void showLoginPrompt () {
        // Only the login panel stays visible, and no countdown is started on this path.
        mLlNoEnergy.setVisibility(View.GONE);
        mLlNoLogin.setVisibility(View.VISIBLE);
        mLlNoNet.setVisibility(View.GONE);
        // 未登录界面文案绑定
        bindTipView("energy_unlogin", mTVUnLoginDes);
    }

    /**
     * 网络异常处理
     */
    private void showNoNetwork() {
        mLlNoLogin.setVisibility(View.GONE);
        mLlNoEnergy.setVisibility(View.GONE);
        // The offline panel is shown first; it is still on screen when connectivity turns out to
        // be available and the page finishes.
        mLlNoNet.setVisibility(View.VISIBLE);
        if (NetworkUtil.isNetworkAvailable(context)) {
            // 发送章节变化事件刷新阅读器界面
            EventBus.getDefault().post(new ReadChapterChangeMessage());
            finish();
        } else {
            ToastUtil.showShortToast(context, "请检查网络是否可用");
        }
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // The large container is given to the proxy as its parent view; the small one holds the
        // views that onADLoaded fills in.
        ViewGroup parentView = (ViewGroup) findViewById(R.id.ip_dialog_ad_container_big);
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.ip_dialog_ad_container_small);
        String location = "location_read_lastpage";
        String defaultChannel = "CHANNEL_TOUTIAO";
        contentManager.prepareAd(34);

        AdChannelPicker.pickChannel(location);
        // The proxy is built from the location's channel extra and channel order, with the default
        // channel as fallback, and book_id is attached as extra info.
        adProxy = ADProxyFactory.create(location, defaultChannel, AdChannelPicker.getChannelExtra(location, defaultChannel), AdChannelPicker.getChannelOrder(location, defaultChannel));
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("book_id", bookId);
        adProxy.getParamers().extrInfo = extraMap;
        adProxy.setParentView(parentView);
        adProxy.setListener(new ADListenerAdapter() {
            @Override
            public void onADLoaded(ADData adData) {
                adData.getChannel();
                // The ad is bound into iad_container inside the small container before its image
                // and texts are filled in.
                adProxy.bindADView((ViewGroup) adContainer.findViewById(R.id.iad_container));
                ImageView thumbnailView = adContainer.findViewById(R.id.tv_thumbnail);
                ImageLoadUtil.displayImage(thumbnailView, adData.getImage(), R.drawable.ic_ad_thumbnail_empty);

                ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
                // The strip is as wide as the screen and 60 dp high; at a density of 3 that is 180
                // px.
                layoutParams.width = DisplayUtil.getScreenSize(InterfereReadingActivity.this)[0];
                layoutParams.height = DisplayUtil.dip2px(InterfereReadingActivity.this, 60);
                adContainer.setLayoutParams(layoutParams);
                adContainer.setBackgroundColor(Color.WHITE);

                //设置desc的颜色，日夜间文字不一样
                TextView tvSubTitle = adContainer.findViewById(R.id.tv_desc);
                tvSubTitle.setText(adData.getDesc());

                TextView tvTitle = adContainer.findViewById(R.id.tv_title);
                tvTitle.setText(adData.getTitle());
                // Title text is white in night mode and black in every other scene mode.
                tvTitle.setTextColor(AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY) == ReadConfig.MODE_NIGHT ? Color.WHITE : Color.BLACK);

                //设置文字颜色，日夜间文字颜色不一样
                int defaultColor = AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY);
                if (defaultColor == ReadConfig.MODE_NIGHT) {
                    // These are ARGB colours: alpha 0x99 is about 60% opacity and 0xB3 about 70%,
                    // over white at night and black otherwise.
                    tvSubTitle.setTextColor(0x99FFFFFF);
                    TextView tvType = adContainer.findViewById(R.id.tv_ad_from);
                    tvType.setTextColor(0xB3FFFFFF);
                } else {
                    tvSubTitle.setTextColor(0x99000000);
                    TextView tvType = adContainer.findViewById(R.id.tv_ad_from);
                    tvType.setTextColor(0xB3000000);
                }

                TextView tvButton = adContainer.findViewById(R.id.btn_ad);
                // App ads get a download label; any other ad gets a view-details label.
                if (adData.isApp()) {
                    tvButton.setText("立刻下载");
                } else {
                    tvButton.setText("查看详情");
                }
                tvButton.setVisibility(View.VISIBLE);

                TextView tvFrom = adContainer.findViewById(R.id.tv_ad_from);
                tvFrom.setText("穿山甲广告");

            }

            @Override
            public void onAdFailed(String errorMsg) {

                // When loading fails, only the small container is hidden.
                adContainer.setVisibility(View.GONE);
            }
        });

        // Loading is asynchronous; the listener set above receives the result.
        adProxy.loadAD(this, BaseApp.getApp());
    }


    @Override
    public void onBackPressed() {
        // The base class closes the page. needClose is then set so that startIfAllowed refuses new
        // pages until the delayed reset from onDestroy runs, and InterfereEvent tells listeners
        // the user backed out.
        super.onBackPressed();
        needClose = true;
        EventBus.getDefault().post(new InterfereEvent(InterfereEvent.DEFAULT_TYPE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page-shown event is tracked only for logged-in users.
        if (AccountManager.getInstance().isLoggedIn()) {
            trackEvent(SensorsTracker.showNoEnergyDialogEvent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks mNoNetView to clear needClose 3000 ms after destruction, keeping new pages from
        // starting in that time.
        mNoNetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InterfereReadingActivity.needClose = false;
            }
        }, 3000);
        disposeSubscriptions();
    }


    /**
     * 接收广告回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoShowFinished(EnergyTaskEvent event) {
        // Task 2 closes the page. Task 4 clears needClose and restarts the countdown panel from
        // the current timeLeft. Task 5 clears needClose and hides the container after 200 ms. Any
        // other task code is ignored.
        if (event.getTask() == 2) {
            finish();
        } else if (event.getTask() == 4) {
            needClose = false;
            refreshEnergyState();
        } else if (event.getTask() == 5) {
            needClose = false;
            mContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mContainer.setVisibility(View.GONE);
                }
            }, 200);
        }
    }


    /**
     * 更新用户信息，超级会员直接关闭对话框
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoMessage(UserProfileUpdatedMessage event) {
        // The page closes only when the updated profile is SVIP; other profile changes leave it
        // open.
        if (AccountManager.getInstance().isSvip()) {
            finish();
        }
    }


    /**
     * 登录成功直接关闭对话框进入阅读器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginSuccess(UserLoginMessage event) {
        // Any successful login closes the page, whichever panel is showing.
        finish();
    }

    /**
     * 事件埋点
     * param bookId  chapterId bookName bookTag
     */
    private void trackEvent(String eventName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("bookId", bookId);
            properties.put("chapterId", chapterId);
            // Without a local book record, only bookId and chapterId are sent.
            if (book != null) {
                properties.put("bookName", book.getName());
                ArrayList<BookTag> bookTags = book.getBookTags();
                if (bookTags != null && bookTags.size() > 0) {
                    for (int i = 0; i < bookTags.size(); i++) {
                        // parseBoolean is true only for "true", ignoring case, and false for null.
                        // Each official tag overwrites the previous one, so the last official tag
                        // in the list is the one sent.
                        if (Boolean.parseBoolean(bookTags.get(i).getOfficial())) {
                            properties.put("bookTag", bookTags.get(i));
                        }
                    }
                }
            }
            SensorsTracker.getInstance().trackEvent(eventName, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 先判断是否需要关闭页面,以避免启动多个弹框
     */
    public synchronized static void startIfAllowed(Context context, int timeLeft, String bookId, String chapterId) {
        Log.e("needClose ", "needClose  " + needClose);
        if (timeLeft >= 0 && !AccountManager.getInstance().isSvip() && !needClose) {
            needClose = true;
            Intent intent = new Intent(context, InterfereReadingActivity.class);
            // SINGLE_TOP reuses the page if it is already on top, rather than creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_TIME_LEFT, timeLeft);
            intent.putExtra(EXTRA_BOOK_ID, bookId);
            intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
            context.startActivity(intent);
        }
    }

    // 文案动态配置
    private void bindTipView(String moduleId, View textView) {
        // A TextView gets only the first TextLink's text and target, while an EnergyTipsView gets
        // the whole list. The TextView check comes first, so a view that is both takes the first
        // branch. A null or empty list leaves the view unchanged.
        List<TextLink> textLinks = AppConfigManager.getInstance().getTextLinks(moduleId);
        if (textLinks != null && textLinks.size() > 0) {
            if (textView instanceof TextView) {
                if (!TextUtils.isEmpty(textLinks.get(0).getText())) {
                    ((TextView) textView).setText(textLinks.get(0).getText());
                }
                if (!TextUtils.isEmpty(textLinks.get(0).getTarget())) {
                    // The click opens the configured route through RouteLauncher.
                    ClickUtil.setViewClickListener(textView, v -> RouteLauncher.launch(context, textLinks.get(0).getTarget()));
                }
            } else if (textView instanceof EnergyTipsView){
                ((EnergyTipsView) textView).setData(textLinks);
            }
        }
    }

    /**
     * 时间格式转换
     */
    private String formatTime(int ss) {
        // Zero or less gives the rest message without a time.
        if (ss <= 0) {
            return "休息一下,稍后恢复继续阅读";
        }
        String hh;
        int minute = 60;
        // For example, 65 seconds gives 1 minute and 5 seconds and shows 1:05, and 600 shows
        // 10:00. Minutes are not capped at 60, so 3725 shows 62:05.
        int mnt = ss / minute;
        int se = ss - mnt * minute;
        if (se < 10) {
            hh = String.format("休息一下,  %s:0%s 后恢复继续阅读", mnt, se);
        } else {
            hh = String.format("休息一下,  %s:%s后恢复继续阅读", mnt, se);
        }
        return hh;
    }


    private void disposeSubscriptions() {
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
