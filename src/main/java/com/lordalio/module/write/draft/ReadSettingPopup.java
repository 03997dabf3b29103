/*
 * Shows a full-screen reading-settings popup with four style options, a more entry, a brightness
 * bar, a font-size bar, a toggle and a night-mode text/button pair. The constructor first builds
 * and wires the views in initView, which also fetches the AppPrefs instance. Then initUserSetting
 * loads saved values into those views, so the two calls must run in that order. User actions
 * become values that are forwarded through five listener interfaces. The night-mode pair and
 * brightness drags also write the app-alone-bright flag to AppPrefs directly. Releasing above
 * ll_popup, or pressing the menu key, dismisses the popup.
 */
package com.lordalio.module.write.draft;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.R;
import com.lordalio.content.manager.AppPrefs;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 阅读设置窗口
 */
public class ReadSettingPopup  extends PopupWindow{
	private OptionClickListener optionClickListener=new OptionClickListener();
	
	private ImageView optionFirst;
	private ImageView optionSecond;
	private ImageView optionThird;
	private ImageView optionFourth;
	
	private View moreOption;
	private ImageView indicatorFirst;
	private ImageView indicatorSecond;
	private ImageView indicatorThird;
	private ImageView indicatorFourth;
	private ImageView selectedIndicator;
	private SeekBar brightnessBar;
	private SeekBar fontSizeBar;
	private ToggleButton toggleButton;
	private ToggleButton nightModeButton;
	private TextView nightModeText;
	
	private OptionListener optionListener;
	private BrightnessListener brightnessListener;
	private FontSizeListener fontSizeListener;
	private ToggleListener toggleListener;
	private ModeChangeListener modeChangeListener;

	private AppPrefs settings;
	private View contentView;
	public ReadSettingPopup(Activity context){
		super(context);
		initView(context);
		initUserSetting(context);
	}
	
	/**
	 * Needs settings, which is assigned near the end of initView. The defaults are skin code "01"
	 * and font size 16, and saved brightness falls back to the current system value. Night text
	 * and button are selected when the app-alone-bright flag is false.
	 */
	private void initUserSetting(Context context){
		highlightOption(settings.getWriteEditorSkinCode("01"));
		nightModeText.setSelected(!settings.isAppAloneBright());
		nightModeButton.setSelected(!settings.isAppAloneBright());
		// setProgress here is not fromUser, so BrightnessSeekListener ignores it and writes
		// nothing back to AppPrefs.
		setBrightness(settings.getAppBright(ReadSettingPopup.getScreenBrightness(context)));
		int textSize = settings.getWriteEditorFontSize(16);
		// Font size 16 gives progress (16-12)/2 = 2. FontSizeSeekListener fires for this call too,
		// but no FontSizeListener can be registered yet during construction.
		fontSizeBar.setProgress((textSize-12)/2);
		// setChecked fires NightToggleListener only when the state changes. No ToggleListener can
		// be set yet, so only the tracking call runs.
		setNightMode(settings.isWriteEditorFastPunctuationBar());
	}
	
