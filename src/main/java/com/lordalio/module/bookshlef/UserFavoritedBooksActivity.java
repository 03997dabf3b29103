/*
 * Runs the favorites screen as a three-page pager. Page 0 and page 2 are FavorBooksFragment
 * instances created with 0 and 1, and page 1 is a FavorStoriesFragment. currentTab, updated by the
 * page listener, decides which fragment every edit, select-all, download and delete action goes
 * to. Only pages 0 and 1 have an edit mode, while page 2 swaps the toolbar text buttons for an
 * icon that opens a web page. Book downloads go to the app's reader manager and show a tip banner,
 * which a worker thread and hideTipHandler slide away after a second. Removals post
 * BookFavoritedMessage, and its subscriber refreshes the current page.
 */
package com.lordalio.module.bookshlef;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.IntentDataManger;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.application.TangYuanApp;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.base.BaseRVFragment;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.net.request.StoryNetRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.read.BookFavorManageMessage;
import com.lordalio.message.read.BookFavoritedMessage;
import com.lordalio.message.read.BookInfoUpdateMessage;
import com.lordalio.message.read.BookshelfUnReadRemindMessage;
import com.lordalio.message.user.UserLogoutMessage;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.common.CommonDialogs;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.common.task.BatchUnfavoriteTask;
import com.lordalio.module.common.task.FavoriteBookTask;
import com.lordalio.module.discover.campaign.GeneralWebViewActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ChoicePopup;
import com.lordalio.widget.indicator.ViewPagerTitleAdapter;
import com.lordalio.widget.viewpager.NoAnimViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 全部收藏页面.
 * 具体实现
 * 1、viewpager所使用的三个fragment分别展示收藏的小说、对话（故事）、日记。
 * 2、全部收藏页面右上角编辑按钮点击后，通过调用相关设置方法告知当前Tab的fragment。
 */
