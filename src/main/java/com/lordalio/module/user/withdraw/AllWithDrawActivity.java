/*
 * Shows a pending withdrawal application in full: owner identity, bank card, amount, and the
 * nickname and books the income comes from. It lets the user submit the application once nothing
 * needs correcting. Each onResume reloads the application through LoadApplyTask. bindApply fills
 * the fields, and showRectifyInfo highlights nonconforming parts of the nickname or book names,
 * records the ids of such books and chooses which sections show. updateSubmitState enables submit
 * only when nothing is nonconforming and the agreement box is ticked. Tick state and list
 * expansion live in view tags. Submit runs SubmitWithdrawTask, and back returns to the income
 * screen.
 */
package com.lordalio.module.user.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.withdraw.WithdrawApply;
import com.lordalio.content.bean.withdraw.WithdrawApplyRectify;
import com.lordalio.content.net.request.WithdrawApi;
import com.lordalio.content.network.TangYuanNetworkService;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.campus.common.MessageDialog;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.user.income.UserIncomePortletActivity;
import com.lordalio.module.user.withdraw.util.CardFormatter;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 汇款信息界面activity， 包含绑定银行卡的信息查看
 *
 */
public class AllWithDrawActivity extends AnalyticsSupportActivity implements View.OnClickListener {


    private TextView ownerNameText;//所属人姓名
    private TextView idCardText;//身份证
    private TextView phoneText;//电话
    private TextView bankOwnerText;//银行卡拥有人姓名
    private TextView bankNameText;//银行名称
    /**
     * Shows the branch name produced by CardFormatter.formatBranchName from the whole bank card
     * object.
     */
    private TextView cardText;//店名
    private TextView cardNumberText;//银行卡号
    private TextView amountText;//申请提现金额


    private ImageView backButton;//返回图标
    private ImageView avatarImage;
    private TextView nicknameText;//昵称
    private ImageView expandArrow;
    private WrapContentListView bookList;
    private View bookListContainer;
    private TextView modifyButton;
    private View informalSection;
    private View toggleArea;
    private ImageView agreeCheck;
    private TextView tipText;
    private TextView submitButton;

    /**
     * Stays 0 when no one is logged in at create time; the load task still runs with that value.
     */
    private long userId;
    // 以前是否有不规范内容
    private boolean
            nicknameInformal
            , bookInformal;

