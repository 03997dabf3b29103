/*
 * Builds a full-width dialog for entering a gift quantity, styled for the reader's night or day
 * mode, and reports a valid number through OnConfirmGiftNumListener. createSelectGiftNumDialog
 * inflates the layout and binds its views into fields. It then wires the close area, the confirm
 * button and the back key, and returns the dialog without showing it. The listener may be set
 * before or after creation, because the confirm click reads the field at the moment it happens.
 */
package com.lordalio.module.reward.popwin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.reader.config.ReadConfig;

/**
 * 选择礼物数量弹窗.
 */
public class SelectGiftNumDialog {

	private OnConfirmGiftNumListener onConfirmGiftNumListener;
	private View contentView;
	private View layout_content;
	private View view_dimiss;
	private EditText edit_gift_num;
	private TextView tv_confirm_gift_num;
	private int sceneMode;

	public Dialog createSelectGiftNumDialog(final Context context,int sceneMode) {
		final Dialog dialog = new Dialog(context, R.style.BaseDialogStyle3);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_gift_num, null);
		int screenWidth = DisplayUtil.getScreenSize(context)[0];
		// -1 is MATCH_PARENT, so the content fills the height while the width is set to the screen
		// width.
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				screenWidth, -1));

		layout_content = contentView.findViewById(R.id.layout_content);
		view_dimiss = contentView.findViewById(R.id.view_dimiss);
		edit_gift_num = (EditText) contentView.findViewById(R.id.edit_gift_num);
		tv_confirm_gift_num = (TextView) contentView
				.findViewById(R.id.tv_confirm_gift_num);
		// Only ReadConfig.MODE_NIGHT selects the dark colours; every other mode value gets the
		// light style.
		boolean isNightTheme = sceneMode == ReadConfig.MODE_NIGHT;
		if (isNightTheme) {
			layout_content.setBackgroundColor(Color.parseColor("#3D3636"));
			edit_gift_num
					.setBackgroundResource(R.drawable.bg_4d4444_2dp_stroke_281616);
			edit_gift_num.setHintTextColor(Color.parseColor("#8D8D8D"));
			edit_gift_num.setTextColor(context.getResources().getColor(
					R.color.white));
			tv_confirm_gift_num
					.setBackgroundResource(R.drawable.bg_281616_2dp_radius);
		} else {
			layout_content.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			edit_gift_num
					.setBackgroundResource(R.drawable.bg_2dp_stroke_cdcdcd);
			edit_gift_num.setHintTextColor(Color.parseColor("#B3B3B3"));
			edit_gift_num.setTextColor(context.getResources().getColor(
					R.color.tangyuan_text_black));
			tv_confirm_gift_num
					.setBackgroundResource(R.drawable.bg_red_2dp_radius);
		}

		view_dimiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		tv_confirm_gift_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Accepted values are 1 to 9999. A value of 0 or less, a value above 9999, or
				// empty or non-numeric text (which makes parseInt throw) shows a toast and keeps
				// the dialog open. Only a valid number reaches the listener, and then the dialog
				// closes; with no listener set, the number is dropped but the dialog still closes.
				String trimNum = edit_gift_num.getText().toString().trim();
				try {
					int num = Integer.parseInt(trimNum);
					if (num > 9999) {
						Toast.makeText(context, "数量不能大于9999",
								Toast.LENGTH_SHORT).show();
					} else if(num <= 0) {
						Toast.makeText(context, "数量不能为0",
								Toast.LENGTH_SHORT).show();
					} else {
						if (onConfirmGiftNumListener != null) {
							onConfirmGiftNumListener.onConfirm(num);
						}
						dialog.dismiss();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Toast.makeText(context, "数字格式不对", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 返回按键
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean consume = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					// A held back key produces repeats with a count above zero; those are not
					// consumed, so only the first event closes the dialog.
					if (event.getRepeatCount() == 0) {
						dialog.dismiss();
						consume = true;
					}
					break;

				default:
					break;
				}
				return consume;
			}
		});

		return dialog;
	}

	public void setOnConfirmGiftNumListener(
			OnConfirmGiftNumListener onConfirmGiftNumListener) {
		this.onConfirmGiftNumListener = onConfirmGiftNumListener;
	}

	/**
	 * 确定数量监听.
	 */
	public interface OnConfirmGiftNumListener {
		public void onConfirm(int num);
	}

}
