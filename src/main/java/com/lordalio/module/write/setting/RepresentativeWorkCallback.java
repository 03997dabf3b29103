/*
 * Decides whether the book open in WriteBookInfoSettingActivity may become the representative
 * work, reading and writing that activity's fields directly. Unpublished books are refused and the
 * toggle is reset. If a different book already holds the role, a dialog asks before replacing it.
 * Otherwise the requested value is applied.
 */
package com.lordalio.module.write.setting;

import com.lordalio.module.common.dialog.CommonDialog;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.toptechs.libaction.a.a_2;

class RepresentativeWorkCallback implements a_2 {
    final boolean magnumOpus;
    final WriteBookInfoSettingActivity activity;

    RepresentativeWorkCallback(WriteBookInfoSettingActivity activity,
                               boolean magnumOpus) {
        this.activity = activity;
        this.magnumOpus = magnumOpus;
    }

    @Override
    public void call() {
        // A published value of 0 blocks the change, whatever magnumOpus asks for.
        if (activity.writeBook.getPublished() == 0) {
            // The flag is raised before setChecked(false), so it is already set when the toggle's
            // change fires; both revert paths keep this order.
            activity.suppressMagnumOpusChange = true;
            activity.magnumOpusToggleButton.setChecked(false);
            ToastUtil.showShortToast(activity, "只有发布作品才可以设置为代表作哦!");
        } else {
            // Ids are compared, so an existing representative work that is this same book skips
            // the dialog.
            if (activity.magnumOpusBook != null
                    && activity.magnumOpusBook.getBook_id() != activity.writeBook
                    .getBook_id()) {
                CommonDialog.Builder builder = new CommonDialog.Builder(
                        activity);
                builder.setTitle("是否取消目前代表作《"
                        + activity.magnumOpusBook.getName() + "》，将该作品设置为代表作？");
                // The negative button is the one that confirms the replacement, and it always
                // passes true rather than magnumOpus.
                builder.setNegativeButton(null, (dialog, which) -> {
                    activity.setMagnumOpusFlag(true);
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                builder.setPositiveButton(
                        null,
                        (dialog, which) -> {
                            // The positive button cancels, reverting the toggle the same way as
                            // the unpublished case.
                            activity.suppressMagnumOpusChange = true;
                            activity.magnumOpusToggleButton.setChecked(false);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        });

                builder.create().show();
            } else {
                // Either there is no representative work yet or it is this book, so the requested
                // value is applied directly.
                activity.setMagnumOpusFlag(magnumOpus);
            }
        }
    }
}
