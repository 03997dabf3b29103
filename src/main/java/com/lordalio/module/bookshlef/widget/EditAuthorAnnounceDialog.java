/*
 * Builds a modal dialog with an editable text field and two text buttons, cancel and confirm, from
 * an inflated layout. The nested Builder collects the message, button labels and listeners, then
 * create() inflates the layout, fills it in, wires the clicks and returns the dialog. The message
 * and labels are read when create() runs. The listener fields are read only when a button is
 * clicked, so they can still be set after create(). A confirm click calls the plain click
 * listener, then hands the field's current text to the content callback, then dismisses.
 */
package com.lordalio.module.bookshlef.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

public class EditAuthorAnnounceDialog extends Dialog {

    public EditAuthorAnnounceDialog(Context context) {
        super(context);
    }

    public EditAuthorAnnounceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected EditAuthorAnnounceDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The Builder keeps the inflated layout and the edit field as its own fields. The confirm
     * handler reads the field through the Builder at click time, so it sees whatever the latest
     * create() call stored.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Separate from the plain positive listener: this one receives the edited text instead of
         * the dialog and a button id.
         */
        private OnPositiveButtonClickListener onPositiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            // A null message leaves the edit field with whatever the layout defines.
            this.message = message;
            return this;
        }

        /**
         * Set the positive button text and click listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // A blank label keeps the layout's default confirm text, and a null listener still
            // lets the button dismiss the dialog.
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and click listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        View layout;
        private EditText edit_dialog_msg_content;

        public EditAuthorAnnounceDialog create() {
            final EditAuthorAnnounceDialog dialog = new EditAuthorAnnounceDialog(context, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's layout params are not applied until
            // setContentView() attaches it to the dialog.
            layout = inflater.inflate(R.layout.dialog_edit_author_announce, null);
            edit_dialog_msg_content = (EditText) layout.findViewById(R.id.edit_dialog_msg_content);
            TextView tvDialogCancel = (TextView) layout.findViewById(R.id.tv_dialog_cancel);
            TextView tvDialogConfirm = (TextView) layout.findViewById(R.id.tv_dialog_confirm);

            // set the message
            if (this.message != null) {
                // Scrolling is only enabled when a message was supplied.
                edit_dialog_msg_content.setMovementMethod(ScrollingMovementMethod.getInstance());
                edit_dialog_msg_content.setText(message);
            }


            // Labels are replaced only when the helper reports them as not blank. Otherwise the
            // text from the layout stays.
            if (StringUtil.isNotBlank(negativeButtonText)) {
                tvDialogCancel.setText(negativeButtonText);
            }

            if (StringUtil.isNotBlank(positiveButtonText)) {
                tvDialogConfirm.setText(positiveButtonText);
            }

            tvDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional, and the dialog is dismissed either way.
                    if (null != negativeButtonClickListener) {
                        negativeButtonClickListener.onClick(
                                dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is fixed: the plain listener first, then the content callback,
                    // then dismiss, so both callbacks run while the dialog is still showing.
                    if (null != positiveButtonClickListener) {
                        positiveButtonClickListener.onClick(
                                dialog,
                                DialogInterface.BUTTON_POSITIVE);
                    }
                    if (null != onPositiveButtonClickListener) {
                        // The text is read at click time, so the callback gets the user's edits
                        // rather than the initial message.
                        onPositiveButtonClickListener.getEditContent(edit_dialog_msg_content.getText().toString());
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            // With back-key cancel and outside-touch cancel both off, the two buttons are the only
            // way to close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * Despite the getter-style name, the method receives the confirmed text from the dialog.
         */
        public interface OnPositiveButtonClickListener {
            void getEditContent(String content);
        }

        /**
         * 设置编辑内容
         *
         * @param onPositiveButtonClickListener
         */
        public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
            // This can be called before or after create(), because the confirm handler reads the
            // field only when it is clicked.
            this.onPositiveButtonClickListener = onPositiveButtonClickListener;
        }
    }

}
