/*
 * Shows a full-screen popup for the draft editor's settings: skin, screen brightness, following
 * the system brightness, font size and the quick punctuation bar. The constructor inflates and
 * wires the views, then loads stored values from the TangYuanSharedPrefUtils singleton into them.
 * User actions go out through five listener interfaces that the host sets. The only preference
 * this popup writes itself is the app-alone brightness flag. Skin, brightness, font size and bar
 * visibility are only reported to listeners. Brightness values from 5 to 255 are mapped to
 * seek-bar progress and back through SEEKBAR_PROGRESS_RATE.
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
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;

/**
 * 写文编辑界面设置窗口
 */
public class WriteDraftEditorSettingMenu extends PopupWindow {
	private View contentView; // 菜单视图
	private SeekBar screenBrightness; // 亮度调节
	private SeekBar textSizeSeekBar; // 文字大小调节
	private ImageView skin01ImageView; // 皮肤01
	private ImageView skin05ImageView;
	private ImageView skinz1ImageView;
	private ImageView skinz2ImageView;
	private View layout_more_editor_skin; // 更多背景
	private ToggleButton toggleFollowSystemBrightness; // 亮度设置
	private ToggleButton toggleFastPunctuationBar; // 快捷键显示设置

	private ImageView skin01ImageViewCheck;
	private ImageView skin05ImageViewCheck;
	private ImageView skinz1ImageViewCheck;
	private ImageView skinz2ImageViewCheck;
	/**
	 * Preference singleton, assigned near the end of initView, so it is null until initView has
	 * run.
	 */
	private TangYuanSharedPrefUtils sharedPrefUtil;

	/**
	 * Scale between brightness and progress: 250 brightness steps (255 minus 5) spread over 255
	 * progress steps, about 0.98 brightness per step.
	 */
	public static final float SEEKBAR_PROGRESS_RATE = (float) (255 - 5) / 255F; // 255 : 5
	public static final int MAX_BRIGHTNESS = 255;
	public static final int MIN_BRIGHTNESS = 5;
	public static final String SKIN01 = "01";
	public static final String SKIN02 = "02";
	public static final String SKIN03 = "03";
	public static final String SKIN04 = "04";
	public static final String SKIN05 = "05";
	public static final String SKINZ1 = "z1";
	public static final String SKINZ2 = "z2";
	public static final String SKINZ3 = "z3";
	public static final String SKINZ4 = "z4";
	public static final String SKINZ5 = "z5";
	/**
	 * Only stored by setDefaultSkin; nothing in this class reads it back.
	 */
	private String defaultSkin = SKIN01; // 书用户默认配置的皮肤
	/**
	 * The check mark currently shown, or null when the current skin code has no matching
	 * thumbnail; setEditorSkin hides it before choosing the next one.
	 */
	private ImageView checkedImageView; // 选中的皮肤打钩
	private SkinCheckedListener skinCheckedListener = new SkinCheckedListener(); // 皮肤单击事件处理
	private OnEditorSkinItemChooseListener skinItemChooseListener; // 皮肤选择监听器
	private OnEditorBrightnessChangeListener brightnessChangeListener; // 亮度改变监听器
	private OnEditorChoiceBrightnessTypeListener choiceBrightnessListener; // 选择亮度类型的事件监听器
	private OnEditorFontSizeChangeListener fontSizeChangeListener; // 文字大小更改事件监听器
	private OnFastPunctuationControlChangeListener punctuationControlChangListener; // 快捷键显示事件监听器
	private TextView tvSystem;

	@SuppressWarnings("deprecation")
	public WriteDraftEditorSettingMenu(Activity activity) {
		super(activity);
		// initView must run first, because it assigns the views and sharedPrefUtil that
		// initUserSetting reads. No host listeners are set yet, so loading the stored values sends
		// no callbacks to the host.
		initView(activity);
		initUserSetting(activity);
	}

