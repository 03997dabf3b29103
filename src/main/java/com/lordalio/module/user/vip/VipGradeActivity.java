/*
 * Shows the user's writer VIP grade. onCreate binds the header, the growth bar, two rule lists and
 * a WebView. Each onResume refreshes the top view from the intent flag and starts GradeInfoTask,
 * which fetches WriterVipInfo off the main thread. showVipInfo then picks the normal or super-VIP
 * tag, works out the growth range for the current grade from the threshold list, fills the
 * increase and decrease adapters and loads the levels page. If the request fails, its error
 * message is shown in a toast instead.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.VipGrowRuleItem;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.net.request.VipRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.user.vip.widget.VipGrowthBar;
import com.lordalio.module.user.vip.widget.VipSystemView;
import com.lordalio.module.user.vip.widget.VipTopGradeView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.BaseTitleBarActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class VipGradeActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private VipTopGradeView topGradeView;
    private VipSystemView systemView;
    private VipGrowthBar growthBar;
    private View growthDetailView;
    private WrapContentListView increaseList;
    private GrowRuleAdapter increaseAdapter;
    private WrapContentListView decreaseList;
    private GrowRuleAdapter decreaseAdapter;
    private WebView levelsWebView;

    /**
     * 初始化视图
     */
    private void initStateBar() {
        titleBar.setTitle("会员等级");
        topGradeView = (VipTopGradeView) findViewById(R.id.vtgv);

        TextView vip_right_open = (TextView) findViewById(R.id.vip_right_open);
        TextView vip_right_raise = (TextView) findViewById(R.id.vip_right_raise);
        //顶部会员信息
        systemView = (VipSystemView) findViewById(R.id.view_system_info);
        growthBar = (VipGrowthBar) findViewById(R.id.vtcv);
        growthDetailView = findViewById(R.id.view_growthdetail);

        //成长值变化（增长规则）
        increaseList = (WrapContentListView) findViewById(R.id.view_list_increase);
        // The adapters start with no data; updateData fills them once the task returns.
        increaseAdapter = new GrowRuleAdapter(this, null);
        increaseList.setAdapter(increaseAdapter);
        increaseList.setFocusable(false);
        //成长值变化（扣分规则）
        decreaseList = (WrapContentListView) findViewById(R.id.view_list_decrease);
        decreaseAdapter = new GrowRuleAdapter(this, null);
        decreaseList.setAdapter(decreaseAdapter);
        decreaseList.setFocusable(false);

        //会员等级网页
        levelsWebView = (WebView) findViewById(R.id.web_vip_levels);
        WebSettings webSettings = levelsWebView.getSettings();
        // 设置js可用
        webSettings.setJavaScriptEnabled(true);
        // 是否允许访问文件
        webSettings.setAllowFileAccess(true);
        // 是否启用内置缩放机制
        webSettings.setBuiltInZoomControls(false);
        // 是否支持缩放
        webSettings.setSupportZoom(false);
        // 启用DomStorage API
        webSettings.setDomStorageEnabled(true);
        //允许JS自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启本地DOM存储
        webSettings.setDomStorageEnabled(true);
        // With caching off, the levels page is fetched fresh each time showVipInfo loads it.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        levelsWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the levels page stays blank rather
                // than loading over a failing connection.
                handler.cancel();
            }
        });

    }

    /**
     * 设置点击事件
     */
    private void initTitleBar() {
        // Only the growth-detail row gets this listener, so onClick needs to check only that id.
        growthDetailView.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.view_growthdetail) {
            Intent intent = new Intent();
            intent.setClass(this, VipGrowDetailListActivity.class);
            startActivity(intent);
        }
        // Every click is reported to the analytics helper, whether or not it opened the detail
        // list.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_grade_layout);
        boolean isReaderVip = getIntent().getBooleanExtra(EXTRA_IS_READER_VIP, false);
        initStateBar();
        initTitleBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read from the intent on every resume, so the top view and the grade data
        // both reload whenever the screen comes back into view.
        topGradeView.setTopGradeData(getIntent().getBooleanExtra(EXTRA_IS_READER_VIP, false));
        new GradeInfoTask(this).execute();
    }

    private static final String EXTRA_IS_READER_VIP = "extra_is_reader_vip";

    /**
     * Entry point that stores the reader-VIP flag read in onResume, for example start(context,
     * true).
     */
    public static void start(Context context, boolean isReaderVip) {
        Intent intent = new Intent(context, VipGradeActivity.class);
        intent.putExtra(EXTRA_IS_READER_VIP, isReaderVip);
        context.startActivity(intent);
    }

    /**
     * Touches views, so it runs on the main thread; it is called from GradeInfoTask.onPostExecute.
     */
    private void showVipInfo(WriterVipInfo vipInfo) {
        int vipLevel = AccountManager.getInstance().getVipLevel();
        VipInfoTag tag;
        // A super VIP gets the super-VIP writer tag; every other level uses the normal one.
        if (vipLevel == AccountManager.VIP_LEVEL_SVIP) {
            //超级会员
            tag = vipInfo.getSVip_writer_info();
        } else {
            tag = vipInfo.getVip_writer_info();
        }
        // Growth thresholds indexed by grade minus one; grades 4 and 5 read index 4, so the list
        // needs at least five entries.
        List<Integer> ylist = vipInfo.getVip_writer_grow();
        systemView.setVipInfo(tag, ylist, vipLevel);
        //成长值进度：当前等级与下一等级
        int low = 0;
        int high = 0;
        int grade = tag.getGrade();
        int level = 0;
        int nextLevel = 0;
        // Example: with thresholds [0, 100, 300, 600, 1000], grade 3 gives low 600 and high 1000…
        // no, grade 3 gives low 300 and high 600, shown as level 3 toward 4. Grade 5 reuses the
        // grade 4 range of 600 to 1000, and grades 0, 1 or any other value fall back to the first
        // range of 0 to 100.
        switch (grade) {
            case 5: {
                low = ylist.get(3);
                high = ylist.get(4);
                level = 4;
                nextLevel = 5;
                break;
            }
            case 4: {
                low = ylist.get(3);
                high = ylist.get(4);
                level = 4;
                nextLevel = 5;
                break;
            }
            case 3: {
                low = ylist.get(2);
                high = ylist.get(3);
                level = 3;
                nextLevel = 4;
                break;
            }
            case 2: {
                low = ylist.get(1);
                high = ylist.get(2);
                level = 2;
                nextLevel = 3;
                break;
            }
            case 1:
            case 0:
            default: {
                low = ylist.get(0);
                high = ylist.get(1);
                level = 1;
                nextLevel = 2;
                break;
            }
        }
        growthBar.setGrowthData(low, level, high, nextLevel, tag.getGrowth(), vipLevel);
        WriterVipInfo.VipWriterGrowItems growItems = vipInfo.getVip_writer_grow_items();
        // updateData ignores a null list, so a missing rule set keeps whatever rows were shown
        // before.
        increaseAdapter.updateData(growItems.getIncrease());
        decreaseAdapter.updateData(growItems.getDecrease());
        // The page URL comes from the server response, so this page changes with each load.
        levelsWebView.loadUrl(vipInfo.getWriter_levels_url());
    }

    /**
     * errorMsg is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * afterwards on the main thread.
     */
    class GradeInfoTask extends ActivityAsyncTask<String, Integer, WriterVipInfo> {
        private String errorMsg;

        public GradeInfoTask(Context context) {
            super(context);
        }

        @Override
        protected void onPostExecute(WriterVipInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                showVipInfo(result);
            } else {
                // A null result means the request threw, and the toast shows the message captured
                // from that exception.
                ToastUtil.showShortToast(VipGradeActivity.this, errorMsg);
            }
        }

        @Override
        protected WriterVipInfo doInBackground(String... params) {
            WriterVipInfo vipInfo = null;
            try {
                vipInfo = VipRequest.getInstance().getWriterVipInfo();
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return vipInfo;
        }
    }

    /**
     * Builds each rule row from item_vip_grow_rule: the title, the signed growth value and the
     * subhead.
     */
    class GrowRuleAdapter extends ViewHolderAdapter<VipGrowRuleItem> {

        public GrowRuleAdapter(Context mContext, List<VipGrowRuleItem> mDatas) {
            super(mContext, mDatas, R.layout.item_vip_grow_rule);
        }

        @Override
        public void convert(ViewHolder viewHolder, VipGrowRuleItem bean) {
            viewHolder.setText2(R.id.tv_title_1, bean.getTitle());
            // Displays growth divided by 10, with a "+" sign only when positive: 50 shows "+5",
            // -20 shows "-2", and 0 shows "0". A fractional part is shown as formatted.
            String growth = StringUtil.formatDouble(bean.getGrowth() * 1.0 / 10);
            viewHolder.setText2(R.id.tv_value_1, bean.getGrowth() > 0 ? "+" + growth : growth);
            viewHolder.setText2(R.id.tv_subhead_1, bean.getSubhead());
        }

        @Override
        public void updateData(List<VipGrowRuleItem> items) {
            if (items != null) {
                this.mDatas.clear();
                this.mDatas.addAll(items);
                notifyDataSetChanged();
            }
        }
    }
}
