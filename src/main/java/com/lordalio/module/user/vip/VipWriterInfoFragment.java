/*
 * Shows the writer's VIP membership details and refreshes them from WriteVipInfoMessage events
 * delivered on the main thread. The fragment registers on the default EventBus in onCreate,
 * skipping this if already registered, and unregisters in onDestroy, so it receives updates for
 * its whole lifetime, not only while visible. Each message selects the SVIP or regular writer tag
 * by the account's current VIP level and passes that tag, the growth list and the level to
 * VipSystemView.
 */
package com.lordalio.module.user.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.core.BaseFragment;
import com.lordalio.content.bean.user.VipInfoTag;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.content.session.AccountManager;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.user.vip.widget.VipSystemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @ClassName VipWriterInfoFragment
 * @description 作家会员信息
 */
public class VipWriterInfoFragment extends BaseFragment {

    private VipSystemView vipSystemView;
    private TextView gradeButton;

    /**
     * Caches vipSystemView for bindWriterInfo and gradeButton for setListeners, so this must run
     * before setListeners.
     */
    private void bindViews(View view) {
        TextView rechargesButton = (TextView)view.findViewById(R.id.tv_vip_info_recharge_history);
        TextView rulesButton = (TextView)view.findViewById(R.id.tv_vip_info_rules);
        vipSystemView = (VipSystemView)view.findViewById(R.id.vip_system_view);
        gradeButton = (TextView)view.findViewById(R.id.tv_vip_writer_info_grade);

    }

    private void setListeners() {
        // The fragment itself handles the click; its onClick reacts only to this id.
        gradeButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_vip_writer_info_grade) {
            VipGradeActivity.start(getActivity(), false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip_writer_info, container, false);

        bindViews(view);
        setListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteVipInfoChanged(WriteVipInfoMessage message) {
        // A null message or payload is ignored, so the view keeps showing the previous data.
        if (message == null || message.getData() == null) {
            return;
        }
        bindWriterInfo(message.getData());
    }

    private void bindWriterInfo(WriterVipInfo writerVipInfo) {
        // The level is read from AccountManager when the message arrives, not from the message,
        // and that same value picks the tag and is passed to the view.
        int level = AccountManager.getInstance().getVipLevel();
        boolean isSVip = level == AccountManager.VIP_LEVEL_SVIP;
        VipInfoTag tag;
        if (isSVip) {
            tag = writerVipInfo.getSVip_writer_info();
        } else {
            tag = writerVipInfo.getVip_writer_info();
        }
        List<Integer> grow = writerVipInfo.getVip_writer_grow();
        vipSystemView.setVipInfo(tag, grow, level);
    }

}
