/*
 * Shows the user's silver coin balance and the list of daily tasks that earn coins, plus a help
 * dialog and two ad slots. The data is not fetched here: it arrives as a ShowSilverCoinsMessage
 * over EventBus, and showSliverCoins fills the count, feeds TaskAdapter and creates the carousel
 * ad once. Each row's status button acts by task status: a status 0 task shows a description image
 * or follows its redirect target, status 1 claims the reward through ReceiveSilverCoinsTask, and
 * status 2 may follow the redirect. A successful claim posts RefreshSilverCoinsMessage so that
 * updated data can be sent back through the same event path.
 */
package com.lordalio.module.user.silvercoins;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.core.BaseFragment;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.bean.silvercoins.SilverCoinsTaskBean;
import com.lordalio.content.net.request.SilverCoinsJAO;
import com.lordalio.message.slivercoins.RefreshSilverCoinsMessage;
import com.lordalio.message.slivercoins.ShowSilverCoinsMessage;
import com.lordalio.module.campus.adapter.CommonAdapter;
import com.lordalio.module.campus.adapter.CommonViewHolder;
import com.lordalio.module.common.CommonAsyncTask;
import com.lordalio.module.common.dialog.ConfirmDialog;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.user.silvercoins.widget.ReceiveSilvercoinsResultDialog;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的银币，日常赚银币任务
 */
public class MySilverCoinsTaskFragment extends BaseFragment {

    private View helpImageView;
    private View rootView;
    private TextView countTextView;
    private ListView taskListView;
    private TaskAdapter taskAdapter;
    /**
     * Created on the first showSliverCoins call and reused, so later messages only refresh the
     * count and the list.
     */
    private ADProxy adProxy;
    private View adView;
    /**
     * Created once in initView; clicking its ad claims the reward for videoTaskId through the
     * reward video endpoint.
     */
    private ADProxy videoAdProxy;

    /**
     * Holds the id of the last tapped task whose redirect target is exactly the video ad target;
     * it stays 0 until such a row is tapped, and the video ad click listener reads it.
     */
    private int videoTaskId;

