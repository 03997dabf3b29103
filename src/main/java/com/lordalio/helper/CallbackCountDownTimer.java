/*
 * Wraps the platform countdown so callers get its tick and finish events through optional
 * listeners, each of which can be set or replaced at any time and is skipped while null.
 */
package com.lordalio.helper;

import android.os.CountDownTimer;

public class CallbackCountDownTimer extends CountDownTimer {
	private FinishListener finishListener=null;
	private TickListener tickListener=null;
	
	public CallbackCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	
	public void setFinishListener(FinishListener finishListener) {
		this.finishListener = finishListener;
	}
	public void setTickListener(TickListener tickListener) {
		this.tickListener = tickListener;
	}



	@Override
	public void onFinish() {
		if(finishListener!=null){
			finishListener.onFinish2();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(tickListener!=null){
			// Integer division drops the remainder, so 2999 ms left reports 2 seconds.
			tickListener.onTick2((int)(millisUntilFinished/1000));
		}
	}
	
	public interface FinishListener{
		public void onFinish2();
	}

	public interface TickListener{
		public void onTick2(int seconds);
	}
}
