/*
 * Shows a club's pending join and quit requests in a list and lets the user pass or reject each
 * one. getView binds each Apply by its concrete type, works out the applicant's user id and a
 * request type (1 join, 2 quit, 0 otherwise), and attaches listeners that carry those values. A
 * pass or reject click starts an ApplyReviewTask, which shows a progress dialog and sends the
 * decision through CampusRequest on a background thread. On success the task removes the request
 * from the adapter's applies list in place and refreshes. The adapter keeps the caller's list
 * object rather than a copy, and setApplies swaps it.
 */
package com.lordalio.module.campus.clubmember;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.Apply;
import com.lordalio.content.bean.campus.ApplyJoin;
import com.lordalio.content.bean.campus.ApplyQuit;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.account.view.AccountNameView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class ApplyAdapter extends BaseAdapter {

    /**
     * Held by reference and may be null, in which case the adapter reports no rows.
     */
    private List<Apply> applies;
    private Context context;
    /**
     * Sent with every pass or reject request made from this adapter.
     */
    private long clubId;
    /**
     * Added to each row title only when it is not blank.
     */
    private String clubName;

    public ApplyAdapter(Context context,List<Apply> applies, long clubId, String clubName){
        this.context = context;
        this.applies = applies;
        this.clubId = clubId;
        this.clubName = clubName;
    }

    @Override
    public int getCount() {
        return applies == null ? 0 : applies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; an out-of-range position still throws from
        // List.get.
        return applies == null ? null : applies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyViewHolder holder;
        // A new row inflates the layout once and caches its child views in a holder stored as the
        // tag; recycled rows read that holder back instead of searching again.
        if(convertView==null){
            holder = new ApplyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_attention_apply, null);
            holder.avatar = convertView.findViewById(R.id.iv_member_head);
            holder.name = convertView.findViewById(R.id.tv_member_name);
            holder.title = convertView.findViewById(R.id.tv_apply_title);
            holder.reasonContainer = convertView.findViewById(R.id.tv_apply_info_container);
            holder.info = convertView.findViewById(R.id.tv_apply_info);
            holder.reasonLabel = convertView.findViewById(R.id.tv_apply_reason_label);
            holder.reasonText = convertView.findViewById(R.id.tv_apply_reason);
            holder.passButton = convertView.findViewById(R.id.btn_apply_pass);
            holder.rejectButton = convertView.findViewById(R.id.btn_apply_reject);
            convertView.setTag(holder);
        }else{
            holder = (ApplyViewHolder)convertView.getTag();
        }

        Apply apply = applies.get(position);
        // Stays 0 when the item is neither type; UserClickListener then only logs the click, and a
        // task with type 0 sends no request and shows no toast.
        long applyUserId = 0;
        // 1: 加入申请, 2: 退出申请, 0: 未知
        int applyType = 0;
        if(apply instanceof ApplyJoin){
            ApplyJoin applyJoin = (ApplyJoin)apply;
            applyUserId = applyJoin.getUser().getId();

            holder.avatar.setUser(applyJoin.getUser());
            holder.avatar.resizeViews(50, 50);
            holder.name.setUser(applyJoin.getUser());
            StringBuilder stringBuilder = new StringBuilder("申请加入");
            // For example, a club named X gives the join title followed by X in curly quotes; a
            // blank name leaves the bare title.
            if(StringUtil.isNotBlank(clubName)){
                stringBuilder.append("“").append(clubName).append("”");
            }
            holder.title.setText(stringBuilder.toString());
            String info;
            // An enrolment year of 0 or less is treated as absent, so only the real name and QQ
            // are shown.
            if(applyJoin.getEnrolYear()>0){
                info = String.format("入学年份:%1$s; 真实姓名:%2$s; QQ:%3$s", applyJoin.getEnrolYear(),
                        applyJoin.getRealName(), applyJoin.getQq());
            }else{
                info = String.format("真实姓名:%1$s; QQ:%2$s", applyJoin.getRealName(),applyJoin.getQq());
            }
            // Rows are recycled between join and quit requests, so the container's visibility has
            // to be set in both branches.
            holder.reasonContainer.setVisibility(View.VISIBLE);
            holder.info.setText(info);
            holder.reasonLabel.setText("加入理由:");
            holder.reasonText.setText(applyJoin.getReason());
            applyType = 1;

        }else if(apply instanceof ApplyQuit){
            ApplyQuit applyQuit = (ApplyQuit)apply;
            applyUserId = applyQuit.getMember().getUser().getId();

            holder.avatar.setUser(applyQuit.getMember().getUser());
            holder.avatar.resizeViews(50, 50);
            holder.name.setUser(applyQuit.getMember().getUser());
            StringBuilder stringBuilder = new StringBuilder("申请退出");
            if(StringUtil.isNotBlank(clubName)){
                stringBuilder.append("“").append(clubName).append("”");
            }
            holder.title.setText(stringBuilder.toString());
            // Quit requests carry no applicant details, so the container is hidden while the
            // reason label and text are still filled.
            holder.reasonContainer.setVisibility(View.GONE);
            holder.reasonLabel.setText("退出理由:");
            holder.reasonText.setText(applyQuit.getReason());
            applyType = 2;
        }

        // New listeners are made on every bind so a recycled row never keeps the previous item's
        // user, position or type.
        holder.avatar.setOnClickListener(new UserClickListener(applyUserId));
        holder.passButton.setOnClickListener(new ReviewClickListener(position,applyType,applyUserId,clubId,"pass"));
        holder.rejectButton.setOnClickListener(new ReviewClickListener(position,applyType,applyUserId,clubId,"reject"));
        return convertView;
    }

    public void setApplies(List<Apply> applies) {
        this.applies = applies;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ApplyViewHolder{
        AccountHeadView avatar;
        AccountNameView name;
        TextView title;
        View reasonContainer;
        TextView info;
        TextView reasonLabel;
        TextView reasonText;
        ImageButton passButton;
        ImageButton rejectButton;
    }

    /**
     * Opens the applicant's home page with the id passed as a string extra; a non-positive id
     * skips navigation.
     */
    class UserClickListener implements View.OnClickListener{

        private long userId;

        public UserClickListener(long userId){
            this.userId = userId;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            if(userId > 0){
                Intent intent = new Intent();
                intent.setClass(context, FriendHomeActivity.class);
                intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(userId));
                context.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Keeps the values captured at bind time and, on click, starts a fresh task with the action
     * name as its only parameter.
     */
    class ReviewClickListener implements View.OnClickListener{

        private int position;
        private int action;
        private long userId;
        private long clubId;
        private String actionName;

        public ReviewClickListener(int position,int action,long userId,long clubId,String actionName){
            this.position = position;
            this.action = action;
            this.userId = userId;
            this.clubId = clubId;
            this.actionName = actionName;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            new ApplyReviewTask(position,action, userId, clubId).execute(actionName);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Sends one pass or reject decision. The Apply object is captured when the task is built, on
     * the UI thread, so the result can be matched against the list later even if rows have moved.
     */
    class ApplyReviewTask extends AsyncTask<String,Integer,Boolean> {

        private int position;
        private int action;
        private long userId;
        private long clubId;
        private ProgressDialog progressDialog;
        private Apply apply;
        private String errorMsg;

        public ApplyReviewTask(int position,int action,long userId,long clubId){
            this.position = position;
            this.action = action;
            this.userId = userId;
            this.clubId = clubId;
            // A position no longer in range, for instance after the list shrank, leaves apply
            // null, and the row is then not removed on success.
            this.apply = position < getCount() ? applies.get(position) : null;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String actionName = params[0];
            boolean success = false;
            try{
                // Join requests go to approveClubMember and quit requests to addClubMember, both
                // with the action name; any other type leaves success false.
                if(action == 1){
                    success = CampusRequest.getInstance().approveClubMember(actionName,clubId,userId);
                }else if(action == 2){
                    success = CampusRequest.getInstance().addClubMember(actionName,clubId,userId);
                }
            }catch (ErrorMsgException ex){
                // Only the server message is kept; onPostExecute shows it when it is not blank.
                this.errorMsg = ex.getErrorMsg();
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; each task starts with no dialog, so one
            // is created here.
            if(progressDialog == null){
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("提交审核中...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog is closed whether or not the request succeeded.
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            if(result){
                // The reviewed item is looked up again, since the list may have changed while the
                // request was running, for example through setApplies.
                int index = applies.indexOf(apply);
                // indexOf compares with equals, so the match follows Apply's equality; a missing
                // item only skips the removal and the success toast still shows.
                if(apply != null && index >= 0){
                    applies.remove(index);
                    notifyDataSetChanged();
                }
                ToastUtil.showShortToast(context,"审核成功!");
            }else{
                // A failure without a message, including the type-0 case, ends with no toast.
                if(StringUtil.isNotBlank(errorMsg)){
                    ToastUtil.showShortToast(context, errorMsg);
                }
            }
        }

    }
}
