/*
 * Shows a full-screen popup that offers two draft choices and a cancel entry. The constructor
 * inflates popup_draft_choice and tags the two option rows with 1 and 2. Both rows use
 * ChooseClickListener, which passes the tag to the registered OnChooseListener. Cancel, or a
 * release above the ll_bottom panel, dismisses the popup. Choosing an option does not dismiss it,
 * so the listener decides what happens next.
 */
package com.lordalio.module.write.draft;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 草稿选择弹出的底部窗口 
 */
public class DraftChoicePopup extends PopupWindow{
	private View contentView;
	private  View firstOption;
	private  View secondOption;
	private  TextView cancelButton;
	private OnChooseListener chooseListener;
	
	public DraftChoicePopup(Activity context){
		super(context);
		contentView=LayoutInflater.from(context).inflate(R.layout.popup_draft_choice, null);
	    firstOption=contentView.findViewById(R.id.rl_online_draft);
	    secondOption=contentView.findViewById(R.id.rl_local_draft);
	    cancelButton=(TextView)contentView.findViewById(R.id.tv_cancle);
	   
	    // These tags are the only link between a row and the int passed to onChoose:
	    // rl_online_draft reports 1 and rl_local_draft reports 2.
	    firstOption.setTag(1);
	    secondOption.setTag(2);
	   
	    firstOption.setOnClickListener(new ChooseClickListener());
	    secondOption.setOnClickListener(new ChooseClickListener());
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				DraftChoicePopup.this.dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	    
	    setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.transparent_theme));	
		// Touches on the area around the panel reach the root view, and a release whose y lies
		// above the top edge of ll_bottom closes the popup. Returning true consumes every event,
		// so the ACTION_UP that follows an ACTION_DOWN is delivered here.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.ll_bottom).getTop();
				int y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(y < height){
						dismiss();
					}
				}				
				return true;
			}
		});
	}

	public void setChooseListener(OnChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	public  interface OnChooseListener{
		   public void onChoose(int option);
	}
	
    class ChooseClickListener implements View.OnClickListener{
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The tag is always one of the Integers set in the constructor, and it is unboxed to
			// int when passed to onChoose. With no listener registered, the click is only tracked.
			Integer type= (Integer)v.getTag();	
			if(chooseListener!=null){
				chooseListener.onChoose(type);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}
}
