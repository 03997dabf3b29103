/*
 * Provides a dropdown of sort choices with three buttons, each reporting a fixed key ("choice",
 * "heat" or "time") to one registered listener. The constructor inflates the layout, binds the
 * clicks, shows or hides the choice option, and sizes the popup to a third of the screen width.
 * When built from an Activity, dismissing the popup sets the window alpha back to 1, undoing any
 * dimming the caller applied.
 */
package com.lordalio.module.discover.category;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class SortPopupWindow extends PopupWindow{
	private View contentView;
	private Button choiceButton;
	private View choiceDivider;
	private Button heatButton;
	private Button timeButton;
	
	private Context context;
	
	/**
	 * Single listener: a later set replaces it, and while it is null, clicks only record the
	 * tracking event.
	 */
	private OnSortSelectedListener listener;
	
	public interface OnSortSelectedListener {
		void onSortSelected(String sortType);
	}
	
	public SortPopupWindow(Context context) {
	    // The one-argument form hides the choice option.
	    this(context, false);
	}
	
	public SortPopupWindow(Context context, boolean isOfficial) {
		this.context = context;
		contentView=LayoutInflater.from(context).inflate(R.layout.sort_popup_window, null);
		choiceButton = (Button) contentView.findViewById(R.id.choice);
		choiceDivider = contentView.findViewById(R.id.choice_divider);
		heatButton = (Button) contentView.findViewById(R.id.heat);
		timeButton = (Button) contentView.findViewById(R.id.time);
		// Listeners are bound after every button has been found, since bindClickListeners uses
		// them directly.
		bindClickListeners();
		setChoiceVisible(isOfficial);
		
		this.setContentView(contentView);
		// 宽度为屏幕宽度的三分之一
		this.setWidth((DisplayUtil.getScreenSize(context)[0] ) / 3);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with outside touch and focus, lets a tap outside the
		// popup or the back key dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// 弹窗关闭时恢复窗口透明度
		if(this.context instanceof Activity){
			setOnDismissListener(new OnDismissListener() {	
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = ((Activity)SortPopupWindow.this.context).getWindow().getAttributes();
					params.alpha = 1f;
					((Activity)SortPopupWindow.this.context).getWindow().setAttributes(params );
				}
			});
		}
	}
	
	/**
	 * The divider is hidden together with the button, so no separator is left without its option.
	 */
	public void setChoiceVisible(boolean visible) {
	    if (visible) {
            choiceButton.setVisibility(View.VISIBLE);
            choiceDivider.setVisibility(View.VISIBLE);
        } else {
            choiceButton.setVisibility(View.GONE);
            choiceDivider.setVisibility(View.GONE);
        }
    }

	/**
	 * The keys sent here must match the ones CategoryBookListActivity tests when it sets its label
	 * and requests pages.
	 */
	private void bindClickListeners(){
		choiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(listener != null){
					listener.onSortSelected("choice");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		heatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(listener != null){
					listener.onSortSelected("heat");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if(listener != null){
					listener.onSortSelected("time");
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	public void setOnSortSelectedListener(OnSortSelectedListener listener){
		this.listener = listener;
	}
}
