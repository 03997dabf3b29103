/*
 * Lets the user pick story tags laid out over swipeable pages of up to seven, then saves the
 * choice locally and, when logged in, submits it through the presenter. initViews starts the tag
 * load, and the presenter answers through showTags, showTagsRefreshed or showError. renderTags
 * splits the tags into SevenPointView pages and pre-checks either subscribed or default tags. The
 * finish button gathers checked ids from every page into a comma-joined string, stores them and
 * posts sticky events, then either closes at once or waits for showSubscribeResult. The firstTime
 * flag from the intent chooses the defaults, blocks back presses and adds a recommendation event.
 */
package com.lordalio.module.discover.subscribetag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.observer.MyObserver;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.subscribetag.SubribeTag;
import com.lordalio.content.bean.subscribetag.SubribeTags;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.manager.PortletDataHolder;
import com.lordalio.core.analytics.ActionTracker;
import com.lordalio.message.read.RecommendBookMessage;
import com.lordalio.message.user.UserSubscribeTagMessage;
import com.lordalio.module.discover.subscribetag.view.SevenPointView;
import com.lordalio.module.emoticon.EmoticonPagerAdapter;
import com.lordalio.util.PermissionHelper;
import com.lordalio.util.ToastUtil;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择订阅标签的视图
 */

public class SubribeTagActivity extends BaseActivity<SubscribeTagPresenterImpl> implements SubscribeTagView {

