/*
 * Builds a themed dialog that asks for a count and passes a validated value from 1 to 9999 to an
 * OnCountListener. Each createDialog call makes a new Dialog and overwrites the view fields, so
 * the fields refer to the most recently built dialog. The listener is read when confirm is
 * clicked, so setConfirmListener may be called before or after createDialog.
 */
package com.lordalio.module.reward.dialog;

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

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SummonCountDialog {

	private View dialogView;
	private View contentPanel;
	private View cancelButton;
	private TextView confirmButton;
	private EditText countInput;
	private OnCountListener countListener;
	
	public Dialog createDialog(final Context context,int mode){
		final Dialog dialog = new Dialog(context, R.style.SummonCountDialogStyle);
		dialogView = LayoutInflater.from(context).inflate(R.layout.get_card_count_dialog, null);
		// The content is sized to the full screen width and the parent's height.
		dialog.setContentView(dialogView,
				new ViewGroup.LayoutParams(DisplayUtil.getScreenSize(context)[0],
						ViewGroup.LayoutParams.FILL_PARENT));
		contentPanel = dialogView.findViewById(R.id.contentlayout);
		cancelButton = dialogView.findViewById(R.id.cancel_button);
		countInput = (EditText)dialogView.findViewById(R.id.get_count_edit);
		confirmButton = (TextView)dialogView.findViewById(R.id.confirm_button);
		// Night mode uses dark backgrounds and light text; any other mode uses the light
		// drawables.
		boolean isNightTheme = (mode == ReadConfig.MODE_NIGHT);
		if(isNightTheme){
			contentPanel.setBackgroundColor(Color.parseColor("#3D3636"));
			countInput.setBackgroundResource(R.drawable.night_edit_bg);
			countInput.setHintTextColor(Color.parseColor("#8D8D8D"));
			countInput.setTextColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			confirmButton.setBackgroundResource(R.drawable.night_confirm_btn_bg);
		}else{
			contentPanel.setBackgroundColor(context.getResources().getColor(com.ixneren.gluepudding.R.color.white));
			countInput.setBackgroundResource(R.drawable.get_card_count_edit_bg);
			countInput.setHintTextColor(Color.parseColor("#B3B3B3"));
			countInput.setTextColor(context.getResources().getColor(R.color.bookExplainNumColor));
			confirmButton.setBackgroundResource(R.drawable.fight_card_government_historylayout_btn);
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dialog.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// "10000" fails the upper bound, "0" or "-5" fails the lower bound, and an empty
				// or non-numeric entry falls into the NumberFormatException toast; in each case
				// the dialog stays open.
				String countStr = countInput.getText().toString().trim();
				try {
					int count = Integer.parseInt(countStr);
					if(count > 9999){
						ToastUtil.showShortToast(context, "数量不能大于9999");
						// Tracking is repeated before each early return so every click is still
						// recorded.
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					if(count <= 0){
						ToastUtil.showShortToast(context, "数量不能为0");
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					if(countListener != null){
						countListener.onConfirm(count);
					}
					// The dialog closes only after the listener has received a valid count.
					dialog.dismiss();
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showShortToast(context, "数字格式不对");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only a non-repeating back press dismisses, and returning true consumes it.
				if( keyCode == KeyEvent.KEYCODE_BACK && 
						event.getRepeatCount() == 0){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
		return dialog;
		
	}
	
	public void setConfirmListener(OnCountListener listener){
		this.countListener = listener;
	}
	
	public interface OnCountListener{
		void onConfirm(int count);
	}
}
