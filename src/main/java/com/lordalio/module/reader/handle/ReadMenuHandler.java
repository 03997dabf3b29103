/*
 * Drives the reader's settings menu by wrapping a ReadSettingDialog view in a PopupWindow, with
 * this class acting as the dialog's settings callback and outside-touch listener. Scene mode, font
 * size and brightness are persisted through TangYuanSharedPrefUtils. Mode and font changes are
 * also forwarded to the MenuHandlerListener, which must be set before the dialog triggers them.
 * Brightness is applied directly to the activity window. The constructor caches every child view
 * that setMode recolours, show sizes the popup and opens it at the top of the screen, and the menu
 * key, outside touches and hide dismiss it.
 */
package com.lordalio.module.reader.handle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.ReadSettingDialog;
import com.lordalio.module.reader.ReadSettingDialog.FontSize;
import com.lordalio.module.reader.ReadSettingDialog.OutSideTounchListener;
import com.lordalio.module.reader.ReadSettingDialog.ReadMode;
import com.lordalio.module.reader.ReadSettingDialog.ReadSettingCallBack;
import com.lordalio.module.reader.ReadSettingDialog.TurnPage;
import com.lordalio.util.Tools;
import com.lordalio.widget.CommonRadioButton;

public class ReadMenuHandler implements ReadSettingCallBack ,OutSideTounchListener{
	public static final int MAX_BRIGHTNESS = 100;
	public static final int MIN_BRIGHTNESS = 0;
	
	private static final int mMaxBrighrness = 255;
	private static final int mMinBrighrness = 120;
	PopupWindow popWinow = null;
	Activity activity = null;
	ReadSettingDialog rsetingDialog = null;
	MenuHandlerListener menuHandler = null;
	TangYuanSharedPrefUtils sharedPrefUtil = null;
	TextView read_menu_sl = null;
	TextView read_menu_ts = null;
	TextView read_menu_rm =null;
	View read_menu_bg = null;
	Resources res = null;
	TextView read_chapter=null;
	Button more_setting = null;
	View font_size_bg ;
	View mode_bg;
	TextView t1;
	CommonRadioButton txt_font_no_1;
	CommonRadioButton txt_font_no_2;
	CommonRadioButton txt_font_no_3;
	CommonRadioButton txt_font_no_4;
	////read mode
	CommonRadioButton read_mode_day;
	CommonRadioButton read_mode_night;
	
	//下部线
	View line_2;
	View line_1;//上部线
	
	// vline
	View v_line_1;
	View v_line_2;
	View v_line_3;

	public void setMenuHandlerLinstener(MenuHandlerListener listener){
		menuHandler = listener;
	}

	
	/**
	 * Any value other than 69633 selects the night colours, so 69634 and any unexpected value look
	 * the same. It relies on every view field having been looked up in the constructor.
	 */
	@SuppressLint("NewApi")
	public void setMode(int mode) {
		// 69633 is the day scene mode
		final boolean b = mode == 69633;
		this.read_menu_bg.setBackgroundColor(res.getColor(b?R.color.day_textbg:R.color.night_textbg));
		this.read_menu_rm.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
		this.read_menu_sl.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
		this.read_menu_ts.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
		this.read_chapter.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
		line_1.setBackgroundColor(res.getColor(b?R.color.read_setting_line_day:R.color.read_setting_line_night));
		line_2.setBackgroundColor(res.getColor(b?R.color.read_setting_line_day:R.color.read_setting_line_night));
		t1.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
		v_line_1.setBackgroundColor(res.getColor(b?R.color.read_setting_vline_day:R.color.read_setting_vline_night));
		v_line_2.setBackgroundColor(res.getColor(b?R.color.read_setting_vline_day:R.color.read_setting_vline_night));
		v_line_3.setBackgroundColor(res.getColor(b?R.color.read_setting_vline_day:R.color.read_setting_vline_night));
		txt_font_no_1.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		txt_font_no_2.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		txt_font_no_3.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		txt_font_no_4.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		txt_font_no_1.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		txt_font_no_2.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		txt_font_no_3.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		txt_font_no_4.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		///////////////read mode day&&night
		read_mode_day.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		read_mode_night.setTextColor(res.getColorStateList(b?R.drawable.read_settting_button_color_selector:R.drawable.read_settting_button_night_color_selector));
		read_mode_day.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		read_mode_night.setBackgroundResource(b?R.drawable.btn_left_selector:R.drawable.btn_left_night_selector);
		//font bg
		font_size_bg .setBackgroundResource(b?R.drawable.radiogroup_bg:R.drawable.radiogroup_night_bg);
		mode_bg .setBackgroundResource(b?R.drawable.radiogroup_bg:R.drawable.radiogroup_night_bg);
		more_setting.setTextColor(res.getColor(b?R.color.day_textcolor:R.color.night_textcolor));
	}
	