    @BindView(R.id.textViewHint)
    TextView textViewHint;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.viewPagerPointIndicator)
    ViewPagerPointIndicator viewPagerPointIndicator;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    /**
     * One page view per group of up to seven tags, rebuilt by renderTags; getCheckedTags and
     * applySubscribedIds walk all of them.
     */
    private ArrayList<SevenPointView> sevenPointViews = new ArrayList<>();
    /**
     * Reused buffer that getCheckedTags clears and refills on each call, so a reference returned
     * earlier changes with later calls.
     */
    private ArrayList<String> checkedTags = new ArrayList<>();
    /**
     * True when started with isFirstTime; it decides the default selections, the extra
     * RecommendBookMessage and whether back closes the screen.
     */
    private boolean firstTime;

    @Override
    public void complete() {
        dismissProgressDialog();

    }

    @Override
    protected void injectComponent(AppComponent appComponent) {
        appComponent.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subscribe_tag;
    }

    @Override
    protected void initToolbarMenu() {

    }


    @Override
    protected void initViews() {

        PermissionHelper.request(this, new MyObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {

            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        this.btnRegister.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                reportFinishClick();
                // Collects ids from all pages at click time; this local shadows the field but
                // refers to the same list object.
                ArrayList<String> checkedTags = getCheckedTags();
                // Joins ids with commas and no trailing separator, e.g. ["3","8"] gives "3,8", a
                // single id gives "3" and no ids give an empty string.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < checkedTags.size(); i++) {
                    sb.append(checkedTags.get(i));
                    if (i != checkedTags.size() - 1) {
                        sb.append(",");
                    }
                }
                String tagIds = sb.toString();
                if (firstTime) {
                    EventBus.getDefault().postSticky(new RecommendBookMessage(tagIds));
                }

                // Saved locally in both login states, so showTags can restore the choice for a
                // logged-out user.
                PortletDataHolder.saveSubscribedTagIds(checkedTags);
                PortletDataHolder.setTagSubscribed(true);

                // Logged in: closing waits for showSubscribeResult. Logged out: the screen closes
                // at once with RESULT_OK.
                if (AccountManager.getInstance().isLoggedIn()) {
                    showProgressDialog();
                    presenter.submitTags(tagIds);
                } else {
                    setResult(RESULT_OK);
                    ToastUtil.show(context, "本地标签订阅成功!");
                    finish();
                }
                // Runs after either branch, including after finish() has been requested in the
                // logged-out case.
                AppPrefs.getInstance().setHasSubscribedTags();
                EventBus.getDefault().postSticky(new UserSubscribeTagMessage());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerPointIndicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        textViewHint.setText(Html.fromHtml("<font color=\"#253039\" >你喜欢什么</font><font color=\"#EA4E3C\" >故事</font><font color=\"#253039\" >呢?</font>"));
        // Sizes the pager like each page: full screen width by 538/640 of it, e.g. a 1080 px wide
        // screen gives 907 px high.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SevenPointView.getFixWidth(this), SevenPointView.getFixHeight(this));
        viewPager.setLayoutParams(layoutParams);

        // Stays shown until showTags or showError hides it.
        showProgressDialog();
        presenter.loadTags();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.firstTime = intent.getBooleanExtra("isFirstTime", false);
        }
    }


    public ArrayList<String> getCheckedTags() {
        // Rebuilt from the pages on each call rather than kept in sync, so the result mirrors the
        // checkboxes at the moment of the call.
        checkedTags.clear();
        for (int i = 0; i < sevenPointViews.size(); i++) {
            checkedTags.addAll(sevenPointViews.get(i).getCheckedOptions());
        }
        return checkedTags;
    }


    @Override
    public void onBackPressed() {
        // On a first-time visit back presses are swallowed, so the screen closes only through the
        // button's paths or a null result in showTags.
        if (!firstTime) {
            this.setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * 错误处理
     */
    @Override
    public void showError(Exception e) {
        dismissProgressDialog();
        ToastUtil.show(context, "网络异常，请稍后重试!");
    }


    /**
     * context must be an Activity, since it is cast to one to start this screen for a result under
     * requestCode.
     */
    public static void start(Context context, boolean isFirstTime, int requestCode) {
        Intent intent = new Intent(context, SubribeTagActivity.class);
        intent.putExtra("isFirstTime", isFirstTime);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public void applySubscribedIds(List<Integer> subscribedIds) {

        // Null means nothing to mark; otherwise each page checks its tags whose id matches, which
        // adds those ids to that page's checked list.
        if (subscribedIds == null) {
            return;
        }

        for (int i = 0; i < sevenPointViews.size(); i++) {
            SevenPointView tag = sevenPointViews.get(i);
            tag.markSubscribed(subscribedIds);
        }
    }


    public void renderTags(SubribeTags subribeTags) {
        if (subribeTags == null) {
            return;
        }

        // Pre-selects the tags whose names equal one of three fixed names; each matching tag's id
        // must parse as an int or Integer.parseInt throws.
        if (this.firstTime) {//首次订阅默认勾选3个标签
            List<Integer> subscribedIds = new ArrayList<>();
            for (int i = 0; i < subribeTags.getTags().size(); i++) {
                if (subribeTags.getTags().get(i).getTag().equals("同人")) {
                    subscribedIds.add(Integer.parseInt(subribeTags.getTags().get(i).getId()));
                }
                if (subribeTags.getTags().get(i).getTag().equals("现言")) {
                    subscribedIds.add(Integer.parseInt(subribeTags.getTags().get(i).getId()));
                }
                if (subribeTags.getTags().get(i).getTag().equals("彩虹")) {
                    subscribedIds.add(Integer.parseInt(subribeTags.getTags().get(i).getId()));
                }
            }
            subribeTags.setSubscribedTagIds(subscribedIds);
        } else {//之前已订阅标签勾选
            subribeTags.setSubscribedTagIds(subribeTags.getSubscribedTagIds());
        }

        // Stored before the empty-list check, so even a result without tags is saved.
        PortletDataHolder.saveSubscribeTags(subribeTags);
        List<SubribeTag> tags = subribeTags.getTags();
        if (tags == null || tags.size() == 0) {
            return;
        }
        int pageCount;
        sevenPointViews.clear();
        // Ceiling of size/7: 15 tags give 3 pages holding 7, 7 and 1 tags, through subList ranges
        // 0-7, 7-14 and 14-15; 14 tags give exactly 2.
        if (tags.size() % 7 == 0) pageCount = tags.size() / 7;
        else pageCount = tags.size() / 7 + 1;
        for (int i = 0; i < pageCount; i++) {
            SevenPointView sevenPointView = new SevenPointView(this);
            sevenPointView.setData(tags.subList(i * 7, tags.size() - i * 7 > 7 ? (i + 1) * 7 : tags.size()));
            sevenPointViews.add(sevenPointView);
        }

        // Must follow setData on every page, because marking reads each page's stored tag list.
        applySubscribedIds(subribeTags.getSubscribedTagIds());

        // Pages and indicator dots are replaced together, so the dot count equals the page count.
        viewPager.setAdapter(new EmoticonPagerAdapter(sevenPointViews));
        viewPagerPointIndicator.setPageCount(pageCount);
    }



    @Override
    public void showTagsRefreshed(SubribeTags subribeTags) {
        // Ignores results that arrive after the screen has been destroyed.
        if (destroyed) return;

        // Renders the supplied tags at once, then asks the presenter for another load.
        renderTags(subribeTags);
        presenter.loadTags();
    }

    /**
     * 标签列表返回结果
     */
    @Override
    public void showTags(SubribeTags subribeTags) {
        PortletDataHolder.saveSubscribeTags(subribeTags);
        dismissProgressDialog();
        if (subribeTags != null) {
            // When logged out, the ids saved locally by the finish button replace the result's
            // subscribed ids before rendering.
            if (!AccountManager.getInstance().isLoggedIn()) {
                subribeTags.setSubscribedTagIdsString(PortletDataHolder.getSubscribedTagIds());
            }
            renderTags(subribeTags);
        } else if (firstTime) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 订阅标签返回结果
     */
    @Override
    public void showSubscribeResult(SubscribeTagResult subscribeTagResult) {

        dismissProgressDialog();
        // The toast appears only when logged in, but the screen closes with RESULT_OK either way.
        if (AccountManager.getInstance().isLoggedIn()) {
            ToastUtil.show(context, "标签订阅成功!");
        }
        setResult(RESULT_OK);
        finish();

    }

    /*上报完成按钮点击行为*/
    private void reportFinishClick() {
        // A JSON error is printed and swallowed, so the rest of the click handling still runs.
        try {
            JSONObject json = new JSONObject();
            json.put("action", "finishButtonClick");
            ActionTracker.getInstance().track("tagSubscribedActions", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
