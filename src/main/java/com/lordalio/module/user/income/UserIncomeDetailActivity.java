/*
 * Shows the details of one income record chosen by the launching Intent. onCreate reads an
 * "incomeType" string and an int "incomeId", and the type picks one of five AsyncTask subclasses
 * that fetch the record from RewardApi on a background thread. Each task shows a loading dialog
 * first. Back on the UI thread it either passes the result to the matching bind method, which
 * fills the shared view fields, or shows a toast with the saved error message. The reward binder
 * also stores the contributor id, which the click handler later reads to open that contributor's
 * home screen.
 */
package com.lordalio.module.user.income;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.incom.AwardIncome;
import com.lordalio.content.bean.incom.GuardIncome;
import com.lordalio.content.bean.incom.RewardIncome;
import com.lordalio.content.bean.incom.SubscriptIncome;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.net.request.RewardApi;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Implements the click listener itself, so one onClick handles both the back button and the
 * contributor row.
 */
public class UserIncomeDetailActivity extends AnalyticsSupportActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView amountText;
    private View contributorLayout;
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView contributorBadge;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView dateText;
    private TextView typeText;
    private TextView descriptionText;
    private TextView serialNumberText;

    /**
     * Compared against five exact strings in onCreate. Any other value, including null when the
     * extra is missing, starts no task and leaves the views as the layout defines them.
     */
    private String incomeType;
    /**
     * Falls back to 0 when the Intent has no "incomeId" extra, and is still passed to the fetch
     * unchanged.
     */
    private int incomeId;

    /**
     * Assigned only by bindRewardIncome, so it stays 0 for every other type and until a reward
     * fetch completes. While it is 0, clicks on the contributor row do nothing.
     */
    long contributorId;

    /**
     * Must run before setActionListener and before any task starts, because those later steps
     * dereference these fields directly.
     */
    private void initView() {
        backButton = (ImageButton) findViewById(R.id.btn_back);
        amountText = (TextView) findViewById(R.id.txt_amount);
        contributorLayout = findViewById(R.id.layout_contributor);
        avatarImage = (ImageView) findViewById(R.id.img_avatar_user);
        nameText = (TextView) findViewById(R.id.txt_name_user);
        contributorBadge = (ImageView) findViewById(R.id.img_tag_contributor);
        statusIcon = (ImageView) findViewById(R.id.iv_status_icon);
        statusText = (TextView) findViewById(R.id.txt_status);
        dateText = (TextView) findViewById(R.id.txt_date);
        typeText = (TextView) findViewById(R.id.txt_type);
        descriptionText = (TextView) findViewById(R.id.txt_description);
        serialNumberText = (TextView) findViewById(R.id.txt_serial_number);
    }

    /**
     * Both views report to this activity's onClick, which tells them apart by view id.
     */
    private void setActionListener() {
        backButton.setOnClickListener(this);
        contributorLayout.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: {
                this.onBackPressed();
                break;
            }
            case R.id.layout_contributor: {
                // Navigation needs both the reward type and a nonzero id. An award record never
                // sets contributorId, and a reward record whose contributor id is 0 is also
                // ignored.
                if ("reward".equals(incomeType) && contributorId != 0) {
                    Intent intent = new Intent(this, FriendHomeActivity.class);
                    // The id travels as a decimal string, so a contributor id of 12345 is sent as
                    // "12345".
                    intent.putExtra(FriendHomeActivity.EXTRA_UID, String.valueOf(contributorId));
                    startActivity(intent);
                }
                break;
            }
        }
        // Runs after the switch, so every click is passed to the Sensors Data tracker, including
        // contributor clicks that did not navigate.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_record_detail);

        // Calling equals on the string literals below keeps a missing extra (null here) from
        // throwing.
        incomeType = getIntent().getStringExtra("incomeType");
        incomeId = getIntent().getIntExtra("incomeId", 0);

        // Views are looked up before any task is started, since onPostExecute writes into them.
        initView();
        setActionListener();

        // Exactly one task is created per onCreate, and each AsyncTask instance can only be
        // executed once.
        if ("reward".equals(incomeType)) {
            new RewardIncomeTask().execute(incomeId);
        } else if ("award".equals(incomeType)) {
            new AwardIncomeTask().execute(incomeId);
        } else if ("guard".equals(incomeType)) {
            new GuardIncomeTask().execute(incomeId);
        } else if ("subscript".equals(incomeType)) {
            new SubscriptIncomeTask().execute(incomeId);
        } else if ("ad_income".equals(incomeType)) {
            new AdIncomeTask().execute(incomeId);
        }
    }

    /**
     * 初始化数据
     */
    private void bindRewardIncome(RewardIncome income) {
        // The contributor info object is dereferenced without a check, here and again for the
        // avatar and nickname below.
        contributorId = income.getContributorInfo().getId();
        // The badge shows under the same nonzero-id condition that onClick uses to allow
        // navigation.
        if (contributorId != 0) {
            contributorBadge.setVisibility(View.VISIBLE);
        } else {
            contributorBadge.setVisibility(View.GONE);
        }
        // The amount is in hundredths and is divided by 100.0 in floating point before formatting
        // with a fraction-digit count of 2, so 1234 becomes 12.34 and is shown with a leading "+".
        amountText.setText("+" + StringUtil.formatNumberFractionDigits(
                income.getAmount() / 100.0, 2));
        TagUser payerUser = income.getContributorInfo();
        ImageLoadUtil.displayCircleImage(avatarImage, payerUser.getAvatar(),
                R.drawable.default_avatar);
        nameText.setText(payerUser.getNickName());
        statusText.setText(income.getStatusMsg());
        // Status 0 gets the processing icon and 1 the complete icon. Other values leave whatever
        // icon the layout set, while statusText still shows the server's message.
        if (income.getStatus() == 0) {
            statusIcon.setImageResource(R.drawable.ic_order_processing);
        } else if (income.getStatus() == 1) {
            statusIcon.setImageResource(R.drawable.ic_order_complete);
        } else {
            // TO DO 暂时先不处理
        }
        // The stored time is in seconds. The long literal makes the product a long, so 1500000000
        // becomes 1500000000000 milliseconds without int overflow.
        dateText.setText(DateFormatUtil.formatDate(
                income.getCreateTimeValue() * 1000L, null));
        // Reward records get a fixed label here, unlike award records, which show the type string
        // from the server.
        typeText.setText("打赏");
        descriptionText.setText(income.getDescription());
        serialNumberText.setText(income.getSerialNumber());
    }

    /**
     * 初始化数据
     */
    private void bindAwardIncome(AwardIncome income) {
        // Only reward records can show the contributor badge, so it is hidden for award records.
        contributorBadge.setVisibility(View.GONE);
        amountText.setText("+" + StringUtil.formatNumberFractionDigits(
                income.getAmount() / 100.0, 2));
        // Unlike the other binders, this uses displayImage rather than displayCircleImage for the
        // payer icon.
        ImageLoadUtil.displayImage(avatarImage, income.getPayerIcon(),
                R.drawable.default_avatar);
        nameText.setText(income.getPayerName());
        statusText.setText(income.getStatusMsg());
        if (income.getStatus() == 0) {
            statusIcon.setImageResource(R.drawable.ic_order_processing);
        } else if (income.getStatus() == 1) {
            statusIcon.setImageResource(R.drawable.ic_order_complete);
        } else {
            // TO DO 暂时先不处理
        }
        dateText.setText(DateFormatUtil.formatDate(
                income.getCreateTimeValue() * 1000L, null));
        typeText.setText(income.getType());
        descriptionText.setText(income.getDescription());
        serialNumberText.setText(income.getSerialNumber());
    }

    /**
     * 初始化数据
     */
    private void bindGuardIncome(GuardIncome income) {
        // Guard records use the same layout as the reward binder but hide the badge and never set
        // contributorId.
        contributorBadge.setVisibility(View.GONE);
        amountText.setText("+" + StringUtil.formatNumberFractionDigits(
                income.getAmount() / 100.0, 2));
        ImageLoadUtil.displayCircleImage(avatarImage, income.getPayerIcon(),
                R.drawable.default_avatar);
        nameText.setText(income.getPayerName());
        statusText.setText(income.getStatusMsg());
        if (income.getStatus() == 0) {
            statusIcon.setImageResource(R.drawable.ic_order_processing);
        } else if (income.getStatus() == 1) {
            statusIcon.setImageResource(R.drawable.ic_order_complete);
        } else {
            // TO DO 暂时先不处理
        }
        dateText.setText(DateFormatUtil.formatDate(
                income.getCreateTimeValue() * 1000L, null));
        // Guard records get a fixed type label rather than one from the server.
        typeText.setText("守护收入");
        descriptionText.setText(income.getDescription());
        serialNumberText.setText(income.getSerialNumber());
    }

    /**
     * 初始化数据
     */
    private void bindSubscriptIncome(SubscriptIncome income) {
        // Shared by the subscription and ad-income tasks, because both APIs return a
        // SubscriptIncome.
        contributorBadge.setVisibility(View.GONE);
        amountText.setText("+" + StringUtil.formatNumberFractionDigits(
                income.getAmount() / 100.0, 2));
        // Name and avatar are set only when non-empty; otherwise those views keep the layout's
        // contents.
        if(!StringUtil.isEmpty(income.getPayer_name())){
        	nameText.setText(income.getPayer_name());
        }
        if(!StringUtil.isEmpty(income.getPayerIcon())){
        	 ImageLoadUtil.displayCircleImage(avatarImage, income.getPayerIcon(),
                     R.drawable.default_avatar);
        }
       
        statusText.setText(income.getStatusMsg());
        if (income.getStatus() == 0) {
            statusIcon.setImageResource(R.drawable.ic_order_processing);
        } else if (income.getStatus() == 1) {
            statusIcon.setImageResource(R.drawable.ic_order_complete);
        } else {
            // TO DO 暂时先不处理
        }
        dateText.setText(DateFormatUtil.formatDate(
                income.getCreateTimeValue() * 1000L, null));
        // A null type falls back to a fixed label, while an empty string is shown as is.
        typeText.setText(income.type == null?"其他":income.type);
        descriptionText.setText(income.getDescription());
        serialNumberText.setText(income.getSerialNumber());
    }
    
    /**
     * 获取广告收入详情
     *
     */
    class AdIncomeTask extends AsyncTask<Integer, Integer, SubscriptIncome> {
        /**
         * Set in doInBackground and read in onPostExecute. It is still null if the API returns
         * null without throwing, so the toast then gets a null message.
         */
        private String errorMsg;
        /**
         * Owned by this task instance; it is shown before the fetch and dismissed after it.
         */
        private TipDialog progressDialog;

        @Override
        protected SubscriptIncome doInBackground(Integer... params) {
            try {
                // params[0] is the incomeId given to execute in onCreate.
                return RewardApi.getInstance().getAdIncome(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Since an AsyncTask runs only once, the null check always passes and a new dialog is
            // built for each fetch.
            if (progressDialog == null) {
                progressDialog = new TipDialog(UserIncomeDetailActivity.this, "正在加载...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(SubscriptIncome income) {
            // Dismisses only a dialog that is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A non-null result means success and fills the views; null shows the error text
            // instead.
            if (income != null) {
                bindSubscriptIncome(income);
            } else {
                ToastUtil.showShortToast(UserIncomeDetailActivity.this, errorMsg);
            }
        }
    }
    
    /**
     * 获取订阅收入详情
     *
     */
    class SubscriptIncomeTask extends AsyncTask<Integer, Integer, SubscriptIncome> {
        /**
         * Same flow as AdIncomeTask, differing only in the API call.
         */
        private String errorMsg;
        private TipDialog progressDialog;

        @Override
        protected SubscriptIncome doInBackground(Integer... params) {
            try {
                // Fetches the subscription record whose id was passed to execute.
                return RewardApi.getInstance().getSubscriptIncome(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new TipDialog(UserIncomeDetailActivity.this, "正在加载...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(SubscriptIncome income) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (income != null) {
                // The result is bound the same way as ad income.
                bindSubscriptIncome(income);
            } else {
                ToastUtil.showShortToast(UserIncomeDetailActivity.this, errorMsg);
            }
        }
    }

    /**
     * 获取守护收入详情
     *
     */
    class GuardIncomeTask extends AsyncTask<Integer, Integer, GuardIncome> {
        private String errorMsg;
        private TipDialog progressDialog;

        @Override
        protected GuardIncome doInBackground(Integer... params) {
            try {
                // Fetches the guard record for the id passed to execute.
                return RewardApi.getInstance().getGuardIncome(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new TipDialog(UserIncomeDetailActivity.this, "正在加载...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(GuardIncome income) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (income != null) {
                // A successful guard fetch fills the views through bindGuardIncome.
                bindGuardIncome(income);
            } else {
                ToastUtil.showShortToast(UserIncomeDetailActivity.this, errorMsg);
            }
        }
    }

    /**
     * 获取奖励收入详情
     *
     */
    class AwardIncomeTask extends AsyncTask<Integer, Integer, AwardIncome> {
        private String errorMsg;
        private TipDialog progressDialog;

        @Override
        protected AwardIncome doInBackground(Integer... params) {
            try {
                // Fetches the award record for the id passed to execute.
                return RewardApi.getInstance().getAwardIncome(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new TipDialog(UserIncomeDetailActivity.this, "正在加载...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(AwardIncome income) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (income != null) {
                // A successful award fetch fills the views through bindAwardIncome.
                bindAwardIncome(income);
            } else {
                ToastUtil.showShortToast(UserIncomeDetailActivity.this, errorMsg);
            }
        }
    }

    /**
     * 获取打赏收入详情
     *
     */
    class RewardIncomeTask extends AsyncTask<Integer, Integer, RewardIncome> {
        private String errorMsg;
        private TipDialog progressDialog;

        @Override
        protected RewardIncome doInBackground(Integer... params) {
            try {
                // Fetches the reward record, whose contributor info later enables navigation.
                return RewardApi.getInstance().getRewardIncome(params[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new TipDialog(UserIncomeDetailActivity.this, "正在加载...");
            }
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(RewardIncome income) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (income != null) {
                // Binding sets contributorId, so contributor clicks can navigate only after this
                // point.
                bindRewardIncome(income);
            } else {
                ToastUtil.showShortToast(UserIncomeDetailActivity.this, errorMsg);
            }
        }
    }
}
