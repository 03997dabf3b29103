/*
 * Builds a screen-wide popup of reader settings for brightness, font size, page orientation,
 * page-turn animation, line gap and skin theme. Each control's state comes from the
 * TangYuanSharedPrefUtils singleton, and each user change is written back there and passed to an
 * optional ReadMenuOptionValueChangeListener. The constructor finds the views, then loads their
 * values, then wires the listeners. Orientation and animation are coupled: the animation radios
 * are enabled only while the stored orientation is 2, the horizontal radio. Font-size and
 * orientation controls are briefly disabled after a change, and delayed runnables posted on the
 * menu view re-enable them.
 */
package com.lordalio.module.reader.menu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixneren.gluepudding.util.DeviceUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.module.reader.config.ReadConfig;
import com.orhanobut.logger.Logger;

/*
 * 
 * Message   : 阅读设置菜单！
 */
public class ReadSettingMenu extends PopupWindow {
	/**
	 * Top of the brightness scale, the same 0-255 range that getScreenBrightness reads from the
	 * system SCREEN_BRIGHTNESS setting.
	 */
	public static final int SEEKBAR_MAX_BRIGHTNESS = 255;
	/**
	 * Fallback brightness: the seek bar's first position, the default passed to DeviceUtil, and
	 * what getScreenBrightness returns when the system setting is absent.
	 */
	public static final int SEEKBAR_DEFAULT_BRIGHTNESS = 120;
	private View menuView;
	
	private ImageView iconBrightnessReduce;
	private ImageView iconBrightnessIncrease;
	private SeekBar seekBarBrightness;
	private ToggleButton toggleFollowSystemBrightness;
	private TextView btnReduceFontSize;
	private TextView btnEnlargeFontSize;
	/**
	 * The orientation group decides whether the animation group below is enabled at all.
	 */
	private RadioGroup radioGroupPageOrientation;
	private RadioButton radioPagerVertical;
	private RadioButton radioPagerHorizontal;
	private RadioGroup radioGroupPagerAnim;
	private RadioButton radioPagerAnimNone;
	private RadioButton radioPagerAnimBook;
	private RadioButton radioPagerAnimCover;
	private ImageView ivLineGapLarge;
	private ImageView ivLineGapMiddle;
	private ImageView ivLineGapSmall;
	
	/**
	 * Six swatches, one per skin code; formatSkinCheckedState leaves a checkmark on at most one of
	 * them.
	 */
	private ImageView ivSkinThemeBlue;
	private ImageView ivSkinThemeWhite;
	private ImageView ivSkinThemePink;
	private ImageView ivSkinThemeGreen;
	private ImageView ivSkinThemeBlack;
	private ImageView ivSkinThemeYellow;
	
	/**
	 * Enabled states of the two font buttons, captured by preventFastRepeatFontSizeClick just
	 * before it disables both and restored one second later.
	 */
	private boolean reduceFontSizeStatus = false;
	private boolean enlargeFontSizeStatus = false;
	
	private Context context;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	/**
	 * Optional callback; every notification site checks it for null, so without one the menu still
	 * saves each change to preferences.
	 */
	private ReadMenuOptionValueChangeListener menuOptionValueChangedListener;
 	
