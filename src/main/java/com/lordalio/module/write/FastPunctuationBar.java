/*
 * A row of six punctuation keys, two cursor arrows and a hide-keyboard button. All nine controls
 * from the inflated layout report clicks to this view's onClick, which turns each click into a
 * FastPunctuationAction and hands it to the one registered listener; with no listener set, clicks
 * do nothing. The appearance setters restyle the controls after construction, and
 * closePunctuationBar goes through the same click path as the hide button.
 */
package com.lordalio.module.write;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalio.R;

public class FastPunctuationBar extends LinearLayout implements View.OnClickListener {
	
	private View contentView;
	private TextView fullStop,doubleQuotation,question,colon,comma,exclamation;
	private ImageButton leftArrow,rightArrow,hideKeyboard;
	
	private String clickedPunctuation;
	
	
	public FastPunctuationBar(Context context) {
		super(context);
		initView(context);
	}
	
	public FastPunctuationBar(Context context,AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The layout is inflated without a parent and then added with MATCH_PARENT in both directions,
	 * so it fills this LinearLayout; both constructors run this, so every control field is set
	 * before any setter can be called.
	 */
	private void initView(Context context){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView = LayoutInflater.from(context).inflate(R.layout.fast_punctuation_bar, null);
		addView(contentView, layoutParams);
		comma = (TextView)contentView.findViewById(R.id.punctuation_comma);
		fullStop = (TextView)contentView.findViewById(R.id.punctuation_full_stop);
		doubleQuotation = (TextView)contentView.findViewById(R.id.punctuation_double_quotation);
		question = (TextView)contentView.findViewById(R.id.punctuation_question);
		colon = (TextView)contentView.findViewById(R.id.punctuation_colon);
		exclamation = (TextView)contentView.findViewById(R.id.punctuation_exclamation);
		leftArrow = (ImageButton)contentView.findViewById(R.id.punctuation_left_arrow);
		rightArrow = (ImageButton)contentView.findViewById(R.id.punctuation_right_arrow);
		hideKeyboard = (ImageButton)contentView.findViewById(R.id.punctuation_hide_keyboard);
		
		comma.setOnClickListener(this);
		fullStop.setOnClickListener(this);
		doubleQuotation.setOnClickListener(this);
		question.setOnClickListener(this);
		colon.setOnClickListener(this);
		exclamation.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		hideKeyboard.setOnClickListener(this);
	}
	
	/**
	 * Applies one background to all nine controls, arrows and hide button included.
	 */
	public void setPunctuationsBg(int resId){
		comma.setBackgroundResource(resId);
		fullStop.setBackgroundResource(resId);
		doubleQuotation.setBackgroundResource(resId);
		question.setBackgroundResource(resId);
		colon.setBackgroundResource(resId);
		exclamation.setBackgroundResource(resId);
		leftArrow.setBackgroundResource(resId);
		rightArrow.setBackgroundResource(resId);
		hideKeyboard.setBackgroundResource(resId);
	}
	
	/**
	 * Covers only the six punctuation keys; the arrow and hide controls are image buttons and show
	 * no text.
	 */
	public void setPunctuationsTextColor(int resId){
		comma.setTextColor(resId);
		fullStop.setTextColor(resId);
		doubleQuotation.setTextColor(resId);
		question.setTextColor(resId);
		colon.setTextColor(resId);
		exclamation.setTextColor(resId);
	}
	
	public void setPunctuationLeftActionImg(int resId){
		leftArrow.setImageResource(resId);
	}
	
	public void setPunctuationRightActionImg(int resId){
		rightArrow.setImageResource(resId);
	}
	
	public void setPunctuationCloseActionImg(int resId){
		hideKeyboard.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId){
		case R.id.punctuation_comma:
		case R.id.punctuation_full_stop:
		case R.id.punctuation_double_quotation:
		case R.id.punctuation_question:
		case R.id.punctuation_colon:
		case R.id.punctuation_exclamation:
			// The inserted symbol is the key's displayed text, so changing a label in the layout
			// changes what gets inserted.
			clickedPunctuation = ((Button)v).getText().toString();
			if(fastPunctuationClickListener!=null){
				FastPunctuationAction action = new FastPunctuationAction(BarActionType.Symbol, clickedPunctuation);
				fastPunctuationClickListener.onClick(action);
			}
			break;
		case R.id.punctuation_left_arrow:
			if(fastPunctuationClickListener!=null){
				// The arrows send a Cursor action that carries a direction and no symbol.
				FastPunctuationAction action = new FastPunctuationAction(BarActionType.Cursor, CursorMove.Left);
				fastPunctuationClickListener.onClick(action);
			}
			break;
		case R.id.punctuation_right_arrow:
			if(fastPunctuationClickListener!=null){
				FastPunctuationAction action = new FastPunctuationAction(BarActionType.Cursor, CursorMove.Right);
				fastPunctuationClickListener.onClick(action);
			}
			break;
		case R.id.punctuation_hide_keyboard:
			if(fastPunctuationClickListener!=null){
				FastPunctuationAction action = new FastPunctuationAction(BarActionType.Close);
				fastPunctuationClickListener.onClick(action);
			}
			break;
		}
	}
	
	/**
	 * 关闭标点工具栏。
	 */
	public void closePunctuationBar(){
		// Simulates a tap on the hide button, so closing only sends a Close action to the
		// listener; the bar does not hide itself here, and nothing happens when no listener is
		// set.
		hideKeyboard.performClick();
	}
	
	
	/**
	 * Holds a single listener; each call to the setter replaces the previous one, and passing null
	 * turns delivery off.
	 */
	private OnFastPunctuationClickListener fastPunctuationClickListener;
	
	public void setOnFastPunctuationClickListener(OnFastPunctuationClickListener punctuationClickListener){
		this.fastPunctuationClickListener = punctuationClickListener;
	}
	
	/**
	 * 标点事件监听器。
	 */
	public interface OnFastPunctuationClickListener{
		public void onClick(FastPunctuationAction action);
	}
	
	/**
	 * 快捷工具条上的动作类型。
	 */
	public static enum BarActionType{
		Symbol,//添加字符动作
		Cursor,//移动光标动作
		Close,//关闭工具栏 动作
	}
	
	public static final int CursorMoveLeft = 1;//左移
	public static final int CursorMoveRight = 2;//右移
	/**
	 * 光标移动的方向（左，或者右）
	 */
	public enum CursorMove{
		Left,
		Right
	}
	
	/**
	 * A non-static inner class, so every instance is tied to a FastPunctuationBar. symbol is set
	 * only for Symbol actions and cursorDirection only for Cursor actions; the field an action
	 * doesn't use stays null.
	 */
	public class FastPunctuationAction{
		private BarActionType action;
		private String symbol;
		private CursorMove cursorDirection;
		
		public FastPunctuationAction(){}
		
		public FastPunctuationAction(BarActionType action){
			this.action = action;
		}
		
		public FastPunctuationAction(BarActionType action, String symbol){
			this.action = action;
			this.symbol = symbol;
		}
		
		public FastPunctuationAction(BarActionType action, CursorMove cursorMove){
			this.action = action;
			this.cursorDirection = cursorMove;
		}

		public BarActionType getAction() {
			return action;
		}
		
		public void setAction(BarActionType action) {
			this.action = action;
		}
		
		public String getSymbol() {
			return symbol;
		}
		
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
		
		public CursorMove getCursorDirection() {
			return cursorDirection;
		}
		
		public void setCursorDirection(CursorMove cursorDirection) {
			this.cursorDirection = cursorDirection;
		}
	}
}
