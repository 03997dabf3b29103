/*
 * Shows a writer's VIP privilege list, filled from WriteVipInfoMessage events posted on EventBus.
 * The fragment registers in onCreate and unregisters in onDestroy. Each event reaches
 * onEventMainThread on the main thread, and setData stores the info and passes its privilege items
 * to VipPrivilegeAdapter. Tapping the "all privileges" text opens the stored privileges URL
 * through RouteLauncher. Each privilege row draws a rounded background in its own color and opens
 * its own route on tap.
 */
package com.lordalio.module.user.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.content.bean.vip.VipItemId2Title;
import com.lordalio.content.bean.vip.VipPrivilegeItem;
import com.lordalio.content.bean.vip.WriterVipInfo;
import com.lordalio.message.vip.WriteVipInfoMessage;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.widget.WrapContentListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 作者VIP Fragment
 */
public class WriterVipFragment extends BaseFragment {

    /**
     * Stays null until the first message arrives, and onClick checks for that.
     */
    private WriterVipInfo writerVipInfo;
    private TextView tv_all_writer_vip_privilege;
    private WrapContentListView list_writer_vip_privilege;
    private VipPrivilegeAdapter vipPrivilegeAdapter;

    /**
     * EventBus picks this method by its name and calls it on the main thread; messages with no
     * data are dropped.
     */
    public void onEventMainThread(WriteVipInfoMessage msg){
        if(msg!=null&&msg.getData()!=null){
            setData(msg.getData());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events can arrive before the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_writer_vip, container, false);
        initView(inflate);
        setActionListener();
        return inflate;
    }

    private void initView(View root) {
        tv_all_writer_vip_privilege = (TextView) root.findViewById(R.id.tv_all_writer_vip_privilege);
        list_writer_vip_privilege = (WrapContentListView) root.findViewById(R.id.list_writer_vip_privilege);
        // Starts without a list, and rows arrive later through updateData.
        vipPrivilegeAdapter = new VipPrivilegeAdapter(this.getActivity(), null);
        list_writer_vip_privilege.setAdapter(vipPrivilegeAdapter);
    }

    private void setActionListener() {
        // The fragment itself handles the click and routes it in onClick by view id.
        tv_all_writer_vip_privilege.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_writer_vip_privilege:
                // Taps before any data has arrived do nothing.
                if (writerVipInfo != null) {
                    RouteLauncher.launch(getActivity(), writerVipInfo.getWriter_privileges_url());
                }
                break;
            default:
                break;
        }
    }

    private void setData(WriterVipInfo result) {
        this.writerVipInfo = result;
        WriterVipInfo.VipWriterPrivileges vip_writer_privileges = result.getVip_writer_privileges();
        // Depends on vipPrivilegeAdapter, which initView creates in onCreateView.
        vipPrivilegeAdapter.updateData(vip_writer_privileges.getPrivileges());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class VipPrivilegeAdapter extends CommonAdapter<VipPrivilegeItem> {

        public VipPrivilegeAdapter(Context context, List<VipPrivilegeItem> mDatas) {
            super(context, mDatas, R.layout.item_vip_privilege);
        }

        @Override
        public void updateData(List<VipPrivilegeItem> mDatas) {
            // A null list is ignored and the current rows stay; otherwise the contents are
            // replaced in place and redrawn.
            if(mDatas!=null){
                this.mDatas.clear();
                this.mDatas.addAll(mDatas);
                this.notifyDataSetChanged();
            }
        }

        @Override
        public void convert(CommonViewHolder commonViewHolder, final VipPrivilegeItem itemData) {
            commonViewHolder.setText(R.id.tv_vip_privilege_title, itemData.getTitle());
            commonViewHolder.setText(R.id.tv_vip_privilege_subhead, itemData.getSubhead());
            ImageView iv_vip_privilege_image = (ImageView) commonViewHolder.getView(R.id.iv_vip_privilege_image);
            ImageLoadUtil.displayImage(iv_vip_privilege_image, itemData.getImage(), 0);

            GradientDrawable drawable =  new GradientDrawable();
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else.
            drawable.setColor(Color.parseColor(itemData.getBackground()));
            // Converts 5 dp to pixels, so the corner rounding matches across screen densities.
            drawable.setCornerRadius(DisplayUtil.dip2px(mContext,5));
            commonViewHolder.getView(R.id.layout_vip_privilege).setBackgroundDrawable(drawable);

            commonViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds the constant name from the item id: an item id of 3 looks up
                        // "ITEM_ID_3".
                        VipItemId2Title vipItemId2Title = VipItemId2Title.valueOf("ITEM_ID_" + itemData.getItem_id());
                    } catch (IllegalArgumentException ignored) {
                        // Ids without a constant still open their route below.
                    }
                    // The route comes from the item's getTyp value and is opened whether or not
                    // the lookup above found a constant.
                    RouteLauncher.launch(getActivity(), itemData.getTyp());
                }
            });
        }
    }
}
