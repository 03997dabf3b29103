/*
 * Builds a full-screen popup of writing-editor settings: five skin choices, a brightness slider,
 * four font sizes and a toggle for the fast punctuation bar. The constructor inflates the layout,
 * wires inner listeners and sizes the skin items, then reads stored values from
 * TangYuanSharedPrefUtils and puts them on the controls. Each inner listener turns a control
 * change into a skin code, a brightness value, a font size or a show flag and passes it to the
 * matching listener the caller set, doing nothing while that field is null. The popup never writes
 * settings back itself; storing them is left to those listeners.
 */
package com.lordalio.module.write;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.LogUtil;
import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.util.DisplayUtil;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.CommonRadioButton;
import com.lordalio.widget.CommonRadioGroup;

public class WriteSettingMenu extends PopupWindow {
	public static final int MAX_BRIGHTNESS = 255;
	public static final int MIN_BRIGHTNESS = 5;
	/**
	 * Scale between slider progress and system brightness, 250/255 or about 0.9804: progress 0
	 * maps to 5 and progress 255 to 255, so the slider cannot go below MIN_BRIGHTNESS.
	 */
	public static final float SEEKBAR_PROGRESS_RATE = (float)(MAX_BRIGHTNESS - MIN_BRIGHTNESS)/(float)(MAX_BRIGHTNESS);
	
	/**
	 * Skin codes handed to OnEditorSkinItemChooseListener and accepted by setEditorSkin; in order
	 * they pair with the five editor_skin_item radio ids.
	 */
	public static final String SKIN01 = "01";
	public static final String SKIN02 = "02";
	public static final String SKIN03 = "03";
	public static final String SKIN04 = "04";
	public static final String SKIN05 = "05";
	
	private View contentView;
	
	private RadioGroup editorSkinsGroup;
	private RadioButton skin01Radio;
	private RadioButton skin02Radio;
	private RadioButton skin03Radio;
	private RadioButton skin04Radio;
	private RadioButton skin05Radio;
	
	private SeekBar screenBrightness;
	
	private CommonRadioGroup fontSizesGroup;
	private CommonRadioButton smallFontSizeRadio;
	private CommonRadioButton middleFontSizeRadio;
	private CommonRadioButton largeFontSizeRadio;
	private CommonRadioButton hugeFontSizeRadio;
	
	private ToggleButton toggleFastPunctuationBar;
	
