/*
 * Builds a 270 by 270 dp popup of reader settings: screen brightness, font size, page-turn mode,
 * line gap and colour theme. The constructor inflates the layout, fills every control from the
 * stored preferences, and only then attaches the change listeners, so the initial programmatic
 * checks neither write preferences nor fire callbacks. Each later user change is written through
 * the shared TangYuanSharedPrefUtils singleton and, when a listener is registered, forwarded to
 * ReadMenuOptionValueChangeListener. The menu's own colours follow the chosen theme through
 * updateMenuViewSkineTheme, which both the loader and the theme listener call.
 */
package com.lordalio.module.read.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.widget.radio.RoundBorderRadioButton;
import com.lordalio.widget.radio.RoundDrawableRadioButton;

/**
 * 阅读设置菜单
 */
public class ReadSettingMenu extends PopupWindow {

	/**
	 * Initial seek bar position, also the fallback whenever the system brightness cannot be read.
	 */
	public static final int SEEKBAR_DEFAULT_BRIGHTNESS = 120;
	/**
	 * Upper end of the brightness scale, matching the 0 to 255 range that
	 * Settings.System.SCREEN_BRIGHTNESS uses.
	 */
	public static final int SEEKBAR_MAX_BRIGHTNESS = 255; 
	
	private Context context;
	/**
	 * Single store that every load, compare and save in this menu goes through.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil;
	
	private View menuView;
	/**
	 * Inner root whose background is swapped between day and night; menuView itself is what the
	 * window shows.
	 */
	private View viewRoot;

	private ImageView iconBrightnessReduce, iconBrightnessIncrease;
	private SeekBar seekBarBrightness;
	private ToggleButton toggleFollowSystemBrightness;
	private TextView labelFontSize;
	private Button btnReduceFontSize, btnEnlargeFontSize;
	private TextView labelPagerMode;
	private RadioGroup radioGroupPager;
	private RadioButton radioPagerVertical, radioPagerHorizontal;
	private TextView labelLineGap;
	private RadioGroup radioGroupLineGap;
	private RoundDrawableRadioButton radioLineGapLarge,radioLineGapMiddle,radioLineGapSmall;
	private TextView labelSkinTheme;
	private RadioGroup radioGroupSkinTheme;
	private RoundBorderRadioButton radioSkinThemeDaytime, radioSkinThemeGreen, radioSkinThemeSheepSkin, radioSkinThemeNight;

