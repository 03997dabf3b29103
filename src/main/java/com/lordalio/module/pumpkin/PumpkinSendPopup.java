/*
 * 南瓜赠送弹窗：the user picks how many pumpkins to give a book with a seek bar, and the send button
 * starts SendPumpkinTask. That task posts message 1 to play the enter animation and pushes the
 * gift through SyncManager. A BookPumpkinMessage for the same book after a send starts a 2 s
 * timer, and the timer posts message 2 to play the dismiss animation. When the dismiss animation
 * ends, the received pumpkin state is applied to the book and the count, range and send button are
 * refreshed. UserPumpkinMessage events refresh the governable view and range. The pendingSend,
 * sendRequested and pendingPumpkin flags link these stages, and dismissPopup unregisters from the
 * default EventBus and resets them.
 */
package com.lordalio.module.pumpkin;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.session.SyncManager;
import com.lordalio.helper.SoundPlayer;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.pumpkin.UserPumpkinMessage;
import com.lordalio.module.pumpkin.view.PumpkinGovernableView;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.toast.ToastUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 南瓜赠送PopWindow
 * 
 */
public class PumpkinSendPopup{

	private View contentView;
	private PopupWindow popupWindow ;
	private Context context;
	private View panelView ;
	private TextView pumpkinCountText;
	private SeekBar seekBar;
	private TextView sendButton;
	private ReadBook book;
	private TextView hintText;
	private PumpkinGovernableView governableView ;
	
	private View footerView;
	
	/**
	 * Caps the default selection only; the seek bar itself goes up to the account's full count.
	 */
	private int maxPerSend = 5;
	
	/** 南瓜掉渣动画 **/
	TextView firstText = null;
	TextView secondText = null;
	TextView thirdText = null;
	AnimationSet dismissAnimation = null;
	TranslateAnimation translateAnimation = null;
	Animation showAnimation = null;
	Animation firstTextAnimation = null;
	Animation secondTextAnimation = null;
	Animation thirdTextAnimation = null;
	
	/**
	 * The Handler uses the looper of the thread that builds the popup. Background threads post 1
	 * (a send started: play the enter animation) or 2 (the timer ended: play the dismiss
	 * animation) so the view work runs on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {				
				case 1://发送当前服务的南瓜数
					// Clears pendingSend so that a UserPumpkinMessage arriving during the send
					// does not re-evaluate the button.
					pendingSend = false ;
					refreshAccount();//刷新一下充值状态
					playEnterAnimation();
					break;
				case 2://消失的
					playDismissAnimation();
					break;
			}
		};
	};
	
	/**
	 * Asks for the send button to be checked again later; UserPumpkinMessage does this only once
	 * the dismiss animation has ended and this flag is set.
	 */
	boolean pendingSend = false ;
	/**
	 * Set only by the send click. The book event is ignored until it is set, and the matching
	 * book event and the dismiss animation clear it.
	 */
	boolean sendRequested = false ;//用户发送了请求
	
	/**
	 * The book pumpkin state from the matching event, held until the dismiss animation ends and
	 * then applied to the book. The task's onPreExecute and dismissPopup clear it.
	 */
	private BookPumpKin pendingPumpkin = null;
	
	/**
	 * The amount to send. User drags of the seek bar set it, and updateSeekBarRange resets it.
	 */
	private int selectedCount ;
	
	public PumpkinSendPopup(Context context) {
		super();
		this.context = context;
		initPopupView();
		setListeners();
		initAnimations();
	}