	private OnEditorSkinItemChooseListener skinItemChooseListener;
	private OnEditorBrightnessChangeListener brightnessChangeListener;
	private OnEditorFontSizeChangeListener fontSizeChangeListener;	
	private OnFastPunctuationControlChangeListener punctuationControlChangListener;
	
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	/**
	 * Order matters: initView assigns sharedPrefUtil, which initUserSetting reads. No caller
	 * listener is registered yet, so restoring saved values here reaches the inner listeners but
	 * forwards nothing.
	 */
	public WriteSettingMenu(Activity context) {
		super(context);
		initView(context);
		initUserSetting(context);
	}
	
	
	private void initView(Context context){
		contentView = LayoutInflater.from(context).inflate(R.layout.write_setting_menus, null);
		editorSkinsGroup = (RadioGroup)contentView.findViewById(R.id.write_setting_editor_skins_group);
		skin01Radio = (RadioButton)contentView.findViewById(R.id.editor_skin_item01);
		skin02Radio = (RadioButton)contentView.findViewById(R.id.editor_skin_item02);
		skin03Radio = (RadioButton)contentView.findViewById(R.id.editor_skin_item03);
		skin04Radio = (RadioButton)contentView.findViewById(R.id.editor_skin_item04);
		skin05Radio = (RadioButton)contentView.findViewById(R.id.editor_skin_item05);
		
		screenBrightness = (SeekBar)contentView.findViewById(R.id.write_setting_item_brightness_seek_bar);
		
		fontSizesGroup = (CommonRadioGroup)contentView.findViewById(R.id.write_setting_font_size_group);
		
		smallFontSizeRadio = (CommonRadioButton)contentView.findViewById(R.id.write_setting_font_small);
		middleFontSizeRadio = (CommonRadioButton)contentView.findViewById(R.id.write_setting_font_middle);
		largeFontSizeRadio = (CommonRadioButton)contentView.findViewById(R.id.write_setting_font_large);
		hugeFontSizeRadio = (CommonRadioButton)contentView.findViewById(R.id.write_setting_font_huge);
		
		toggleFastPunctuationBar = (ToggleButton)contentView.findViewById(R.id.write_setting_item_fast_punctuation_bar);
		//set listener
		editorSkinsGroup.setOnCheckedChangeListener(new EdiorSkinRadioGroupCheckedChange());
		screenBrightness.setOnSeekBarChangeListener(new BrightnessSeekBarChangeListener());
		fontSizesGroup.setOnCheckedChangedListener(new FontSizeCheckedChangeListener());
		toggleFastPunctuationBar.setOnCheckedChangeListener(new FastPunctuationBarShowControlChangeListener());
		
		//set view style
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		
		// Focusable lets the popup's content receive key events, such as the menu key handled
		// below.
		setFocusable(true);
		setOutsideTouchable(true);
		Drawable bg = context.getResources().getDrawable(R.drawable.read_night_mask_bg);
		setBackgroundDrawable(bg);
		
		// Skin items are made square and equal in width so the row fills the screen width less a
		// fixed 70dp.
		int itemWidth = computeSkinRadioItemWidth(context,editorSkinsGroup.getChildCount());
		
		resetSkinRadioItem(context,skin01Radio,itemWidth);
		resetSkinRadioItem(context,skin02Radio,itemWidth);
		resetSkinRadioItem(context,skin03Radio,itemWidth);
		resetSkinRadioItem(context,skin04Radio,itemWidth);
		resetSkinRadioItem(context,skin05Radio,itemWidth);
		
		this.update();
		
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		
		// a tap released above the menu panel closes the menu
		contentView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						
						// getTop is the panel's offset inside contentView, and event.getY uses the
						// same coordinates because the listener sits on contentView, so y < height
						// means the finger was lifted above the panel. Returning true consumes
						// every touch on contentView, down and move included.
						int height = contentView.findViewById(R.id.write_setting_menu_layout).getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}						
						return true;
					}
				});
		// Without focusable-in-touch-mode the view would not get key events and the menu key
		// listener below would never run.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Other keys return false so normal handling, such as back, still goes on.
				if (keyCode == KeyEvent.KEYCODE_MENU &&isShowing()) {
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Subtracts 70dp, converted by DisplayUtil.dip2px, from the first value ViewUtil.getScreen
	 * returns and splits the rest evenly, with integer division dropping the remainder. Example:
	 * 1080 px and a 210 px gap over 5 items gives 870 / 5 = 174 px. An itemCount of zero throws
	 * ArithmeticException.
	 */
	private int computeSkinRadioItemWidth(Context context,int itemCount){
		int screenWidth = ViewUtil.getScreen(context)[0];
		float scale = context.getResources().getDisplayMetrics().density;
		int totalGap = DisplayUtil.dip2px(70, scale);
		
		int itemWidth = (screenWidth - totalGap)/itemCount;
		return itemWidth;
	}
	
	/**
	 * Makes the item a targetWidth square with 5dp left and right margins, so each item takes
	 * targetWidth plus 10dp of the row. The params are read from skin01Radio and cast to
	 * LinearLayout.LayoutParams, which holds because RadioGroup is a LinearLayout.
	 */
	private void resetSkinRadioItem(Context context,RadioButton skinItem,int targetWidth){
		float scale = context.getResources().getDisplayMetrics().density;
		
		int itemMargin = DisplayUtil.dip2px(5, scale); //5dp
		
		LinearLayout.LayoutParams layoutParams = (LayoutParams) skin01Radio.getLayoutParams();
		layoutParams.width = targetWidth;
		layoutParams.height = targetWidth;
		layoutParams.setMargins(itemMargin, 0, itemMargin, 0);
		skinItem.setLayoutParams(layoutParams);
	}
	
	private void initUserSetting(Context context){
		// Fallbacks when nothing is stored: SKIN01 for the skin, the current system setting for
		// brightness, 20 for font size.
		String skinCode = sharedPrefUtil.getWriteEditorSkinCode(SKIN01);
		setEditorSkin(skinCode);
		
		int brightness = sharedPrefUtil.getBrightness(getScreenBrightness(context));
		
		setEditorScreenBrightness(brightness);
		
		int fontSize = sharedPrefUtil.getWriteEditorFontSize(20);
		
		setFontValue(fontSize);
		
		boolean isShow = sharedPrefUtil.getFastPunctuationBarShow();
		setFastPunctuationBarShow(isShow);
	}
	
	
	/**
	 * Null or unknown codes check the first skin. Checking a button inside the group fires
	 * EdiorSkinRadioGroupCheckedChange, so once a listener is set this call reports the code back
	 * to it; re-checking the already checked button fires nothing.
	 */
	public void setEditorSkin(String skinCode){
		if(SKIN01.equals(skinCode)){
			skin01Radio.setChecked(true);
		}else if(SKIN02.equals(skinCode)){
			skin02Radio.setChecked(true);
		}else if(SKIN03.equals(skinCode)){
			skin03Radio.setChecked(true);
		}else if(SKIN04.equals(skinCode)){
			skin04Radio.setChecked(true);
		}else if(SKIN05.equals(skinCode)){
			skin05Radio.setChecked(true);
		}else{
			skin01Radio.setChecked(true);
		}
	}
	
	public void setEditorScreenBrightness(int brightness){
		// Inverse of the mapping in BrightnessSeekBarChangeListener, truncated toward zero: 255
		// gives 255, 5 gives 0, and 127 gives 122 / 0.9804 = 124.4, so 124, which maps back to
		// 126. Values below 5 give negative progress, which SeekBar clamps to 0.
		int progress = (int)((brightness  - MIN_BRIGHTNESS)/SEEKBAR_PROGRESS_RATE);
		screenBrightness.setProgress(progress);
	}
	
	/**
	 * 18, 20, 22 and 24 match the four buttons and the values FontSizeCheckedChangeListener
	 * reports; any other size selects the small button. This uses setSelected on CommonRadioButton
	 * rather than setChecked.
	 */
	public void setFontValue(int fontSize){
		if(18 == fontSize){
			smallFontSizeRadio.setSelected(true);
		}else if(20 == fontSize){
			middleFontSizeRadio.setSelected(true);
		}else if(22 == fontSize){
			largeFontSizeRadio.setSelected(true);
		}else if(24 == fontSize){
			hugeFontSizeRadio.setSelected(true);
		}else{
			smallFontSizeRadio.setSelected(true);
		}
	}
	
	public void setFastPunctuationBarShow(boolean isShow){
		toggleFastPunctuationBar.setChecked(isShow);
	}
	
	
	
	public void setOnEditorSkinItemChooseListener(OnEditorSkinItemChooseListener listener){
		skinItemChooseListener = listener;
	}
	
	public void setOnEditorBrightnessChangeListener(OnEditorBrightnessChangeListener listener){
		brightnessChangeListener = listener;
	}
	
	public void setOnEditorFontSizeChangeListener(OnEditorFontSizeChangeListener listener){
		fontSizeChangeListener = listener;
	}
	
	public void setOnFastPunctuationControlChangeListener(OnFastPunctuationControlChangeListener listener){
		punctuationControlChangListener = listener;
	}
	
	
	/**
	 * Static so it can be called without a menu. If the settings lookup throws, as when the value
	 * is absent, it logs the error and returns 127.
	 */
	public static int getScreenBrightness(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		int nowBrightnessValue = 127;
		try {
		nowBrightnessValue = android.provider.Settings.System.getInt(
				contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			LogUtil.e("WriteSettingMenu", " ~ getScreenBrightness ~ Exception:::"+e.getLocalizedMessage());
		}
		return nowBrightnessValue;
		
	}
	
	private class BrightnessSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			
			// fromUser filters out programmatic setProgress calls such as
			// setEditorScreenBrightness, so restoring a value is never reported. Example: progress
			// 100 gives 0.9804 * 100 + 5 = 103.04, passed on as 103.
			if(fromUser && brightnessChangeListener != null){
				int value = (int)(SEEKBAR_PROGRESS_RATE*progress + MIN_BRIGHTNESS);
				brightnessChangeListener.onChange(value);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		
	}
	
	private class EdiorSkinRadioGroupCheckedChange implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids outside the five skins are ignored; RadioGroup passes -1 when the check is
			// cleared, which falls to default.
			if(skinItemChooseListener != null){
				switch (checkedId) {
				case R.id.editor_skin_item01:
					skinItemChooseListener.onChoose(SKIN01);
					break;
				case R.id.editor_skin_item02:
					skinItemChooseListener.onChoose(SKIN02);
					break;
				case R.id.editor_skin_item03:
					skinItemChooseListener.onChoose(SKIN03);
					break;
				case R.id.editor_skin_item04:
					skinItemChooseListener.onChoose(SKIN04);
					break;
				case R.id.editor_skin_item05:
					skinItemChooseListener.onChoose(SKIN05);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	private class FontSizeCheckedChangeListener implements CommonRadioGroup.onCheckedChangedListener{

		@Override
		public void onCheckedChanged(View v, boolean isChecked) {
			if(fontSizeChangeListener != null){
				int id = v.getId();
				// Only the newly checked button is reported; the unchecking of the previous size
				// is ignored.
				if(isChecked){
					switch (id) {
					case R.id.write_setting_font_small:
						fontSizeChangeListener.onFontSizeChnage(18);
						break;
					case R.id.write_setting_font_middle:
						fontSizeChangeListener.onFontSizeChnage(20);
						break;
					case R.id.write_setting_font_large:
						fontSizeChangeListener.onFontSizeChnage(22);
						break;
					case R.id.write_setting_font_huge:
						fontSizeChangeListener.onFontSizeChnage(24);
						break;
					default:
						break;
					}
				}
			}
		}
		
	}
	
	private class FastPunctuationBarShowControlChangeListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both states are reported, including a setChecked from setFastPunctuationBarShow that
			// changes the state.
			if(punctuationControlChangListener != null){
				punctuationControlChangListener.onControlChange(isChecked);
			}
		}		
	}
	
	/**
	 * Receives one of the SKIN codes when the checked skin changes.
	 */
	public interface OnEditorSkinItemChooseListener{
		void onChoose(String skinCode);
	}
	
	/**
	 * Receives a value derived from slider progress, where progress 0 gives MIN_BRIGHTNESS.
	 */
	public interface OnEditorBrightnessChangeListener{
		void onChange(int brightness);
	}
	
	/**
	 * Receives 18, 20, 22 or 24.
	 */
	public interface OnEditorFontSizeChangeListener{
		void onFontSizeChnage(int fontSize);
	}
	
	/**
	 * isShow is the toggle's new checked state.
	 */
	public interface OnFastPunctuationControlChangeListener{
		void onControlChange(boolean isShow);
	}
	
	
}