	/**
	 * May stay null; every callback site checks it before calling.
	 */
	private ReadMenuOptionValueChangeListener menuOptionValueChangedListener;

	
	public ReadSettingMenu(Context context) {
		super(context);
		this.context = context;
		this.sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		
		// The order matters: views must exist before loading values, and values are loaded before
		// listeners are attached so that the check() and setProgress() calls in
		// loadMenuOptionValue do not trigger saves or callbacks.
		initMenuView();
		loadMenuOptionValue();
		setMenuOptionActionListener();
		setContentView(menuView);
		setWidth(DisplayUtil.dip2px(context, 270F));
		setHeight(DisplayUtil.dip2px(context, 270F));
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background, here fully transparent, lets touches outside the popup dismiss it
		// together with setOutsideTouchable.
		setBackgroundDrawable(new ColorDrawable(0));
		update();

		// The content view must be focusable to receive key events at all; otherwise the MENU-key
		// listener below never runs.
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isHandled = false;
				// Pressing MENU while the menu is showing closes it; every other key is left
				// unconsumed so normal handling continues.
				if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()) {
					dismiss();
					isHandled = true;
				}
				return isHandled;
			}
		});
	}

	private void initMenuView() {
		menuView = LayoutInflater.from(context).inflate(R.layout.view_read_setting_menu, null);
		viewRoot = menuView.findViewById(R.id.root_read_setting_menu);
		
		iconBrightnessReduce = (ImageView)menuView.findViewById(R.id.iv_read_setting_menu_brightness_reduce);
		iconBrightnessIncrease = (ImageView)menuView.findViewById(R.id.iv_read_setting_menu_brightness_increase);
		seekBarBrightness = (SeekBar) menuView.findViewById(R.id.seek_read_menu_brightness_bar);
		// 设置默认亮度值为 120
		seekBarBrightness.setProgress(SEEKBAR_DEFAULT_BRIGHTNESS);
		toggleFollowSystemBrightness = (ToggleButton) menuView.findViewById(R.id.btn_read_menu_brightness_system);
		
		labelFontSize = (TextView)menuView.findViewById(R.id.tv_read_menu_lable_font);
		btnReduceFontSize = (Button) menuView.findViewById(R.id.btn_read_menu_reduce_font_size);
		btnEnlargeFontSize = (Button) menuView.findViewById(R.id.btn_read_menu_enlarge_font_size);
		
		labelPagerMode = (TextView)menuView.findViewById(R.id.tv_read_menu_lable_pager);
		radioGroupPager = (RadioGroup) menuView.findViewById(R.id.radiogroup_read_menu_pager);
		radioPagerVertical = (RadioButton)menuView.findViewById(R.id.radio_read_menu_pager_vertical);
		radioPagerHorizontal = (RadioButton)menuView.findViewById(R.id.radio_read_menu_pager_horizontal);
		
		labelLineGap = (TextView)menuView.findViewById(R.id.tv_read_menu_label_line_gap);
		radioGroupLineGap = (RadioGroup)menuView.findViewById(R.id.radiogroup_read_menu_line_gap);
		radioLineGapLarge = (RoundDrawableRadioButton)menuView.findViewById(R.id.radio_read_menu_line_gap_large);
		radioLineGapMiddle = (RoundDrawableRadioButton)menuView.findViewById(R.id.radio_read_menu_line_gap_middle);
		radioLineGapSmall = (RoundDrawableRadioButton)menuView.findViewById(R.id.radio_read_menu_line_gap_small);
		
		labelSkinTheme = (TextView)menuView.findViewById(R.id.tv_read_menu_label_theme);
		radioGroupSkinTheme = (RadioGroup) menuView.findViewById(R.id.radiogroup_read_menu_theme);
		radioSkinThemeDaytime = (RoundBorderRadioButton)menuView.findViewById(R.id.radio_read_menu_skin_theme_gray);
		radioSkinThemeSheepSkin = (RoundBorderRadioButton)menuView.findViewById(R.id.radio_read_menu_skin_theme_yellow);
		radioSkinThemeGreen = (RoundBorderRadioButton)menuView.findViewById(R.id.radio_read_menu_skin_theme_green);
		radioSkinThemeNight = (RoundBorderRadioButton)menuView.findViewById(R.id.radio_read_menu_skin_theme_night);
	}
	
	/**
	 * Recolours every control for either night or day; any theme value other than
	 * ReadConfig.MODE_NIGHT, including the two numbered themes and unknown values, gets the day
	 * palette.
	 */
	public void updateMenuViewSkineTheme(int skinTheme){
		// 69634 为夜间模式
		boolean isNight = (skinTheme == ReadConfig.MODE_NIGHT);
		if(isNight){
			int colorNightText = context.getResources().getColor(R.color.reader_setting_menu_sence_night_text_color);
			int colorNightCheckedRadioButton = context.getResources().getColor(R.color.reader_setting_menu_sence_night_radio_checked_color);
			int colorNightMenuBg = context.getResources().getColor(R.color.reader_setting_pop_menu_bg_color_night);
			
			//黑色话
			viewRoot.setBackgroundResource(R.drawable.bg_read_setting_pop_menu_night);
			//亮度部分数据及资源更新
			iconBrightnessReduce.setImageResource(R.drawable.icon_brightness_small_night);
			iconBrightnessIncrease.setImageResource(R.drawable.icon_brightness_big_night);
			Drawable progressDrawable = context.getResources().getDrawable(R.drawable.seek_bar_scene_night_style);
			// A freshly loaded drawable has empty bounds; copying the old ones lets the new track
			// draw at the right size immediately instead of after the next layout pass.
			progressDrawable.setBounds(seekBarBrightness.getProgressDrawable().getBounds());
			seekBarBrightness.setProgressDrawable(progressDrawable);
			Drawable thumbDrawable = context.getResources().getDrawable(R.drawable.img_read_seek_bar_thumb_night);
			seekBarBrightness.setThumb(thumbDrawable);
			toggleFollowSystemBrightness.setTextColor(context.getResources().getColorStateList(R.color.selector_read_setting_btn_text_color_night));
			toggleFollowSystemBrightness.setBackgroundResource(R.drawable.toggle_ellipse_boder_scene_night_selector);
			//字体大小部分数据及资源更新
			labelFontSize.setTextColor(colorNightText);
			btnReduceFontSize.setTextColor(colorNightText);
			btnReduceFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_night_selector);
			btnEnlargeFontSize.setTextColor(colorNightText);
			btnEnlargeFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_night_selector);
			//翻页模式
			labelPagerMode.setTextColor(colorNightText);
			radioPagerVertical.setTextColor(colorNightText);
			radioPagerVertical.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_night_selector);
			radioPagerHorizontal.setTextColor(colorNightText);
			radioPagerHorizontal.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_night_selector);
			//行间距
			labelLineGap.setTextColor(colorNightText);
			// The line-gap buttons are custom widgets coloured through their own content,
			// background and checked-colour setters rather than drawable selectors.
			radioLineGapLarge.setContetColor(colorNightText);
			radioLineGapLarge.setBackgroundColor(colorNightMenuBg);
			radioLineGapLarge.setCheckedColor(colorNightCheckedRadioButton);
			radioLineGapMiddle.setContetColor(colorNightText);
			radioLineGapMiddle.setBackgroundColor(colorNightMenuBg);
			radioLineGapMiddle.setCheckedColor(colorNightCheckedRadioButton);
			radioLineGapSmall.setContetColor(colorNightText);
			radioLineGapSmall.setBackgroundColor(colorNightMenuBg);
			radioLineGapSmall.setCheckedColor(colorNightCheckedRadioButton);
			//背景颜色
			labelSkinTheme.setTextColor(colorNightText);
			
			// Each theme swatch keeps its own tag colour, chosen per palette so the swatches stay
			// distinguishable against the night background.
			int colorNightThemeDaytime = context.getResources().getColor(R.color.reader_setting_menu_sence_night_theme_daytime_tag_color);
			radioSkinThemeDaytime.setTagColor(colorNightThemeDaytime);
			radioSkinThemeDaytime.setBackgroundColor(colorNightMenuBg);
			radioSkinThemeDaytime.setCheckedColor(colorNightCheckedRadioButton);
			int colorNightThemeYellow = context.getResources().getColor(R.color.reader_setting_menu_sence_night_theme_yellow_tag_color);
			radioSkinThemeSheepSkin.setTagColor(colorNightThemeYellow);
			radioSkinThemeSheepSkin.setBackgroundColor(colorNightMenuBg);
			radioSkinThemeSheepSkin.setCheckedColor(colorNightCheckedRadioButton);
			int colorNightThemeGreen = context.getResources().getColor(R.color.reader_setting_menu_sence_night_theme_green_tag_color);
			radioSkinThemeGreen.setTagColor(colorNightThemeGreen);
			radioSkinThemeGreen.setBackgroundColor(colorNightMenuBg);
			radioSkinThemeGreen.setCheckedColor(colorNightCheckedRadioButton);

			radioSkinThemeNight.setTextColor(colorNightText);
			radioSkinThemeNight.setBackgroundColor(colorNightMenuBg);
			radioSkinThemeNight.setCheckedColor(colorNightCheckedRadioButton);
		}else{
			// Mirror of the night branch with the day resources; both branches touch the same set
			// of views, so a control added to one branch must also be added to the other.
			int colorDayText = context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color);
			int colorDayCheckedRadioButton = context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color);
			int colorDayMenuBg = context.getResources().getColor(R.color.reader_setting_pop_menu_bg_color_daytime);
			
			viewRoot.setBackgroundResource(R.drawable.bg_read_setting_pop_menu_daytime);
			iconBrightnessReduce.setImageResource(R.drawable.icon_brightness_small_daytime);
			iconBrightnessIncrease.setImageResource(R.drawable.icon_brightness_big_daytime);
			Drawable progressDrawable = context.getResources().getDrawable(R.drawable.seek_bar_scene_daytime_style);
			progressDrawable.setBounds(seekBarBrightness.getProgressDrawable().getBounds());
			seekBarBrightness.setProgressDrawable(progressDrawable);
			Drawable thumbDrawable = context.getResources().getDrawable(R.drawable.img_read_seek_bar_thumb_daytime);
			seekBarBrightness.setThumb(thumbDrawable);
			toggleFollowSystemBrightness.setTextColor(context.getResources().getColorStateList(R.color.selector_read_setting_btn_text_color_daytime));
			toggleFollowSystemBrightness.setBackgroundResource(R.drawable.toggle_ellipse_boder_scene_daytime_selector);
			
			labelFontSize.setTextColor(colorDayText);
			btnReduceFontSize.setTextColor(colorDayText);
			btnReduceFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
			btnEnlargeFontSize.setTextColor(colorDayText);
			btnEnlargeFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
			
			labelPagerMode.setTextColor(colorDayText);
			radioPagerVertical.setTextColor(colorDayText);
			radioPagerVertical.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
			radioPagerHorizontal.setTextColor(colorDayText);
			radioPagerHorizontal.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
			
			labelLineGap.setTextColor(colorDayText);
			radioLineGapLarge.setContetColor(colorDayText);
			radioLineGapLarge.setBackgroundColor(colorDayMenuBg);
			radioLineGapLarge.setCheckedColor(colorDayCheckedRadioButton);
			radioLineGapMiddle.setContetColor(colorDayText);
			radioLineGapMiddle.setBackgroundColor(colorDayMenuBg);
			radioLineGapMiddle.setCheckedColor(colorDayCheckedRadioButton);
			radioLineGapSmall.setContetColor(colorDayText);
			radioLineGapSmall.setBackgroundColor(colorDayMenuBg);
			radioLineGapSmall.setCheckedColor(colorDayCheckedRadioButton);
			
			labelSkinTheme.setTextColor(colorDayText);
			int colorDayThemeDaytime = context.getResources().getColor(R.color.reader_setting_menu_sence_day_theme_daytime_tag_color);
			radioSkinThemeDaytime.setTagColor(colorDayThemeDaytime);
			radioSkinThemeDaytime.setBackgroundColor(colorDayMenuBg);
			radioSkinThemeDaytime.setCheckedColor(colorDayCheckedRadioButton);
			int colorDayThemeYellow = context.getResources().getColor(R.color.reader_setting_menu_sence_day_theme_yellow_tag_color);
			radioSkinThemeSheepSkin.setTagColor(colorDayThemeYellow);
			radioSkinThemeSheepSkin.setBackgroundColor(colorDayMenuBg);
			radioSkinThemeSheepSkin.setCheckedColor(colorDayCheckedRadioButton);
			int colorDayThemeGreen = context.getResources().getColor(R.color.reader_setting_menu_sence_day_theme_green_tag_color);
			radioSkinThemeGreen.setTagColor(colorDayThemeGreen);
			radioSkinThemeGreen.setBackgroundColor(colorDayMenuBg);
			radioSkinThemeGreen.setCheckedColor(colorDayCheckedRadioButton);
			
			radioSkinThemeNight.setTextColor(colorDayText);
			radioSkinThemeNight.setBackgroundColor(colorDayMenuBg);
			radioSkinThemeNight.setCheckedColor(colorDayCheckedRadioButton);
		}
	}
	
	/**
	 * Pushes the stored settings into the controls and then applies the matching palette.
	 */
	private void loadMenuOptionValue() {
		// Falls back to the device's current brightness, itself falling back to 120, when no
		// brightness was saved.
		int brightness = sharedPrefUtil.getBrightness(
				DeviceUtil.getScreenBrightness(context,SEEKBAR_DEFAULT_BRIGHTNESS));
		seekBarBrightness.setProgress(brightness);
		// The toggle means follow the system, so it shows the inverse of the stored app-alone
		// flag.
		toggleFollowSystemBrightness.setChecked(!sharedPrefUtil.isAppAloneBrightness());
		
		// 翻页模式: 1 竖向, 2 横向
		int mode = sharedPrefUtil.getPageMode(2);
		if(2 == mode){
			radioGroupPager.check(radioPagerHorizontal.getId());
		}else{
			radioGroupPager.check(radioPagerVertical.getId());
		}
		
		// Gaps of 12, 18 and 24 map to small, middle and large; any other stored value leaves the
		// group with nothing checked.
		int lineGap = sharedPrefUtil.getPageLineGap(12);
		if(24 == lineGap){
			radioGroupLineGap.check(radioLineGapLarge.getId());
		}else if(18 == lineGap){
			radioGroupLineGap.check(radioLineGapMiddle.getId());
		}else if(12 == lineGap){
			radioGroupLineGap.check(radioLineGapSmall.getId());
		}
		
		// The literals 69635 and 69636 must stay equal to the values the theme listener below
		// saves, or a stored choice will not re-select its button; an unmatched value checks
		// nothing.
		int skinTheme = sharedPrefUtil.getSceneMode(ReadConfig.MODE_DAY);
		if(ReadConfig.MODE_DAY == skinTheme){
			radioGroupSkinTheme.check(radioSkinThemeDaytime.getId());
		}else if(69635 == skinTheme){
			radioGroupSkinTheme.check(radioSkinThemeSheepSkin.getId());
		}else if(69636 == skinTheme){
			radioGroupSkinTheme.check(radioSkinThemeGreen.getId());
		}else if(ReadConfig.MODE_NIGHT == skinTheme){
			radioGroupSkinTheme.check(radioSkinThemeNight.getId());
		}
		
		// Runs even when no theme button matched, in which case the day palette is applied.
		updateMenuViewSkineTheme(skinTheme);
	}

	private void setMenuOptionActionListener() {
		seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user are saved, so programmatic setProgress calls never
				// overwrite the preference.
				if (fromUser) {
					// The value is saved before the toggle is switched off, because turning the
					// toggle off fires its listener, which reads the stored brightness back; with
					// this order it reports the new value, so a registered listener may receive
					// the same brightness twice.
					sharedPrefUtil.putBrightness(progress);
					sharedPrefUtil.setAppAloneBrightness(true);
					toggleFollowSystemBrightness.setChecked(false);
					if(menuOptionValueChangedListener!=null){
						menuOptionValueChangedListener.onBrightnessChanged(progress);
					}
				}
			}
		});

		toggleFollowSystemBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean newButtonState) {
				// The stored flag is the inverse of the toggle: checked means follow the system,
				// so app-alone becomes false.
				sharedPrefUtil.setAppAloneBrightness(!newButtonState);
				toggleFollowSystemBrightness.setChecked(newButtonState);
				if(menuOptionValueChangedListener != null){
					if(newButtonState){ //如果选择跟随系统
						// Reads the system brightness directly from Settings each time rather than
						// through the preferences.
						int sysBrightness = getScreenBrightness(context);
						menuOptionValueChangedListener.onBrightnessChanged(sysBrightness);
					}else{ //如果选择不跟随系统,则使用保存的亮度,未保存时取系统亮度
						// Restores the user's own brightness, for example 200 if 200 was saved, or
						// the current system value when nothing was saved.
						int prefsBrightness = sharedPrefUtil.getBrightness(getScreenBrightness(context));
						menuOptionValueChangedListener.onBrightnessChanged(prefsBrightness);
					}
				}
			}
		});

		// Font sizes move in steps of 2 between 18 and 24; pressing reduce always re-enables
		// enlarge because the size can no longer be at the top.
		btnReduceFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				btnEnlargeFontSize.setEnabled(true);
				// A missing preference is treated as size 20, the middle of the range.
				int beforeChangedSize = sharedPrefUtil.getFontSize(20);
				int nextSize = getNextReduceFontSize(beforeChangedSize);
				
				// Equal sizes mean the helper found no smaller step (for example at 18), so
				// nothing is saved or reported.
				if(nextSize != beforeChangedSize){
					// Example: 20 becomes 18, the minimum, so the reduce button is disabled until
					// enlarge is pressed.
					if(nextSize == 18){
						btnReduceFontSize.setEnabled(false);
					} 
					sharedPrefUtil.setFontSize(nextSize);
					if(menuOptionValueChangedListener != null){
						menuOptionValueChangedListener.onFontSizeChanged(nextSize);
					}
				}
			}
			
		});
		
		btnEnlargeFontSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				btnReduceFontSize.setEnabled(true);
				int beforeChangedSize = sharedPrefUtil.getFontSize(20);
				int nextSize = getNextEnlargeFontSize(beforeChangedSize);
				
				if(nextSize != beforeChangedSize){
					// Example: 22 becomes 24, the maximum, so the enlarge button is disabled until
					// reduce is pressed.
					if(nextSize == 24){
						btnEnlargeFontSize.setEnabled(false);
					}
					sharedPrefUtil.setFontSize(nextSize);
					if(menuOptionValueChangedListener != null){
						menuOptionValueChangedListener.onFontSizeChanged(nextSize);
					}
				}
			}
		});
		
		// Mode 1 is vertical and 2 horizontal; an unrecognised id keeps the default 2.
		radioGroupPager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int beforeChangedMode = sharedPrefUtil.getPageMode(2);
				int newMode = 2;
				if(checkedId == radioPagerVertical.getId()){
					newMode = 1;
				}else if(checkedId == radioPagerHorizontal.getId()){
					newMode = 2;
				}
				// Example: stored 2, user checks vertical, newMode is 1, so 1 is saved and
				// onPagerModeChanged(1) is sent; re-checking the same mode does nothing.
				if(beforeChangedMode != newMode){
					sharedPrefUtil.putPageMode(newMode);
					if(menuOptionValueChangedListener != null){
						menuOptionValueChangedListener.onPagerModeChanged(newMode);
					}
				}
			}
		});
		
		radioGroupLineGap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Defaults to the small gap if the checked id matches none of the three buttons.
				int newLineGap = 12;
				if(checkedId == radioLineGapLarge.getId()){
					newLineGap = 24;
				}else if(checkedId == radioLineGapMiddle.getId()){
					newLineGap = 18;
				}else if(checkedId == radioLineGapSmall.getId()){
					newLineGap = 12;
				}
				int beforeChangedLineGap = sharedPrefUtil.getPageLineGap(12);
				// Example: stored 12, user picks middle, so 18 is saved and reported; picking the
				// already stored gap is ignored.
				if(beforeChangedLineGap != newLineGap){
					sharedPrefUtil.putPageLineGap(newLineGap);
					if(menuOptionValueChangedListener != null){
						menuOptionValueChangedListener.onLineGapChanged(newLineGap);
					}
				}
			}
		});
		
		radioGroupSkinTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Day is the fallback for an unrecognised id; the numeric values set here are the
				// ones loadMenuOptionValue matches on.
				int newSkinTheme = ReadConfig.MODE_DAY;
				if(checkedId == radioSkinThemeDaytime.getId()){
					newSkinTheme = ReadConfig.MODE_DAY;
				}else if(checkedId == radioSkinThemeSheepSkin.getId()){
					newSkinTheme = 69635;
				}else if(checkedId == radioSkinThemeGreen.getId()){
					newSkinTheme = 69636;
				}else if(checkedId == radioSkinThemeNight.getId()){
					newSkinTheme = ReadConfig.MODE_NIGHT;
				}
				
				int beforeChangedSkinTheme = sharedPrefUtil.getSceneMode(ReadConfig.MODE_DAY);
				if(beforeChangedSkinTheme != newSkinTheme){
					// The menu is recoloured first, then the choice is saved and reported, and
					// only when it differs from the stored theme.
					updateMenuViewSkineTheme(newSkinTheme);
					sharedPrefUtil.putSceneMode(newSkinTheme);
					if(menuOptionValueChangedListener != null){
						menuOptionValueChangedListener.onSkinThemeChanged(newSkinTheme);
					}
				}
			}
		});
	}

	/**
	 * Returns the raw Settings.System.SCREEN_BRIGHTNESS value, or 120 when the setting is missing
	 * and SettingNotFoundException is caught and logged.
	 */
	private int getScreenBrightness(Context ctx) {
		ContentResolver contentResolver = ctx.getContentResolver();
		int defVal = SEEKBAR_DEFAULT_BRIGHTNESS;
		try {
			return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			Log.e("lordalio", "Read Setting Menu ::: Can't get the System Brightness !!!");
		}
		return defVal;
	}
	
	/**
	 * 获取递减操作后的阅读字体大小
	 */
	private int getNextReduceFontSize(int beforeChangedSize) {
		// Sizes outside 20, 22 and 24 come back unchanged; the caller uses that equality to skip
		// saving and notifying.
		int nextSize = beforeChangedSize;
		// Example: 22 gives 20, and 18 gives 18, so the lower limit stops there.
		switch (beforeChangedSize) {
			case 20:
				nextSize = 18;
				break;
			case 22:
				nextSize = 20;
				break;
			case 24:
				nextSize = 22;
				break;
		}
		return nextSize;
	}
	
	/**
	 * 获取递增操作后的阅读字体大小
	 */
	private int getNextEnlargeFontSize(int beforeChangedSize) {
		// Mirror of the reduce helper: 18, 20 and 22 step up by 2, any other size, including 24,
		// is returned as is.
		int nextSize = beforeChangedSize;
		switch (beforeChangedSize) {
			case 18:
				nextSize = 20;
				break;
			case 20:
				nextSize = 22;
				break;
			case 22:
				nextSize = 24;
				break;
		}
		return nextSize;
	}

	/*********************************
	 * ReadMenuOptionValueChangeListener 阅读设置菜单选项值改变监听器
	 ********************************/
	public interface ReadMenuOptionValueChangeListener {
		/**
		 * Called only after the new value has been written to the preferences, except for
		 * brightness changes reached through the toggle, which do not save a brightness.
		 */
		void onFontSizeChanged(int newFontSize);
		void onSkinThemeChanged(int newTheme);
		void onPagerModeChanged(int newMode);
		void onBrightnessChanged(int newBrightness);
		void onLineGapChanged(int newLineGap);
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one, and null stops all callbacks
	 * since every call site checks for it.
	 */
	public void setReadMenuOptionValueChangeListener(ReadMenuOptionValueChangeListener l) {
		this.menuOptionValueChangedListener = l;
	}

}
