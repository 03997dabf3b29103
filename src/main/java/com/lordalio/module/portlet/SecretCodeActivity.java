/*
 * Shows a themed dialog for a secret-code payload and then closes itself, so the activity exists
 * only to host that dialog. start() puts the SecretCodeContent under the "secret_code" extra, and
 * initViews reads it back before initData decides what to show. The action button either opens the
 * reader for data.book_id and adds that book to favorites in the background, or routes to
 * data.target when there is no book id. Every path ends in finish(), including a missing payload.
 */
package com.lordalio.module.portlet;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ThreadUtil;
import com.lordalio.R;
import com.lordalio.base.AppComponent;
import com.lordalio.base.BaseActivity;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.SecretCodeContent;
import com.lordalio.content.net.request.FavoriteRequest;
import com.lordalio.helper.StringHelper;
import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.reader.ReadMainActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SecretCodeActivity extends BaseActivity {

    /**
     * Null when the extra is absent or has no data, and initData then finishes without showing a
     * dialog.
     */
    private SecretCodeContent secretCode;

    @Override
    protected void injectComponent(AppComponent appComponent) { }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_secret_code;
    }

    @Override
    protected void initViews() {
        // The key must match the one used in start(), or secretCode stays null and the screen
        // closes at once.
        secretCode = (SecretCodeContent) getIntent().getSerializableExtra("secret_code");
    }

    @Override
    protected void initToolbarMenu() { }

    @Override
    protected void initData() {
        // Both levels are checked because every dialog field is read from secretCode.data.
        if (secretCode != null && secretCode.data != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(secretCode.data.title);
            String message = "发现口令";
            builder.setMessage(message);
            builder.setBackground(getResources().getDrawable(R.mipmap.dialog_secret_code));
            // The negative slot carries the action labelled by data.buttonName, while the positive
            // slot is used for cancel below.
            builder.setNegativeButton(secretCode.data.buttonName, new DialogInterface.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    // A null or empty book_id selects the routing branch instead of the reader.
                    if (!TextUtils.isEmpty(secretCode.data.book_id)) {
                        Intent intent = new Intent(context, ReadMainActivity.class);
                        // The title and a pattern capturing text between 《 and 》 go to
                        // StringHelper.regexGroup, and the result becomes the book name in the
                        // reader's page source.
                        String bookName = StringHelper.regexGroup(secretCode.data.title, "《(.*?)》");
                        intent.putExtra("page_source", new BookSourceData("口令弹窗", "口令弹窗",
                                secretCode.data.book_id, bookName, "", "", null));
                        intent.putExtra("BookId", secretCode.data.book_id);
                        context.startActivity(intent);
                        //加入书架
                        ThreadUtil.getInstance().excute(() -> {
                            try {
                                FavoriteRequest.getInstance().addFavorite(secretCode.data.book_id, "");
                            } catch (ErrorMsgException e) {
                                e.printStackTrace();
                            }
                        });

                    } else {
                        RouteLauncher.launch(context, secretCode.data.target);
                    }
                    // Finishing after either launch keeps back navigation from returning to this
                    // empty host.
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            builder.createWithTheme(R.style.MyCommonDialogTheme).show();
        }else {
            // There is nothing to show, so the activity closes instead of leaving a blank screen.
            finish();
        }
    }

    /**
     * The transition override is applied to the calling activity right after startActivity.
     */
    public static void start(Activity activity, SecretCodeContent secretCodeContent) {
        Intent starter = new Intent(activity, SecretCodeActivity.class);
        starter.putExtra("secret_code", secretCodeContent);
        activity.startActivity(starter);
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
    }
}
