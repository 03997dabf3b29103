/*
 * Builds a dialog with a message and two buttons. The nested Builder collects the message, the
 * button labels and their listeners, and create() inflates the layout, fills it in and wires each
 * button to its listener. The title helper and the left-alignment helper act on views that
 * create() stores in the builder, so they only work once create() has run.
 */
package com.lordalio.module.read.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.module.read.R;

/**
 * 带两个按钮的提示框
 */
public class TwoButtonDialog extends Dialog {
    public TwoButtonDialog(Context context) {
        super(context);
    }

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
    }

    protected TwoButtonDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Each create() call inflates a fresh layout and overwrites dialogLayout and
     * tvDialogMsgContent, so the two helper methods always affect the most recently created
     * dialog.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText, negativeButtonText;
        private OnClickListener
            positiveButtonClickListener,
            negativeButtonClickListener;
        private TextView tvDialogMsgContent;
    	private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        
        /**
         * Null until create() inflates the layout; isShowTitle reads it, so calling that method
         * before create() throws a NullPointerException.
         */
        View dialogLayout;
        
        /**
         * 显示标题
         */
        public void isShowTitle(String title) {
            // The title text and its divider line become visible only through this call; otherwise
            // they keep whatever visibility the layout gives them.
            TextView tvDialogTitle = (TextView) dialogLayout.findViewById(R.id.tv_dialog_title);
            View dialogTitleLine = dialogLayout.findViewById(R.id.dialog_title_line);
            tvDialogTitle.setVisibility(View.VISIBLE);
            dialogTitleLine.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(title);
        }
        
        /**
         * 消息内容左对齐
         */
        public void isDialogMsgContentLeft(){
        	// This also depends on create() having run, because tvDialogMsgContent is assigned
        	// there.
        	tvDialogMsgContent.setGravity(Gravity.LEFT);
        }

        /**
         * 设置确认按钮及其事件
         */
        public Builder setPositiveButton(String positiveButtonText,
                OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置取消(返回)按钮及其事件
         */
        public Builder setNegativeButton(String negativeButtonText,
                OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public TwoButtonDialog create() {
            // The dialog is built with the R.style.MyDialog theme rather than the default dialog
            // theme.
            final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.MyDialog);
            dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_display_two_button, null);
            tvDialogMsgContent = (TextView) dialogLayout.findViewById(R.id.tv_dialog_msg_content);
            TextView tvDialogCancel = (TextView) dialogLayout.findViewById(R.id.tv_dialog_cancel);
            TextView tvDialogConfirm = (TextView) dialogLayout.findViewById(R.id.tv_dialog_confirm);
            // 显示消息内容
            if (message != null) {
            	tvDialogMsgContent.setText(message);
            }
            // 如设置了取消按钮文本，显示
            if(StringUtil.isNotBlank(negativeButtonText)) {
	            tvDialogCancel.setText(negativeButtonText);
            }
            // 如设置了确认按钮文本，显示
            if(StringUtil.isNotBlank(positiveButtonText)) {
            	tvDialogConfirm.setText(positiveButtonText);
            }
            // The listener receives the dialog itself and DialogInterface.BUTTON_NEGATIVE, as in
            // the standard DialogInterface.OnClickListener contract; dismissal happens after the
            // listener returns.
            tvDialogCancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(negativeButtonClickListener != null) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();// 不管是否设置了按钮事件都关闭对话框
				}
			});
            tvDialogConfirm.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(positiveButtonClickListener != null) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();// 不管是否设置了按钮事件都关闭对话框
				}
			});
            // The layout is attached only after all its views are configured; the returned dialog
            // is not shown yet, so the caller still has to call show().
            dialog.setContentView(dialogLayout);
            return dialog;
        }

    }
}