public class UserFavoritedBooksActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by the generated view binding and holds the three favorite pages.
     */
    @BindView(R.id.tab_vp)
    NoAnimViewPager mViewPager;

    /**
     * The tab strip, tied to mViewPager in initData.
     */
    @BindView(R.id.indicator)
    MagicIndicator mIndicator;

    /**
     * Filled once in initData in tab order, so a list index equals both the pager position and
     * currentTab. The casts by index elsewhere rely on that fixed order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Titles in the same order as fragments. The indicator adapter draws one tab per entry.
     */
    private List<String> tabTitles = Arrays.asList("小说", "对话", "日记");
    /**
     * Starts at 0 and changes only in onPageSelected. Every edit, select-all, download and delete
     * path reads it to pick the fragment.
     */
    private int currentTab;  //当前选中Tab
    /**
     * showBookMenu anchors its popup menu to this title bar view.
     */
    private View anchorView;  //依附位置锚点

    /**
     * Holds an icon plus text set in initView. showOfflineTip shows it and hideTipHandler slides
     * it out.
     */
    private TextView offlineTipView;   //离线下载提示
    /**
     * Made visible only by enterEditMode and hidden by exitEditMode.
     */
    private View bottomBarView;        //底部栏
    private TextView deleteTextView;    //删除控件
    /**
     * Hidden on the stories page, since stories have no offline download.
     */
    private Button downloadButton;      //离线下载控件

    private ChoicePopup popupMenu;      //弹出菜单
    /**
     * Each text's index matches the switch cases in showBookMenu: 0 offline, 1 details, 2
     * comments, 3 unfavorite. The icon array must keep the same length and order.
     */
    private String[] bookMenuTexts = new String[]{"离线作品到本地", "作品详情", "查看评论", "取消收藏"};
    private int[] bookMenuIcons = new int[]{R.drawable.icon_offline_mode, R.drawable.icon_book_detail, R.drawable.icon_comment, R.drawable.icon_unfavourite};
    /**
     * Menu for any non-novel content. Its single item unfavorites whatever position is reported.
     */
    private String[] storyMenuTexts = new String[]{"取消收藏"};
    private int[] storyMenuIcons = new int[]{R.drawable.icon_unfavourite};
    /**
     * Set by showBookMenu and read later by the popup handlers and downloadCurrentBook, so it
     * always holds the last book whose menu was opened.
     */
    private ReadBook selectedBook;

    /**
     * Created while the activity object is built, so it is tied to that thread's looper.
     * handleMessage therefore runs there even though showOfflineTip sends the message from a
     * worker thread.
     */
    Handler hideTipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Slides the tip upward by its own measured height, from y 0 to minus that height,
            // while x stays at 0.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                    -offlineTipView.getMeasuredHeight()
            );
            // Keeps the end position after the animation finishes, so the tip does not jump back
            // before onAnimationEnd hides it.
            anim.setFillAfter(true);
            anim.setDuration(1000);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Setting GONE and clearing the animation leaves the view hidden with no
                    // transform. showOfflineTip checks for GONE before it shows the tip again.
                    offlineTipView.setVisibility(View.GONE);
                    offlineTipView.clearAnimation();
                }
            });

            offlineTipView.startAnimation(anim);

        };
    };

    /**
     * Subscribed but empty, so these messages are received and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookshelfUnReadRemindMessage message) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookInfoUpdateMessage message) {
    }

    /**
     * Any favorite change, including the one DeleteStoryFavoritesTask posts, reloads only the page
     * being shown. The cast assumes all three pages extend BaseRVFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookFavoritedMessage messge) {
        BaseRVFragment fragment = (BaseRVFragment) fragments.get(currentTab);
        fragment.onRefresh();
    }

    /**
     * Carries the book whose long-press menu should open, and the menu is built from that book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BookFavorManageMessage message) {
        ReadBook book = message.book;
        showBookMenu(book);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogoutMessage message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_favorited_book_list;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    /**
     * Left empty. View lookup happens in initView, which initData calls.
     */
    @Override
    protected void initViews() {

    }

    /**
     * Looks up the views the binding class does not fill. initData calls it first because every
     * later step uses these fields.
     */
    private void initView() {
        anchorView = findViewById(R.id.title_bar);  //锚点View
        offlineTipView = (TextView) findViewById(R.id.tv_add_to_offline);
        // The first three characters are placeholders that the span over 0..3 replaces with the
        // success icon. The visible text is the icon followed by the message.
        SpannableString spannable = new SpannableString("img已加入离线作品列表");
        ImageSpan span = new ImageSpan(this, R.drawable.icon_success_small, ImageSpan.ALIGN_BASELINE);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the span from growing when text is inserted at its edges.
        spannable.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        offlineTipView.setText(spannable);

        bottomBarView = findViewById(R.id.rl_bottom_bar);  //底部栏
        deleteTextView = (TextView) findViewById(R.id.tv_delete);    //删除
        downloadButton = (Button) findViewById(R.id.btn_download);      //保存离线
    }

    /**
     * 设置按钮的事件监听
     */
    private void setActionListener() {
        // Only the download button is attached to onClick here.
        downloadButton.setOnClickListener(this);
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Resets the toolbar text to edit and empties the select-all label, so that label is blank
        // outside edit mode.
        rightTextView.setText("编辑");
        innerTextView.setText("");
        FavorBooksFragment fragment;
        FavorStoriesFragment storiesFragment;
        // Page 2 has no edit mode, so only pages 0 and 1 are reset. Selection is cleared before
        // edit mode is switched off.
        if (currentTab == 0) {
            fragment = (FavorBooksFragment) fragments.get(currentTab);
            fragment.setCheckAll(false);
            fragment.setEditMode(false);
        } else if (currentTab == 1) {
            storiesFragment = (FavorStoriesFragment) fragments.get(currentTab);
            storiesFragment.setAllSelected(false);
            storiesFragment.setEditing(false);
        }
        bottomBarView.setVisibility(View.GONE);   //隐藏底部栏
    }

    /**
     * 离线作品按钮响应，将选中的作品加入离线下载
     */
    private void downloadSelectedBooks() {
        // Casts the current page to FavorBooksFragment, so it must only be called while a books
        // page is current.
        FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(currentTab);
        // A null or empty list only shows a prompt toast, and nothing is queued.
        List<ReadBook> books = fragment.getBooks();
        if (books != null && books.size() > 0) {
            // Without a network nothing is queued and edit mode stays on, so the user can try
            // again.
            if (NetworkUtil.isNetworkAvailable(this)) {
                showOfflineTip();  //提示已加入离线列表
                TangYuanApp.getInstance().getReaderManager().addBooks(books); //添加到列表，并更新列表

                // A flag of 1 records that offline download was chosen. onClick and the book menu
                // show the mobile-data warning only while the flag is 0.
                AppPrefs.getInstance().setOfflineLoadFlag(1);
                if (AccountManager.getInstance().isLoggedIn()) {
                    // The numeric user id is turned into a string key by concatenating an empty
                    // string.
                    String tag = AccountManager.getInstance().getUserId() + "";  //获取用户id
                    AppPrefs.getInstance().setSaveLoadUid(tag, true);   //记录该用户已选择离线下载
                }
                exitEditMode();
            } else {
                ToastUtil.showShortToast(this, "离线下载失败，请检查网络情况！");
            }
        } else {
            ToastUtil.showShortToast(getApplicationContext(), "请选择要收藏的条目");
        }
    }

    /**
     * Unlike downloadSelectedBooks, this queues selectedBook even with no network. The tip and the
     * book's load status are set only when a network is present.
     */
    private void downloadCurrentBook() {
        TangYuanApp.getInstance().getReaderManager().addBook(selectedBook);  //添加到阅读任务列表
        AppPrefs.getInstance().setOfflineLoadFlag(1);
        if (NetworkUtil.getNetworkState(this) != NetworkUtil.NETWORK_NONE) {        //有网络时提示
            showOfflineTip();
            selectedBook.setloadstatus(true);
        }
        // Records for each user that offline download was chosen, the same way
        // downloadSelectedBooks does.
        if (AccountManager.getInstance().isLoggedIn()) {
            String tag = AccountManager.getInstance().getUserId() + "";
            AppPrefs.getInstance().setSaveLoadUid(tag, true);
        }
    }

    /**
     * 进入编辑模式，显示取消按钮和底部下载删除按钮
     */
    private void enterEditMode() {
        // The toolbar text becomes cancel and the inner view becomes a select-all label.
        // setBackgroundResource(0) removes its background drawable.
        rightTextView.setText("取消");
        innerTextView.setBackgroundResource(0);
        innerTextView.setText("全部选中");
        FavorBooksFragment fragment;
        FavorStoriesFragment storiesFragment;
        // Selections are cleared on entry, so every edit session starts with nothing checked.
        if (currentTab == 0) {
            fragment = (FavorBooksFragment) fragments.get(currentTab);
            fragment.setCheckAll(false);
            fragment.setEditMode(true);
        } else if (currentTab == 1) {
            storiesFragment = (FavorStoriesFragment) fragments.get(currentTab);
            storiesFragment.setAllSelected(false);
            storiesFragment.setEditing(true);
        }
        bottomBarView.setVisibility(View.VISIBLE);   //显示底部状态栏
    }

    /**
     * Does nothing while the tip is already visible, so repeated taps within the second start no
     * extra timers.
     */
    private void showOfflineTip() {
        if (offlineTipView.getVisibility() == View.GONE) {
            offlineTipView.setVisibility(View.VISIBLE);
            // A one-off thread sleeps one second, then sends hideTipHandler an empty message with
            // what 0, and the slide-out runs on the handler's thread.
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                        hideTipHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }.start();
        }
    }

    /**
     * 根据Fragment选中信息，刷新状态
     */
    private void refreshActionButtons() {
        // Stays false on page 2, so both buttons are disabled there.
        boolean enabled = false;
        if (currentTab == 0) {
            FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(currentTab);
            // Enabled when the fragment's book list is non-empty. Page 1 uses the count of
            // selected stories instead.
            enabled = fragment.getBooks().size() <= 0 ? false : true;
            downloadButton.setVisibility(View.VISIBLE);
        } else if (currentTab == 1) {
            FavorStoriesFragment storiesFragment = (FavorStoriesFragment) fragments.get(currentTab);
            enabled = storiesFragment.getSelectedStories().size() > 0;
            // Stories cannot be downloaded, so only delete remains on page 1.
            downloadButton.setVisibility(View.GONE);
        }
        downloadButton.setEnabled(enabled);
        // Enabled buttons are drawn in the accent red and disabled ones in light grey.
        downloadButton.setTextColor(enabled ? Color.parseColor("#EA4E3C") : Color.parseColor("#cccccc"));
        deleteTextView.setEnabled(enabled);
        deleteTextView.setTextColor(enabled ? Color.parseColor("#EA4E3C") : Color.parseColor("#cccccc"));
    }

    @Override
    protected void initData() {
        // Views must be looked up before listeners are set and before the pages and the tip use
        // them.
        initView();

        setActionListener();

        // The guard keeps a repeat call from registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Opening this screen marks the logged-in user's favorites as read in preferences.
        // Logged-out users skip this step.
        if (AccountManager.getInstance().isLoggedIn()) {
            long uid = AccountManager.getInstance().getUserId();
            AppPrefs.getInstance().markFavoritesRead(String.valueOf(uid));
        }

        // Insertion order fixes the positions: 0 novels, 1 stories, 2 diaries. The casts by index
        // elsewhere depend on this order.
        fragments.add(FavorBooksFragment.newInstance(0));        //添加小说收藏
        fragments.add(FavorStoriesFragment.newInstance());   //添加故事收藏
        fragments.add(FavorBooksFragment.newInstance(1));        //添加日记收藏

        //设置ViewPager
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instances instead of creating new ones, and the count
                // follows the list, so there are three pages.
                return fragments.get(position);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updated before exitEditMode and refreshActionButtons so that both act on the
                // page now shown.
                currentTab = position;  //记录当前选中项
                // The diary page shows only the rule icon. The edit and select-all text views are
                // hidden because page 2 has no edit mode.
                if (currentTab == 2) {   //当前选中Tab为日记，显示规则入口
                    rightIcon.setVisibility(View.VISIBLE);
                    innerTextView.setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                    innerTextView.setVisibility(View.VISIBLE);
                    rightTextView.setVisibility(View.VISIBLE);
                }
                exitEditMode();  //退出编辑模式，并且对操作的Fragment进行相关初始化
                refreshActionButtons();  //刷新按钮状态
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        //设置ViewPager指示器
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Places the selected tab at the middle of the strip when the strip scrolls.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new ViewPagerTitleAdapter(mViewPager, tabTitles));
        mIndicator.setNavigator(commonNavigator);
        // Passes pager scrolling and selection to the indicator so the two stay in step.
        ViewPagerHelper.bind(mIndicator, mViewPager);
        //全局缓存
        mViewPager.setOffscreenPageLimit(3);

        //编辑
        ClickUtil.setViewClickListener(rightTextView, v -> {
            // Both fragments are fetched by fixed index. The current page's editMode decides
            // whether to enter or exit, and page 2 does nothing.
            FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(0);
            FavorStoriesFragment storiesFragment = (FavorStoriesFragment) fragments.get(1);
            if (currentTab == 0) {
                if (fragment.editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            } else if (currentTab == 1) {
                if (storiesFragment.editMode) {
                    exitEditMode();
                } else {
                    enterEditMode();
                }
            }
        });

        //全选
        ClickUtil.setViewClickListener(innerTextView, v -> {
            // Acts only while the page is in edit mode. It flips the fragment's select-all flag
            // and switches the label between select all and deselect all.
            if (currentTab == 0) {
                FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(0);
                if (fragment.editMode) {
                    if (fragment.checkAll) {
                        fragment.setCheckAll(false);
                        innerTextView.setText("全部选中");
                    } else {
                        fragment.setCheckAll(true);
                        innerTextView.setText("取消全选");
                    }
                }
            } else if (currentTab == 1) {
                FavorStoriesFragment storiesFragment = (FavorStoriesFragment) fragments.get(1);
                if (storiesFragment.editMode) {
                    if (storiesFragment.allSelected) {
                        storiesFragment.setAllSelected(false);
                        innerTextView.setText("全部选中");
                    } else {
                        storiesFragment.setAllSelected(true);
                        innerTextView.setText("取消全选");
                    }
                }
            }
        });


        //延迟接口设置
        rightTextView.postDelayed(() -> {
            // Runs 500 ms after setup on the UI thread. The callbacks make sort and filter changes
            // recompute the buttons' enabled state.
            FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(0);
            fragment.setSortMode(view -> {
                refreshActionButtons();
            });

            FavorStoriesFragment storiesFragment = (FavorStoriesFragment) fragments.get(1);
            storiesFragment.setFilterListener(view -> {
                refreshActionButtons();
            });
        }, 500);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_download) {
            int networkState = NetworkUtil.getNetworkState(this);
            int offlineLoadFlag = AppPrefs.getInstance().getOfflineLoadFlag();
            // The mobile-data warning appears only on a mobile connection before the user has ever
            // opted in (flag 0). In every other case the download starts at once.
            if (networkState == NetworkUtil.NETWORK_MOBILE && offlineLoadFlag == 0) {
                CommonDialogs.showMobileDataWarning(this, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int selectdIndex) {
                        dialog.dismiss();

                        // Index 2 is the warning dialog's confirm choice. Any other choice only
                        // closes the dialog.
                        if (selectdIndex == 2) {//选择确定
                            downloadSelectedBooks();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, selectdIndex);
                    }
                });
            } else {
                downloadSelectedBooks();
            }
        } else if (id == R.id.tv_delete) {
            // Deletion is confirmed through a dialog. Books are removed by BatchUnfavoriteTask and
            // stories by DeleteStoryFavoritesTask.
            if (currentTab == 0) {   //当前Tabd是小说
                FavorBooksFragment fragment = (FavorBooksFragment) fragments.get(currentTab);
                if (fragment.getBooks().size() > 0) {
                    final CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setTitle("确定删除选中的收藏作品？");
                    // The handler is set on the negative button, passing null text, and that
                    // button starts the removal.
                    builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the list again when the dialog is confirmed, so the books sent
                            // are those held at that moment.
                            List<ReadBook> books = fragment.getBooks();
                            new BatchUnfavoriteTask(UserFavoritedBooksActivity.this, books).execute();
                            exitEditMode();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.create().show();   //弹出提示对话框
                } else {
                    ToastUtil.showShortToast(context, "请选择要删除的条目");
                }
            } else if (currentTab == 1) {    //当前Tab为故事时，需要调用故事api
                FavorStoriesFragment storiesFragment = (FavorStoriesFragment) fragments.get(1);
                if (storiesFragment.getSelectedStories().size() == 0) {
                    ToastUtil.showShortToast(context, "请选择要删除的条目");
                } else {
                    final CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setTitle("确定删除选中的收藏故事？");
                    builder.setNegativeButton(null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // The task copies the selected list in its constructor, so
                            // exitEditMode clearing the selection right after does not change what
                            // is sent.
                            new DeleteStoryFavoritesTask(storiesFragment.getSelectedStories()).execute();
                            exitEditMode();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                    builder.create().show();
                }
            }
        }
        // Runs for every clicked view, whichever branch was taken.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //删除故事收藏任务类
    class DeleteStoryFavoritesTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * The task's own copy of the stories, cleared and then filled in the constructor.
         */
        List<ReadStory> stories = new ArrayList<>();   //存放要被删除的故事
        /**
         * Created once in onPreExecute while the activity is alive, and dismissed in
         * onPostExecute.
         */
        private TipDialog loadingDialog;
        /**
         * Set only when the request throws. A plain false result leaves it null, so no toast
         * appears.
         */
        private String errorMessage;

        public DeleteStoryFavoritesTask(List<ReadStory> stories) {
            this.stories.clear();
            this.stories.addAll(stories);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Runs off the main thread and ignores the Integer params. The request's return value
            // is the result, and an ErrorMsgException becomes false with its message kept.
            try {
                Boolean result = StoryNetRequest.getInstance().verifyStories(this.stories);  //调用接口进行取消收藏操作
                return result;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                this.errorMessage = e.getErrorMsg();
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            // destroyed comes from the base activity. No dialog is created once the activity is
            // gone.
            if (!destroyed) {
                if (loadingDialog == null) {
                    loadingDialog = new TipDialog(UserFavoritedBooksActivity.this, "正在取消收藏...");
                    loadingDialog.show();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissal is skipped after the activity is destroyed.
            if (!destroyed && loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Success posts BookFavoritedMessage, which this activity's subscriber handles by
            // refreshing the current page.
            if (result) {
                EventBus.getDefault().post(new BookFavoritedMessage(null, false));  //发送收藏变更消息
            } else if (StringUtil.isNotBlank(errorMessage)) {
                ToastUtil.showShortToast(UserFavoritedBooksActivity.this, errorMessage);
            }
        }
    }

    /**
     * Only calls through to the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initToolbarMenu() {
        // The rule icon starts hidden because the first page shown is page 0. onPageSelected shows
        // it on page 2.
        titleView.setText("全部收藏");
        rightTextView.setText("编辑");
        rightIcon.setImageResource(R.drawable.icon_bookshelf_memu);
        // Opens a fixed rule page in the in-app web view.
        ClickUtil.setViewClickListener(rightIcon, view -> {
            GeneralWebViewActivity.start(context, "https://blog.books.example/rule/riji");
        });
        rightIcon.setVisibility(View.GONE);
    }

    //显示书籍的弹出菜单
    public void showBookMenu(ReadBook selected) {
        // Kept in the field so the popup handlers and downloadCurrentBook act on this book after
        // the menu closes.
        selectedBook = selected;

        // Content type 0 gets the four-item menu, and every other type gets only unfavorite.
        if (selected.getContent_type() == 0) {  //是小说
            popupMenu = new ChoicePopup(this, bookMenuTexts, bookMenuIcons);
            popupMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the order of bookMenuTexts.
                    switch (position) {
                        case 0:
                            int networkState = NetworkUtil.getNetworkState(UserFavoritedBooksActivity.this);
                            int offlineLoadFlag = AppPrefs.getInstance().getOfflineLoadFlag();
                            if (networkState == NetworkUtil.NETWORK_MOBILE && offlineLoadFlag == 0) {
                                CommonDialogs.showMobileDataWarning(UserFavoritedBooksActivity.this, new DialogInterface.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(DialogInterface dialog, int selectdIndex) {
                                        dialog.dismiss();

                                        if (selectdIndex == 2) {//选择确定
                                            downloadCurrentBook();
                                        }
                                        SensorsDataAutoTrackHelper.trackDialog(dialog, selectdIndex);
                                    }
                                });
                            } else {
                                downloadCurrentBook();
                            }
                            break;
                        case 1:   //打开相关书籍信息页面
                            UmengAnalytics.trackBookVisit(UserFavoritedBooksActivity.this, "favorite_books", selectedBook);
                            Intent intent = new Intent(UserFavoritedBooksActivity.this, BookIndexActivity.class);
                            intent.putExtra("page_source", new BookSourceData("书架", "全部收藏", "", ""));
                            intent.putExtra("bookid", selectedBook.getId());
                            startActivity(intent);
                            break;
                        case 2:  //跳转到作品评论详情，数据通过IntentDataManger传递
                            // The current time in milliseconds becomes the key under which the
                            // book is stored in IntentDataManger. CommentActivity receives that
                            // key together with the book id.
                            String key = String.valueOf(System.currentTimeMillis());
                            IntentDataManger.Companion.getInstance().putData(key, selectedBook);
                            Intent intentBookComment = new Intent(UserFavoritedBooksActivity.this, CommentActivity.class);
                            intentBookComment.putExtra("bookid", selectedBook.getId());
                            intentBookComment.putExtra("data_key", key);
                            startActivity(intentBookComment);
                            break;
                        case 3: //取消收藏
                            // The unfavorite item runs FavoriteBookTask with false and a source
                            // tag for the selected book.
                            new FavoriteBookTask(UserFavoritedBooksActivity.this, selectedBook, false, "userFavorite")
                                    .execute();
                            break;
                    }
                    // The popup is dismissed after every position, including any the switch does
                    // not match.
                    popupMenu.dismissWithAnimation();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } else {  //其他类型只提供取消收藏
            popupMenu = new ChoicePopup(this, storyMenuTexts, storyMenuIcons);
            popupMenu.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //调用取消收藏方法
                    popupMenu.dismissWithAnimation();
                    // Any position unfavorites, since this menu has only that one item.
                    new FavoriteBookTask(UserFavoritedBooksActivity.this, selectedBook, false, "userFavorite")
                            .execute();
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
        //展示弹出列表
        popupMenu.showWithAnimation(anchorView);
    }
}