	/**
	 * Callbacks are registered on the dialog first. Then each child view is looked up on the
	 * dialog itself, because the dialog is the popup's content view; if a layout id is missing
	 * from it, the matching field holds null.
	 */
	public ReadMenuHandler(Activity act){
		this.activity = act;
		this.res = act.getResources();
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		rsetingDialog = new ReadSettingDialog(act);
		rsetingDialog.setReadSettingCallBack(this);
		rsetingDialog.setOutSideTounchListener(this);
		read_menu_bg = (View)rsetingDialog.findViewById(R.id.read_menu_layout_bg);
		read_menu_rm = (TextView)rsetingDialog.findViewById(R.id.read_menu_rm);
		read_menu_ts = (TextView)rsetingDialog.findViewById(R.id.read_menu_ts);
		read_menu_sl = (TextView)rsetingDialog.findViewById(R.id.read_menu_sl);
		read_chapter = (TextView)rsetingDialog.findViewById(R.id.read_chapter);
		
		more_setting = (Button)rsetingDialog.findViewById(R.id.more_setting);
		font_size_bg  =(View)rsetingDialog.findViewById(R.id.v_font_size_rg);
		mode_bg =(View)rsetingDialog.findViewById(R.id.v_read_mode_rg);
		t1 =(TextView)rsetingDialog.findViewById(R.id.t1);
		txt_font_no_1 =(CommonRadioButton)rsetingDialog.findViewById(R.id.txt_font_no_1);
		txt_font_no_2 =(CommonRadioButton)rsetingDialog.findViewById(R.id.txt_font_no_2);
		txt_font_no_3 =(CommonRadioButton)rsetingDialog.findViewById(R.id.txt_font_no_3);
		txt_font_no_4 =(CommonRadioButton)rsetingDialog.findViewById(R.id.txt_font_no_4);
		read_mode_day =(CommonRadioButton)rsetingDialog.findViewById(R.id.read_mode_day);
		read_mode_night =(CommonRadioButton)rsetingDialog.findViewById(R.id.read_mode_night);
		//// 下部线
		line_2 =(View)rsetingDialog.findViewById(R.id.line_2);
		line_1 =(View)rsetingDialog.findViewById(R.id.line_1);
		//vlines
		v_line_1 =(View)rsetingDialog.findViewById(R.id.v_line_1);
		v_line_2 =(View)rsetingDialog.findViewById(R.id.v_line_2);
		v_line_3 =(View)rsetingDialog.findViewById(R.id.v_line_3);
		// The popup takes full width and a wrapped height; show later replaces the height with the
		// space left over by the anchor view.
		popWinow = new PopupWindow(rsetingDialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popWinow.setOutsideTouchable(true);
		popWinow.setFocusable(true);
		popWinow.setTouchable(true);
		Drawable bg = activity.getResources().getDrawable(R.drawable.read_night_mask_bg);
		popWinow.setBackgroundDrawable(bg);
		popWinow.update();
		// Focus in touch mode lets the dialog view receive key events, which the listener below
		// needs in order to see the menu key.
		rsetingDialog.setFocusableInTouchMode(true);
		rsetingDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isAccept=false;
				// The menu key is consumed only while the popup is showing; otherwise false is
				// returned so the key event is not swallowed.
				if (keyCode == KeyEvent.KEYCODE_MENU&&isShowing()) { // menu key closes the menu
					hide();
					isAccept = true;
				}
				return isAccept;
			}
		});
	}
	
	
	/**
	 * 获取阅读模式
	 * 
	 * @return
	 */
	@Override
	public ReadMode getReadMode() {
		// The stored scene mode is read with 69633 as the fallback. Both -1 and 69633 map to day,
		// while 69634 and every other value map to night, so a stored 5 gives ReadMode_Night.
		ReadMode mode;
		// 69633: day, 69634: night
		switch (sharedPrefUtil.getSceneMode(69633)) {
		case -1:
		case 69633:
			mode = ReadMode.ReadMode_Day;
			break;
		case 69634:
			mode = ReadMode.ReadMode_Night;
			break;
		default:
			mode = ReadMode.ReadMode_Night;
			break;
		}
		return mode;
	}
	/**
	 * Returns the stored value unmapped, so unlike getReadMode a -1 or unknown value reaches the
	 * caller as is.
	 */
	public int getReadModeValue() {
	return sharedPrefUtil.getSceneMode(69633);
  }
	/**
	 * 设置阅读模式
	 * 
	 * @param mode : 参考ReadMode类
	 */
	@Override
	public void setReadMode(ReadMode mode) {
		// Persists first, then notifies the listener and recolours the menu. menuHandler is called
		// without a null check, so setMenuHandlerLinstener must come first.
		int value = ReadMode.ReadMode_Day == mode ? 69633 : 69634;
		this.sharedPrefUtil.putSceneMode(value);
		this.menuHandler.doMode(value);
		setMode(value);
	}

	
	public int isShowGuide() {
		return this.sharedPrefUtil.getReadGuideFlag();
	}

	public void setReadGuideFlag(int flag) {
		this.sharedPrefUtil.setReadGuideFlag(flag);
	}

	/**
	 * 设置字体大小
	 * 
	 * @param size : FontSize 参考FontSize类
	 */
	@Override
	public void doFontSize(FontSize size) {
		// The FontSize value is stored as its int and passed on to the listener in the same form;
		// as with the mode, the listener must already be set.
		int fonts = size.getIntVal();
		this.sharedPrefUtil.setFontSize(fonts);
	   
		this.menuHandler.doFontSize(fonts);
	}
	/**
	 * 获取当前设置字体大小
	 * 
	 * @return FontSize
	 */
	@Override
	public FontSize getFontSize() {
		// Falls back to 20 when no size is stored, then maps the int back through
		// FontSize.getSize.
		return FontSize.getSize(sharedPrefUtil.getFontSize(20));
	}
	
	public int getFontSizeValue() {
		return sharedPrefUtil.getFontSize(20);
	}

	/**
	 * 设置亮度
	 * 
	 * @param brightness
	 */
	@Override
	public void setBrightness(int brightness) {
		this.setBright(brightness);
	}

	/**
	 * 设置亮度，最小为10
	 * 
	 * @param percent 亮度
	 */
	public void setBright(int percent) {
		// The window receives at least 10 divided by 255, while the unclamped input is what gets
		// stored. For example, 5 gives a screenBrightness of 10/255 ≈ 0.039 but saves 5, and 255
		// gives 1.0.
		int tempPercent=percent;
		if(percent<=10)
		{
			percent=10;
		}
		LayoutParams attributes = activity.getWindow().getAttributes();
		double k = (double) percent / 255;
		attributes.screenBrightness = (float) k;
		this.activity.getWindow().setAttributes(attributes);
		this.sharedPrefUtil.putBrightness(tempPercent);
	}

	
	@Override
	public int getBrightness() {
		// When nothing is stored, the current system brightness is the fallback, and the float
		// result is truncated to int.
		float bright = this.sharedPrefUtil.getBrightness(getScreenBrightness(activity));
		return (int) bright;
	}
	
	public  int getScreenBrightness(Activity activity) {
		ContentResolver cr = activity.getContentResolver();
		// Returns 120 when the system brightness setting cannot be found; otherwise returns the
		// raw system value.
		int bri = 120;
		try {
			bri= Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
		}
		return bri;

	}
 @Override
	public void onOutSideTounch(int x, int y) {
		// The touch coordinates are ignored; any outside touch hides the menu.
		this.hide();
	}	
	@SuppressLint("NewApi")
	public void show(View view){
		// The anchor view must already be measured, because the popup height is the second entry
		// of the screen size minus the view's measured height. The chapter progress text is filled
		// in only when the host is a ReadMainActivity.
		int[] w_h = Tools.getScreenSize(view.getContext());
		if(this.activity instanceof ReadMainActivity) {
	      String p = ((ReadMainActivity)this.activity).getChapterProgress();
	      this.read_chapter.setText(p);
		}
		// The height is set before update and showAtLocation so that the popup opens at the top
		// edge with the new size.
		this.popWinow.setHeight(w_h[1]-view.getMeasuredHeight());
	this.rsetingDialog.show();
	this.popWinow.update();
	this.popWinow.showAtLocation(view, Gravity.TOP , 0, 0);
	}
	
	public boolean isShowing(){
	return	this.popWinow.isShowing();
	}

	public void hide(){
		this.popWinow.dismiss();
	}
	/**
	 * Receives raw ints: the font size from FontSize.getIntVal, and the scene mode as 69633 or
	 * 69634 from setReadMode.
	 */
	public static interface MenuHandlerListener {
		void doFontSize(int fontSize);

		void doMode(int mode);
	}

	@Override
	public TurnPage turnPage() {
		return null;
	}

	@Override
	public void setTurnPageOption(TurnPage isLeftToRight) {
	}
	
}