	private void initView(Context context){
		contentView=LayoutInflater.from(context).inflate(R.layout.popup_all_browse_set, null);
		optionFirst = (ImageView) contentView.findViewById(R.id.iv_option_1);
		optionSecond = (ImageView) contentView.findViewById(R.id.iv_option_2);
		optionThird = (ImageView) contentView.findViewById(R.id.iv_option_3);
		optionFourth = (ImageView) contentView.findViewById(R.id.iv_option_4);
		moreOption = contentView.findViewById(R.id.rl_more_setting);
		optionFirst.setOnClickListener(optionClickListener);
		optionSecond.setOnClickListener(optionClickListener);
		optionThird.setOnClickListener(optionClickListener);
		optionFourth.setOnClickListener(optionClickListener);
		moreOption.setOnClickListener(optionClickListener);
		
		
		indicatorFirst = (ImageView)contentView.findViewById(R.id.iv_option_select_1);
		indicatorSecond = (ImageView)contentView.findViewById(R.id.iv_option_select_2);
		indicatorThird = (ImageView)contentView.findViewById(R.id.iv_option_select_3);
		indicatorFourth = (ImageView)contentView.findViewById(R.id.iv_option_select_4);
		moreOption = contentView.findViewById(R.id.rl_more_setting);
		brightnessBar =(SeekBar)contentView.findViewById(R.id.sb_brightness);
		fontSizeBar =(SeekBar)contentView.findViewById(R.id.sb_font_size);
		
		nightModeText=(TextView)contentView.findViewById(R.id.tv_night);
		nightModeText.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Flips the app-alone-bright flag and reports the new value to modeChangeListener.
				// That listener is called without a null check, so setModeChangeListener must run
				// before the user taps. Selected means the flag is now false.
				if(settings.isAppAloneBright()){
					AppPrefs.getInstance().setAppAloneBright(false);
				}else{
					AppPrefs.getInstance().setAppAloneBright(true);
				}
				modeChangeListener.onModeChanged(settings.isAppAloneBright());
				nightModeText.setSelected(!AppPrefs.getInstance().isAppAloneBright());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		nightModeButton = (ToggleButton)contentView.findViewById(R.id.iv_mode_bg);
		nightModeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Same flip and notification as the night-mode text handler, triggered from the
				// button instead.
				if(settings.isAppAloneBright()){
					AppPrefs.getInstance().setAppAloneBright(false);
				}else{
					AppPrefs.getInstance().setAppAloneBright(true);
				}
				modeChangeListener.onModeChanged(settings.isAppAloneBright());
				nightModeButton.setSelected(!AppPrefs.getInstance().isAppAloneBright());
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		toggleButton=(ToggleButton)contentView.findViewById(R.id.tb_night_mode);
		brightnessBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
		fontSizeBar.setOnSeekBarChangeListener(new FontSizeSeekListener());
		toggleButton.setOnCheckedChangeListener(new NightToggleListener());
		
		setContentView(contentView);		
		setWidth(LayoutParams.MATCH_PARENT);		
		setHeight(LayoutParams.MATCH_PARENT);		
		setFocusable(true);
		setOutsideTouchable(true);
		
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
		update();
		
		// Fetched after the listeners above are created but before any of them can run;
		// initUserSetting relies on it being set here.
		settings = AppPrefs.getInstance();
		// A release above the top of ll_popup dismisses the popup. Returning true consumes all
		// touches so that the ACTION_UP arrives here.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = contentView.findViewById(R.id.ll_popup)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						ReadSettingPopup.this.dismiss();
					}
				}
				return true;
			}
		});
		
		// Lets the content view take focus so that its key listener receives the menu key. Other
		// keys return false and pass on.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if(keyCode == KeyEvent.KEYCODE_MENU && ReadSettingPopup.this.isShowing()){
					dismiss();
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * 设置亮度
	 * @param bright
	 */
	public void setBrightness(int bright){
		// Inverse of the mapping in BrightnessSeekListener, with progress = (bright-5)/0.98039216
		// truncated; a saved brightness of 5 gives progress 0.
		brightnessBar.setProgress((int)((bright-5)/0.98039216f));
	}
	/**
	 * 高亮显示风格项
	 */
	public void highlightOption(String code){
		// Only one indicator is visible at a time, because the previous one is hidden first. Codes
		// "01", "05", "z1" and "z2" match the values OptionClickListener sends. Any other code,
		// null included, leaves no indicator shown.
		if(selectedIndicator != null){
			selectedIndicator.setVisibility(View.INVISIBLE);
		}
		if("01".equals(code)){
			selectedIndicator = indicatorFirst;
		}else if("05".equals(code)){
			selectedIndicator = indicatorSecond;
		}else if("z1".equals(code)){
			selectedIndicator = indicatorThird;
		}else if("z2".equals(code)){
			selectedIndicator = indicatorFourth;
		}else{
			if(selectedIndicator != null){
				selectedIndicator.setVisibility(View.INVISIBLE);
				selectedIndicator = null;
			}
		}
		if(selectedIndicator != null){
			selectedIndicator.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置是否是夜间模式
	 * @param isNightMode
	 */
	public void setNightMode(boolean isNightMode){
		 // If this changes the checked state, NightToggleListener runs, so a registered
		 // ToggleListener is called back as well.
		 toggleButton.setChecked(isNightMode);
	}
	
	/**
	 * 选中样式
	 * @param option
	 */
	public void selectOption(String option){
		highlightOption(option);
	}
	
	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	public void setBrightnessListener(BrightnessListener brightnessListener) {
		this.brightnessListener = brightnessListener;
	}

	public void setFontSizeListener(FontSizeListener fontSizeListener) {
		this.fontSizeListener = fontSizeListener;
	}

	public void setToggleListener(ToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	public void setModeChangeListener(ModeChangeListener modeChangeListener) {
		this.modeChangeListener = modeChangeListener;
	}

	private class OptionClickListener implements View.OnClickListener{
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Maps each option view to the style code that highlightOption understands;
			// rl_more_setting sends "more", which has no indicator. Clicking does not highlight or
			// dismiss anything, so the chosen style is marked only if the caller then calls
			// selectOption.
			switch (v.getId()) {
			case R.id.iv_option_1:
				if(optionListener != null){
					optionListener.onOptionChosen("01");
				}
				break;
			case R.id.iv_option_2:
				if(optionListener != null){
					optionListener.onOptionChosen("05");
				}
				break;
			case R.id.iv_option_3:
				if(optionListener != null){
					optionListener.onOptionChosen("z1");
				}
				break;
			case R.id.iv_option_4:
				if(optionListener != null){
					optionListener.onOptionChosen("z2");
				}
				break;
				
			case R.id.rl_more_setting:
				if(optionListener != null){
					optionListener.onOptionChosen("more");
				}
				break;

			default:
				break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};
	
	private class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags are forwarded: progress p becomes 5 + p*0.98039216 truncated, so 100
			// gives 103. The drag also clears both night-mode selections and sets the
			// app-alone-bright flag, but only when a BrightnessListener is registered.
			if(fromUser && brightnessListener != null){
				brightnessListener.onBrightnessChanged((int)(5+progress*0.98039216f));
				nightModeText.setSelected(false);
				nightModeButton.setSelected(false);
				AppPrefs.getInstance().setAppAloneBright(true);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
	};
	
	private class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Runs for programmatic progress changes too. Progress p gives 12 + 2p, so 0 gives 12
			// and 2 gives 16, the inverse of the (size-12)/2 in initUserSetting.
			if(fontSizeListener != null){
				fontSizeListener.onFontSizeChanged(12+progress*2);
			}
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		@SensorsDataInstrumented
		public void onStopTrackingTouch(SeekBar seekBar) {
			SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
		}
	};
	
	private class NightToggleListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		@SensorsDataInstrumented
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(toggleListener != null){
				toggleListener.onToggled(isChecked);
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
		}
	};
	
	public  interface OptionListener{
		public void onOptionChosen(String option);
	}
	
	public  interface BrightnessListener{
		public void onBrightnessChanged(int brightness);
	}
	
	public  interface FontSizeListener{
		public void onFontSizeChanged(int fontSize);
	}
	
	public  interface ToggleListener{
		public void onToggled(boolean isNightMode);
	}
	
	public interface ModeChangeListener{
		public void onModeChanged(boolean isNightMode);
	}
	
	/**
	 * 获取屏幕的亮度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenBrightness(Context activity) {
		// Reads the system SCREEN_BRIGHTNESS setting; if reading it throws, 127 is returned
		// instead.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
			nowBrightnessValue = 127;
		}
		return nowBrightnessValue;
	}
}
