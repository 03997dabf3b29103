/*
 * Shows a popup where the reader picks how many pumpkins to send to the current book, and plays a
 * sound-backed animation while the send runs. show() registers the panel with EventBus, fills the
 * seek bar from the account's pumpkin count and starts a background sync. The send button runs
 * SendPumpkinTask, which posts message 1 to start the grow animation and then calls sendBookPpkin
 * off the main thread. Both onPostExecute and a matching BookPumpkinMessage schedule message 2 two
 * seconds later to run the fade-and-shrink animation. When that animation ends, any BookPumpKin
 * received in the meantime is stored on the book and the counts are refreshed.
 */
package com.lordalio.module.pumpkin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.message.pumpkin.BookPumpkinMessage;
import com.lordalio.message.pumpkin.UserPumpkinMessage;
import com.lordalio.module.pumpkin.view.PumpkinGovernableView;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.util.AudioPlay;

import de.greenrobot.event.EventBus;

/**
 * The panel keeps its popup and views from construction onward and reuses them across every show
 * and dismiss.
 */
public class SendPumpkinPanel {
	
	private Context context;
	private PopupWindow popwinPumpkin;
	
	private View contentView;
	private View layoutContent;
	private TextView tvSendCount;
	private SeekBar seekPumpkinSendCount;
	private TextView labelPumpkinGovern;
	private TextView tvSendButton;
	private View lineBelowTitle;
	
	private PumpkinGovernableView viewPumpkinGovernable;
	
	/**
	 * Set by updateSeekbar or by user drags on the bar, and read on the background thread by
	 * SendPumpkinTask.
	 */
	private int sendPumpkinCount; // 需要赠送的南瓜数量
	private ReadBook book;
	
	//*********************************动画相关***************************************//
	
	TextView pumpkin = null;
	TextView pumpkinBg = null;
	TextView pumpkinBright = null;