    /**
     * EventBus calls this on the main thread while the fragment is registered, between
     * onCreateView and onDestroyView, so the views set up in initView already exist when
     * showSliverCoins touches them.
     */
    public void onEventMainThread(ShowSilverCoinsMessage msg) {
        if (msg != null && msg.getData() != null) {
            showSliverCoins(msg.getData());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_my_silver_coins, null);
        initView();
        // Registers after initView so that no message can arrive before the views exist; it is
        // paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initView() {

        helpImageView = rootView.findViewById(R.id.layout_my_silver_coins_help);
        countTextView = (TextView) rootView.findViewById(R.id.tv_fragment_mysilvercoins_count);
        taskListView = (ListView) rootView.findViewById(R.id.lv_my_silvercoins_task);
        taskListView.setFocusable(false);
        // Starts with a null list; rows appear only after updateData receives the daily tasks from
        // a message.
        taskAdapter = new TaskAdapter(null);
        taskListView.setAdapter(taskAdapter);

        helpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new ConfirmDialog.Builder(MySilverCoinsTaskFragment.this.getActivity())
                        .setMessage("1、银币可用来代替金币、兑换南瓜等，诸多豪礼敬请期待；\n" +
                                "2、银币可通过完成任务获取；\n" +
                                "3、日常任务每天都可完成一次；完成任务后来此模块领取奖励，奖励当日领取有效，过期作废。\n" +
                                "4、银币有时效，扣除时，优先扣除截止日期在前的银币；\n" +
                                "5、银币时效，自领取后有效期为6个月，每年6月30日与12月31日为统一过期日。如：你获取的时间为2017年6月30日之前，则过期时间为2017年12月31日；若你获取时间为2017年6与30日~12月31日之间，则过期时间为2018年6月30日；\n" +
                                "6、银币只支持汤圆创作v4.9及以上版本；\n" +
                                "7、若如发现作弊行为，汤圆有权自行收回用户领取的银币及产生的相关收入，情节严重者将会受到禁用账号等处理，汤圆会保留追究法律责任的权利；\n" +
                                "8、相关问题最终解释权归汤圆创作所有。")
                        .setPositiveButton("我晓得了~", null)
                        .setContentGravity(Gravity.LEFT)
                        .setContentMaxHeight(DisplayUtil.dip2px(MySilverCoinsTaskFragment.this.getActivity(), 200))
                        .isShowTitle("银币规则")
                        .create().show();
            }
        });

        // The null check keeps one video ad proxy per fragment instance even when the view is
        // created again.
        if(videoAdProxy == null) {
            videoAdProxy = ADProxyFactory.create("location_silver_video_task", "CHANNEL_VENGLE", null, null);

            videoAdProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData ad) {
                    super.onADLoaded(ad);
                }

                @Override
                public void onAdFailed(String error) {

                }

                @Override
                public void onAdClick() {
                    new ReceiveSilverCoinsTask(""+videoTaskId, true).execute();
                }
            });

            // Ads are loaded only when the network is available and WiFi is active; otherwise the
            // proxy exists but has nothing loaded.
            if(NetworkUtil.isNetworkAvailable(getActivity())
                    && NetworkUtil.isWiFiActive(getActivity())) {
                videoAdProxy.loadAD(getActivity(), BaseApp.getApp());
            }
        }
    }

    /**
     * The count is formatted by StringUtil with group size 3, and the list is replaced only when
     * both the task list and its daily tasks are non-null, so a message without them keeps the
     * rows already shown.
     */
    private void showSliverCoins(SilverCoinsIndex data) {
        countTextView.setText(StringUtil.formatNumberByGroup(data.getSilver_count(), 3));
        if (data.getTask_list() != null){
            if (data.getTask_list().getDaily_task() != null){
                taskAdapter.updateData(data.getTask_list().getDaily_task());
            }

        }
        if(adProxy == null) {
            adProxy = ADProxyFactory.create("location_mine_carousel", "CHANNEL_VOICES", null, null);
            adProxy.setListener(new ADListenerAdapter() {
                @Override
                public void onADLoaded(ADData ad) {
                    super.onADLoaded(ad);

                    // A View can have only one parent in Android, and addView throws if the ad
                    // view is still attached elsewhere, so any old parent is detached first.
                    if(adProxy.getAD().getView().getParent() != null) {
                        ViewParent vp = adProxy.getAD().getView().getParent();
                        if (vp instanceof ViewGroup){
                            ((ViewGroup)vp).removeView(adProxy.getAD().getView());
                        }
                    }
                    ((ViewGroup)rootView).addView(adProxy.getAD().getView());

                    //曝光回报
                    adProxy.onExposured(rootView);
                }
            });

            adProxy.loadAD(getActivity(), BaseApp.getApp());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, EventBus would keep a reference to the fragment and deliver messages to
        // views that no longer exist.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Claims one task's reward off the main thread; CommonAsyncTask is given the activity and a
     * loading text while the request runs.
     */
    class ReceiveSilverCoinsTask extends CommonAsyncTask<Void, Void, Boolean> {

        private String taskId;
        private boolean isRewardVideo;
        /**
         * Stays null on success; it is the only signal onPostExecute uses to choose between the
         * failure and success paths.
         */
        private String errMsg;

        public ReceiveSilverCoinsTask(String taskId) {
            super(MySilverCoinsTaskFragment.this.getActivity(), "正在领取...");
            this.taskId = taskId;
        }

        public ReceiveSilverCoinsTask(String taskId, boolean isVideo) {
            super(MySilverCoinsTaskFragment.this.getActivity(), "正在领取...");
            this.taskId = taskId;
            this.isRewardVideo = isVideo;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                if(isRewardVideo) {
                    // Video rewards and ordinary tasks go to different SilverCoinsJAO calls; both
                    // receive the id as a string.
                    result = SilverCoinsJAO.getInstance().recieveRewardVideoSilver(taskId);
                } else {
                    result = SilverCoinsJAO.getInstance().receiveSliver(taskId);
                }
            } catch (ErrorMsgException e) {
                // A blank server message is replaced by a fixed failure text, so the toast never
                // shows empty text.
                errMsg = e.getErrorMsg();
                if(TextUtils.isEmpty(errMsg)){
                    errMsg = "领取失败!";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The outcome depends only on whether an ErrorMsgException set errMsg; the returned
            // Boolean does not choose the branch.
            if(errMsg != null) {
                // The fragment may be detached by the time the request finishes, so dialogs and
                // toasts are shown only when an activity is still present.
                if(MySilverCoinsTaskFragment.this.getActivity() != null) {
                    ReceiveSilvercoinsResultDialog receiveSilvercoinsResultDialog = new ReceiveSilvercoinsResultDialog(MySilverCoinsTaskFragment.this.getActivity(), false);
                    receiveSilvercoinsResultDialog.show();

                    Toast.makeText(MySilverCoinsTaskFragment.this.getActivity(), errMsg, Toast.LENGTH_SHORT).show();
                }
            } else {
                if(MySilverCoinsTaskFragment.this.getActivity() != null) {
                    new ReceiveSilvercoinsResultDialog(MySilverCoinsTaskFragment.this.getActivity(), true).show();
                }

                // The refresh message is posted even without an activity, since it needs no UI
                // context.
                EventBus.getDefault().post(new RefreshSilverCoinsMessage());
            }
        }
    }

    private void loadRewardVideoWithTaskID(final int taskid) {

    }

    class TaskAdapter extends CommonAdapter<SilverCoinsTaskBean> {

        public TaskAdapter(List<SilverCoinsTaskBean> mDatas) {
            super(MySilverCoinsTaskFragment.this.getActivity(), mDatas, R.layout.item_my_silver_coins_task);
        }

        @Override
        public void updateData(List<SilverCoinsTaskBean> mDatas) {
            // Swaps the list reference rather than copying it; the later position and size checks
            // in convert read this same list.
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        @Override
        public void convert(CommonViewHolder commonViewHolder, final SilverCoinsTaskBean itemData) {

            //描述图
            if (itemData.getDescription_image() != null){
                ImageLoadUtil.loadImage(itemData.getDescription_image(),
                        true, true, null);
            }

            TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_item_my_silver_coins_task_title);
            tv_title.setText(itemData.getTitle());
            TextView tv_desc = (TextView) commonViewHolder.getView(R.id.tv_item_my_silver_coins_task_desc);
            tv_desc.setText(itemData.getDescription());
            TextView tv_status = (TextView) commonViewHolder.getView(R.id.tv_item_my_silver_coins_task_status);
            String statusDesc = null;
            /*
             * 任务执行状态，0去执行，1立即领取，2已完成
             */
            if (itemData.getTask_status() == 0){
                tv_status.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
                tv_status.setBackgroundResource(R.drawable.bg_red_5dp_radius_stroke);
                statusDesc = "去完成";

            } else if (itemData.getTask_status() == 1){
                tv_status.setTextColor(getResources().getColor(R.color.white));
                tv_status.setBackgroundResource(R.drawable.bg_red_5dp_radius);
                statusDesc = "+"+itemData.getSilver()+"银币";
            }else if (itemData.getTask_status() == 2){
                // For finished tasks, isClick chooses between the red outlined style, where a tap
                // can follow the redirect, and grey text on a transparent background.
                if(itemData.isClick()) {
                    tv_status.setTextColor(getResources().getColor(R.color.tangyuan_main_red));
                    tv_status.setBackgroundResource(R.drawable.bg_red_5dp_radius_stroke);
                } else {
                    tv_status.setTextColor(getResources().getColor(R.color.tangyuan_hint_color));
                    tv_status.setBackgroundResource(R.color.transparent);
                }
                statusDesc = "已完成";
            }
            tv_status.setText(statusDesc);
            tv_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads itemData when the tap happens, so it acts on the status
                    // of the bean bound to this row at that moment.
                    if (itemData.getTask_status() == 0){
                        if (TextUtils.isEmpty(itemData.getRedirect_target())){
                            // A status 0 task with no redirect target shows its description image
                            // in a dialog; if there is no image, the tap does nothing.
                            if (itemData.getDescription_image() != null){
                                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(MySilverCoinsTaskFragment.this.getActivity());
                                // On screens 900 px tall or less, the dialog content is capped at
                                // two thirds of the height, using integer math: 900 gives 600, and
                                // 854 gives 569.
                                if (DisplayUtil.getScreenSize(mContext)[1] <= 900){
                                    builder.setContentMaxHeight(DisplayUtil.getScreenSize(mContext)[1] * 2/3);
                                }
                                builder.setImage(itemData.getDescription_image())
                                        .setPositiveButton("我晓得了~", null)
                                        .isShowTitle("任务说明");
                                ConfirmDialog confirmDialog = builder.create();
                                confirmDialog.setCancelable(true);
                                confirmDialog.show();

                            }
                        } else {
                            /*
                             * allow play reward video
                             */
                            String regEx = "typ://video/ad/";
                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(itemData.getRedirect_target());
                            boolean ismatch = matcher.matches();
                            if(ismatch) {
                                // Stores the id so that the video ad's click listener in initView
                                // claims the reward for this task.
                                videoTaskId = itemData.getId();
                                loadRewardVideoWithTaskID(itemData.getId());
                            } else {
                                TypParser.parseTarget(mContext, itemData.getRedirect_target());
                            }
                        }
                    } else if (itemData.getTask_status() == 1){
                        // A status 1 tap claims immediately; the list itself is refreshed only
                        // through the event sent after a successful claim.
                        new ReceiveSilverCoinsTask(""+itemData.getId()).execute();
                    } else if (itemData.getTask_status() == 2){
                        // A finished task reacts to a tap only when isClick is true and it has a
                        // redirect target.
                        if(itemData.isClick()) {
                            if (!TextUtils.isEmpty(itemData.getRedirect_target())) {
                                TypParser.parseTarget(mContext, itemData.getRedirect_target());
                            }
                        }
                    }
                }
            });

            View divider = commonViewHolder.getView(R.id.tv_item_my_silver_coins_task_divider);
            // Every row except the last shows its divider; with three tasks, positions 0 and 1
            // show it and position 2 keeps it invisible, so the row height stays the same.
            if (commonViewHolder.getPosition() != mDatas.size() - 1){
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
