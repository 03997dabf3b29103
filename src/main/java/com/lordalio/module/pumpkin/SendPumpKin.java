/*
 * Shows a bottom popup on top of an activity where the user picks how many pumpkins to give a book
 * and sends them, with a chain of animations and sounds. show() registers a message observer,
 * syncs the count in the background and opens the window, and dismiss() reverses that registration
 * and resets the flags. A click runs SendTask, which posts to the handler `han` to start the grow
 * animation and then calls the server. When a matching book update arrives through RefreshHandler,
 * a two-second delay triggers the shrink-and-fade animation, whose end stores the new data on the
 * book and refreshes the slider and label. The flags ispressedSend and isSendFinish and the field
 * tempPumpKin carry state between these asynchronous steps.
 */
package com.lordalio.module.pumpkin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.Account;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.module.pumpkin.view.PpKinView;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.util.AudioPlay;
import com.lordalio.util.Tools;

public class SendPumpKin {
	private PopupWindow ppkinWindow = null;
	private RefreshHandler reHandler = null;
	private Activity activity;
	private PpKinView ppKinview = null;
	private Button send_ppkin;
	private TextView send_ppkin_tx;
	private ReadBook book;

	TextView pumpkin = null;
	TextView pumpbg = null;
	TextView pumpbrght = null;
	Animation pumpkin_anim_start = null;
	Animation pumpkin_anim_small = null;
	
	Animation pumpbg_anim = null;
	Animation pumpbrght_anim = null;
	
	TranslateAnimation transle = null;
	AnimationSet move = null;
	SeekBar seekBarBrightness;
	
	int sendPpkCount;
	
	View rootview = null;
	
	boolean isSendFinish = false;
	boolean ispressedSend = false;
	
	View ppkinLayout;
	TextView t3;
	View line_1;
	View line_4;
	long starttime = 0;

	public SendPumpKin(Activity activity) {
		super();
		this.activity = activity;
		init();
	}
	
	/**
	 * Switches the panel background, the two text colours and the two divider lines between the
	 * day and night resources, then passes the mode on to the pumpkin view.
	 */
	public void setMode(int mode){
		boolean isDay = (mode == ReadConfig.MODE_DAY);
		this.ppkinLayout.setBackgroundColor(activity.getResources().getColor(
				isDay ? R.color.day_textbg : R.color.night_textbg));
		send_ppkin_tx.setTextColor(activity.getResources().getColor(isDay ? R.color.day_textcolor : R.color.night_textcolor));
		t3.setTextColor(activity.getResources().getColor(isDay ? R.color.day_textcolor : R.color.night_textcolor));
		line_1.setBackgroundColor(activity.getResources().getColor(isDay ? R.color.read_sendpumpkin_h_line_day : R.color.read_setting_line_night));
		line_4.setBackgroundColor(activity.getResources().getColor(isDay ? R.color.read_sendpumpkin_h_line_day : R.color.read_setting_line_night));
		ppKinview.setMode(mode);
	}
	
