/*
 * Builds the confirmation dialog shown before chat content is forwarded. It shows the content
 * image, the recipient's avatar and name, and two buttons. Callers set data and buttons on Builder
 * and then call create(). create() inflates the layout, fills in only the values that were
 * supplied and binds the buttons. Each button runs its optional listener with the dialog and its
 * button constant, then dismisses the dialog. The back key and outside touches do not close it.
 */
package com.lordalio.chatkit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 聊天转发之前弹出的对话框
 * 
 */
public class ChatTranspondDialog extends Dialog{
	public ChatTranspondDialog(Context context) {
		super(context);
	}

	public ChatTranspondDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ChatTranspondDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * Stores settings until create(). The inflated layout is kept in a field, so isShowTitle can
	 * reach the views of the most recent create().
	 */
	public static class Builder {
		private Context context;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private ImageView iv_friend_avatar;
		private TextView tv_friend_name;
		private String friend_name;
		private String friend_avatar;
		private String imageUrl;
		private String title;
		private View contentView;
		private ImageView iv_transpond_img;
		View layout;

		public Builder(Context context) {
			this.context = context;
		}

		public ChatTranspondDialog create() {
			// Uses the ReportDialog style. The inflated layout is stored on the builder so that
			// isShowTitle can find its title views later.
			final ChatTranspondDialog dialog = new ChatTranspondDialog(context, R.style.ReportDialog);
			 layout = LayoutInflater.from(context).inflate(R.layout.dialog_chat_transpond, null);
			iv_friend_avatar= (ImageView) layout.findViewById(R.id.iv_friend_avatar);
			tv_friend_name= (TextView) layout.findViewById(R.id.tv_friend_name);
			iv_transpond_img= (ImageView) layout.findViewById(R.id.iv_transpond);
			final TextView tv_dismiss = (TextView) layout.findViewById(R.id.tv_dismiss);
			final  TextView tv_sure = (TextView) layout.findViewById(R.id.tv_sure);
			// 设置图片
			if (imageUrl!=null){
				if (imageUrl.startsWith("/")) {
					imageUrl = "file://" + imageUrl;
				}
				ImageLoadUtil.displayImage(iv_transpond_img, imageUrl, 0);
			}

			// A null name or avatar leaves that view as the layout defines it.
			if (friend_name!=null){
				tv_friend_name.setText(friend_name);
			}
			if (friend_avatar!=null){
				ImageLoadUtil.displayCircleImage(iv_friend_avatar, friend_avatar, R.drawable.noavatar);
			}

			// Null or blank text keeps the label from the layout, so only non-blank strings
			// replace the button captions.
			if (StringUtil.isNotBlank(negativeButtonText)) {
				tv_dismiss.setText(negativeButtonText);
			}
			if (StringUtil.isNotBlank(positiveButtonText)) {
				tv_sure.setText(positiveButtonText);
			}
			tv_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// The listener is optional. It runs first and receives BUTTON_NEGATIVE, and
					// the dialog is dismissed either way.
					if (null != negativeButtonClickListener) {
						negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			tv_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// Same pattern as the negative button, passing BUTTON_POSITIVE.
					if (null != positiveButtonClickListener) {
						positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					}
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			dialog.setContentView(layout);
			// Together these two calls block dismissal by the back key and by touches outside the
			// dialog.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}

		/**
		 * Changes views only when create() has already run. Before that it just stores title, and
		 * create() never reads the stored value, so call it after create().
		 */
		public void  isShowTitle(String title){
			this.title=title;
			if (layout!=null){
				TextView tv_dialog_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
			    View ll_dialog_title = layout.findViewById(R.id.ll_dialog_title);
				tv_dialog_title.setVisibility(View.VISIBLE);
				ll_dialog_title.setVisibility(View.VISIBLE);
				tv_dialog_title.setText(title);
			}
		}

		/**
		 * The listener may be null. Text that is null or blank leaves the layout's own label in
		 * place.
		 */
		public Builder setNegativeButton(String nagetiveButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = nagetiveButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Any argument may be null; create() then skips the image, avatar or name view that
		 * argument would fill.
		 */
		public Builder setTranspondData(String imageUrl,String friend_avatar ,String friend_name) {
			this.imageUrl = imageUrl;
			this.friend_avatar =friend_avatar;
			this.friend_name = friend_name;
			return this;
		}
	}
}