	/** 更新用户的设置信息 */
	private void initUserSetting(Context context) {
		// 初始皮肤
		String skinCode = sharedPrefUtil.getWriteEditorSkinCode(SKIN01);
		// Stored skin code, defaulting to SKIN01; a code without a thumbnail leaves no check mark
		// shown.
		setEditorSkin(skinCode);
		// The selected state means following the system brightness, so it is the inverse of the
		// app-alone flag.
		tvSystem.setSelected(!sharedPrefUtil.isAppAloneBrightness());
		toggleFollowSystemBrightness.setSelected(!sharedPrefUtil.isAppAloneBrightness());
		// 初始亮度
		int brightness = sharedPrefUtil.getBrightness(getScreenBrightness(context));
		setEditorScreenBrightness(brightness);
		// 初始字体大小
		int fontSize = sharedPrefUtil.getWriteEditorFontSize(20);
		// Inverse of the font mapping in FontSizeCheckedChangeListener: the default size 20 gives
		// progress (20 - 12) / 2 = 4, and an odd size such as 21 also lands on 4 through integer
		// division.
		textSizeSeekBar.setProgress((fontSize - 12) / 2);
		// 初始快捷键显示状态
		boolean isShow = sharedPrefUtil.getFastPunctuationBarShow();
		setFastPunctuationBarShow(isShow);
	}

