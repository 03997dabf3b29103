/*
 * Base dialog that sets up its window in the constructor and prepares slide animations for
 * subclasses. onAttachedToWindow gives the show animation a 200 ms duration and a listener that
 * keeps isInnerShowAnim true while it plays. onCreate creates the centered ll_top layout for
 * subclasses to fill.
 */
package com.lordalio.module.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 自定义弹窗基类<br />
 * 可继承实现自己的弹窗效果
 */
public class CustomRadioButtonDialog extends Dialog {
    private Animation       innerShowAnim;     //显示动画，设置见onAttachedToWindow        
	private Animation       innerDismissAnim;  //关闭动画
	
	private Context context;
	/**
	 * True between the show animation's start callback and its end callback.
	 */
	private boolean isInnerShowAnim;             //是否在播放显示动画
    protected LinearLayout ll_top;
    
	public CustomRadioButtonDialog(Context context) {
		super(context);
		// Runs before any content is set, since window features can only be requested before the
		// content view exists.
		setDialogTheme();
		this.context = context;

		//设置默认动画
		innerShowAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);        
		innerDismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);       
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ll_top = new LinearLayout(context);
		ll_top.setGravity(Gravity.CENTER);
	}

	/**
	 * 设置show动画
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		 if(innerShowAnim != null){
	            innerShowAnim.setDuration(200);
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
		 }
	}

	/**
	 * 设置dialog的样式
	 */
	private void setDialogTheme() {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 背景颜色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景变暗

	}
}
