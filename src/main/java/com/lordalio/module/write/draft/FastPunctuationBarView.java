/*
 * A custom LinearLayout that shows a punctuation keyboard inflated into itself. Nine key views and
 * a close button all use this view as their click handler. onClick maps the clicked id to a
 * BarAction: Close, Speech, or Symbol with a full-width punctuation string. It passes that action
 * to the single listener set through setOnFastPunctuationClickListener. The two setters restyle
 * the keys and the close icon after inflation.
 */
package com.lordalio.module.write.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lordalio.R;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FastPunctuationBarView extends LinearLayout implements View.OnClickListener{
	
	private View rootView;
	private ImageButton closeButton;
	/**
	 * A field, not a local, so it keeps the last mapped symbol between clicks.
	 */
	private String selectedSymbol;
	/**
	 * The only receiver of bar actions. While null, clicks only log analytics events.
	 */
	private OnBarActionListener clickListener;

	private View speechView;
	private View commaView;
	private View periodView;
	private View quoteView;
	private View questionView;
	private View colonView;
	private View exclamationView;
	private View pauseView;
	private View semicolonView;
	
	public FastPunctuationBarView(Context context) {
		super(context);
		initView(context);
	}

	public FastPunctuationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Inflated with no parent and then added with MATCH_PARENT params, so those params replace
		// any root params in the layout.
		rootView = LayoutInflater.from(context).inflate(R.layout.punctuation_main_keyboard_view, null);
		this.addView(rootView,layoutParams);
		//bind components
		findViewById(R.id.fl_Speech);
		findViewById(R.id.llyt_punctuations);

		speechView = rootView.findViewById(R.id.im_punctuation_speech);
		commaView = rootView.findViewById(R.id.im_punctuation_comma);
		periodView = rootView.findViewById(R.id.im_punctuation_period);
		quoteView = rootView.findViewById(R.id.im_punctuation_quote);
		questionView = rootView.findViewById(R.id.im_punctuation_question);
		colonView = rootView.findViewById(R.id.im_punctuation_colon);
		exclamationView = rootView.findViewById(R.id.im_punctuation_exclamation);
		pauseView = rootView.findViewById(R.id.im_punctuation_pause);
		semicolonView = rootView.findViewById(R.id.im_punctuation_semicolon);
		closeButton = (ImageButton) rootView.findViewById(R.id.im_punctuation_close);
		
		//set componentAction
		speechView.setOnClickListener(this);
		commaView.setOnClickListener(this);
		periodView.setOnClickListener(this);
		quoteView.setOnClickListener(this);
		questionView.setOnClickListener(this);
		colonView.setOnClickListener(this);
		exclamationView.setOnClickListener(this);
		pauseView.setOnClickListener(this);
		semicolonView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		int id = v.getId();
		// The close event is logged before the listener check, so it is recorded even when no
		// listener is set.
		if (id == R.id.im_punctuation_close) {
			UmengAnalytics.onEvent(getContext(), "fast_punctuation_close_keyboard");
			if (clickListener != null) {
				BarAction action = new BarAction(BarActionType.Close);
				clickListener.onBarAction(action);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				// trackViewOnClick is called before return because the early exit skips the call
				// at the end.
				return;
			}
		}

		if(id==R.id.im_punctuation_speech) {
			if (clickListener != null) {
				BarAction action = new BarAction(BarActionType.Speech);
				clickListener.onBarAction(action);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				return;
			}
		}
		
		// Reached by every symbol key, and by close or speech when no listener is set.
		UmengAnalytics.onEvent(getContext(), "fast_punctuation_symbol");

		switch (v.getId()) {
		case R.id.im_punctuation_colon:
			selectedSymbol = "\uff1a";
			break;
		case R.id.im_punctuation_comma:
			selectedSymbol = "\uff0c";
			break;
		case R.id.im_punctuation_quote:
			// The quote key inserts a two-character string, one character per half of the pair.
			selectedSymbol = "\u201c\u201d";
			break;
		case R.id.im_punctuation_exclamation:
			selectedSymbol = "\uff01";
			break;
		case R.id.im_punctuation_pause:
			selectedSymbol = "\u3001";
			break;
		case R.id.im_punctuation_period:
			selectedSymbol = "\u3002";
			break;
		case R.id.im_punctuation_question:
			selectedSymbol = "\uff1f";
			break;
		case R.id.im_punctuation_semicolon:
			selectedSymbol = "\uff1b";
			break;
		}
		
		if (clickListener!=null) {
			// BarAction is an inner class, so each action is created bound to this view instance.
			BarAction action = new BarAction(BarActionType.Symbol,selectedSymbol);
			clickListener.onBarAction(action);
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	/**
	 * Replaces any earlier listener, since only one is kept.
	 */
	public void setOnFastPunctuationClickListener(OnBarActionListener listener) {
		this.clickListener = listener;
	}
	
	public void setPunctuationCloseActionImg(int resId) {
		closeButton.setImageResource(resId);
	}
	
	/**
	 * Applies the background to the nine key views only; the close button keeps its own.
	 */
	public void setPunctuationsBg(int resId) {
		speechView.setBackgroundResource(resId);
		commaView.setBackgroundResource(resId);
		periodView.setBackgroundResource(resId);
		quoteView.setBackgroundResource(resId);
		questionView.setBackgroundResource(resId);
		colonView.setBackgroundResource(resId);
		exclamationView.setBackgroundResource(resId);
		pauseView.setBackgroundResource(resId);
		semicolonView.setBackgroundResource(resId);
	}
	
	public interface OnBarActionListener{
		void onBarAction(FastPunctuationBarView.BarAction action);
	}
	//定义bar action 类型
	public enum BarActionType{
		Symbol,Close,Speech
	}
	//定义bar action 对象
	public class BarAction{
		private BarActionType type;
		private String symbol;
		
		public BarAction(BarActionType type){
			this.type = type;
		}
		
		public BarAction(BarActionType type,String symbol){
			this.type = type;
			this.symbol = symbol;
		}

		public BarActionType getType() {
			return type;
		}

		public String getSymbol() {
			return symbol;
		}
	}

}