	@SuppressWarnings("deprecation")
	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.popwin_write_setting_menus, null);
		skin01ImageView = (ImageView) contentView.findViewById(R.id.editor_skin_item01);
		skin05ImageView = (ImageView) contentView.findViewById(R.id.editor_skin_item05);
		skinz1ImageView = (ImageView) contentView.findViewById(R.id.editor_skin_itemz1);
		skinz2ImageView = (ImageView) contentView.findViewById(R.id.editor_skin_itemz2);
		layout_more_editor_skin = contentView.findViewById(R.id.layout_more_editor_skin);

		// One shared listener serves all five skin targets and tells them apart by view id.
		skin01ImageView.setOnClickListener(skinCheckedListener);
		skin05ImageView.setOnClickListener(skinCheckedListener);
		skinz1ImageView.setOnClickListener(skinCheckedListener);
		skinz2ImageView.setOnClickListener(skinCheckedListener);
		layout_more_editor_skin.setOnClickListener(skinCheckedListener);

		skin01ImageViewCheck = (ImageView) contentView.findViewById(R.id.editor_skin_item01_check);
		skin05ImageViewCheck = (ImageView) contentView.findViewById(R.id.editor_skin_item05_check);
		skinz1ImageViewCheck = (ImageView) contentView.findViewById(R.id.editor_skin_itemz1_check);
		skinz2ImageViewCheck = (ImageView) contentView.findViewById(R.id.editor_skin_itemz2_check);
		layout_more_editor_skin = contentView.findViewById(R.id.layout_more_editor_skin);

		screenBrightness = (SeekBar) contentView.findViewById(R.id.write_setting_item_brightness_seek_bar);
		textSizeSeekBar = (SeekBar) contentView.findViewById(R.id.write_setting_text_size_seek_bar);

		tvSystem = (TextView) contentView.findViewById(R.id.v_system);
		tvSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Flips the app-alone flag in preferences and reports the new value to the host.
				// It then marks this view selected when the app now follows the system brightness.
				if (sharedPrefUtil.isAppAloneBrightness()) {
					TangYuanSharedPrefUtils.getInstance().setAppAloneBrightness(false);
				} else {
					TangYuanSharedPrefUtils.getInstance().setAppAloneBrightness(true);
				}

				choiceBrightnessListener.onChoiceBrightness(sharedPrefUtil.isAppAloneBrightness());
				tvSystem.setSelected(!TangYuanSharedPrefUtils.getInstance().isAppAloneBrightness());
			}
		});

		toggleFollowSystemBrightness = (ToggleButton) contentView
				.findViewById(R.id.btn_write_menu_brightness_system);
		toggleFollowSystemBrightness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same flip-and-report sequence as the system text view, applied to this toggle's
				// own selected state.
				if (sharedPrefUtil.isAppAloneBrightness()) {
					TangYuanSharedPrefUtils.getInstance().setAppAloneBrightness(false);
				} else {
					TangYuanSharedPrefUtils.getInstance().setAppAloneBrightness(true);
				}

				choiceBrightnessListener.onChoiceBrightness(sharedPrefUtil.isAppAloneBrightness());
				toggleFollowSystemBrightness.setSelected(!TangYuanSharedPrefUtils.getInstance().isAppAloneBrightness());
			}
		});
		toggleFastPunctuationBar = (ToggleButton) contentView
				.findViewById(R.id.write_setting_item_fast_punctuation_bar);

		screenBrightness.setOnSeekBarChangeListener(new BrightnessSeekBarChangeListener());
		textSizeSeekBar.setOnSeekBarChangeListener(new FontSizeCheckedChangeListener());
		toggleFastPunctuationBar.setOnCheckedChangeListener(new FastPunctuationBarShowControlChangeListener());

		// 窗口设置
		this.setContentView(contentView);
		// 设置弹出窗体的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Both dimensions fill the screen, so taps beside the menu panel still land on contentView
		// and reach its touch listener.
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true); // 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		// The transparent background keeps the editor visible behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
		this.setBackgroundDrawable(dw);
		this.update();

		// Assigned after the click listeners are attached; they read it only when events arrive,
		// and by then it is set.
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();// 实例化偏好设置工具

		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of the menu panel within contentView; a release above it counts as a
				// tap on the empty area. With the panel top at 800, a release at y 300 dismisses
				// and one at 900 does not.
				int height = contentView.findViewById(R.id.write_setting_menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event, including ACTION_DOWN, keeps the gesture flowing
				// to contentView through to ACTION_UP, which the dismiss check needs.
				return true;
			}
		});
		/* 设置menu按键监听 */
		contentView.setFocusableInTouchMode(true);
		// The menu key closes the popup while it is showing. setFocusableInTouchMode lets
		// contentView take focus so it receives key events at all. Other keys return false and
		// pass on.
		contentView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean responded = false;
				if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
					dismiss();
					responded = true;
				}
				return responded;
			}
		});
	}

	/** 亮度是否一致的选择 */
	public interface OnEditorChoiceBrightnessTypeListener {
		/**
		 * Receives the new app-alone flag after a toggle: true means the app uses its own
		 * brightness, false means it follows the system.
		 */
		public void onChoiceBrightness(boolean isChecked);
	}

	/** 设置编辑器的皮肤 */
	public void setEditorSkin(String skinCode) {
		// The previous mark is hidden first, so at most one check mark is visible.
		if (checkedImageView != null) {
			checkedImageView.setVisibility(View.INVISIBLE);
		}
		if (SKIN01.equals(skinCode)) {
			checkedImageView = skin01ImageViewCheck;
		} else if (SKIN05.equals(skinCode)) {
			checkedImageView = skin05ImageViewCheck;
		} else if (SKINZ1.equals(skinCode)) {
			checkedImageView = skinz1ImageViewCheck;
		} else if (SKINZ2.equals(skinCode)) {
			checkedImageView = skinz2ImageViewCheck;
		} else {
			// Codes with no thumbnail here clear the mark instead of keeping a stale one. These
			// are 02 to 04, z3 to z5, any other string, and null.
			if (checkedImageView != null) {
				checkedImageView.setVisibility(View.INVISIBLE);
				checkedImageView = null;
			}
		}
		if (checkedImageView != null)
			checkedImageView.setVisibility(View.VISIBLE);
	}

	/** 设置屏幕的显示亮度 */
	public void setEditorScreenBrightness(int brightness) {
		// Inverse of the seek-bar mapping: brightness 5 gives progress 0, and 127 gives 122 / 0.98
		// ≈ 124.4, truncated to 124.
		int progress = (int) ((brightness - MIN_BRIGHTNESS) / SEEKBAR_PROGRESS_RATE);
		screenBrightness.setProgress(progress);
	}

	/** 设置快捷键显示的状态 */
	public void setFastPunctuationBarShow(boolean isShow) {
		// When the state changes, setChecked triggers FastPunctuationBarShowControlChangeListener,
		// so a host listener that is already set hears this change too.
		toggleFastPunctuationBar.setChecked(isShow);
	}

	/**
	 * Records the code and moves the check mark to it.
	 */
	public void setDefaultSkin(String defaultSkin) {
		this.defaultSkin = defaultSkin;
		setEditorSkin(defaultSkin);
	}

	public void setOnEditorSkinItemChooseListener(OnEditorSkinItemChooseListener listener) {
		this.skinItemChooseListener = listener;
	}

	public void setOnEditorBrightnessChangeListener(OnEditorBrightnessChangeListener listener) {
		this.brightnessChangeListener = listener;
	}

	public void setOnEditorFontSizeChangeListener(OnEditorFontSizeChangeListener listener) {
		this.fontSizeChangeListener = listener;
	}

	public void setOnFastPunctuationControlChangeListener(OnFastPunctuationControlChangeListener listener) {
		this.punctuationControlChangListener = listener;
	}

	public void setOnEditorChoiceBrightnessTypeListener(OnEditorChoiceBrightnessTypeListener listener) {
		this.choiceBrightnessListener = listener;
	}

	/** 皮肤选择的监听类 */
	public interface OnEditorSkinItemChooseListener {
		/**
		 * Gets SKIN01, SKIN05, SKINZ1 or SKINZ2, or "more" for the more-skins entry.
		 */
		public void onChoose(String skinCode);
	}

	/** 字体大小选择事件监听类 */
	public interface OnEditorFontSizeChangeListener {
		/**
		 * Receives sizes from 12 upward in steps of 2, computed from the seek-bar progress.
		 */
		public void onFontSizeChnage(int fontSize);
	}

	/** 亮度选择事件监听类 */
	public interface OnEditorBrightnessChangeListener {
		/**
		 * Receives a brightness from 5 upward, computed from progress; only user drags report
		 * here.
		 */
		public void onChange(int brightness);
	}

	/** 快捷键显示的事件监听类 */
	public interface OnFastPunctuationControlChangeListener {
		/**
		 * Receives the toggle's new checked state.
		 */
		public void onControlChange(boolean isShow);
	}

	/** 皮肤被点击时的事件监听接口实现类 */
	private class SkinCheckedListener implements View.OnClickListener {
		/**
		 * Only reports the chosen code; the check mark moves only when the host calls
		 * setEditorSkin or setDefaultSkin.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.editor_skin_item01:
				if (skinItemChooseListener != null) {
					skinItemChooseListener.onChoose(SKIN01);
				}
				break;
			case R.id.editor_skin_item05:
				if (skinItemChooseListener != null) {
					skinItemChooseListener.onChoose(SKIN05);
				}
				break;
			case R.id.editor_skin_itemz1:
				if (skinItemChooseListener != null) {
					skinItemChooseListener.onChoose(SKINZ1);
				}
				break;
			case R.id.editor_skin_itemz2:
				if (skinItemChooseListener != null) {
					skinItemChooseListener.onChoose(SKINZ2);
				}
				break;
			case R.id.layout_more_editor_skin:
				if (skinItemChooseListener != null) {
					skinItemChooseListener.onChoose("more");
				}
				break;
			default:
				break;
			}
		}
	}

	/** 字体大小调节改变事件处理类 */
	private class FontSizeCheckedChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Also fires for programmatic changes such as the setProgress in initUserSetting,
			// though no listener is set at that point. Progress 4 maps to 4 * 2 + 12 = 20.
			if (fontSizeChangeListener != null) {
				// 进度换算为字体大小，从12开始，每级加2
				fontSizeChangeListener.onFontSizeChnage(progress * 2 + 12);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** 屏幕亮度调节处理类 */
	private class BrightnessSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Skips programmatic changes, so setEditorScreenBrightness neither echoes back to the
			// host nor flips the brightness mode.
			if (fromUser && brightnessChangeListener != null) {
				// Progress 0 gives 5; progress 100 gives 0.98 * 100 + 5 ≈ 103.04, cast down to
				// 103.
				int brightness = (int) (SEEKBAR_PROGRESS_RATE * progress + MIN_BRIGHTNESS); // 计算亮度，并使seekbar从亮度5开始
				brightnessChangeListener.onChange(brightness);

				// Dragging the bar switches to app-alone brightness: both follow-system views are
				// deselected and the flag is stored as true. The choice-brightness listener is not
				// called.
				tvSystem.setSelected(false);
				toggleFollowSystemBrightness.setSelected(false);
				TangYuanSharedPrefUtils.getInstance().setAppAloneBrightness(true);
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** 快捷键显示事件监听处理类 */
	private class FastPunctuationBarShowControlChangeListener implements CompoundButton.OnCheckedChangeListener {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (punctuationControlChangListener != null) {
				punctuationControlChangListener.onControlChange(isChecked);
			}
		}
	}
	
	/** 获得系统屏幕亮度 */
	public static int getScreenBrightness(Context context) {
		ContentResolver contentResolver = context.getContentResolver();
		// Returned when the setting cannot be read; Settings.System.getInt throws
		// SettingNotFoundException when the key is missing.
		int nowBrightnessValue = 127;
		try {
			nowBrightnessValue = Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

}
