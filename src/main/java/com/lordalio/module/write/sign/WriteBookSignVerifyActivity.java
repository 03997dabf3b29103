/*
 * Shows the signing status for a Sign passed in the launching Intent: the title follows the
 * entity, a carousel shows its images, and either a submit button or an orange status message with
 * a flag icon appears, plus a list of conditions. initViews reads the Sign and initData uses it
 * without a check, so initViews must run first. For an "author" entity with a nonzero status, and
 * on submit for any entity other than "book", it asks the presenter to verify; onSignApplied then
 * shows the returned Sign or closes the screen. A Sign that carries a target skips all of this and
 * routes there.
 */
package com.lordalio.module.write.sign;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.widget.banner.CustomerBanner;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.bean.SignApply;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.module.write.sign.adapter.ConditionAdapter;
import com.lordalio.module.write.sign.view.VerifyView;
import com.lordalio.module.write.sign.presenter.VerifyPresenter;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteBookSignVerifyActivity extends BaseActivity<VerifyPresenter> implements VerifyView, ScreenAutoTracker{

    private static String EXTRA_DATA = "data";

    /**
     * Set once in initViews from the Intent. onSignApplied shows a newer Sign without replacing
     * this field, so getTrackProperties and the tracking in the submit click still read this one.
     */
    private Sign sign;

    @BindView(R.id.iv_flag)
    ImageView ivFlag;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.banner_home_recommend)
    CustomerBanner mBanner;
    @BindView(R.id.tv_require_message)
    TextView mRequireMessage;
    @BindView(R.id.tv_verify_current_status)
    TextView mCurrentStatus;
    @BindView(R.id.tv_require_title)
    TextView mRequireTitle;

    /**
     * A null Sign launches nothing, so this method never opens the screen without data.
     */
    public static void start(Context context, Sign sign) {
        if (sign == null) return;
        Intent intent = new Intent(context, WriteBookSignVerifyActivity.class);
        intent.putExtra(EXTRA_DATA, sign);
        context.startActivity(intent);
    }

    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void initToolbarMenu() {

    }

    @Override
    protected void initData() {
        // Any entity other than "author" gets the generic title; a null entity leaves the title as
        // it is.
        if (sign.entity != null) {
            if (sign.entity.equals("author"))
                titleView.setText("专属作者签约申请");
            else
                titleView.setText("签约申请");
        }
        // The current Sign is still shown below without waiting for this request; onSignApplied,
        // complete and showError each dismiss the progress dialog shown here.
        if (sign.getStatus() != 0 && "author".equals(sign.entity)) {
            showProgressDialog();
            presenter.requestVerify();
        }
        showSignStatus(sign);
        setupBanner();
    }

    @Override
    protected void initViews() {
        // A missing extra closes the screen; initData needs this field to be non-null.
        this.sign = (Sign) getIntent().getSerializableExtra(EXTRA_DATA);
        if (this.sign == null) {
            finish();
            return;
        }
    }

    private void setupBanner() {
        List<ImageLink> imageLinkList = new ArrayList<>();
        // The loop checks sign and the carousel list again on each pass, so a null Sign or a null
        // list gives an empty list and a hidden banner; three carousel entries give three
        // ImageLinks, one per index.
        for (int i = 0; sign != null && sign.getBooksign_carousel() != null && i < sign.getBooksign_carousel().size(); i++) {
            ImageLink link = new ImageLink();
            link.setImage(sign.getBooksign_carousel().get(i).image);
            imageLinkList.add(link);
        }
        if (imageLinkList.size() > 0)
            mBanner.setVisibility(View.VISIBLE);
        else
            mBanner.setVisibility(View.GONE);
        mBanner.setPages1(new com.bigkoo.convenientbanner.c.a_2() {
            @Override
            public com.bigkoo.convenientbanner.c.b a(View itemView) {
                BannerViewHolder bannerViewHolder = new BannerViewHolder(WriteBookSignVerifyActivity.this, itemView);
                bannerViewHolder.setCornerRadius(4f);
                return bannerViewHolder;
            }

            @Override
            public int a() {
                return R.layout.item_banner_home_recommend;
            }
        }, imageLinkList).setOnItemClickListener((index) -> {
            String target = sign.getBooksign_carousel().get(index).target;
            RouteLauncher.launch(context, target);
        });
    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // The defaults describe a generic application that meets the conditions. Example: status 0
        // with allow_sign false reports "未满足条件", while any nonzero status reports "满足条件" whatever
        // allow_sign is. Status is sent as a string, so 1 becomes "1".
        String title = "申请签约";
        String isMeetConditions = "满足条件";
        int status = 0;
        if(sign!=null) {
            if (sign.entity != null && sign.entity.equals("author")) {
                title = "专属作者签约申请";
            }
            status = sign.getStatus();
            if (sign.getStatus() == 0 && !sign.isAllow_sign()) {
                isMeetConditions = "未满足条件";
            }
        }
        JSONObject properties = new JSONObject();
        properties.put("$title",title);
        properties.put("status",status+"");
        properties.put("isMeetConditions",isMeetConditions);
        return  properties;
    }

    @Override
    public void onSignApplied(SignApply signApply) {
        dismissProgressDialog();
        // A null data Sign means the application went through with nothing to show, so it toasts
        // and closes. Otherwise the returned Sign is shown; this local hides the field of the same
        // name.
        Sign sign = signApply.data;
        if (sign == null) {
            ToastUtil.showShortToast(context, "签约申请已提交,请注意查收通知~");
            finish();
        } else {
            showSignStatus(sign);
        }
    }

    @Override
    public void complete() {
        dismissProgressDialog();
    }

    @Override
    public void showError(Exception exception) {
        dismissProgressDialog();
        finish();
    }



    private void showSignStatus(Sign sign) {
        if (sign == null) return;
        // A non-empty target takes priority over everything below: the app routes there, this
        // screen closes, and no views are updated.
        if (!TextUtils.isEmpty(sign.target)) {
            RouteLauncher.launch(context, sign.target);
            finish();
            return;
        }
        //签约详情-签约状态页面
        if (sign.isAllow_sign()) {
            tvSubmit.setVisibility(View.VISIBLE);
            mCurrentStatus.setVisibility(View.GONE);
            // Tracking reads protocolType from the field, while the branch below reads the Sign
            // passed in. A "book" entity moves on to the signing form for that Sign's id; any
            // other entity runs verification again on this screen.
            tvSubmit.setOnClickListener(view -> {

                JSONObject properties = new JSONObject();
                try {
                    properties.put("protocolType",this.sign.entity);
                    SensorsTracker.getInstance().trackViewClick(tvSubmit, properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ("book".equals(sign.entity)) {
                    WriteBookSigningActivity.start(this, sign.getId());
                    finish();
                } else {
                    showProgressDialog();
                    presenter.requestVerify();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            ivFlag.setImageResource(R.mipmap.icon_verify_status_success);
            mRequireMessage.setVisibility(View.VISIBLE);
        } else {
            tvSubmit.setVisibility(View.GONE);
            // The status text is sign_msg in orange, followed by the detail message after two line
            // breaks when one exists. Example: msg "A" and detail "B" give A in orange, a blank
            // line, then B.
            if (TextUtils.isEmpty(sign.getSign_detail_msg()))
                mCurrentStatus.setText(HtmlSpanParser.fromHtml("<font color='#ff5000'>" + sign.getSign_msg() + "</font>"));
            else
                mCurrentStatus.setText(HtmlSpanParser.fromHtml("<font color='#ff5000'>" + sign.getSign_msg() + "</font><br/><br/>" + sign.getSign_detail_msg()));
            mCurrentStatus.setVisibility(View.VISIBLE);
            // Status 0 shows the unmet icon, and any other status shows the in-progress icon.
            if (sign.getStatus() == 0) {
                ivFlag.setImageResource(R.mipmap.icon_verify_status_unmeet);
            } else {
                ivFlag.setImageResource(R.mipmap.icon_verify_status_being);
            }
            mRequireMessage.setVisibility(View.GONE);
        }

        // Only the text changes here. Whether the message shows was set above, or is forced on by
        // the condition list below.
        if (sign.entity != null && sign.entity.equals("author")) {
            mRequireMessage.setText(getResources().getString(R.string.sign_require_message1));
        }

        // A non-empty condition list shows the title and also forces the require message visible,
        // even in the not-allowed branch that hid it. Each call sets a new adapter, so showing a
        // Sign again replaces the old rows.
        if (sign.getSign_condition() != null && sign.getSign_condition().size() > 0) {
            mRequireTitle.setVisibility(View.VISIBLE);
            mRequireMessage.setVisibility(View.VISIBLE);
            ConditionAdapter mAdapter = new ConditionAdapter(this);
            listView.setAdapter(mAdapter);
            mAdapter.updateData(sign.getSign_condition());
        } else {
            mRequireTitle.setVisibility(View.GONE);
        }
    }
}