	AnimationSet move = null;
	TranslateAnimation transle = null;
	Animation pumpkinAnimStart = null;
	Animation pumpkinAnimSmall = null;
	Animation pumpkinBgAnim = null;
	Animation pumpkinBrightAnim = null;
	/**
	 * Set true when the account has no pumpkins left or when the move animation ends with feedback
	 * applied; cleared when message 1 starts a new animation.
	 */
	boolean isSendFinish = false;
	/**
	 * Set after a click so that one BookPumpkinMessage for this book is accepted; cleared on
	 * acceptance, when the move animation starts, and on dismiss.
	 */
	boolean isPressedSend = false;
	private int DEFAULT_SEND_COUNT = 5;	// 默认募捏的数量
	private int seekProgressRatio = 1; // seekbar进度比率
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the panel, so messages
	 * 1 and 2, posted from worker threads, run their view work there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				isSendFinish = false;
				disableSendPumpkin();
				startPumpkin();
				break;
			case 2:
				movePumpkin();
				break;
			default:
				break;
			}
		}
	};
	
	//*********************************动画相关***************************************//
	
	private BookPumpKin feedbackPumpKin = null;
	
	/**
	 * initView must run first, because the listener setup and the animation setup both look up
	 * views in contentView.
	 */
	public SendPumpkinPanel(Context context) {
		this.context = context;
		initView();
		setActionListener();
		initPumpkinAnimations();
	}
	
	private void initView() {
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_pumpkin_send, null);
		popwinPumpkin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popwinPumpkin.setOutsideTouchable(true);
		popwinPumpkin.setFocusable(true);
		popwinPumpkin.setTouchable(true);
		Drawable bg=context.getResources().getDrawable(R.drawable.bg_read_night_mask);
		popwinPumpkin.setBackgroundDrawable(bg);
		popwinPumpkin.update();
		popwinPumpkin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if (EventBus.getDefault().isRegistered(SendPumpkinPanel.this)) {
					EventBus.getDefault().unregister(SendPumpkinPanel.this);
				}
			}
		});
		
		layoutContent = contentView.findViewById(R.id.layout_pumpkin_send);
		tvSendCount = (TextView) contentView.findViewById(R.id.tv_pumpnkin_send_count);
		lineBelowTitle = contentView.findViewById(R.id.view_pumpkin_send_top_line);
		seekPumpkinSendCount = (SeekBar) contentView.findViewById(R.id.seek_pumpkin_send_count);
		labelPumpkinGovern = (TextView) contentView.findViewById(R.id.label_pumpkin_govern);
		viewPumpkinGovernable = (PumpkinGovernableView) contentView.findViewById(R.id.view_pumpkin_user_govern);
		tvSendButton = (TextView) contentView.findViewById(R.id.tv_send_ppkin_sure);
		
		// A touch above the top of layoutContent, in the masked area, closes the panel and is
		// consumed; other touches are not handled here.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				float y = event.getY();
				if (y < layoutContent.getTop()) {
					dismiss();
					result = true;
				}
				return result;
			}
		});
	}
	
	private void setActionListener() {
		seekPumpkinSendCount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user update the count; updateSeekbar sets sendPumpkinCount
				// itself before it calls setProgress.
				if (fromUser) {
					sendPumpkinCount = progress;
					updateSendCount();
				}
			}
		});
		
		tvSendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks do nothing until show has supplied a non-null book. isPressedSend is set
				// even when doSendPumpkin only shows the minimum-count toast.
				if (book != null) {
					doSendPumpkin();
					isPressedSend = true;
				}
			}
		});
	}
	
	/**
	 * Any mode other than MODE_NIGHT is painted with the day colors.
	 */
	public void setMode(int mode) {
		boolean isNightTheme = (mode == ReadConfig.MODE_NIGHT) ? true : false;
		
		layoutContent.setBackgroundColor(context.getResources().getColor(isNightTheme ? R.color.reader_sence_night_bg_color : R.color.white));
		tvSendCount.setTextColor(context.getResources().getColor(isNightTheme ? R.color.reader_sence_night_text_color : R.color.reader_sence_day_text_color));
		labelPumpkinGovern.setTextColor(context.getResources().getColor(isNightTheme ? R.color.reader_sence_night_text_color : R.color.reader_sence_day_text_color));
		lineBelowTitle.setBackgroundColor(context.getResources().getColor(isNightTheme ? R.color.read_setting_line_night : R.color.read_sendpumpkin_h_line_day));
		
		viewPumpkinGovernable.setMode(mode);
	}
	
	private void initPumpkinAnimations() {
		pumpkin = (TextView) contentView.findViewById(R.id.pumpkin_pumpkin);
		pumpkinBg = (TextView) contentView.findViewById(R.id.pumpkin_bg);
		pumpkinBright = (TextView) contentView.findViewById(R.id.pumpkin_bright);

		pumpkinAnimStart = AnimationUtils.loadAnimation(context, R.anim.pumpkin_anim_scale_big);
		pumpkinAnimSmall = AnimationUtils.loadAnimation(context, R.anim.pumpkin_anim_scale_small);
		pumpkinBgAnim = AnimationUtils.loadAnimation(context, R.anim.pumpkin_bg_anim);
		pumpkinBrightAnim = AnimationUtils.loadAnimation(context, R.anim.pumpkin_brght_anim);

		pumpkinAnimStart.setAnimationListener(new AnimationDisplayListener());
		pumpkinBrightAnim.setAnimationListener(new AnimationDisplayListener());
		pumpkinAnimStart.setFillAfter(true);
		pumpkinAnimSmall.setFillAfter(true);

		move = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
		move.addAnimation(alpha);
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		move.addAnimation(scale);
		move.setDuration(1000);
		move.setFillAfter(true);
	}
	
	/**
	 * With a null book, no sync starts and the send button stays inert.
	 */
	public void show(View view, ReadBook book, int bottom, boolean isApplySceneMode) {
		this.book = book;
		
		if (isApplySceneMode) {
			int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
			setMode(sceneMode);
		}
		
		// Each show registers with EventBus and closing the popup unregisters, so the two must
		// alternate.
		EventBus.getDefault().register(this);
		viewPumpkinGovernable.setDsiplayType(3);
		updateSeekbar();
		updateSendCount();
		enableSendPumpkin();
		
		// 同步我的南瓜数量
		if (book != null) {
			new AsyncTask<Void, Integer, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					PpkinManager.getInstance().syncPpkinNum();
					return null;
				}
			}.execute();
		}
		
		popwinPumpkin.showAtLocation(view, Gravity.TOP, 0, 0);
	}
	
	private void updateSeekbar() {
		Account account = AccountManager.getInstance().readAccount();
		// readAccount must return an account here; enableSendPumpkin, by contrast, allows a null
		// account.
		int totalCount = account.getpPkinNum();
		seekPumpkinSendCount.setMax(totalCount);
		// The count defaults to at most five. A balance of 12 gives 5, a balance of 3 gives 3, and
		// a balance of 0 gives 0 with a bar maximum of 0.
		sendPumpkinCount = totalCount >= DEFAULT_SEND_COUNT ? DEFAULT_SEND_COUNT : totalCount;
		seekPumpkinSendCount.setProgress(sendPumpkinCount);
		
		// Only a balance of exactly one locks the bar. A balance of zero leaves it enabled with a
		// maximum of zero.
		if (totalCount == 1) {
			seekPumpkinSendCount.setEnabled(false);
		} else {
			seekPumpkinSendCount.setEnabled(true);
		}
	}
	
	public void updateSendCount() {
		String countString = String.valueOf(sendPumpkinCount);
		String text = "送给本作品 " + countString + " 个南瓜,支持作者";
		SpannableString span = new SpannableString(text);
		ForegroundColorSpan fc = new ForegroundColorSpan(context.getResources().getColor(R.color.pumpkin_color));
		// The prefix holds no digits, so the first match is the count itself. For a count of 5,
		// start is 6 and the three spans cover the range 6 to 7.
		int start = span.toString().indexOf(countString);
		span.setSpan(fc, start, countString.length() + start,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置字体大小（绝对值,单位：像素,将字体设置为40px）
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40);
		span.setSpan(absoluteSizeSpan, start, countString.length() + start,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		StyleSpan fontStyleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
		span.setSpan(fontStyleSpan, start, countString.length() + start,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		tvSendCount.setText(span);
	}
	
	//*********************************动画相关***************************************//
	
	private void startPumpkin() {
		// Clearing first means a second send restarts the grow animation from the beginning
		// instead of layering over the old one.
		stopPumpkin();
		pumpkin.startAnimation(pumpkinAnimStart);
	}

	private void stopPumpkin() {
		pumpkin.clearAnimation();
		pumpkinBright.clearAnimation();
		pumpkinBg.clearAnimation();
		pumpkinBg.setVisibility(View.INVISIBLE);
		pumpkinBright.setVisibility(View.INVISIBLE);
		pumpkin.setVisibility(View.INVISIBLE);
	}

	private void movePumpkin() {
		// The translate animation is built once and added to the shared move set; later calls
		// reuse the same set.
		if (transle == null) {
			int[] location = new int[2];
			pumpkin.getLocationOnScreen(location);
			transle = new TranslateAnimation(0, 0, 0, 0, 0, 0, 0, 0);
			move.addAnimation(transle);
		}
		// Setting the listener again is harmless, since the set keeps only the latest one.
		move.setAnimationListener(new AnimationDisplayListener());
		stopPumpkin();
		isPressedSend = false;
		pumpkin.startAnimation(move);
	}

	private void doSendPumpkin() {
		// A count of zero, possible when the balance is zero, shows a toast and starts no task.
		if(sendPumpkinCount < 1) {
			Toast.makeText(context, "赠送南瓜的数量至少为1个！", Toast.LENGTH_SHORT).show();
		} else if (book != null) {
			new SendPumpkinTask().execute(book);
		}
	}
	
	private void enableSendPumpkin() {
		Account account = AccountManager.getInstance().readAccount();
		// A null account counts as able to send, so the button is enabled.
		if (account != null && account.getpPkinNum() <= 0) {
			disableSendPumpkin();
			isSendFinish = true;
		} else {
			tvSendButton.setEnabled(true);
		}
	}

	private void disableSendPumpkin() {
		Account account = AccountManager.getInstance().readAccount();
		if (account != null && account.getpPkinNum() <= 0) {
		}
	}
	
	class SendPumpkinTask extends AsyncTask<ReadBook, String, Boolean> {
		private String errorMsg;

		@Override
		protected void onPreExecute() {
			errorMsg = null;
			// Clearing the previous feedback keeps a result from an earlier send from being
			// applied when this send's move animation ends.
			feedbackPumpKin = null;
			tvSendButton.setEnabled(false);
		}

		@Override
		protected Boolean doInBackground(ReadBook... params) {
			ReadBook bm = params[0];
			try {
				// Posting message 1 before the network call starts the grow animation while the
				// request is still in progress.
				handler.sendEmptyMessage(1);
				PpkinManager.getInstance().sendBookPpkin(bm.getId(), sendPumpkinCount);
				return true;
			} catch (ErrorMsgException e) {
				// The message is kept for the failure toast. Other exception types are not caught
				// here.
				errorMsg = e.getErrorMsg();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The move animation is scheduled whether or not the send succeeded; the
			// BookPumpkinMessage handler can schedule it as well.
			movePumpkinAnimation();
			enableSendPumpkin();
			if (!result) {
				String errorText = "南瓜赠送失败";
				if (StringUtil.isNotBlank(errorMsg)) {
					errorText += ":" + errorMsg;
				}
				Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	class AnimationDisplayListener implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
			// Only the grow animation plays a sound at its start.
			if (animation == pumpkinAnimStart) {
				// 动画开始时播放放大的音乐
				AudioPlay.getinstance(context).play(R.raw.bg01);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}

		/**
		 * When the grow animation ends, the shrink, background and bright animations all start at
		 * the same moment.
		 */
		public void onAnimationEnd(Animation animation) {
			if (animation == pumpkinAnimStart) { // 放大动画结束
				AudioPlay.getinstance(context).play(R.raw.bg02);
				pumpkin.startAnimation(pumpkinAnimSmall);
				pumpkinBg.startAnimation(pumpkinBgAnim);
				pumpkinBright.startAnimation(pumpkinBrightAnim);
			}
			if (animation == move) { // 移动动画结束
				// If no matching BookPumpkinMessage arrived before the move animation ended,
				// nothing is applied and the counts are not refreshed here.
				if (feedbackPumpKin != null) {
					// 动画结束后播放音乐
					AudioPlay.getinstance(context).play(R.raw.bg03);
					book.setPumpKin(feedbackPumpKin);
					feedbackPumpKin = null;
					isSendFinish = true;
					enableSendPumpkin();
					
					updateSeekbar();
					updateSendCount();
				}
			}
		}
	}
	
	/*********************************动画相关***************************************/

	public void onEventMainThread(BookPumpkinMessage event) {
		// Events that arrive while the popup is hidden are ignored.
		if (isShowing()) {
			BookPumpKin pumpKin = event.getPumpkin();
			if (this.isPressedSend) {
				// Only a message for the book on display, arriving after a click, is stored as
				// feedback.
				if ((book != null && book.getId().equals(pumpKin.getBookID()))) {
					feedbackPumpKin = pumpKin;
					isPressedSend = false;
					movePumpkinAnimation();
				}
			}
		}
	}

	/**
	 * Balance updates refresh the governable view, the bar and the text while the popup is
	 * showing, which resets the chosen count to the default.
	 */
	public void onEventMainThread(UserPumpkinMessage event) {
		if (isShowing()) {
			viewPumpkinGovernable.updateUserPumpkinCounts(event.getPumpkin());
			
			updateSeekbar();
			updateSendCount();

			// The button is re-enabled here only once the move animation has finished and the send
			// is marked finished.
			if (move != null && move.hasEnded()) {
				if (isSendFinish) {
					enableSendPumpkin();
				}
			}
		}
	}
	
	/**
	 * The sleep runs on a new thread so the main thread stays free. If the sleep is interrupted,
	 * message 2 is posted early.
	 */
	private void movePumpkinAnimation() {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			};
		}.start();
	}
	
	public boolean isShowing(){
		return this.popwinPumpkin.isShowing();
	}
	
	/**
	 * Resets the animation views, the flags and the day colors so the next show starts fresh. The
	 * EventBus unregister happens in the popup's dismiss listener.
	 */
	public void dismiss() {
		if (this.popwinPumpkin.isShowing()) {
			this.popwinPumpkin.dismiss();
		}
		stopPumpkin();
		enableSendPumpkin();
		setMode(ReadConfig.MODE_DAY);	// 切换到白天模式
		feedbackPumpKin = null;
		isSendFinish = false;
		isPressedSend = false;
	}
}