    /**
     * Null until the first successful load; updateSubmitState checks for this, while the modify
     * and submit handlers read it directly.
     */
    private WithdrawApply apply;
    private InformBookAdapter bookAdapter;
    /**
     * Ids of nonconforming books in display order, passed to the modify screen.
     */
    private long[] informBookIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_all_info);
        // The user id is read once here, not refreshed on resume.
        if (AccountManager.getInstance().isLoggedIn()) {
            userId = AccountManager.getInstance().getUserId();
        }
        initView();
        setActionListener();
    }


    @Override
    public void onResume() {
        super.onResume();


        // Runs on every resume, so coming back from the modify screen refetches data and
        // recomputes highlights and submit state; each call creates a new task and loading dialog.
        new LoadApplyTask().execute(userId);
    }

    private void initView() {
        //返回图标
        backButton = (ImageView) findViewById(R.id.iv_withdraw_success_all_info_back);
        //所属人
        ownerNameText = (TextView) findViewById(R.id.tv_withdraw_success_apply_name_text);
        //身份证
        idCardText = (TextView) findViewById(R.id.tv_withdraw_success_apply_idcard_text);
        //电话
        phoneText = (TextView) findViewById(R.id.tv_withdraw_success_apply_phone_text);
        //银行卡所属人姓名
        bankOwnerText = (TextView) findViewById(R.id.tv_withdraw_success_bank_card_owner_text);
        //银行名称
        bankNameText = (TextView) findViewById(R.id.tv_withdraw_bank_card_type_text);
        //分店名称
        cardText = (TextView) findViewById(R.id.tv_withdraw_bank_card_number_text);
        //银行卡号
        cardNumberText = (TextView) findViewById(R.id.tv_withdraw_bank_card_num_text);
        //申请提现金额
        amountText = (TextView) findViewById(R.id.tv_withdraw_success_apply_amount_text);
        tipText = (TextView) findViewById(R.id.tv_all_info_title);

        informalSection = findViewById(R.id.ll_all_info_informal_section);
        avatarImage = (ImageView) findViewById(R.id.civ_all_info_avatar);
        nicknameText = (TextView) findViewById(R.id.tv_all_info_nickname);
        expandArrow = (ImageView) findViewById(R.id.iv_all_info_expand_arrow);
        bookList = (WrapContentListView) findViewById(R.id.wcl_all_info_book_list);
        bookListContainer = findViewById(R.id.rl_all_info_book_list_container);
        modifyButton = (TextView) findViewById(R.id.tv_all_info_modify);
        toggleArea = findViewById(R.id.rl_all_info_choose_container);
        agreeCheck = (ImageView) findViewById(R.id.iv_all_info_agree_choose);
        TextView agreementLink = (TextView) findViewById(R.id.tv_all_info_agreement_link);
        submitButton = (TextView) findViewById(R.id.tv_all_info_submit);

        // Tags carry UI state: expandArrow true means the book list is expanded, and agreeCheck
        // false means not agreed. Click handlers and updateSubmitState cast these tags to Boolean,
        // so they must be set before any click.
        expandArrow.setTag(true);
        agreeCheck.setTag(false);
    }

    /**
     * 绑定数据源
     *
     * @param apply
     */
    private void bindApply(WithdrawApply apply) {
        // Stored first because showRectifyInfo and updateSubmitState read the field, not the
        // parameter.
        this.apply = apply;

        ownerNameText.setText(apply.getBankcardOwnerBasic().getName());
        idCardText.setText(CardFormatter.formatIdNumber(apply.getBankcardOwnerBasic().getIdcardNum(), true));
        phoneText.setText(CardFormatter.formatPhoneNumber(apply.getBankcardOwnerBasic().getPhone()));

        bankOwnerText.setText(apply.getBankcard().getBankcardTag().getOwnerName());
        bankNameText.setText(apply.getBankcard().getBankcardTag().getBankInfo().getName());
        cardText.setText(CardFormatter.formatBranchName(apply.getBankcard()));
        cardNumberText.setText(CardFormatter.formatCardNumber(apply.getBankcard().getBankcardTag().getNumber(), true));

        amountText.setText(apply.getAmountDescription());
        ImageLoadUtil.displayCircleImage(avatarImage, apply.getWithdrawApplyRectify().getUser().getUser().getAvatar(), R.drawable.ic_user_avatar_default);

        // The adapter is created once and reused across reloads; setBooks swaps its content.
        if (bookAdapter == null) {
            bookAdapter = new InformBookAdapter(this, null);
            bookList.setAdapter(bookAdapter);
        }

        // Must run after the adapter exists, since both branches of showRectifyInfo call
        // bookAdapter.setBooks.
        showRectifyInfo();
    }

    private void showRectifyInfo() {
        WithdrawApplyRectify.InformUser user = apply.getWithdrawApplyRectify().getUser();

        List<WithdrawApplyRectify.InformBook> books = apply.getWithdrawApplyRectify().getBooks();
        List<WithdrawApplyRectify.InformBook> informalBooks = new ArrayList<WithdrawApplyRectify.InformBook>();

        // Both flags are recomputed from fresh data on each load, not carried over.
        nicknameInformal = !user.isNicknameFormal();
        bookInformal = false;
        // Collects nonconforming books in their original order.
        for (int i = 0; i < books.size(); i++) {
            WithdrawApplyRectify.InformBook iBook = books.get(i);
            if (!iBook.isNameFormal()) {
                informalBooks.add(iBook);
            }
        }

        bookInformal = informalBooks.size() > 0;

        // The array is sized to the nonconforming count, so it is empty when every book name
        // conforms.
        informBookIds = new long[informalBooks.size()];
        for (int i = 0; i < informalBooks.size(); i++) {
            WithdrawApplyRectify.InformBook iBook = informalBooks.get(i);
            // Book ids arrive as strings and are parsed to long, keeping the same order as
            // informalBooks.
            informBookIds[i] = Long.parseLong(iBook.getBook().getId());
        }

        if (!nicknameInformal) {
            //昵称内容正常
            nicknameText.setText(apply.getWithdrawApplyRectify().getUser().getUser().getNickName());
            nicknameText.setTextColor(getResources().getColor(R.color.aty_withdraw_name_text_color));
        } else {
            // 肯定是不规范内容
            String nickName = apply.getWithdrawApplyRectify().getUser().getUser().getNickName();
            SpannableStringBuilder spannable = new SpannableStringBuilder(nickName);

            List<WithdrawApplyRectify.InformalPart> parts = apply.getWithdrawApplyRectify().getUser().getNicknameInformalParts();
            for (int p = 0; p < parts.size(); p++) {
                WithdrawApplyRectify.InformalPart part = parts.get(p);
                // The part's index is a character offset into the nickname. For example, index 2
                // with part "ab" highlights characters 2 to 4, end exclusive.
                int s = part.getIndex();
                int e = part.getIndex() + part.getPart().length();
                spannable.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.aty_withdraw_apply_informal_color)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            nicknameText.setText(spannable);
        }

        // With nothing to correct, the whole book list shows, the modify button hides and the
        // arrow stays available for collapsing.
        if (!nicknameInformal && !bookInformal) {
            // 没有不规范信息
            tipText.setText("收入来自以下作品，申请提现后昵称与作品名不可修改");
            tipText.setTextColor(getResources().getColor(R.color.withdraw_apply_button_disable_text_color));

            informalSection.setVisibility(View.VISIBLE);
            expandArrow.setVisibility(View.VISIBLE);
            expandArrow.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.GONE);
            bookListContainer.setVisibility(View.VISIBLE);
            bookAdapter.setBooks(books);
        } else {
            tipText.setText("以下昵称或作品存在特殊字符，请您先修改");
            tipText.setTextColor(getResources().getColor(R.color.aty_withdraw_apply_informal_color));

            // With something to correct, the nickname section shows only if the nickname is
            // nonconforming, with its arrow hidden. The book list shows only the nonconforming
            // books, or hides when there are none.
            modifyButton.setVisibility(View.VISIBLE);
            if (nicknameInformal) {
                informalSection.setVisibility(View.VISIBLE);
                expandArrow.setVisibility(View.GONE);
            } else {
                informalSection.setVisibility(View.GONE);
            }
            if (bookInformal) {
                bookListContainer.setVisibility(View.VISIBLE);
                bookAdapter.setBooks(informalBooks);
            } else {
                bookListContainer.setVisibility(View.GONE);
            }
        }
        // Submit state depends on the flags just computed, so it is refreshed after every load.
        updateSubmitState();
    }

    private void updateSubmitState() {

        // Tapping the agreement area before the first load finishes reaches here with apply still
        // null.
        if (apply == null) {
            return;
        }
        WithdrawApplyRectify.InformUser user = apply.getWithdrawApplyRectify().getUser();
        List<WithdrawApplyRectify.InformBook> books = apply.getWithdrawApplyRectify().getBooks();
        nicknameInformal = !user.isNicknameFormal();
        bookInformal = false;
        for (int i = 0; i < books.size(); i++) {
            WithdrawApplyRectify.InformBook iBook = books.get(i);
            if (!iBook.isNameFormal()) {
                bookInformal = true;
                break;
            }
        }

        // Reads the tag set in initView and toggled in onClick; it never comes from the image.
        boolean isChecked = (Boolean) agreeCheck.getTag();

        // Styling and the enabled flag below use the same three-part condition, so the button
        // never looks active while disabled.
        if (!nicknameInformal && !bookInformal && isChecked) {
            submitButton.setBackgroundResource(R.drawable.bg_declaration_btn_selector);
            submitButton.setTextColor(Color.WHITE);
        } else {
            submitButton.setBackgroundResource(R.drawable.bg_vip_dialog_disable);
            submitButton.setTextColor(getResources().getColor(R.color.withdraw_apply_button_disable_text_color));
        }
        submitButton.setEnabled(!nicknameInformal && !bookInformal && isChecked);
    }

    private void setActionListener() {
        backButton.setOnClickListener(this);
        expandArrow.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        toggleArea.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens the income screen as a new activity and finishes this one, instead of simply
        // popping to the previous screen.
        Intent intent = new Intent(this, UserIncomePortletActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_withdraw_success_all_info_back:
                onBackPressed();
                break;
            case R.id.iv_all_info_expand_arrow:
                // A true tag means expanded, so each tap flips the tag and animates toward the new
                // state.
                if (!(Boolean) expandArrow.getTag()) {
                    expandArrow.setTag(true);
                    animateBookList(true);
                } else {
                    expandArrow.setTag(false);
                    animateBookList(false);
                }
                break;
            case R.id.tv_all_info_modify:
                // When CardFormatter.detectEnvironmentAvailable returns false, nothing opens, but
                // the click is still tracked before the early return.
                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Intent intent = new Intent(this, ModifyNicknameOrBooknameActivity.class);
                // Passes the flags and ids computed at load time, plus the application serial, so
                // the modify screen knows what to fix.
                intent.putExtra("isInformalUserAtFirst", nicknameInformal);
                intent.putExtra("hasInformalBookAtFirst", bookInformal);
                intent.putExtra("apply_sn", apply.getApplySn());
                intent.putExtra("informBookIds", informBookIds);
                startActivity(intent);
                break;
            case R.id.rl_all_info_choose_container:
                // Flips the tick image and tag together, then recomputes whether submit may be
                // enabled.
                if (!(Boolean) agreeCheck.getTag()) {
                    agreeCheck.setImageResource(R.drawable.bg_gou_xuanzhong);
                    agreeCheck.setTag(true);
                } else {
                    agreeCheck.setImageResource(R.drawable.bg_gou_weixuanzhong);
                    agreeCheck.setTag(false);
                }
                updateSubmitState();
                break;
            case R.id.tv_all_info_submit:
                if (!CardFormatter.detectEnvironmentAvailable(this)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Each tap starts a new task using the activity's userId and the loaded
                // application's serial.
                new SubmitWithdrawTask(userId, apply.getApplySn()).execute();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void animateBookList(final boolean expand) {
        int start, end;
        if (expand) {
            start = 0;
            // Expanding measures the natural height; collapsing starts from the current measured
            // height.
            end = measureHeight(bookListContainer);
        } else {
            start = bookListContainer.getMeasuredHeight();
            end = 0;
        }

        final ViewGroup.LayoutParams params = bookListContainer.getLayoutParams();

        // Each frame writes the height into the same LayoutParams and reapplies them to trigger
        // layout. After expanding, the height stays at a fixed pixel value.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                params.height = value;
                bookListContainer.setLayoutParams(params);
            }
        });

        animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // The arrow image changes only when the animation ends, not when it starts.
                expandArrow.setImageResource(expand ? R.drawable.bg_jiantou_up : R.drawable.bg_jiantou_down);
            }
        });
        animator.setDuration(200L);
        animator.start();
    }

    private int measureHeight(View view) {
        // Width is pinned to the current measured width and height is left open with AT_MOST, so
        // the view reports the natural height of its wrapped content.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, View.MeasureSpec.AT_MOST));
        return view.getMeasuredHeight();
    }



    /**
     * Fetches the full application off the main thread and binds it on the main thread, or toasts
     * and leaves the screen if the fetch fails.
     */
    class LoadApplyTask extends AsyncTask<Long, Integer, WithdrawApply> {
        private TipDialog loadingDialog;
        private String errorMessage;

        @Override
        protected WithdrawApply doInBackground(Long... args) {
            WithdrawApply withdrawApply = null;
            try {
                // args[0] is the userId passed from onResume.
                withdrawApply = WithdrawApi.getInstance().fetchWithdrawApplyAll(args[0]);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                // Only ErrorMsgException is caught; its message is kept for the toast in
                // onPostExecute, which runs after this thread finishes.
                errorMessage = e.getErrorMsg();
            }
            return withdrawApply;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(AllWithDrawActivity.this, "正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(WithdrawApply withdrawApply) {
            // Dismisses only a dialog still showing, so a dialog already closed some other way is
            // left alone.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null result means failure: after the toast, the screen returns to the income
            // screen 500 ms later.
            if (withdrawApply != null) {
                bindApply(withdrawApply);
            } else {
                ToastUtil.showShortToast(AllWithDrawActivity.this, errorMessage);
                backButton.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 500);
            }
        }

    }

    /**
     * List adapter for the book rows, each row a single TextView with nonconforming parts
     * highlighted.
     */
    private class InformBookAdapter extends BaseAdapter {

        private Context context;
        private List<WithdrawApplyRectify.InformBook> books = new ArrayList<WithdrawApplyRectify.InformBook>();

        public InformBookAdapter(Context context, List<WithdrawApplyRectify.InformBook> books) {
            this.context = context;
            // A null list becomes an empty one, so setBooks can always clear and refill it.
            this.books = books == null ? new ArrayList<WithdrawApplyRectify.InformBook>() : books;
        }

        public void setBooks(List<WithdrawApplyRectify.InformBook> books) {
            // A null argument is ignored and the rows already shown stay in place.
            if (books != null) {
                this.books.clear();
                // Entries are copied into the adapter's own list, so emptying this list never
                // touches the caller's list.
                this.books.addAll(books);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return books == null ? 0 : books.size();
        }

        @Override
        public Object getItem(int position) {
            if (books != null && books.size() > position) {
                return books.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                // The row layout's root must be a TextView, given the cast.
                textView = (TextView) LayoutInflater.from(context).inflate(R.layout.lv_item_rectify_book_list, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            WithdrawApplyRectify.InformBook iBook = books.get(position);
            if (iBook.isNameFormal()) {
                textView.setText("《" + iBook.getBook().getName() + "》");
            } else {
                SpannableStringBuilder text = new SpannableStringBuilder("《" + iBook.getBook().getName() + "》");
                List<WithdrawApplyRectify.InformalPart> parts = iBook.getNameInformalParts();
                for (int p = 0; p < parts.size(); p++) {
                    WithdrawApplyRectify.InformalPart part = parts.get(p);
                    // Offsets shift by one for the opening book-title bracket. For example, index
                    // 0 with a two-character part highlights characters 1 to 3.
                    int s = part.getIndex() + 1;
                    int e = part.getIndex() + 1 + part.getPart().length();
                    text.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.aty_withdraw_apply_informal_color)), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(text);
            }
            return textView;
        }
    }

    /**
     * 申请提现
     */
    class SubmitWithdrawTask extends AsyncTask<Void, Integer, String> {

        private TipDialog loadingDialog;
        private long userId;
        private String applySn;
        private String errorMessage;

        /**
         * The user id and serial are captured at tap time and used by the background call.
         */
        public SubmitWithdrawTask(long userId, String applySn) {
            this.userId = userId;
            this.applySn = applySn;
        }

        @Override
        protected String doInBackground(Void... args) {
            String result = null;
            try {
                // A non-null string means success; its content is not used beyond that check.
                result = WithdrawApi.getInstance().submitWithdraw(userId, applySn);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMessage = e.getErrorMsg();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            if (loadingDialog == null) {
                loadingDialog = new TipDialog(AllWithDrawActivity.this, "正在加载...");
            }
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (result != null) {
                // On success, shows a message dialog whose button returns to the income screen.
                MessageDialog.Builder builder = new MessageDialog.Builder(AllWithDrawActivity.this);
                builder.setMessage("申请提现成功\n提现金额核算中，稍后可查看");
                builder.setButton(null, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The button needs a network connection: without one it toasts and leaves
                        // the dialog open, and outside taps are disabled below.
                        if (!TangYuanNetworkService.getInstance().detectNetworkIsAvailable(AllWithDrawActivity.this)) {
                            ToastUtil.showShortToast(AllWithDrawActivity.this, "网络异常，请联网后再试");
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            return;
                        }
                        dialog.dismiss();
                        onBackPressed();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
                Dialog errorDialog = builder.create();
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.show();
            } else {
                // On failure only a toast appears, and the screen stays so the user can try again.
                ToastUtil.showShortToast(AllWithDrawActivity.this, errorMessage);
            }
        }

    }

}
