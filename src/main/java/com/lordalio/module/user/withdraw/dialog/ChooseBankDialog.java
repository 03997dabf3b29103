/*
 * A bank picker that slides up from the bottom, shows banks in a wheel and posts the confirmed
 * choice on the EventBus. prepareContent reads banks and defaultPosition, so setData has to run
 * first for the wheel to show them. Wheel selections keep selectedBankId current, and OK resolves
 * that id back to a bank in the list before posting a CheckButtonEnableMessage. Show and dismiss
 * both slide the content, and while either slide runs, touches and back presses are ignored
 * through two flags.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseBankDialog extends BaseDialog {

	private Context context;
	private TextView tv_dialog_choose_bank_cancel;
	private TextView tv_dialog_choose_bank_ok;
	private View menuView;
	private BankWheelView wheelView;
	private Animation innerShowAnim;
	private Animation innerDismissAnim;
	private boolean isInnerDismissAnim;
	private boolean isInnerShowAnim;
	/**动画的时长*/
	private long innerAnimDuration = 350;
	
	/**
	 * Starts empty and is replaced, not copied, by setData; prepareContent casts it to ArrayList,
	 * so the list passed in must be one.
	 */
	private List<BankBasic> banks = new ArrayList<BankBasic>();
	/**选择的银行id**/
	private int selectedBankId;
	
	/**
	 * Index into banks for the wheel's initial row; a negative value leaves selectedBankId at its
	 * default of 0.
	 */
	private int defaultPosition;
	
	@SuppressWarnings("deprecation")
	public ChooseBankDialog(Context context) {
		super(context, R.style.BaseDialogStyle);
		this.context = context;

		// Starts one full own height below its place (Y from 1f to 0f), so the content rises from
		// the bottom edge.
		innerShowAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		// Mirror of the show slide: moves from its place down by its own height.
		innerDismissAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

	}
	
	@Override
	public View createContentView() {
		menuView = LayoutInflater.from(context).inflate(R.layout.dialog_choose_bank, null);
		tv_dialog_choose_bank_cancel = (TextView) menuView.findViewById(R.id.tv_dialog_choose_bank_cancel);
		tv_dialog_choose_bank_ok = (TextView) menuView.findViewById(R.id.tv_dialog_choose_bank_ok);
		wheelView = (BankWheelView) menuView.findViewById(R.id.wheelView);
		setAciontListener();
		return menuView;
	}
	
	
	
	private void setAciontListener() {
		//屏蔽外面的操作
		menuView.setOnTouchListener(new View.OnTouchListener() { 
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		wheelView.setOnSelectListener(new BankWheelView.OnSelectListener() {
			public void selecting(int id, String text) {
				
			}
			@Override
			public void onItemSelected(int id, String text) {
				// Only the id is kept; OK looks the full bank up again by this id.
				selectedBankId = id;
			}
		});
		
		tv_dialog_choose_bank_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		tv_dialog_choose_bank_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty list nothing is posted and the dialog just closes.
				if(banks.size() > 0) {
					BankBasic searchKey = new BankBasic();
					searchKey.setId(selectedBankId);
					// binarySearch finds the bank only if banks is sorted in BankBasic's natural
					// order, which must match the id set on searchKey; a miss returns a negative value.
					int position = Collections.binarySearch(banks, searchKey); //确定id不为空的情况下才能选择，所以这里确定包含才能找到
					// Example: banks with ids 3, 7, 9 in order and selectedBankId 7 gives position
					// 1; an id of 5 gives a negative result, so the bank with id 3 is used.
					if(position < 0) { //这里不太可能，但是防止报错添加了默认选择第一个
						position = 0;
					}
					BankBasic selectedBank = banks.get(position);
					//返回给上一页的数据
					EventBus.getDefault().post(new CheckButtonEnableMessage(selectedBank.getId(), selectedBank.getName(), selectedBank.isRecommended()));
				}
				// dismiss is overridden, so this plays the slide-out before the dialog goes away.
				dismiss();
			}
		});
	}
	
	/**
	 * 设置银行数据
	 * @param dataset
	 */
	public void setData(List<BankBasic> dataset,int defaultPosition){
		this.banks = dataset;
		this.defaultPosition = defaultPosition;
		if(defaultPosition >=0) {
			// Example: with three banks and defaultPosition 2 the third bank's id is preselected;
			// a position at or past the list size throws IndexOutOfBoundsException.
			selectedBankId = banks.get(defaultPosition).getId();
		}
	}

	
	/**
	 * 内容靠底部显示
	 */
	@Override
	protected void onStart() {
		super.onStart();
		rootLayout.setGravity(Gravity.NO_GRAVITY|Gravity.BOTTOM);
	}
	
	@Override
	public boolean prepareContent() {

		wheelView.setItems((ArrayList<BankBasic>) banks);
		wheelView.setDefault(defaultPosition);
		
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The slide-in starts each time the window is attached.
		showWithAnim();
	}
	
	@Override
	public void dismiss() {
		// Every dismiss path, including the cancel button, goes through the slide-out;
		// dismissDialog runs only when it ends.
		dismissWithAnim();
	}

	protected void showWithAnim() {
		if (innerShowAnim == null)
			return;
		innerShowAnim.setDuration(innerAnimDuration);
		// The flag is true from the slide's start to its end, which is what blocks input below.
		innerShowAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isInnerShowAnim = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				isInnerShowAnim = false;
			}
		});
		contentLayout.startAnimation(innerShowAnim);
	}
	
	protected void dismissWithAnim() {
		if (innerDismissAnim == null) {
			dismissDialog();
		} else {
			innerDismissAnim.setDuration(innerAnimDuration);// 动画的时长
			innerDismissAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isInnerDismissAnim = true;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// The flag is cleared before dismissDialog so the dialog does not stay in the
					// animating state.
					isInnerDismissAnim = false;
					dismissDialog();
				}
			});
			contentLayout.startAnimation(innerDismissAnim);
		}
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true consumes the event, so taps during a slide cannot reach the wheel or the
		// buttons.
		if(isInnerShowAnim || isInnerDismissAnim) {
			return true;
		}else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Dialog's onBackPressed can cancel and so call the overridden dismiss, which would
		// restart the slide-out mid-animation; the press is dropped instead.
		if(isInnerShowAnim || isInnerDismissAnim) {
			
		}else {
			super.onBackPressed();
		}
	}
}
