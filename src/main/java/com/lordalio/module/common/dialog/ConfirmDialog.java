/*
 * Builds a one-button message dialog that the user cannot cancel, from the
 * dialog_display_one_button layout. Builder setters store the title, message, image URL, text
 * gravity, button text, listener and content height, and create() inflates a fresh view and
 * applies each stored value. The message and image views are hidden when their values are null.
 * After create(), isShowTitle, setContentGravity and setContentMaxHeight also push their value
 * into the views kept from the last create() call, while the other setters only affect the next
 * create(). The confirm button runs the listener, if set, with BUTTON_POSITIVE and then dismisses
 * the dialog.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

/**
 * 公共普通Dialog
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public ConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Holds the settings together with the views found by the most recent create(). Those view
     * fields stay null until create() runs, and the null checks in the setters rely on that.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String url;

        private String positiveButtonText;
        private int gravity = Gravity.CENTER;
        private OnClickListener positiveButtonClickListener;

        private TextView tvDialogMsgContent;
        private ImageView ivDialogContent;

        /**
         * The view inflated by the last create(). isShowTitle uses it to show the title on a
         * dialog that is already built.
         */
        private View dialogView;

        /**
         * Zero means no height was set, and create() then leaves the scroll view's layout params
         * untouched.
         */
        private int contentMaxHeight;
        private ScrollView contentScrollView;

        public Builder(Context context) {

            this.context = context;

        }

        /**
         * Set the Dialog message from String
         *
         * @param message 要显示的文本
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * @param title 要显示的标题content Dialog 是否显示标题
         */
        public Builder isShowTitle(String title) {
            // Stores the title for the next create(). When a dialog was already built, it also
            // makes the title text and its divider line visible at once.
            this.title = title;
            if (dialogView != null) {
                TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
                View dialogTitleLine = dialogView.findViewById(R.id.dialog_title_line);
                tvDialogTitle.setVisibility(View.VISIBLE);
                dialogTitleLine.setVisibility(View.VISIBLE);
                tvDialogTitle.setText(title);
            }
            return this;
        }

        /**
         * @param url 显示错误信息图片的url
         */
        public Builder setImage(String url) {
            this.url = url;
            return this;
        }

        /**
         * Set the gravity of the message content, a value of Gravity.
         */
        public Builder setContentGravity(int gravity) {
            this.gravity = gravity;
            // Before create() the view is null, so the value is only stored here and applied later
            // inside create().
            if (tvDialogMsgContent != null) {
                tvDialogMsgContent.setGravity(gravity);
            }
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the minimum height for dialog.
         *
         * @param height
         * @return
         */
        public Builder setContentMaxHeight(int height) {
            // Here the value only becomes the scroll view's minimum height. The fixed layout
            // height is set only inside create().
            contentMaxHeight = height;
            if (contentScrollView != null) {
                contentScrollView.setMinimumHeight(height);
            }
            return this;
        }

        public ConfirmDialog create() {
            // Each call makes a new dialog and a new view, so one Builder can produce several
            // dialogs, but its view fields then point at the newest one.
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.MyDialog);

            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_display_one_button, null);
            tvDialogMsgContent = (TextView) dialogView.findViewById(R.id.tv_dialog_msg_content);
            TextView tvDialogConfirm = (TextView) dialogView.findViewById(R.id.tv_dialog_confirm);
            // A null message hides the text view. An empty string keeps it visible with no text.
            if (message != null) {
                tvDialogMsgContent.setText(message);
            } else {
                tvDialogMsgContent.setVisibility(View.GONE);
            }

            ivDialogContent = (ImageView) dialogView.findViewById(R.id.iv_dialog_msg_img);
            if (url != null) {
                // Loads the image from the URL with img_silvercoin_default as the default
                // drawable. The three boolean flags go to the image loader as they are.
                ImageLoadUtil.displayImage(ivDialogContent, url, R.drawable.img_silvercoin_default, true, true, true);
            } else {
                ivDialogContent.setVisibility(View.GONE);
            }
            tvDialogMsgContent.setGravity(gravity);

            contentScrollView = (ScrollView) dialogView.findViewById(R.id.dialog_content_scroll);
            // For example, setContentMaxHeight(400) makes the scroll view at least 400 px tall and
            // also fixes its height at 400 px through its params. The cast assumes the scroll
            // view's params are LinearLayout.LayoutParams.
            if (0 != contentMaxHeight) {
                contentScrollView.setMinimumHeight(contentMaxHeight);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentScrollView.getLayoutParams();
                lp.height = contentMaxHeight;
                contentScrollView.setLayoutParams(lp);
            }
            if (title != null) {
                TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
                View dialogTitleLine = dialogView.findViewById(R.id.dialog_title_line);
                tvDialogTitle.setVisibility(View.VISIBLE);
                dialogTitleLine.setVisibility(View.VISIBLE);
                tvDialogTitle.setText(title);
            }

            // When the button text fails the isNotBlank check, the button shows the default label
            // instead.
            if (StringUtil.isNotBlank(positiveButtonText)) {
                tvDialogConfirm.setText(positiveButtonText);
            } else {
                tvDialogConfirm.setText("确定");
            }
            tvDialogConfirm.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before dismiss, so the dialog is still showing
                            // while it runs. Without a listener, the button only closes the
                            // dialog.
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(
                                        dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.setContentView(dialogView);
            // Back presses and taps outside do not close the dialog, which leaves the confirm
            // button as the user's way to close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
