/*
 * Shows the locked-chapter panel of the reader: a hint, a letter card with sender and content, a
 * guard icon and a login prompt. Construction inflates the layout, shows or hides the login prompt
 * from the current account state and applies the saved read skin. Callers then fill in text,
 * attach click listeners and call setSkin again when the reading mode changes.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.session.AccountManager;
import com.lordalio.module.read.R;
import com.lordalio.module.reader.config.ReadConfig;

public class LockView extends RelativeLayout {
	
	/**
	 * This is the root of the inflated layout, and its height is what getLockHeight reports.
	 */
	private View lockView;
	private ImageView lineImage;
	private TextView hintText;
	private TextView letterFromText;
	private TextView letterContentText;
	private View letterView;
	
	private ImageView guardIcon;
	private TextView loginDescText;
	private TextView loginText;
	private View loginView;
	
	
	/**
	 * Both shorter constructors delegate down to the three-argument one, so initViews runs once
	 * per instance.
	 */
	public LockView(Context context) {
		this(context, null);
	}
	
	public LockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	private void initViews() {
		View view = View.inflate(getContext(), R.layout.view_lock, null);
		// This must come before the lookups below, because findViewById on this view searches its
		// children and without addView every field would be null.
		addView(view);
		lockView = view.findViewById(R.id.view_lock);
		lineImage = (ImageView) findViewById(R.id.iv_line_lock);
		hintText = (TextView) findViewById(R.id.tv_lock_hint);
		letterFromText = (TextView) findViewById(R.id.tv_lock_letter_from);
		letterContentText = (TextView) findViewById(R.id.tv_lock_letter_content);
		letterView = findViewById(R.id.view_lock_letter);
		guardIcon = (ImageView) findViewById(R.id.iv_become_guard);
		loginDescText = (TextView) findViewById(R.id.tv_lock_login_desc);
		loginText = (TextView) findViewById(R.id.tv_lock_login);
		loginView = findViewById(R.id.view_lock_login);
		
		AccountManager am = AccountManager.getInstance();
		// Login state is read only here, so later changes must be pushed through setLogin.
		if (am.isLoggedIn()) {
			loginView.setVisibility(View.GONE);
		} else {
			loginView.setVisibility(View.VISIBLE);
		}
		// The stored scene mode is read with MODE_DAY passed in, and the result picks the initial
		// colors.
		setSkin(AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY));
	}
	
	public int getLockHeight() {
		// This returns 0 until the view has been laid out.
		return lockView.getHeight();
	}

	public void setBecomeGuardOnClickListener(OnClickListener listener) {
		// The same listener is attached to the guard icon and the letter card, and the handler
		// receives whichever view was tapped.
		guardIcon.setOnClickListener(listener);
		letterView.setOnClickListener(listener);
	}
	
	public void setLetterContent(String content) {
		letterContentText.setText(content);
	}
	
	public void setLetterFrom(String from) {
		letterFromText.setText(from);
	}
	
	/**
	 * Mirrors the constructor's check: true hides the login prompt and false shows it.
	 */
	public void setLogin(boolean isLogin) {
		if (isLogin) {
			loginView.setVisibility(View.GONE);
		} else {
			loginView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setLoginOnClickListener(OnClickListener listener) {
		// Only the login text takes clicks, not the whole login row.
		loginText.setOnClickListener(listener);
	}
	
	public void setSkin(int skinIdx) {
		// Each branch sets the same nine properties, so switching between recognized skins fully
		// replaces the previous look. A skin index that matches no branch changes nothing and
		// keeps whatever was applied last, or the layout defaults if nothing was.
		if (skinIdx == ReadConfig.MODE_DAY) { //白天
			lineImage.setImageResource(R.drawable.line_lock_day);
			hintText.setTextColor(Color.parseColor("#B0B0B0"));
			letterFromText.setTextColor(Color.parseColor("#FFFFFF"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_day);
			letterContentText.setTextColor(Color.parseColor("#454545"));
			letterView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_day);
			loginDescText.setTextColor(Color.parseColor("#808080"));
			loginText.setTextColor(Color.parseColor("#E74C3C"));
		} else if (skinIdx == 69635) { //护眼
			lineImage.setImageResource(R.drawable.line_lock_yellow);
			hintText.setTextColor(Color.parseColor("#454545"));
			letterFromText.setTextColor(Color.parseColor("#FFFFFF"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_yellow);
			letterContentText.setTextColor(Color.parseColor("#454545"));
			letterView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_yellow);
			loginDescText.setTextColor(Color.parseColor("#808080"));
			loginText.setTextColor(Color.parseColor("#CEA65C"));
		} else if (skinIdx == 69636) { //绿色
			lineImage.setImageResource(R.drawable.line_lock_green);
			hintText.setTextColor(Color.parseColor("#454545"));
			letterFromText.setTextColor(Color.parseColor("#FFFFFF"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_green);
			letterContentText.setTextColor(Color.parseColor("#454545"));
			letterView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_green);
			loginDescText.setTextColor(Color.parseColor("#808080"));
			loginText.setTextColor(Color.parseColor("#90C1B4"));
		} else if (skinIdx == ReadConfig.MODE_NIGHT) { //夜间
			lineImage.setImageResource(R.drawable.line_lock_night);
			hintText.setTextColor(Color.parseColor("#A9A9A9"));
			letterFromText.setTextColor(Color.parseColor("#747474"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_night);
			letterContentText.setTextColor(Color.parseColor("#FFFFFF"));
			letterView.setBackgroundColor(Color.parseColor("#A5A5A5"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_night);
			loginDescText.setTextColor(Color.parseColor("#A5A5A5"));
			loginText.setTextColor(Color.parseColor("#E1E1E1"));
		} else if (skinIdx == 69637) { //粉色
			lineImage.setImageResource(R.drawable.line_lock_pink);
			hintText.setTextColor(Color.parseColor("#454545"));
			letterFromText.setTextColor(Color.parseColor("#FFFFFF"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_pink);
			letterContentText.setTextColor(Color.parseColor("#454545"));
			letterView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_pink);
			loginDescText.setTextColor(Color.parseColor("#808080"));
			loginText.setTextColor(Color.parseColor("#E1BEBE"));
		} else if (skinIdx == 69638) { //蓝色
			lineImage.setImageResource(R.drawable.line_lock_blue);
			hintText.setTextColor(Color.parseColor("#454545"));
			letterFromText.setTextColor(Color.parseColor("#FFFFFF"));
			letterFromText.setBackgroundResource(R.drawable.bg_envelope_little_blue);
			letterContentText.setTextColor(Color.parseColor("#454545"));
			letterView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			guardIcon.setImageResource(R.drawable.icon_become_guard_blue);
			loginDescText.setTextColor(Color.parseColor("#808080"));
			loginText.setTextColor(Color.parseColor("#76A7C9"));
		} 
	}
}
