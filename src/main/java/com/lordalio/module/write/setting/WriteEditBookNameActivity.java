/*
 * Edits a book or diary name and returns it to the caller under the book_name extra with
 * RESULT_OK. start launches it for a result with the current name and a content_type flag: 0
 * selects the 作品 wording and any other value selects 日记. The toolbar's done button, the keyboard's
 * done or Enter key, and the confirm button of the back-press dialog all go through
 * submitBookName. That method rejects blank names and names whose StringUtil.length exceeds 24.
 * Backing out with the text unchanged leaves without setting a result.
 */
package com.lordalio.module.write.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WriteEditBookNameActivity extends BaseActivity {

    @BindView(R.id.edit_book_name)
    EditText editBookName;
    @BindView(R.id.tv_notice)
    TextView mTvNotice;

    /**
     * The name passed in at launch; onBackPressed compares the edit box against it to decide
     * whether to ask about saving.
     */
    private String originalName;
    /**
     * Wording used in hints and messages; initToolbarMenu replaces it from the content_type extra.
     */
    private String contentTypeName = "作品";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_write_edit_book_name;
    }

    @Override
    protected void injectComponent(AppComponent appComponent) {

    }

    @Override
    protected void initViews() {
        this.originalName =  this.getIntent().getStringExtra("book_name");
    }


    @Override
    public void onBackPressed() {
        // An unchanged name goes straight back, with no validation and no dialog.
        if(originalName.equals(editBookName.getText().toString())) {
            super.onBackPressed();
            return;
        }
        // A changed but invalid name keeps the user on the screen with a toast instead of offering
        // to save.
        if (StringUtil.isBlank(editBookName.getText().toString())) {
            ToastUtil.showToastWithDuration(WriteEditBookNameActivity.this, String.format("请填写%s名称", contentTypeName), 0);
            return;
        }
        if (StringUtil.length(editBookName.getText().toString()) > 24) {
            ToastUtil.showToastWithDuration(WriteEditBookNameActivity.this, String.format("%s名不能超过12个汉字", contentTypeName), 0);
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("是否保存更改?");
        // The button labelled 取消 is the positive one and finishes without a result, discarding the
        // edit; 确定 on the negative button submits.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

                 SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitBookName();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });
        builder.create().show();

    }

    @Override
    protected void initData() {
        editBookName.setFocusable(true);
        editBookName.setFocusableInTouchMode(true);
        editBookName.requestFocus();
        editBookName.setHint(String.format("输入%s名", contentTypeName));
        editBookName.setText(originalName);
        // Puts the cursor after the prefilled name.
        editBookName.setSelection(editBookName.getText().toString().length());
        // The soft keyboard is shown 200 ms later rather than at once, with focus requested again
        // just before it appears.
        editBookName.postDelayed(new Runnable() {

            @Override
            public void run() {
                editBookName.requestFocus();
                ViewUtil.showSoftInput(editBookName);
            }
        }, 200);
        editBookName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME done action and a hardware Enter key-down; event can be
                // null for IME actions, hence the null check. Returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submitBookName();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initToolbarMenu() {

        // Any content_type other than 0 switches the wording to 日记.
        contentTypeName = this.getIntent().getIntExtra("content_type",0) == 0 ? "作品" : "日记";
        titleView.setText(String.format("编辑%s名", contentTypeName));
        mTvNotice.setText(String.format("提示:%s名不超过12个汉字(或24个字母)", contentTypeName));
        this.rightTextView.setText("完成");
        ClickUtil.setViewClickListener(this.rightTextView, view -> submitBookName());
    }

    /**
     * Applies the same blank and length checks as onBackPressed, so every save path enforces them.
     */
    private void submitBookName() {
        if (StringUtil.isBlank(editBookName.getText().toString())) {
            ToastUtil.showToastWithDuration(WriteEditBookNameActivity.this, String.format("请填写%s名称", contentTypeName), 0);
            return;
        }
        if (StringUtil.length(editBookName.getText().toString()) > 24) {
            ToastUtil.showToastWithDuration(WriteEditBookNameActivity.this, String.format("%s名不能超过12个汉字", contentTypeName), 0);
            return;
        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("book_name", this.editBookName.getText().toString());
        // The edited name goes back under the same "book_name" key the
        // screen was started with.
        WriteEditBookNameActivity.this.setResult(Activity.RESULT_OK, resultIntent);
        WriteEditBookNameActivity.this.finish();
    }


    /**
     * Callers receive the edited name in onActivityResult under book_name for this requestCode.
     */
    public static void start(Activity activity, String bookName, int requestCode, int contentType) {
        Intent intent = new Intent(activity, WriteEditBookNameActivity.class);
        intent.putExtra("book_name", bookName);
        intent.putExtra("content_type", contentType);
        activity.startActivityForResult(intent, requestCode);
    }

}