	private void init(){
		rootview = this.activity.getLayoutInflater().inflate(R.layout.send_ppkin_layout, null);
		this.reHandler = new RefreshHandler();
		this.ppkinWindow = new PopupWindow(rootview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.ppkinWindow.setOutsideTouchable(true);
		this.ppkinWindow.setFocusable(true);
		this.ppkinWindow.setTouchable(true);
		Drawable bg = activity.getResources().getDrawable(R.drawable.read_night_mask_bg);
		this.ppkinWindow.setBackgroundDrawable(bg);
		this.ppkinWindow.update();
		
		ppkinLayout = rootview.findViewById(R.id.send_ppkin_layout);
		ppKinview = (PpKinView) rootview.findViewById(R.id.send_ppkinview);
		t3 = (TextView) rootview.findViewById(R.id.t3);
		line_1 = rootview.findViewById(R.id.line_1);
		line_4 = rootview.findViewById(R.id.line_4);
		send_ppkin_tx = (TextView) rootview.findViewById(R.id.book_name);
		send_ppkin = (Button) rootview.findViewById(R.id.send_ppkin);
		seekBarBrightness = (SeekBar)rootview.findViewById(R.id.brightness_seek_bar);
		seekBarBrightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			// Only user drags change the count, so calls to setProgress from update_seekbar do not
			// overwrite sendPpkCount. With 37 pumpkins, progress 50 gives 37*50/100 = 18, while
			// progress 1 gives 0, which is raised to 1 because the account holds at least one.
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            if (fromUser) {
	            	Account account = AccountManager.getInstance().readAccount();
	            	sendPpkCount = account.getpPkinNum()*progress/100;
	                if(sendPpkCount==0&&account.getpPkinNum()>=1){
	                	sendPpkCount = 1;                		
	                }
	                updateSendCount();
	            }
			}
		});
		initpumpkinanima();
		send_ppkin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(book != null){
					sendPumpKin();
					ispressedSend = true;
				}
			}
		});
		
		// a touch above the panel closes the popup
		rootview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				float y = event.getY();
				if (y < ppkinWindow.getHeight() - ppkinLayout.getMeasuredHeight()) {
					dismiss();
					ret = true;
				}
				return ret;
			}
		});
		
	}
	private void initpumpkinanima() {
		pumpkin = (TextView) rootview.findViewById(R.id.pumpkin_pumpkin);
		pumpbg = (TextView) rootview.findViewById(R.id.pumpkin_bg);
		pumpbrght = (TextView) rootview.findViewById(R.id.pumpkin_bright);
		
		pumpkin_anim_start = AnimationUtils.loadAnimation(activity, R.anim.pumpkin_anim_scale_big);
		pumpkin_anim_small = AnimationUtils.loadAnimation(activity, R.anim.pumpkin_anim_scale_small);
		pumpbg_anim = AnimationUtils.loadAnimation(activity, R.anim.pumpkin_bg_anim);
		pumpbrght_anim = AnimationUtils.loadAnimation(activity, R.anim.pumpkin_brght_anim);
		
		// One listener handles both the sound and the chaining for the grow animation, and it is
		// also attached to the bright animation.
		pumpkin_anim_start.setAnimationListener(new AnimaHandler());
		pumpbrght_anim.setAnimationListener(new AnimaHandler());
		
		// Fill-after keeps the scaled size once the animation ends, so the pumpkin does not snap
		// back between the grow and shrink steps.
		pumpkin_anim_start.setFillAfter(true);
		pumpkin_anim_small.setFillAfter(true);
		
		// The shared set fades the pumpkin from opaque to clear while shrinking it to a tenth
		// around its centre over 1000 ms.
		move = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1.0F,0.0F);
		move.addAnimation(alpha);
		
		ScaleAnimation scale = new ScaleAnimation(1.0f,0.1f, 1.0f, 0.1f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		move.addAnimation(scale);
		
		move.setDuration(1000);
		
		move.setFillAfter(true);
	}
	
	/**
	 * The observer added here is removed only in dismiss(), so each show must be paired with a
	 * dismiss. The popup height is the screen height minus the header: with a 1920 px screen and
	 * headEndPosition 200 it is 1720 px, and with -1 the anchor view's measured height is used
	 * instead.
	 */
	public void show(View view,ReadBook book,int headEndPosition){
		this.book = book;
		MessageManager.getInstance().addNewObserver(reHandler);
		ppKinview.setinType(3);
		DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao().findBookPumpKin(book.getId()+"");
		update_seekbar();
		updateSendCount();
		sendPumpkin_enable();
		if(book!=null){
			new SendTask(0).execute(book);
		}
		int[] dim = Tools.getScreenSize(view.getContext());
		
		int headHeight = headEndPosition;
		if(headEndPosition == -1){
			headHeight = view.getMeasuredHeight();
		}
		this.ppkinWindow.setHeight(dim[1] - headHeight);
		this.ppkinWindow.update();
		this.ppkinWindow.showAtLocation(view, Gravity.TOP, 0, 0);
	}

	/**
	 * Created without a looper, this handler runs on the looper of the thread that builds the
	 * object, so the messages SendTask and the delay thread post from background threads are
	 * handled there. Code 1 starts the grow animation and code 2 starts the shrink.
	 */
	@SuppressLint("HandlerLeak")
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isSendFinish = false;
				sendPumpkin_unable();
				startPumpKin();
				break;
			case 2:
				movePumpKin();
				break;
			}
		}

	};
	/**
	 * Holds the book data received after a send until the shrink animation ends; a null value
	 * stops that end handler from applying anything.
	 */
	BookPumpKin tempPumpKin = null;
	class AnimaHandler implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			if (animation == pumpkin_anim_start) {
				AudioPlay.getinstance(activity).play(R.raw.bg01);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// When the grow animation finishes, the second sound plays and the small, background
			// and bright animations start together.
			if (animation == pumpkin_anim_start) {
				AudioPlay.getinstance(activity).play(R.raw.bg02);
				pumpkin.startAnimation(pumpkin_anim_small);
				pumpbg.startAnimation(pumpbg_anim);
				pumpbrght.startAnimation(pumpbrght_anim);
			}
			// Only the end of the shrink set, with a pending update, completes a send: the book
			// gets the new data and the controls are refreshed from the account.
			if(animation == move){
				if(tempPumpKin!=null){
					AudioPlay.getinstance(activity).play(R.raw.bg03);
					book.setPumpKin(tempPumpKin);
					tempPumpKin = null;
					isSendFinish = true;
					sendPumpkin_enable();
					update_seekbar();
					updateSendCount();
				}
			}
		}
	}
	/**
	 * Defaults the send amount to at most five and sets the slider to match. With 37 pumpkins the
	 * count is 5 and the progress is (int)(5/37*100) = 13. With 3 pumpkins the count is 3 and the
	 * progress is 100. With 0, dividing by 1.0 avoids 0/0 and the progress is 0.
	 */
	private void update_seekbar() {
		Account account = AccountManager.getInstance().readAccount();
		int num = account.getpPkinNum();
		double sendcount = num < 5 ? num : 5;
		sendPpkCount = (int)sendcount;
		double sendRatio = sendcount/(sendcount==0?1.0:num);
		int progress = (int)(sendRatio * 100);
		seekBarBrightness.setProgress(progress);
	}
	
	public void updateSendCount(){
		String sendPpkinCount = String.valueOf(sendPpkCount);
		SpannableString spannableString = new SpannableString("送给本作品 "+sendPpkinCount+" 个南瓜,支持作者");
		 
        ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(R.color.pumpkin_color));
        // The fixed text around the count holds no digits, so the first match of the count's
        // digits is the count itself; the colour, 40 px size and bold spans all cover exactly that
        // run.
        int start = spannableString.toString().indexOf(sendPpkinCount);
        spannableString.setSpan(span, start, start+sendPpkinCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(40), start, start+sendPpkinCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start+sendPpkinCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		send_ppkin_tx.setText(spannableString);
	}

	public PopupWindow getppkinWindow() {
		return ppkinWindow;
	}

	/**
	 * Clears any running animations first so that a repeated send restarts the grow animation from
	 * the beginning.
	 */
	private void startPumpKin() {
		stopPumpKin();
		pumpkin.startAnimation(pumpkin_anim_start);
	}

	private void stopPumpKin() {
		pumpkin.clearAnimation();
		pumpbrght.clearAnimation();
		pumpbg.clearAnimation();
		pumpbg.setVisibility(View.INVISIBLE);
		pumpbrght.setVisibility(View.INVISIBLE);
		pumpkin.setVisibility(View.INVISIBLE);
	}

	/**
	 * The translation is built once and added to the shared set, so later calls reuse the same
	 * set. A fresh listener is attached each time so the end of this set reaches onAnimationEnd.
	 */
	private void movePumpKin() {
		if (transle == null) {
			int[] p = new int[2];
			pumpkin.getLocationOnScreen(p);
			transle = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
			move.addAnimation(transle);
		}
		move.setAnimationListener(new AnimaHandler());
		
		this.stopPumpKin();
		ispressedSend = false;
		pumpkin.startAnimation(move);
	}

	private void sendPumpKin() {
		// sendPpkCount is at least 1 whenever the account has any pumpkins, so a value below 1
		// means there is nothing to send.
		if(sendPpkCount<1){
			Toast.makeText(activity, "您现在木有南瓜可以送了哦~", Toast.LENGTH_SHORT).show();
		}else{
			if(book!=null){
				new SendTask(1).execute(book);
			}
		}
	}

	private void sendPumpkin_enable(){
		Account account = AccountManager.getInstance().readAccount();
		// An account with no pumpkins counts as finished so that no further send is expected; a
		// missing account falls through and enables the button.
		if(account!=null&&account.getpPkinNum()<=0){
			sendPumpkin_unable();
			isSendFinish = true;
		}else{
			send_ppkin.setEnabled(true);
		}
	}
	
	private void sendPumpkin_unable(){
		Account account = AccountManager.getInstance().readAccount();
		if(account!=null){
			if(account.getpPkinNum() == 0){
			}
		}
	}
	
	/**
	 * Waits two seconds on a separate thread, then posts code 2 so the shrink animation runs on
	 * the handler's thread.
	 */
	private void movePumpkin_animation(){
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				han.sendEmptyMessage(2);
			}
		}.start();
	
	}
	
	class SendTask extends AsyncTask<ReadBook, String, Boolean>{
		//0:只sync南瓜数量；1：赠送南瓜
		int type = 0;
		public SendTask(int type){
			this.type = type;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button is disabled only for a send, so the background count sync started by
			// show() leaves it usable.
			if(type!=0){
				send_ppkin.setEnabled(false);
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// After a failed send the shrink still runs and a toast reports the failure. For
			// either type-1 result the button is enabled again.
			if(result==false&&type!=0){
				movePumpkin_animation();
				Toast.makeText(activity, "南瓜赠送失败哦",Toast.LENGTH_SHORT).show();
				sendPumpkin_enable();
			}
			if(type!=0){
				send_ppkin.setEnabled(true);
			}
		};
		@Override
		protected Boolean doInBackground(ReadBook... params) {
			try {
				if(type==0){
					PpkinManager.getInstance().syncPpkinNum();
				}else{//赠送
					// Posting code 1 before the server call lets the grow animation play while the
					// request is still running.
					starttime = System.currentTimeMillis();
					han.sendEmptyMessage(1);
					ReadBook book = params[0];
					Log.v("SendPumpKinTag", "pkkcount="+sendPpkCount);
					PpkinManager.getInstance().sendBookPpkin(book.getId(),sendPpkCount);
				}
			} catch (ErrorMsgException e) {
				return false;
			}
			return true;
		}
	}
	
	public boolean isshowing(){
		return ppkinWindow.isShowing();
	}
	
	/**
	 * Removes the observer added in show(), stops the animations, and resets the mode to day, the
	 * pending data and both flags, so the next show() starts from a clean state.
	 */
	public void dismiss(){
		if(ppkinWindow.isShowing()){
			ppkinWindow.dismiss();
		}
		MessageManager.getInstance().removeObserver(reHandler);
		stopPumpKin();
		
		sendPumpkin_enable();
		setMode(ReadConfig.MODE_DAY);
		this.tempPumpKin = null;
		this.isSendFinish = false;
		this.ispressedSend = false;
	}
	
	class RefreshHandler extends MessageManager.HandlerFilterable {
		public RefreshHandler() {
			super(167772160);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void processMessage(Message msg) {
			// Messages are ignored while the popup is hidden. A book update is accepted only after
			// a send press and only for the book that is currently shown. The other codes refresh
			// the slider and label, either directly or once the shrink has ended and the send is
			// finished.
			if(isshowing()){
				if (msg.what == 167772163) {
					BookPumpKin BookPumpKin = (BookPumpKin) msg.obj;
					if(ispressedSend){
						if (book != null && book.getId().equals(BookPumpKin.getBookID())){
							tempPumpKin = BookPumpKin;
							ispressedSend = false;
							movePumpkin_animation();
						}
					}
				}
				if (msg.what == 167772161) {
					update_seekbar();
					updateSendCount();
				}
				if (msg.what == 167772160) {
					if(move!=null&&move.hasEnded()){
						if(isSendFinish){
							sendPumpkin_enable();
							update_seekbar();
							updateSendCount();
						}
					}
				}
			}
		}
	}
}
