/*
 * Gathers the details for a book signing application and submits them. start passes a book id that
 * initViews reads; initData then finds the views, wires the clicks, looks up the local WriteBook
 * and runs LoadSignTask, whose success stores the Sign and calls fillInfo. Every click branch
 * needs that Sign. Each edit opens an editor whose result comes back through onActivityResult by
 * request code, and background tasks take the QQ, phone and outline changes from there. Submit
 * checks QQ, phone and outline, then confirmSubmit checks the word count, and after a dialog
 * ApplySignTask sends the application.
 */
package com.lordalio.module.write.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.FileUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.config.StoragePaths;
import com.lordalio.content.bean.Sign;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.net.request.WriteBookRequest;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.user.account.UserProfileFieldEditActivity;
import com.lordalio.module.write.setting.WriteSetBookSummaryActivity;
import com.lordalio.module.write.sign.view.SigningView;
import com.lordalio.module.write.sign.presenter.SigningPresenter;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteBookSigningActivity extends BaseActivity<SigningPresenter> implements SigningView, View.OnClickListener {

    private TextView bookNameText;
    private TextView officialTagText;
    private TextView qqText;
    private TextView phoneText;
    private TextView summaryText;
    private TextView wordCountText;
    private View qqLayout;
    private View phoneLayout;
    private View summaryLayout;
    private View wordCountLayout;
    private Button submitButton;

    /**
     * Null until LoadSignTask succeeds; onClick ignores every edit and submit tap until then.
     */
    private Sign sign;
    private long bookId;
    /**
     * Read from the local database by bookId. It is null when the book isn't stored locally, which
     * turns off the outline download and sends uploads to the cache directory.
     */
    private WriteBook book;

    private void initView() {
        this.bookNameText = (TextView) findViewById(R.id.tv_sign_book_name);
        this.officialTagText = (TextView) findViewById(R.id.tv_sign_official_tag);
        this.qqLayout = findViewById(R.id.rl_sign_qq);
        this.qqText = (TextView) findViewById(R.id.tv_sign_qq);
        this.phoneLayout = findViewById(R.id.rl_sign_phone);
        this.phoneText = (TextView) findViewById(R.id.tv_sign_phone);
        this.summaryLayout = findViewById(R.id.rl_sign_summary);
        this.summaryText = (TextView) findViewById(R.id.tv_sign_summary);
        this.wordCountLayout = findViewById(R.id.rl_sign_word_count);
        this.wordCountText = (TextView) findViewById(R.id.tv_sign_word_count);
        this.submitButton = (Button) findViewById(R.id.btn_sign_submit);
    }

    /**
     * Fills the form once the Sign has loaded. The contact fields come from the current account
     * and show an empty string when unset.
     */
    private void fillInfo() {
        if (book != null) {
            bookNameText.setText(book.getName());
        }

        String qq = AccountManager.getInstance().getAccount().getQqnumber();
        qqText.setText(TextUtils.isEmpty(qq) ? "" : qq);

        String telphone = AccountManager.getInstance().getAccount().getTelphone();
        phoneText.setText(TextUtils.isEmpty(telphone) ? "" : telphone);

        if (sign != null) {
            officialTagText.setText(sign.getOfficial_tag());
            // The outline is fetched only when the server gave a URL and the book is local.
            // Otherwise the summary stays empty until edited.
            if (book != null && !TextUtils.isEmpty(sign.getOutlineUrl())) {
                new DownloadOutlineTask(sign.getOutlineUrl()).execute();
            }
        }
    }

    private void bindClickListeners() {
        qqLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        summaryLayout.setOnClickListener(this);
        wordCountLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_book_signing;
    }

    @Override
    protected void injectComponent(AppComponent component) {
        component.inject(this);
    }

    @Override
    protected void initToolbarMenu() {
            titleView.setText("申请签约");
    }

    @Override
    protected void initData() {
        initView();
        bindClickListeners();

        // Read here in initData before LoadSignTask starts. A null result is allowed, and fillInfo
        // and UploadOutlineTask handle it.
        book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao().findByBookId(bookId);

        // 加载签约信息
        new LoadSignTask(this).execute();
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 0, which closes the screen.
        this.bookId = getIntent().getLongExtra("bookid", 0);
        if (this.bookId == 0) {
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match onClick: 1 QQ, 2 phone, 3 outline, 4 word count. Only RESULT_OK
        // results are handled. QQ and phone text change only after their task succeeds, the word
        // count shows at once with no request, and a non-null outline is shown and then uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String qq = data.getStringExtra("UserQQ");
                new UpdateQqTask(qq).execute("");

            } else if (requestCode == 2) {
                String telphone = data.getStringExtra("UserMobile");
                new UpdateMobileTask(telphone).execute();

            } else if (requestCode == 4) {
                String wordCount = data.getStringExtra("WordCount");
                wordCountText.setText(wordCount);

            } else if (requestCode == 3) {
                String summary = data.getStringExtra("summary_data");
                if (summary != null) {
                    summaryText.setText(summary);
                    new UploadOutlineTask(this, summary).execute();
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each branch needs a loaded Sign; without one, a click only reaches the tracking call at
        // the end. The field-name integers go to the editor as they stand.
        if (v == qqLayout && sign != null) {
            Intent qqIntent = new Intent(this, UserProfileFieldEditActivity.class);
            qqIntent.putExtra("ExtraEditFieldName", 6);
            qqIntent.putExtra("ExtraRawFieldValue", qqText.getText().toString());
            startActivityForResult(qqIntent, 1);

        } else if (v == phoneLayout && sign != null) {
            Intent phoneIntent = new Intent(this, UserProfileFieldEditActivity.class);
            phoneIntent.putExtra("ExtraEditFieldName", 5);
            phoneIntent.putExtra("ExtraRawFieldValue", phoneText.getText().toString());
            startActivityForResult(phoneIntent, 2);

        } else if (v == summaryLayout && sign != null) {
            Intent summaryIntent = new Intent(this, WriteSetBookSummaryActivity.class);
            summaryIntent.putExtra(WriteSetBookSummaryActivity.EXTRA_SUMMARY, summaryText.getText().toString());
            summaryIntent.putExtra(WriteSetBookSummaryActivity.EXTRA_FROM_SIGN, true);
            startActivityForResult(summaryIntent, 3);

        } else if (v == wordCountLayout && sign != null) {
            Intent wordcountIntent = new Intent(this, UserProfileFieldEditActivity.class);
            wordcountIntent.putExtra("ExtraEditFieldName", 8);
            // The current word count becomes the starting value only when it is positive: "0" or
            // an empty field opens the editor blank, and "50000" opens it prefilled.
            if (!TextUtils.isEmpty(wordCountText.getText().toString()) && Long.parseLong(wordCountText.getText().toString()) > 0) {
                wordcountIntent.putExtra("ExtraRawFieldValue", wordCountText.getText().toString());
            }
            startActivityForResult(wordcountIntent, 4);

        } else if (v == submitButton && sign != null) {
            // The checks run in the order QQ, phone, outline and stop at the first empty one. Each
            // early return tracks the click itself because it skips the tracking call at the end,
            // so each click is tracked once. Only an empty outline is rejected here.
            if (StringUtil.isEmpty(qqText.getText().toString())) {
                ToastUtil.showShortToast(this, "QQ必须填写哦");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (StringUtil.isEmpty(phoneText.getText().toString())) {
                ToastUtil.showShortToast(this, "手机号必须填写哦");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            if (StringUtil.isEmpty(summaryText.getText().toString())) {
                ToastUtil.showShortToast(this, "大纲要求300-2000个字");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The word count is checked inside confirmSubmit.
            confirmSubmit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showError(Exception exception) {

    }

    @Override
    public void complete() {

    }

    /**
     * Sends the phone number from the editor off the main thread and shows it in phoneText on
     * success; a failure toasts the error text and leaves the field as it was. An empty number
     * sends nothing but still counts as success, which clears the field.
     */
    class UpdateMobileTask extends AsyncTask<String, Integer, Boolean> {

        String telephone;
        String errorMsg;

        public UpdateMobileTask(String telephone) {
            this.telephone = telephone;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (!TextUtils.isEmpty(telephone)) {
                    AccountManager.getInstance().setNickName(telephone);
                }
            } catch (ErrorMsgException e) {
                errorMsg = e.getErrorMsg();
                return false;
            }
            // False when the request threw, so onPostExecute shows the new value only otherwise.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                phoneText.setText(telephone);
            } else {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }

    /**
     * Follows the same steps for the QQ number: the request runs in the background, and qqText
     * changes only when it didn't throw. The string passed to execute is not read.
     */
    class UpdateQqTask extends AsyncTask<String, Integer, Boolean> {

        String qq;
        String errorMsg;

        public UpdateQqTask(String qq) {
            this.qq = qq;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // As in UpdateMobileTask, empty input sends nothing and the result is false only
                // when the request threw.
                if (!TextUtils.isEmpty(qq)) {
                    AccountManager.getInstance().unbindPlatform(qq);
                }

            } catch (ErrorMsgException e) {
                errorMsg = e.getErrorMsg();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                qqText.setText(qq);
            } else {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }

    /**
     * Loads the Sign for bookId in the background. Success stores it in the sign field, which
     * unlocks the click branches, and fills the form. A null result toasts errorMsg, which stays
     * null when the request returns null without throwing.
     */
    public class LoadSignTask extends ActivityAsyncTask<String, String, Sign> {

        String errorMsg;

        public LoadSignTask(Context context) {
            super(context);
        }

        @Override
        protected Sign doInBackground(String... params) {
            try {
                return WriteBookRequest.getInstance().getSignInfo(bookId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
                errorMsg = e.getErrorMsg();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Sign result) {
            super.onPostExecute(result);
            if (result != null) {
                sign = result;
                fillInfo();
            } else {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }

    /**
     * Only fillInfo creates this task, and only when book is non-null, so book is used here
     * without a check. The download goes to the book's local directory as outline.txt. With no
     * error, the text at the book's outline path is read as UTF-8 and shown; a null read leaves
     * the summary as it was.
     */
    public class DownloadOutlineTask extends AsyncTask<String, String, Void> {

        String outlineUrl;
        String errorMsg;

        public DownloadOutlineTask(String outlineUrl) {
            this.outlineUrl = outlineUrl;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                WriteBookRequest.getInstance().checkFileDownloaded(outlineUrl, book.getLocalBookPath(), "outline.txt");
            } catch (ErrorMsgException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (StringUtil.isEmpty(errorMsg)) {
                String dataString = FileUtil.readFiletoBuffer(book.getOutlinePath(), "utf-8");
                if (dataString != null) {
                    summaryText.setText(dataString);
                }
            } else {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }

        }
    }

    /**
     * Writes the edited outline to a file and uploads it under the Sign's id while a progress
     * message shows. A failure returns false with the exception message, and onPostExecute toasts
     * it.
     */
    public class UploadOutlineTask extends ActivityAsyncTask<String, String, Boolean> {

        private String outlineContent;

        String errorMsg;

        public UploadOutlineTask(Context context, String outlineContent) {
            super(context, "正在提交大纲...");
            this.outlineContent = outlineContent;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The outline is written to a local file first because the upload sends that
                // file's path. The directory is created before the write. Empty content skips all
                // three steps and still reports success. A book missing locally uses the cache
                // directory.
                if (!TextUtils.isEmpty(outlineContent)) {
                    String dir = book != null ? book.getLocalBookPath() : StoragePaths.cacheDir;
                    FileUtil.creatDirs(dir);
                    FileUtil.Write(dir + "/outline.txt", outlineContent);
                    WriteBookRequest.getInstance().uploadSignOutline(sign.getId(), dir + "/outline.txt");
                }
            } catch (ErrorMsgException e) {
                errorMsg = e.getMessage();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!StringUtil.isEmpty(errorMsg) || !result) {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }

    /**
     * Submits the application with the word count. The result is always null, so success is judged
     * only by errorMsg staying empty.
     */
    public class ApplySignTask extends ActivityAsyncTask<String, String, String> {

        String wordCount;
        String errorMsg;

        public ApplySignTask(Context context, String wordCount) {
            super(context, "正在申请签约...");
            this.wordCount = wordCount;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                WriteBookRequest.getInstance().applySign(sign.getId(), wordCount);
            } catch (ErrorMsgException e) {
                errorMsg = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success the local Sign changes to status 1 and allow_sign 0 with a pending
            // message. The verify screen opened next therefore takes its not-allowed branch: no
            // submit button, the message in orange and the in-progress icon. This screen then
            // closes through onBackPressed.
            if (StringUtil.isEmpty(errorMsg)) {
                sign.setSign_msg("申请已提交，请等待审核");
                sign.setStatus(1);
                sign.setAllow_sign(0);
                WriteBookSignVerifyActivity.start(WriteBookSigningActivity.this, sign);
                WriteBookSigningActivity.this.onBackPressed();
            } else {
                ToastUtil.showShortToast(WriteBookSigningActivity.this, errorMsg);
            }
        }
    }

    /**
     * Checks the word count before asking for confirmation: "" or "0" toasts and stops, while
     * "120000" reaches the dialog. The count is read once here and captured for the task, so later
     * edits don't change what is sent.
     */
    public void confirmSubmit() {

        final String wordCount = wordCountText.getText().toString();
        if (TextUtils.isEmpty(wordCount) || Long.parseLong(wordCount) <= 0) {
            ToastUtil.showShortToast(this, "完本字数必需大于0");
            return;

        }

        new AlertDialog.Builder(this).setTitle("提示").setMessage("提交签约申请？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                // ApplySignTask ignores the execute argument and uses the captured word count.
                new ApplySignTask(WriteBookSigningActivity.this, wordCount).execute("");
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).show();
    }

    /**
     * Stores the id under the "bookid" key that initViews reads; an id of 0 makes the new screen
     * close itself.
     */
    public static void start(Context context, long bookId) {
        Intent intent = new Intent(context, WriteBookSigningActivity.class);
        intent.putExtra("bookid", bookId);
        context.startActivity(intent);
    }
}
