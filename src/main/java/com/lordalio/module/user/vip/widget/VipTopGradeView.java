/*
 * Shows the signed-in user's membership state as an icon, an info line and an action label, and
 * routes taps on the two labels. Callers push state through setTopGradeData or updateData, which
 * store the reader/writer mode and item id and rewrite the labels. onClick then branches on those
 * fields and on the info text itself, so the texts updateData writes also act as state markers.
 * The info tap opens a privilege detail page when an item id is set, or an expiry dialog
 * otherwise. The action tap opens login, or the membership center in writer mode.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.user.account.AccountLoginActivity;
import com.lordalio.module.user.vip.MyVipActivityNew;
import com.lordalio.module.user.vip.VipHelper;
import com.lordalio.module.common.router.RouteLauncher;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Listens to clicks on its own two labels only; onClick tells them apart by view id.
 */
public class VipTopGradeView extends FrameLayout implements View.OnClickListener {

    /**
     * Holds the membership icon image, shown or hidden by updateData.
     */
    private ImageView initViews;
    private TextView  infoText;
    private TextView  actionText;
    /**
     * Selects reader or writer membership data in updateData; in reader mode a logged-in action
     * tap does nothing.
     */
    private boolean   isReader;
    private int       itemId = -1; //不是从vip item页进入值为-1, 为item页进入中具体的称号值

    public VipTopGradeView(Context context) {
        this(context, null);
    }

    public VipTopGradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the layout is inflated exactly once per
     * instance.
     */
    public VipTopGradeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children sit directly under this FrameLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_top_grade, this, true);
        initViews = (ImageView) findViewById(R.id.imageView_vip_icon);
        infoText = (TextView) findViewById(R.id.textView_vip_info);
        actionText = (TextView) findViewById(R.id.textView_vip_action);
        infoText.setOnClickListener(this);
        actionText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textView_vip_info) {//弹层提示, 会员称号有效期...
            if (itemId != -1) {//vip item页
                // The logged-out text written by updateData is the only check here, so logged-out
                // users get no navigation from the info tap.
                if (!infoText.getText().toString().contains("您还没有登录")) {
                    VipItemId2Title valueOf = VipItemId2Title.valueOf("ITEM_ID_" + itemId);
                    String privilegeDetailUrl =
                            "http://static.vip-reader.example/vip/privilege/author/item.html?id=" + itemId;
                    RouteLauncher.launch(getContext(), privilegeDetailUrl);
                }
            } else {
                // Skips the dialog when logged out, and for any info text containing the privilege
                // prompt substring, such as the non-member reader text set by updateData.
                if (!infoText.getText().toString().contains("会员可享尊贵特权") && !infoText.getText().toString()
                        .contains("您还没有登录")) {//点击不弹出会员说明
                    VipTipDialog.Builder builder = new VipTipDialog.Builder(getContext());
                    // The expiry text comes from VipHelper, not from the label currently shown.
                    builder.setMessage(VipHelper.getVipExpiryText());
                    builder.create().show();
                }
            }
        } else if (id == R.id.textView_vip_action) {
            // Login state is read live here rather than from the label text, so a login made since
            // the last updateData is honored.
            if (!AccountManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(getContext(), AccountLoginActivity.class);
                getContext().startActivity(intent);
            } else {//跳转会员中心
                // Only writer mode opens the membership center; reader mode ignores a logged-in
                // action tap.
                if (!isReader) {
                    MyVipActivityNew.actionStart(getContext());
                }
            }
        }
        // Tracking runs after every branch, including those that did nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shortcut for entry that does not come from an item page, using the -1 item id.
     */
    public void setTopGradeData(boolean isReader) {
        updateData(isReader, -1);
    }

    public void updateData(boolean isReader, int item_id) {
        // Both fields are stored before the login check, so onClick sees the new mode and item id
        // even while logged out.
        this.isReader = isReader;
        this.itemId = item_id;
        if (!AccountManager.getInstance().isLoggedIn()) {//未登录
            initViews.setVisibility(View.GONE);
            infoText.setText("您还没有登录");
            actionText.setText("登录");
            // Returns early with the icon hidden and the login labels in place; onClick relies on
            // that info text to suppress navigation.
            return;
        }
        TagUser account = AccountManager.getInstance().getAccount();
        if (isReader) {//作为读者
            VipInfoTag vipInfo = account.getVip_reader_info();
            initViews.setVisibility(View.VISIBLE);
            // The icon is chosen from the whole account, the same way in both modes.
            int vipIconIdx = VipHelper.getVipIconIdForUser(getContext(), account);
            initViews.setImageResource(vipIconIdx);
            // Annual status is checked first, so an annual member sees the annual end date rather
            // than the regular one.
            if (vipInfo.isAnnualVip()) {
                infoText.setText("年费会员有效期至" + vipInfo.getAnnual_end_date_str());
            } else if (vipInfo.isVip()) {
                infoText.setText("会员有效期至" + vipInfo.getEnd_date_str());
            } else {
                infoText.setText("开通会员可享尊贵特权");
            }
            // The action label depends only on isVip(), separate from which expiry text was chosen
            // above.
            if (vipInfo.isVip()) {
                actionText.setText("续费");
            } else {
                actionText.setText("开通");
            }
        } else {//作为作者
            VipInfoTag vipInfo = account.getVip_writer_info();
            VipInfoTag svipInfo = account.getSvipInfo();
            initViews.setVisibility(View.VISIBLE);
            int vipIconIdx = VipHelper.getVipIconIdForUser(getContext(), account);
            initViews.setImageResource(vipIconIdx);
            // In writer mode the info line is fully delegated to VipHelper.getVipStatusText.
            infoText.setText(VipHelper.getVipStatusText(account));
            // Either writer membership or svip membership is enough for the renew label.
            if (vipInfo.isVip() || svipInfo.isVip()) {//作家会员
                actionText.setText("续费");
            } else {
                actionText.setText("开通");
            }
        }
    }
}
