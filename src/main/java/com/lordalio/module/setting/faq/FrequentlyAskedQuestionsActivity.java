/*
 * FAQ screen with a ViewPager holding one question-list page per category, plus a tab indicator.
 * onCreate first starts LoadCachedCategoriesTask, which reads JSON cached under the key tag and
 * shows it. If the network is up, that task then starts LoadCategoriesTask, which fetches
 * categories from the server, re-caches them and shows them again. Both tasks fill the shared
 * fragments and tabTitles lists through showCategories. Four image tabs jump straight to pages 0
 * to 3, and a feedback badge and a chat button work as on the answer screen.
 */
package com.lordalio.module.setting.faq;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.faq.Category;
import com.lordalio.content.bean.faq.Question;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.net.request.FeedbackRequest;
import com.lordalio.module.setting.faq.adapter.FaqPagerAdapter;
import com.lordalio.module.setting.feedback.ChatActivity;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportFragmentActivity;
import com.lordalio.widget.ViewPagerTriangleIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题界面
 *
 */
public class FrequentlyAskedQuestionsActivity extends AnalyticsSupportFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView chatButton;
    private TextView feedbackCountView;

    private ImageView tabButton0;
    private ImageView tabButton1;
    private ImageView tabButton2;
    private ImageView tabButton3;
    private ViewPagerTriangleIndicator tabIndicator;//上方指示箭头

    private ViewPager viewPager;
    private FaqPagerAdapter pagerAdapter;

    private List<String> tabTitles = new ArrayList<String>();
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Used as the cache key for both reading and writing the categories JSON.
     */
    String tag = FrequentlyAskedQuestionsActivity.class.getSimpleName();

    private void showCategories(List<Category> categories) {
        // A null list (no cache, or a failed fetch) leaves the current pages unchanged.
        if (categories != null) {
            // Both lists are cleared so that a server result replaces the cached pages instead of
            // adding to them.
            this.fragments.clear();//清除
            this.tabTitles.clear();
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                this.tabTitles.add(category.getTitle());
                // The cast requires getQuestions to return an ArrayList at runtime, as
                // putParcelableArrayList in newInstance needs.
                QuestionListFragment f = QuestionListFragment.newInstance(
                        (ArrayList<Question>) category.getQuestions());
                fragments.add(f);
            }
            pagerAdapter.setFragments(fragments);
            tabIndicator.setTabItemTitles(tabTitles);
            // Re-binding resets the indicator to the first page after each reload.
            tabIndicator.setViewPager(viewPager,0);
        }
    }

    private void initView() {
        backButton = (ImageView) this.findViewById(R.id.imgbtn_faq_back);
        chatButton = (ImageView) this.findViewById(R.id.imgbtn_faq_chat);
        feedbackCountView = (TextView) findViewById(R.id.tv_faq_feedback_count);

        tabButton0 = (ImageView) this.findViewById(R.id.imgv_tab0);
        tabButton1 = (ImageView) this.findViewById(R.id.imgv_tab1);
        tabButton2 = (ImageView) this.findViewById(R.id.imgv_tab2);
        tabButton3 = (ImageView) this.findViewById(R.id.imgv_tab3);
        tabIndicator = (ViewPagerTriangleIndicator) this.findViewById(R.id.tab_indi);

        viewPager = (ViewPager)findViewById(R.id.vp_faq);
        pagerAdapter = new FaqPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);

        tabButton0.setOnClickListener(this);
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FrequentlyAskedQuestionsActivity.class);
        context.startActivity(intent);
    }

    //更新BadgeView新消息
    public void updateFeedbackBadge() {
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            // Hidden first and shown only for a positive count. The text rules match the answer
            // screen: 1 to 98 as a number, anything else as "...".
            feedbackCountView.setVisibility(View.GONE); //隐藏
            int badgeNumber = account.getFeedBack();
            if (badgeNumber > 0) {
                feedbackCountView.setVisibility(View.VISIBLE);
            }
            if (badgeNumber < 99 && badgeNumber > 0) {
                feedbackCountView.setText(badgeNumber + "");
            } else {
                feedbackCountView.setText("...");
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.imgbtn_faq_back) {
            this.onBackPressed();
        } else if (vid == R.id.imgbtn_faq_chat) {
            if (TangYuanNetworkService.getInstance().detectNetworkIsAvailable(this)) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, AccountLoginActivity.class));
                } else {
                    Intent intent = new Intent(this, ChatActivity.class);
                    startActivity(intent);
                }
            } else {
                ToastUtil.showShortToast(this, "网络连接异常，请检查！");
            }
        } else if (vid == R.id.imgv_tab0) {
            // The tabs assume at least four categories. setCurrentItem clamps a higher index to
            // the last page.
            viewPager.setCurrentItem(0); //第一个
        } else if (vid == R.id.imgv_tab1) {
            viewPager.setCurrentItem(1); //第二个
        } else if (vid == R.id.imgv_tab2) {
            viewPager.setCurrentItem(2); //第三个
        } else if (vid == R.id.imgv_tab3) {
            viewPager.setCurrentItem(3); //第四个
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_freq_asked_question);
        this.initView();
        this.setActionListener();

        // Only the cache load starts here; the server fetch is chained from its onPostExecute.
        new LoadCachedCategoriesTask().execute(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns to the foreground.
        updateFeedbackBadge();
    }

    class LoadCategoriesTask extends AsyncTask<String, Integer, List<Category>> {

        /**
         * Holds the server's message from a failed fetch so it can be shown on the UI thread.
         */
        private String errorMessage = null;

        @Override
        protected List<Category> doInBackground(String... params) {
            try {
                // Runs on a background thread. A successful result is cached before it is
                // returned.
                List<Category> categories = FeedbackRequest.getInstance().getFeedbackCategories();
                cacheCategories(categories);//缓存
                return categories;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // On failure the task returns null, and onPostExecute shows this message instead.
                errorMessage = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            // Results arriving after the activity reports itself stopped are dropped and never
            // touch its views.
            if (isActivityStopped()) {
                return;
            }
            if (result != null) {
                showCategories(result);
            } else if (StringUtil.isNotBlank(errorMessage)) {
                ToastUtil.showShortToast(FrequentlyAskedQuestionsActivity.this, errorMessage);
            }
        }

        private void cacheCategories(List<Category> categories) {
            try {
                Gson gson = new Gson();
                // The TypeToken keeps the List<Category> element type so Gson can rebuild it in
                // LoadCachedCategoriesTask.
                String cacheValue = gson.toJson(categories, new TypeToken<List<Category>>() {
                }.getType());
                TangYuanApp.getInstance().setUrlCache(cacheValue, tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class LoadCachedCategoriesTask extends AsyncTask<String, Integer, List<Category>> {

        @Override
        protected List<Category> doInBackground(String... params) {
            // The key is the activity's tag, passed by onCreate.
            String key = params[0];
            String cacheValue = TangYuanApp.getInstance().getUrlCache(key);
            // This checks the key, not the cached value itself.
            if (StringUtil.isNotBlank(key)) {
                List<Category> categories = null;
                try {
                    Gson gson = new Gson();
                    categories = gson.fromJson(cacheValue, new TypeToken<List<Category>>() {
                    }.getType());
                } catch (Exception e) {
                    // JSON that cannot be parsed is replaced in the cache by an empty string, and
                    // categories stays null.
                    TangYuanApp.getInstance().setUrlCache("", key);
                }
                return categories;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<Category> result) {
            // Shows the cached pages, if any, before the server fetch starts.
            showCategories(result);
            //load from server
            if (TangYuanNetworkService.getInstance().detectNetworkIsAvailable(FrequentlyAskedQuestionsActivity.this)) {
                // When offline, only the cached categories are shown.
                new LoadCategoriesTask().execute();
            }
        }
    }
}
