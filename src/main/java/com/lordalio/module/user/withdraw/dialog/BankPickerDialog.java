/*
 * Bottom-anchored dialog that lets the user pick one bank from a wheel and reports the choice
 * through EventBus. setData stores the list and the starting index, prepareContent loads them into
 * the wheel, and the wheel listener keeps selectedBankId current while the user scrolls. On
 * confirm the id is looked up again in the list, and the chosen bank's id, name and recommended
 * flag are posted as a CheckButtonEnableMessage. Showing slides the content up from below, and
 * dismissing slides it back down before the window closes. Touches and back presses are ignored
 * while either slide runs.
 */
package com.lordalio.module.user.withdraw.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.withdraw.BankBasic;
import com.lordalio.message.user.withdraw.CheckButtonEnableMessage;
import com.lordalio.module.common.dialog.BaseDialog;
import com.lordalio.module.user.withdraw.widget.BankWheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BankPickerDialog extends BaseDialog {
	/**
	 * Length in milliseconds of both the enter slide and the exit slide.
	 */
	private long animDuration = 350;
	private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Set true by the animation listeners while a slide runs; dispatchTouchEvent and onBackPressed
     * check these flags to ignore input mid-animation.
     */
    private boolean entering = false;
    private boolean exiting = false;
    
    private View contentView;
    private TextView cancelButton;
    private TextView confirmButton;
    private BankWheelView bankWheel;
    
    private List<BankBasic> banks = new ArrayList<BankBasic>();
    private int defaultIndex;
    private int selectedBankId;
    
    private Context context;
    public BankPickerDialog(Context context) {
    	super(context, R.style.qcut_dialog);
    	this.context = context;
    	// Y moves from one full content height below its place up to its place, so the content
    	// rises from the bottom edge; the exit animation runs the reverse.
    	enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, 
    			Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
    }
    
    private void bindListeners() {
    	contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touch other place not close dialog
                return true;
            }
        });
    	
    	bankWheel.setOnSelectListener(new BankWheelView.OnSelectListener() {
			@Override
			public void onItemSelected(int id, String item) {
				// Keeps only the id; the bank object is resolved again from the list on confirm.
				selectedBankId = id;
			}
		});
    	
    	cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    	confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// With an empty list nothing is posted and the dialog just closes.
				if (banks.size() > 0) {
					BankBasic bank = new BankBasic();
					bank.setId(selectedBankId);
					// The key has only its id set, so this search depends on BankBasic's natural
					// ordering and on banks being sorted by it. For ids [3, 7, 9] and
					// selectedBankId 7, idx is 1 and bank 7 is posted; an id of 5 gives a negative
					// idx, which falls back to the first bank.
					int idx = Collections.binarySearch(banks, bank);
					bank = banks.get(idx < 0 ? 0 : idx);
					EventBus.getDefault().post(
							new CheckButtonEnableMessage(bank.getId(), bank.getName(), bank.isRecommended()));
				}
				dismiss();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
    }
	
	// Plays the exit animation and dismisses the dialog when it ends.
    protected void initWindow() {
        if (exitAnimation != null) {
            exitAnimation.setDuration(animDuration);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    exiting = true;
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    exiting = false;
                    // dismissDialog runs only after the slide ends, so the content stays visible
                    // while it moves out.
                    dismissDialog();
                }
            });
            contentLayout.startAnimation(exitAnimation);
        } else {
            dismissDialog();
        }
    }
	
	@Override
    public void dismiss() {
        // dismiss is routed through the exit animation, so cancel, confirm and any other dismiss
        // call all slide out before the window closes.
        initWindow();
    }
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Swallowing events while entering or exiting keeps the buttons and the wheel from
        // reacting to taps during a slide.
        if (entering || exiting) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
	
    protected void startEnterAnimation() {
        if (enterAnimation != null) {
            enterAnimation.setDuration(animDuration);
            enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    entering = true;
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
                    entering = false;
                }
            });
            contentLayout.startAnimation(enterAnimation);
        }
    }
	
	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The enter slide starts once the dialog is attached to the window.
        startEnterAnimation();
    }
	
	@Override
    public void onBackPressed() {
        if (entering || exiting) {
            return;
        }
        super.onBackPressed();
    }
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Anchors the content to the bottom, matching the slide in from below.
		rootLayout.setGravity(Gravity.BOTTOM);
	}
	
	@Override
	public boolean prepareContent() {
		// The cast requires setData to have been given an ArrayList; any other List type throws
		// ClassCastException here.
		bankWheel.setItems((ArrayList<BankBasic>) banks);
		bankWheel.setDefault(defaultIndex);
		return true;
	}

	@Override
	public View createContentView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.user_withdraw_bank_picker, null);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_dialog_cancel);
		confirmButton = (TextView) contentView.findViewById(R.id.tv_dialog_confirm);
		bankWheel = (BankWheelView) contentView.findViewById(R.id.picker_bank);
		bindListeners();
		return contentView;
	}
	
	public void setData(List<BankBasic> banks, int defaultIndex) {
		this.banks = banks;
		this.defaultIndex = defaultIndex;
		// A negative index falls back to the first bank. The list must hold at least one bank, and
		// a non-negative index must be within its size, or get throws.
		if (defaultIndex >= 0) {
			selectedBankId = this.banks.get(defaultIndex).getId();
		} else {
			this.defaultIndex = 0;
			selectedBankId = this.banks.get(0).getId();
		}
	}
	
}
