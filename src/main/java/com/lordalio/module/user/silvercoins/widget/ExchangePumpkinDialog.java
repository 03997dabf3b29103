/*
 * Builds a dialog that reports an obtained amount and offers one confirm button. Builder setters
 * store the message, text gravity, and button text and listener, and create() reads them all at
 * once. create() inflates the layout, colors the message with two spans, falls back to a default
 * button label, and makes the button close the dialog after calling the listener. Call the setters
 * before create(), except setContentGravity, which also updates a view already built.
 */
package com.lordalio.module.user.silvercoins.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;

public class ExchangePumpkinDialog extends Dialog{
	
	public ExchangePumpkinDialog(Context context) {
		super(context);
	}

	public ExchangePumpkinDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public ExchangePumpkinDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);	
	}
	
	public static class Builder{
		private Context context;
        private String message;
        /**
         * Default alignment for the message text; create() always applies whatever value is stored
         * here.
         */
        private int gravity = Gravity.CENTER;
        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;
        /**
         * Stays null until create() runs, which lets setContentGravity tell whether a built view
         * needs updating.
         */
        private TextView tvDialogMsgContent;
        private View dialogView;
        
        public Builder(Context context){
        	this.context = context;
        }
        
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        /**
         * 设置文本对其方式
         * @param gravity
         * @return
         */
        public Builder setContentGravity(int gravity){
        	this.gravity = gravity;
        	// Before create() only the stored value changes; afterwards the live message view is
        	// realigned too.
        	if(tvDialogMsgContent != null){
        		tvDialogMsgContent.setGravity(gravity);
        	}
        	return this;
        }
        
       /**
        * 设置按钮文本和监听器
        * @param positiveButtonText
        * @param listener
        * @return
        */
        public Builder setPositiveButton(String positiveButtonText,final DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        
        public ExchangePumpkinDialog create(){
        	
        	// Each create() call makes a fresh dialog and view and overwrites dialogView and
        	// tvDialogMsgContent, so later setters affect only the newest dialog.
        	final ExchangePumpkinDialog dialog = new ExchangePumpkinDialog(context, R.style.ExchangePumpkinDialog);
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_pumpkin,null);  
        	//设置消息内容
        	tvDialogMsgContent = (TextView)dialogView.findViewById(R.id.tv_dialog_msg_content);
        	TextView tvDialogConfirm = (TextView)dialogView.findViewById(R.id.tv_dialog_confirm);
        	if(message!=null){
        		// The prefix is 3 chars long, so for message "5" the text "获得 5个南瓜" has 7 chars.
        		// The gray span covers [0,3), and the second span colors the number and suffix
        		// over [3,7).
        		SpannableString spannableString=new SpannableString("获得 "+message+"个南瓜");
        		spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.tangyuan_lights_gray)), 
        				0, "获得 ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E6484E")), 
        				"获得 ".length(), ("获得 "+message+"个南瓜").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        		tvDialogMsgContent.setText(spannableString);
        	}else{
        		// With no message the text view is hidden, though gravity is still set on it
        		// below.
        		tvDialogMsgContent.setVisibility(View.GONE);
        	}        	
        	//设置消息内容位置
        	tvDialogMsgContent.setGravity(gravity);
        	//设置按钮文本
        	if(StringUtil.isNotBlank(positiveButtonText)){
        		tvDialogConfirm.setText(positiveButtonText);
        	}else{
        		tvDialogConfirm.setText("兑换成功");
        	}
        	//设置按钮点击事件
        	tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击确定按钮 dialog消失
					if(positiveButtonClickListener!=null){
						// The caller's listener gets this dialog and BUTTON_POSITIVE before
						// dismissal; the dialog closes even when no listener was set.
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
				}
			});
        	dialog.setContentView(dialogView);
        	// Back presses and outside touches don't close it, so the user must tap the confirm
        	// button.
        	dialog.setCancelable(false);
        	dialog.setCanceledOnTouchOutside(false);
        	return dialog;
        }
	}
	
    
   
}