	public ReadSettingMenu(Context context) {
		super(context);
		this.context = context;
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		
		// Views must exist before values load, and values load before listeners attach, so the
		// programmatic check() and setChecked() calls during loading save nothing and notify no
		// one.
		initMenuView();
		loadMenuOptionValue();
		setMenuOptionActionListener();

		// 设置弹出窗体的View
		this.setContentView(menuView);
		
		// 设置弹出窗体的宽
		int menuWidth = DisplayUtil.getScreenSize(context)[0];
		// The width is the first element of DisplayUtil.getScreenSize, so the popup spans the
		// screen; the height is a fixed 240 dp converted to pixels.
		this.setWidth(menuWidth); 
		this.setHeight(DisplayUtil.dip2px(context, 240f));
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable plus outside-touchable lets a tap outside close the menu, and focus lets the
		// content view receive the MENU key handled below.
		this.setOutsideTouchable(true);
		
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		this.update();

		//点击MENU键消失
		menuView.setFocusableInTouchMode(true);
		// Consumes the MENU key only while the popup is showing; every other key returns false and
		// falls through to default handling.
		menuView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				//监听MENU键，如果此时Popwindow已经显示，那么隐藏该Popwindow
				if(keyCode==KeyEvent.KEYCODE_MENU&&isShowing()){
					dismiss();
					return true;
				} else{
					return false;
				}
			}
		});
	}
	
	private void initMenuView() {
		// Inflated with a null parent because the view becomes the popup's content view rather
		// than a child of an existing layout.
		menuView = LayoutInflater.from(context).inflate(R.layout.view_read_setting_menu, null);
		iconBrightnessReduce = (ImageView) menuView.findViewById(R.id.iv_read_setting_menu_brightness_reduce);
		iconBrightnessIncrease = (ImageView) menuView.findViewById(R.id.iv_read_setting_menu_brightness_increase);
		seekBarBrightness = (SeekBar) menuView.findViewById(R.id.seek_read_menu_brightness_bar);
		// Provisional position only; loadMenuOptionValue replaces it with the stored or system
		// brightness.
		seekBarBrightness.setProgress(SEEKBAR_DEFAULT_BRIGHTNESS);
		toggleFollowSystemBrightness = (ToggleButton) menuView.findViewById(R.id.btn_read_menu_brightness_system);
		
		btnReduceFontSize = (TextView) menuView.findViewById(R.id.btn_read_menu_reduce_font_size);
		btnEnlargeFontSize = (TextView) menuView.findViewById(R.id.btn_read_menu_enlarge_font_size);
		
		radioGroupPageOrientation = (RadioGroup) menuView.findViewById(R.id.radiogroup_read_menu_page_orientation);
		radioPagerVertical = (RadioButton) menuView.findViewById(R.id.radio_read_menu_pager_vertical);
		radioPagerHorizontal = (RadioButton) menuView.findViewById(R.id.radio_read_menu_pager_horizontal);
		
		radioGroupPagerAnim = (RadioGroup) menuView.findViewById(R.id.radiogroup_read_menu_pager_anim);
		radioPagerAnimNone = (RadioButton) menuView.findViewById(R.id.radio_read_menu_pager_anim_none);
		radioPagerAnimBook = (RadioButton) menuView.findViewById(R.id.radio_read_menu_pager_anim_book);
		radioPagerAnimCover = (RadioButton) menuView.findViewById(R.id.radio_read_menu_pager_anim_cover);
		
		ivLineGapLarge = (ImageView) menuView.findViewById(R.id.radio_read_menu_line_gap_large);
		ivLineGapMiddle =  (ImageView) menuView.findViewById(R.id.radio_read_menu_line_gap_middle);
		ivLineGapSmall =  (ImageView) menuView.findViewById(R.id.radio_read_menu_line_gap_small);
		
		ivSkinThemeWhite = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_white);
		ivSkinThemeYellow = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_yellow);
		ivSkinThemeGreen = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_green);
		ivSkinThemePink = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_pink);
		ivSkinThemeBlue = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_blue);
		// The night drawable backs the black swatch, which the click listener maps to
		// ReadConfig.MODE_NIGHT.
		ivSkinThemeBlack = (ImageView) menuView.findViewById(R.id.radio_read_menu_skin_theme_night);
	}
	
	/**
	 * 根据场景切换界面控件样式！
	 * @param skinMode
	 */
	public void updateMenuViewSkineTheme(int skinMode) {  
		// Resolves the daytime palette once; the calls below restyle every control with these
		// colors and drawables.
		int dayTimeTextColor = context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color);
		int dayTimeRadioCheckedTextColor = context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color);
		int dayTimeMenuBgColor = context.getResources().getColor(R.color.reader_setting_pop_menu_bg_color_daytime);
		ColorStateList dayTimeSeekBarTextColor = context.getResources().getColorStateList(R.color.selector_read_setting_label_color_daytime);
		
		iconBrightnessReduce.setImageResource(R.drawable.icon_brightness_small_daytime); //白天背景
		iconBrightnessIncrease.setImageResource(R.drawable.icon_brightness_big_daytime);  //白天背景
		
		Drawable seekBarLayerDrawable = context.getResources().getDrawable(R.drawable.seek_bar_scene_daytime_style);
		// Copying the current progress drawable's bounds keeps the replacement at the track's
		// existing size.
		seekBarLayerDrawable.setBounds(seekBarBrightness.getProgressDrawable().getBounds());
		seekBarBrightness .setProgressDrawable(seekBarLayerDrawable);
		
		Drawable thumbDrawable = context.getResources().getDrawable(R.drawable.img_read_seek_bar_thumb_daytime);
		seekBarBrightness.setThumb(thumbDrawable);
		
		toggleFollowSystemBrightness.setTextColor(context.getResources().getColorStateList(R.color.selector_read_setting_btn_text_color_daytime));
		toggleFollowSystemBrightness.setBackgroundResource(R.drawable.toggle_ellipse_boder_scene_daytime_selector);
		
		btnReduceFontSize.setTextColor(dayTimeTextColor);
		btnReduceFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		btnEnlargeFontSize.setTextColor(dayTimeTextColor);
		btnEnlargeFontSize.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		
		// Orientation 2 is the horizontal radio and any other value the vertical one, and a
		// missing preference reads as 2. The checked side gets the highlighted text color.
		int pageOrientation = sharedPrefUtil.getReaderPageOrientation(2);
		if(pageOrientation == 2){
			radioPagerHorizontal.setTextColor(dayTimeRadioCheckedTextColor);
			radioPagerVertical.setTextColor(dayTimeTextColor);
		}else{
			radioPagerVertical.setTextColor(dayTimeRadioCheckedTextColor);
			radioPagerHorizontal.setTextColor(dayTimeTextColor);
		}
		
		radioPagerVertical.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		radioPagerHorizontal.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		
		// The animation radios take a color state list, so their checked color follows the
		// selector rather than being set by hand as for orientation.
		radioPagerAnimNone.setTextColor(dayTimeSeekBarTextColor);
		radioPagerAnimNone.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		radioPagerAnimBook.setTextColor(dayTimeSeekBarTextColor);
		radioPagerAnimBook.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		radioPagerAnimCover.setTextColor(dayTimeSeekBarTextColor);
		radioPagerAnimCover.setBackgroundResource(R.drawable.radio_ellipse_boder_scene_daytime_selector);
		
		int lineHeight = sharedPrefUtil.getPageLineGap(12);
		formatLineHeightState(lineHeight);
		
		// Only the end points disable a button: 30 disables enlarge and 18 disables reduce, with
		// 20 when nothing is stored. Sizes in between leave both buttons as they are.
		int fontSize = sharedPrefUtil.getFontSize(20);
		if(fontSize == 30){
			btnEnlargeFontSize.setEnabled(false);
		}else if(fontSize == 18){
			btnReduceFontSize.setEnabled(false);
		}
	}
	
	private void loadMenuOptionValue() {
		// A stored brightness wins; otherwise the current system brightness is used, with 120
		// passed to DeviceUtil as its default.
		int brightnessValue = sharedPrefUtil.getBrightness(DeviceUtil.getScreenBrightness(context, SEEKBAR_DEFAULT_BRIGHTNESS));
		seekBarBrightness.setProgress(brightnessValue);
		// The toggle means follow the system, the inverse of the app-alone flag, so a stored true
		// leaves it unchecked.
		toggleFollowSystemBrightness.setChecked(!sharedPrefUtil.isAppAloneBrightness());
		
		int lineHeight = sharedPrefUtil.getPageLineGap(12);
		formatLineHeightState(lineHeight);
		
		int pageOrientation = sharedPrefUtil.getReaderPageOrientation(2);
		// formatOrientationState also restores the animation radios, since whether they are
		// enabled depends on orientation.
		formatOrientationState(pageOrientation);
		
		int skinTheme = sharedPrefUtil.getSceneMode(ReadConfig.MODE_DAY);
		formatSkinCheckedState(skinTheme);
		// The checkmark is set first, then the controls are restyled; MODE_DAY applies when no
		// scene is stored.
		updateMenuViewSkineTheme(skinTheme);
	}

	/**
	 * 皮肤选中状态
	 * @param skinTheme
	 */
	private void formatSkinCheckedState(int skinTheme) {
		// Resource 0 clears each swatch image, so at most one checkmark remains; an unknown code
		// leaves every swatch unchecked.
		ivSkinThemeWhite.setImageResource(0);
		ivSkinThemeGreen.setImageResource(0);
		ivSkinThemeBlack.setImageResource(0);
		ivSkinThemeBlue.setImageResource(0);
		ivSkinThemePink.setImageResource(0);
		ivSkinThemeYellow.setImageResource(0);
		
		// The codes tested here are the same ones the skin click listener assigns, so a saved
		// value restores the checkmark on the same swatch.
		if(ReadConfig.MODE_DAY == skinTheme){
			ivSkinThemeWhite.setImageResource(R.drawable.icon_skin_checked);
		}else if(69635 == skinTheme){
			ivSkinThemeYellow.setImageResource(R.drawable.icon_skin_checked);
		}else if(69636 == skinTheme){
			ivSkinThemeGreen.setImageResource(R.drawable.icon_skin_checked);
		}else if(ReadConfig.MODE_NIGHT == skinTheme){
			ivSkinThemeBlack.setImageResource(R.drawable.icon_skin_checked);
		}else if(69638 == skinTheme){
			ivSkinThemeBlue.setImageResource(R.drawable.icon_skin_checked);
		}else if(69637 == skinTheme){
			ivSkinThemePink.setImageResource(R.drawable.icon_skin_checked);
		}
	}

	/**
	 * 格式化行间距
	 * @param lineHeight
	 */
	private void formatLineHeightState(int lineHeight) {
		// Resets all three buttons to the unselected icon and background, then highlights the one
		// matching the gap: 24 large, 18 middle, 12 small. Any other value leaves all three
		// unselected.
		ivLineGapLarge.setImageResource(R.drawable.icon_plate_normal_2);
		ivLineGapMiddle.setImageResource(R.drawable.icon_plate_normal_3);
		ivLineGapSmall.setImageResource(R.drawable.icon_plate_normal_4);

		ivLineGapLarge.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		ivLineGapMiddle.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		ivLineGapSmall.setBackgroundResource(R.drawable.btn_ellipse_boder_scene_daytime_selector);
		
		if (24 == lineHeight) {
			ivLineGapLarge.setImageResource(R.drawable.icon_plate_selected_2);
			ivLineGapLarge.setBackgroundResource(R.drawable.bg_selected_conner_day);
		} else if (18 == lineHeight) {
			ivLineGapMiddle.setImageResource(R.drawable.icon_plate_selected_3);
			ivLineGapMiddle.setBackgroundResource(R.drawable.bg_selected_conner_day);
		} else if (12 == lineHeight) {
			ivLineGapSmall.setImageResource(R.drawable.icon_plate_selected_4);
			ivLineGapSmall.setBackgroundResource(R.drawable.bg_selected_conner_day);
		}
	}
	
	/**
	 * 格式化翻页方向的状态
	 * @param pageOrientation
	 */
	private void formatOrientationState(int pageOrientation) {
		//左右翻页
		if(2 == pageOrientation){
			// Checks the radio matching the orientation and highlights its text; any value other
			// than 2 is treated as vertical.
			radioGroupPageOrientation.check(radioPagerHorizontal.getId());
			radioPagerHorizontal.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color));
			radioPagerVertical.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color));
		}else{
			radioGroupPageOrientation.check(radioPagerVertical.getId());
			radioPagerVertical.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_radio_checked_color));
			radioPagerHorizontal.setTextColor(context.getResources().getColor(R.color.reader_setting_menu_sence_day_text_color));
		}
		
		// Reads the stored animation, defaulting to 34 for the book radio, so an orientation
		// change re-applies whatever animation was saved.
		int pagerAnim = sharedPrefUtil.getReaderPagerAnim(34);
		formatAnimState(pagerAnim);
	}
	/**
	 * 格式化翻页效果的状态
	 * @param pagerAnim
	 */
	private void formatAnimState(int pagerAnim) {
		// Uses the stored orientation, not the group's checked radio, so a caller must save a new
		// orientation before calling this.
		int pageOrientation = sharedPrefUtil.getReaderPageOrientation(2);
		if(pageOrientation == 2){
			setPagerAnimRadioButtonsEnable(true);
		}else{
			setPagerAnimRadioButtonsEnable(false);
			// In vertical mode the radios are only disabled; their checked state is left as it is.
			return; 
		}
		
		// 33 checks none, 34 book and 35 cover; any other value changes nothing.
		if (33 == pagerAnim) {
			radioGroupPagerAnim.check(radioPagerAnimNone.getId());
		} else if (34 == pagerAnim) {
			radioGroupPagerAnim.check(radioPagerAnimBook.getId());
		} else if (35 == pagerAnim) {
			radioGroupPagerAnim.check(radioPagerAnimCover.getId());
		}
	}

	// 为弹出窗口实现监听类
	private void setMenuOptionActionListener() {
		seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
					public void onStartTrackingTouch(SeekBar seekBar) {

					}
					// Only user drags are saved, since the programmatic setProgress calls pass
					// fromUser as false. A drag also marks brightness as app-controlled and
					// unchecks the follow-system toggle.
					public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
						if (fromUser) {
							sharedPrefUtil.putBrightness(progress);
							sharedPrefUtil.setAppAloneBrightness(true);
							// If the toggle was checked, this fires its listener, which reports
							// the brightness just saved a second time.
							toggleFollowSystemBrightness.setChecked(false);
							if(menuOptionValueChangedListener!=null){
								menuOptionValueChangedListener.onBrightnessChanged(progress);
							}
						}
					}
		});
		
		toggleFollowSystemBrightness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Checked means follow the system, so the app-alone flag is stored as its
						// inverse.
						sharedPrefUtil.setAppAloneBrightness(!isChecked);
						toggleFollowSystemBrightness.setChecked(isChecked);
						if(menuOptionValueChangedListener!=null){
							// Checked reports the live system brightness; unchecked reports the
							// saved brightness, or the system value when none is saved.
							if(isChecked){
								int systemBrightness = getScreenBrightness(context);
								menuOptionValueChangedListener.onBrightnessChanged(systemBrightness);
							}else{
								int userConfigBrightness = sharedPrefUtil.getBrightness(getScreenBrightness(context));
								menuOptionValueChangedListener.onBrightnessChanged(userConfigBrightness);
							}
						}
					}
		});
		
		btnReduceFontSize.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Any reduction leaves room to enlarge again, so enlarge is re-enabled
						// before the new size is computed.
						btnEnlargeFontSize.setEnabled(true);
						int beforeChangedSize = sharedPrefUtil.getFontSize(20);
						int afterChangedSize = getNextReduceFontSize(beforeChangedSize);
						// Equal sizes mean the floor of 18 was already reached or the stored size
						// lies outside the even series 18-30, so nothing is saved or reported.
						// Example: 22 becomes 20, which is saved and reported.
						if(afterChangedSize != beforeChangedSize){
							if(afterChangedSize == 18){
								btnReduceFontSize.setEnabled(false);
							}
							// The end-point disable above runs before
							// preventFastRepeatFontSizeClick records the states, so that button
							// stays disabled after the one-second pause.
							sharedPrefUtil.setFontSize(afterChangedSize);
							
							//设置间隔时间进行禁用
							preventFastRepeatFontSizeClick();
							
							if(menuOptionValueChangedListener!=null){
								menuOptionValueChangedListener.onFontSizeChanged(afterChangedSize);
							}
						}
					}
		});
		
		btnEnlargeFontSize.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						btnReduceFontSize.setEnabled(true);
						int beforeChangedSize = sharedPrefUtil.getFontSize(20);
						// Mirrors the reduce button: 28 becomes 30, which disables enlarge; at 30
						// the size is unchanged and nothing happens.
						int afterChangedSize = getNextEnlargeFontSize(beforeChangedSize);
						if(afterChangedSize != beforeChangedSize){
							if(afterChangedSize==30){
								btnEnlargeFontSize.setEnabled(false);
							}
							sharedPrefUtil.setFontSize(afterChangedSize);
							
							//设置间隔时间进行禁用
							preventFastRepeatFontSizeClick();
							
							if(menuOptionValueChangedListener!=null){
								menuOptionValueChangedListener.onFontSizeChanged(afterChangedSize);
							}
						}
					}
		});
		
		radioGroupPageOrientation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int beforeChangedOrientationStatus = sharedPrefUtil.getReaderPageOrientation(2);
				int afterChangedOrientationStatus;
				
				// Both radios are disabled at once, and the runnables below re-enable them one
				// second later to throttle rapid switching.
				radioPagerVertical.setEnabled(false);
				radioPagerHorizontal.setEnabled(false);
				// The vertical radio yields 1 and the horizontal radio 2; any other id, such as -1
				// from a cleared group, falls back to 2.
				if (checkedId == radioPagerVertical.getId()) {
					afterChangedOrientationStatus = 1;
					menuView.postDelayed(new Runnable() {
						@Override
						public void run() {
							radioPagerVertical.setEnabled(true);
							radioPagerHorizontal.setEnabled(true);
						}
					}, 1000L);
				} else if(checkedId == radioPagerHorizontal.getId()){
					afterChangedOrientationStatus = 2;
					menuView.postDelayed(new Runnable() {
						@Override
						public void run() {
							radioPagerVertical.setEnabled(true);
							radioPagerHorizontal.setEnabled(true);
						}
					}, 1000L);
				}else{
					afterChangedOrientationStatus = 2;
				}
				
				// Only a real change notifies, saves and reformats. The save must come before
				// formatOrientationState, because formatAnimState reads the stored orientation to
				// enable or disable the animation radios.
				if(beforeChangedOrientationStatus != afterChangedOrientationStatus){
					if(menuOptionValueChangedListener!=null){
						menuOptionValueChangedListener.onPageOrientationChanged(afterChangedOrientationStatus);
					}
					sharedPrefUtil.saveReaderPageOrientation(afterChangedOrientationStatus);
					formatOrientationState(afterChangedOrientationStatus);
				}
				
				// Switching to horizontal with no animation radio checked (-1) restores the saved
				// animation. The resulting check() fires the animation listener, which finds the
				// same stored value and saves nothing.
				if (checkedId == radioPagerHorizontal.getId() && radioGroupPagerAnim.getCheckedRadioButtonId() == -1) {
					int pagerAnim = sharedPrefUtil.getReaderPagerAnim(34);
					if (33 == pagerAnim) {
						radioGroupPagerAnim.check(radioPagerAnimNone.getId());
					} else if (34 == pagerAnim) {
						radioGroupPagerAnim.check(radioPagerAnimBook.getId());
					} else if (35 == pagerAnim) {
						radioGroupPagerAnim.check(radioPagerAnimCover.getId());
					}
				}
			}
		});
		
		radioGroupPagerAnim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int pageOrientation = sharedPrefUtil.getReaderPageOrientation(2);
				// In vertical mode, orientation 1, choosing an animation only shows a centered
				// toast, and nothing is saved or reported.
				if(pageOrientation == 1){
					Toast toast = Toast.makeText(context, "翻页效果只有在左右翻页模式下才能使用！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}else{
					int beforeChangedAnimStatus = sharedPrefUtil.getReaderPagerAnim(34);
					// Starts at 33 (none), so any id other than book or cover, including -1 from a
					// cleared group, maps to none.
					int afterChangedAnimStatus = 33;
					if (checkedId == radioPagerAnimBook.getId()) {
						afterChangedAnimStatus = 34;
					} else if (checkedId == radioPagerAnimCover.getId()) {
						afterChangedAnimStatus = 35;
					}
					if (beforeChangedAnimStatus != afterChangedAnimStatus) {
						sharedPrefUtil.saveReaderPagerAnim(afterChangedAnimStatus);
						if (menuOptionValueChangedListener != null) {
							menuOptionValueChangedListener.onPagerAnimChanged(afterChangedAnimStatus);
						}
						
						// formatAnimState re-checks the radio matching the new value, which is
						// already checked, and re-applies the enabled state for the current
						// orientation.
						formatAnimState(afterChangedAnimStatus);
					}
				}
			}
		});
		
		View.OnClickListener lineGapOnClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The gap defaults to 12 for an unknown view. The icons are redrawn before the
				// comparison, so a repeated tap still redraws but saves and reports nothing.
				int afterChangedLineGap = 12;
				int checkedId = v.getId();
				if (checkedId == ivLineGapLarge.getId()) {
					afterChangedLineGap = 24;
				} else if (checkedId == ivLineGapMiddle.getId()) {
					afterChangedLineGap = 18;
				} else if (checkedId == ivLineGapSmall.getId()) {
					afterChangedLineGap = 12;
				}
				int beforeChangedLineGap = sharedPrefUtil.getPageLineGap(12);
				formatLineHeightState(afterChangedLineGap);
				if(beforeChangedLineGap != afterChangedLineGap){
					sharedPrefUtil.putPageLineGap(afterChangedLineGap);
					if(menuOptionValueChangedListener!=null){
						menuOptionValueChangedListener.onLineGapChanged(afterChangedLineGap);
					}
				}
			}
			
		};
		ivLineGapLarge.setOnClickListener(lineGapOnClickListener);
		ivLineGapMiddle.setOnClickListener(lineGapOnClickListener);
		ivLineGapSmall.setOnClickListener(lineGapOnClickListener);
		
		View.OnClickListener skinOnClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The yellow, green, pink and blue swatches map to 69635, 69636, 69638 and 69637
				// respectively, the same codes formatSkinCheckedState tests. MODE_DAY covers the
				// white swatch and any unknown view.
				int afterChangedSkinTheme = ReadConfig.MODE_DAY;
				int checkedId = v.getId();
				if (checkedId == ivSkinThemeWhite.getId()) {
					afterChangedSkinTheme = ReadConfig.MODE_DAY;
					ivSkinThemeWhite.setImageResource(R.drawable.icon_skin_checked);
				} else if (checkedId == ivSkinThemeYellow.getId()) {
					afterChangedSkinTheme = 69635;
				} else if (checkedId == ivSkinThemeGreen.getId()) {
					afterChangedSkinTheme = 69636;
				} else if (checkedId == ivSkinThemeBlack.getId()) {
					afterChangedSkinTheme = ReadConfig.MODE_NIGHT;
				} else if (checkedId == ivSkinThemePink.getId()) {
					afterChangedSkinTheme = 69637;
				} else if (checkedId == ivSkinThemeBlue.getId()) {
					afterChangedSkinTheme = 69638;
				}
				formatSkinCheckedState(afterChangedSkinTheme);
				
				int beforeChangedSkinTheme = sharedPrefUtil.getSceneMode(ReadConfig.MODE_DAY);
				// The checkmark above is redrawn either way; restyling, saving and notifying
				// happen only when the scene really changes.
				if(beforeChangedSkinTheme!=afterChangedSkinTheme){
					updateMenuViewSkineTheme(afterChangedSkinTheme);
					sharedPrefUtil.putSceneMode(afterChangedSkinTheme);
					if(menuOptionValueChangedListener!=null){
						menuOptionValueChangedListener.onSkinThemeChanged(afterChangedSkinTheme);
					}
				}
			}
		};
		ivSkinThemeWhite.setOnClickListener(skinOnClickListener);
		ivSkinThemeYellow.setOnClickListener(skinOnClickListener);
		ivSkinThemePink.setOnClickListener(skinOnClickListener);
		ivSkinThemeGreen.setOnClickListener(skinOnClickListener);
		ivSkinThemeBlue.setOnClickListener(skinOnClickListener);
		ivSkinThemeBlack.setOnClickListener(skinOnClickListener);
	}

	/**
	 * Records both buttons' enabled states, disables both, then restores the recorded states one
	 * second later through a runnable posted on the menu view. Example: after enlarging to 30 it
	 * records reduce enabled and enlarge disabled, so only reduce comes back.
	 */
	private void preventFastRepeatFontSizeClick() {
		reduceFontSizeStatus = btnReduceFontSize.isEnabled();
		enlargeFontSizeStatus = btnEnlargeFontSize.isEnabled();
		
		btnReduceFontSize.setEnabled(false);
		btnEnlargeFontSize.setEnabled(false);
		menuView.postDelayed(new Runnable() {
			@Override
			public void run() {
				btnReduceFontSize.setEnabled(reduceFontSizeStatus);
				btnEnlargeFontSize.setEnabled(enlargeFontSizeStatus);
			}
		}, 1000L);
	}

	/**
	 * Acts on every child of the animation group, whatever its type, not only the three radio
	 * fields.
	 */
	private void setPagerAnimRadioButtonsEnable(boolean enable) {
		for (int i = 0; i < radioGroupPagerAnim.getChildCount(); i++) {
			radioGroupPagerAnim.getChildAt(i).setEnabled(enable);
		}
	}

	/**
	 * 获取系统亮度 0-255
	 * @param context
	 * @return
	 */
	private int getScreenBrightness(Context context) { 
		// Reads SCREEN_BRIGHTNESS directly in the 0-255 range; if the setting is absent it logs
		// the error and returns 120.
		int value = 0; 
		ContentResolver cr = context.getContentResolver(); 
		try { 
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS); 
		} catch (Settings.SettingNotFoundException e) {
			Logger.e("lordalio", "Read Setting Menu ::: Can't get the System Brightness !!!"); 
			value = SEEKBAR_DEFAULT_BRIGHTNESS;
		} 
		return value; 
	}
	
	/**
	 * Steps down by 2 within 18-30, so 18 stays 18. A size outside the series comes back
	 * unchanged, which the click listener treats as no change.
	 */
	private int getNextReduceFontSize(int fontSize){
		switch (fontSize) {
		case 18:
			fontSize = 18;
			break;
		case 20:
			fontSize = 18;
			break;
		case 22:
			fontSize = 20;
			break;
		case 24:
			fontSize = 22;
			break;
		case 26:
			fontSize = 24;
			break;
		case 28:
			fontSize = 26;
			break;
		case 30:
			fontSize = 28;
			break;
		default:
			break;
		}
		return fontSize;
	}

	/**
	 * Steps up by 2 within 18-30, so 30 stays 30 and an unknown size comes back unchanged.
	 * Example: 24 gives 26.
	 */
	private int getNextEnlargeFontSize(int fontSize){
		switch (fontSize) {
		case 18:
			fontSize = 20;
			break;
		case 20:
			fontSize = 22;
			break;
		case 22:
			fontSize = 24;
			break;
		case 24:
			fontSize = 26;
			break;
		case 26:
			fontSize = 28;
			break;
		case 28:
			fontSize = 30;
			break;
		case 30:
			fontSize = 30;
			break;
		default:
			break;
		}
		return fontSize;
	}

	/**
	 * Replaces any previous listener; passing null stops notifications, since every call site
	 * checks for null.
	 */
	public void setReadMenuOptionValueChangeListener(ReadMenuOptionValueChangeListener listener){
		this.menuOptionValueChangedListener = listener;
	}
	/**
	 * Each callback receives the new raw value: brightness 0-255, font size 18-30, orientation 1
	 * or 2, animation 33-35, line gap 12, 18 or 24, or a skin code.
	 */
	public static interface ReadMenuOptionValueChangeListener{
		public void onBrightnessChanged(int newValue);
		public void onFontSizeChanged(int newValue);
		public void onPageOrientationChanged(int newValue);
		public void onPagerAnimChanged(int newValue);
		public void onLineGapChanged(int newValue);
		public void onSkinThemeChanged(int newValue);
	}
}