	/**
	 * Example: 12 pumpkins give max 12 and a selection of 5, while 3 pumpkins give max 3 and a
	 * selection of 3. With only one pumpkin the bar is disabled. With 0 pumpkins the selection is
	 * 0 and sendPumpkins refuses it. The account is read without a null check, so a logged-in
	 * account is required.
	 */
	private void updateSeekBarRange(){
		Account account = AccountManager.getInstance().getAccount();
		int max = account.getpPkinNum();
		seekBar.setMax(max);
		selectedCount = max<maxPerSend ? max : maxPerSend;
		seekBar.setProgress(selectedCount);
		if(max==1){
			seekBar.setEnabled(false);
		}
		else{
			seekBar.setEnabled(true);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BookPumpkinMessage message) { 
		if(!isPopupShowing()){
			return;
		}
		else {
			BookPumpKin pumpkin = message.getPumpkin();
			if(sendRequested==true){
				if(book!=null && book.getId().equals(pumpkin.bookID)){	//在动画显示完毕的时候回调更新相应数据
					pendingPumpkin = pumpkin;
					sendRequested = false;
					scheduleDismiss();
				}
			}
		}
	}
	
	/**
	 * 刷新用户的账户信息
	 */
	private void refreshAccount(){
		Account account = AccountManager.getInstance().getAccount();
		if(account!=null){			
			account.getpPkinNum();			
		}
	}
	
	/**
	 * 赠送南瓜
	 */
	private void sendPumpkins(){	
		// Shows a toast and sends nothing when the amount is below 1, which happens when the
		// account holds no pumpkins.
		if(selectedCount < 1){
			ToastUtil.showShortToast(context, "赠送南瓜的数量至少为1个！");
			return ;
		}
		if(book!=null){
			new SendPumpkinTask().execute(book);
		}
	}
	
	/**
	 * 更新 赠送按钮 是否可用
	 */
	private void updateSendButton(){
		// With zero or fewer pumpkins the button is not enabled here, and pendingSend asks a later
		// UserPumpkinMessage to check again. A null account enables the button.
		Account account = AccountManager.getInstance().getAccount();
		if(account!=null && account.getpPkinNum()<=0){//没有可赠送的南瓜时不启用赠送按钮
			refreshAccount();
			pendingSend = true;
		}
		else{
			sendButton.setEnabled(true);
		}
	}
	
	private void initAnimations(){

		firstText = (TextView) contentView.findViewById(R.id.first_text);
		secondText = (TextView) contentView.findViewById(R.id.second_text);
		thirdText = (TextView) contentView.findViewById(R.id.third_text);
		
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.pumpkin_send_show);
		firstTextAnimation = AnimationUtils.loadAnimation(context, R.anim.pumpkin_send_text_first);
		secondTextAnimation = AnimationUtils.loadAnimation(context, R.anim.pumpkin_send_text_second);
		thirdTextAnimation = AnimationUtils.loadAnimation(context, R.anim.pumpkin_send_text_third);

		// The show animation's end is what chains the three text animations, through the shared
		// listener class.
		showAnimation.setAnimationListener(new PumpkinAnimationListener());
		thirdTextAnimation.setAnimationListener(new PumpkinAnimationListener());
		
		// Fill-after keeps the last frame visible until hideTexts clears the animations.
		showAnimation.setFillAfter(true);
		firstTextAnimation.setFillAfter(true);
		
		// 设置淡出动画
		dismissAnimation = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		dismissAnimation.addAnimation(alpha);

		ScaleAnimation scale = new ScaleAnimation(1f, 0.1f, 1f, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		dismissAnimation.addAnimation(scale);

		dismissAnimation.setDuration(1000);
		dismissAnimation.setFillAfter(true);		
	}
	
	/**
	 * 初始化PopupWindow
	 */
	private void initPopupView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_pumpkin_send, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable so that touches outside the
		// PopupWindow dismiss it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		Drawable drawable = context.getResources().getDrawable(R.drawable.pumpkin_popup_bg);
		popupWindow.setBackgroundDrawable(drawable);
		popupWindow.update();
		
		panelView = contentView.findViewById(R.id.panel_view);
		pumpkinCountText = (TextView) contentView.findViewById(R.id.pumpkin_count_text);		
		footerView = contentView.findViewById(R.id.footer_view);		
		seekBar = (SeekBar) contentView.findViewById(R.id.seek_pumpkin_send_count);
		hintText = (TextView) contentView.findViewById(R.id.hint_text);
		governableView = (PumpkinGovernableView) contentView.findViewById(R.id.pumpkin_send_governable_view);
		
		sendButton = (TextView) contentView.findViewById(R.id.send_button);
		
		// Touches above the panel's top also close the popup and are consumed. Example: with a
		// panel top of 300 px, a touch at y 120 dismisses the popup.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getY() < panelView.getTop()) {
					dismissPopup();
					return true;
				}
				return false;
			}
		});
	}

	/**播放消失动画**/
	private void playDismissAnimation() {
		// The translate step is built and added to the set only on the first dismiss; later
		// dismisses reuse the same set.
		if (translateAnimation == null ) {
			int[] location = new int[2];
			firstText.getLocationOnScreen(location);
			translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
					0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0);
		
			dismissAnimation.addAnimation(translateAnimation);
		}		
		
		// Each play attaches a new listener, which replaces the previous one.
		dismissAnimation.setAnimationListener(new PumpkinAnimationListener());
		hideTexts();
		// Clearing the flag here makes any book event still arriving for this send be ignored.
		sendRequested = false;
		firstText.startAnimation(dismissAnimation);
	}
	
	/**设置一计时**/
	private void scheduleDismiss() {
		// A background thread sleeps 2000 ms and then posts message 2. If the sleep is
		// interrupted, it still posts at once.
		new Thread() {
			public void run() {
				try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(2);
				};
		}.start();
	};	
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags change selectedCount here; updateSeekBarRange sets it directly
				// when it moves the bar from code.
				if(fromUser){
					selectedCount = progress;
					updateCountText();
				}				
			}
		});
		
		/* 绑定赠送按钮事件 */
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (book != null) {
					// The task runs asynchronously and the book event is delivered on the main
					// thread, so sendRequested is set before that event can be handled. The flag
					// is also set when sendPumpkins refused a count below 1.
					sendPumpkins();	//赠送
					sendRequested = true;//设置激活
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}
	
	 class PumpkinAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// When the show animation ends, the sound plays and the three text animations start
			// together.
			if (animation == showAnimation) {
				SoundPlayer.getinstance(context).playSound(R.raw.pumpkin_send_text);
				firstText.startAnimation(firstTextAnimation);
				secondText.startAnimation(secondTextAnimation);
				thirdText.startAnimation(thirdTextAnimation);				
			} 
			if(animation == dismissAnimation) {
				// Only a dismiss that follows a matching book event updates the book, re-checks
				// the button, resets the range and count text, and then drops the held state.
				if(pendingPumpkin!=null){
					SoundPlayer.getinstance(context).playSound(R.raw.pumpkin_received);
					book.setPumpKin(pendingPumpkin);
					pendingSend = true;
					updateSendButton(); //可以重复赠送
					updateSeekBarRange();
					updateCountText();//更新数字
					pendingPumpkin = null;
				}
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
			if (animation == showAnimation) {
				SoundPlayer.getinstance(context).playSound(R.raw.pumpkin_send_start);
			}
		}
	}

	/**启动旋转显示动画**/
	private void playEnterAnimation() {
		// The texts are hidden first so the enter sequence always starts from invisible texts.
		hideTexts();
		this.firstText.startAnimation(showAnimation);
	}

	/**隐藏所有动画文本**/
	private void hideTexts() {
		// Clearing the animations first removes any fill-after frame, so the INVISIBLE state takes
		// effect.
		firstText.clearAnimation();
		thirdText.clearAnimation();
		secondText.clearAnimation();		
		
		secondText.setVisibility(View.INVISIBLE);
		thirdText.setVisibility(View.INVISIBLE);
		firstText.setVisibility(View.INVISIBLE);
	}
	
	/**是否正在显示**/
	public boolean isPopupShowing(){
		return popupWindow.isShowing(); 
	}
	
	/**
	 * 更新文字显示中的数字
	 */
	public void updateCountText(){
		String numStr = String.valueOf(selectedCount);
		SpannableString spannableString = new SpannableString("送给本作品 "+numStr+" 个南瓜,支持作者");
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.pumpkin_color));
		// The span covers the first occurrence of the number; the prefix holds no digits, so that
		// is the count itself. Example: a count of 5 gives start 6 and end 7. The size 40 is in
		// pixels.
		int start = spannableString.toString().indexOf(numStr);
		spannableString.setSpan(foregroundColorSpan, start, start+numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40);
		spannableString.setSpan(absoluteSizeSpan	, start, start+numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(styleSpan		, start, start+numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		pumpkinCountText.setText(spannableString);
	}
	
	/**
	 * 切换主题
	 * @param theme 
	 */
	public void applyTheme(int theme){
		// 69634 为夜间主题
		final boolean night_mode = theme==ReadConfig.MODE_NIGHT;
		
		// Only ReadConfig.MODE_NIGHT gives night colors and any other value gives day colors,
		// while the governable view receives the raw theme value.
		panelView.setBackgroundColor(context.getResources().getColor(night_mode ?  R.color.reader_sence_night_bg_color: R.color.white));
		pumpkinCountText.setTextColor(context.getResources().getColor(night_mode ?  R.color.reader_sence_night_text_color : R.color.reader_sence_day_text_color));
		hintText.setTextColor(context.getResources().getColor(night_mode ? R.color.reader_sence_night_text_color : R.color.reader_sence_day_text_color));
		footerView.setBackgroundColor(context.getResources().getColor(night_mode ?  R.color.read_setting_line_night: R.color.read_sendpumpkin_h_line_day));
		governableView.setMode(theme);
	}
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserPumpkinMessage message) {	
		// Ignored while hidden. Otherwise it shows the new pumpkin state and resets the range and
		// text, and it re-checks the button only after a finished dismiss when a check is pending.
		if(!isPopupShowing()){
			return;
		}
		governableView.setPumpkin(message.getPumpkin());
		updateSeekBarRange();
		updateCountText();
		if (dismissAnimation!=null && dismissAnimation.hasEnded() && pendingSend ) {
			updateSendButton();
		}	
	}
	
	/**
	 * 关闭Popup显示
	 */
	public void dismissPopup(){
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		// After this call the popup no longer receives pumpkin events.
		EventBus.getDefault().unregister(PumpkinSendPopup.this);
		hideTexts();	
		// updateSendButton may set pendingSend, and the flag resets below must come after it so
		// the popup closes with all three flags cleared.
		updateSendButton();//如果动画没执行完毕时自动关闭, 更新状态 
		applyTheme(ReadConfig.MODE_DAY);//切换为日间模式
		pendingPumpkin = null ;
		pendingSend = false;
		sendRequested = false;
	}
	
	/**
	 * 遂瓜赠送任务
	 */
	class SendPumpkinTask extends AsyncTask<ReadBook, String, Boolean > {

		/**
		 * Set on the background thread and read in onPostExecute on the main thread.
		 */
		private String errorMsg;

		@Override
		protected Boolean doInBackground(ReadBook... params) {
			TagBook book = params[0];
			try {
				// Message 1 is posted before the push, so the enter animation starts while the
				// request runs, and it plays even when the push fails.
				handler.sendEmptyMessage(1);
				// selectedCount is read from this background thread at the moment of the push.
				SyncManager.getInstance().pushAction(book.getId(), selectedCount);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
				return false;
			}
			return true ;
		}
		
		/**
		 * Disables the button and drops any held book state before the work starts, so a second
		 * tap cannot start an overlapping send.
		 */
		protected void onPreExecute() {
			errorMsg = null;
			pendingPumpkin = null;
			sendButton.setEnabled(false);
		}

		protected void onPostExecute(Boolean result) {
			// The dismiss timer starts on both success and failure, and a matching book event can
			// start a second one.
			scheduleDismiss();
			updateSendButton();
			if(!result){
				String msg = StringUtil.isNotBlank(errorMsg)?"南瓜赠送失败:"+errorMsg :"南瓜赠送失败";
				ToastUtil.showShortToast(context, msg);
			}
		}
	}
}
