/*
 * Shows a reader settings panel pinned to the bottom of its own area and passes the user's choices
 * to a ReadSettingCallBack. It offers a day/night toggle, four font-size options and a brightness
 * slider. show() makes the panel visible and then copies the callback's current values back into
 * the controls through initData(). Touches above the panel go to an OutSideTounchListener. The
 * callback should be set before show(), because while it is null, user changes are dropped and the
 * controls keep their old state.
 */
package com.lordalio.module.reader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lordalio.R;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.widget.CommonRadioGroup;

public class ReadSettingDialog extends LinearLayout implements View.OnClickListener, android.widget.SeekBar.OnSeekBarChangeListener {

	public interface OutSideTounchListener{
		public void onOutSideTounch(int x,int y);
	}

	private SeekBar seekBarBrightness;//设置亮度拖动条
	public enum ReadMode{/**白天模式*/ReadMode_Day,/**夜间模式*/ReadMode_Night}
	public enum TurnPage{/**左右翻页*/ TurnPage_LeftRight,/**上下翻页*/TurnPage_ScrollUpOrDown}
	public enum FontSize {
		FontSize_Small, FontSize_Mid, FontSize_Large, FontSize_Largest;
		/**
		 * Maps a point size to a constant: 18, 20, 22 and 24 map to Small through Largest. Any
		 * other value, for example 19 or 0, falls back to FontSize_Mid.
		 */
		public static FontSize getSize(int size) {
			return size == 18 ? FontSize_Small
					: size == 20 ? FontSize_Mid
							: size == 22 ? FontSize_Large
									: size == 24 ? FontSize_Largest
											: FontSize_Mid;
		}

		/**
		 * Does the reverse of getSize: Small→18, Mid→20, Large→22, Largest→24. The starting value
		 * of 18 is only a default, because every constant has its own branch.
		 */
		public int getIntVal() {
			int fontSize = 18;
			if (this.equals(FontSize.FontSize_Small))
				fontSize = 18;
			else if (this.equals(FontSize.FontSize_Mid))
				fontSize = 20;
			else if (this.equals(FontSize.FontSize_Large))
				fontSize = 22;
			else if (this.equals(FontSize.FontSize_Largest))
				fontSize = 24;
			return  fontSize;
		}
	}

	private OutSideTounchListener listener = null;

	private View menuView = null;

	private ReadSettingCallBack readSettings = null;
	//views

	CommonRadioGroup readModeRG;
	CommonRadioGroup readTurnPageRG;
	CommonRadioGroup readFontSizeRG;

	private Context context;


	public ReadSettingDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ReadSettingDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	//设置阅读回调
	public void setReadSettingCallBack(ReadSettingCallBack readSettings){
		this.readSettings = readSettings;
	}

	public void setOutSideTounchListener(OutSideTounchListener listener){
		this.listener = listener;
	}

	//根据回调的当前设置刷新控件选中状态
	public void initData() {
		// The brightness progress is set first. The font row then ends with only the matching
		// option selected. If getFontSize() or getReadMode() returns null, no branch matches and
		// the previous highlight stays.
		if (readSettings != null) {
			seekBarBrightness.setProgress(readSettings.getBrightness());
			FontSize fs = readSettings.getFontSize();
			if (fs == FontSize.FontSize_Small) {
				findViewById(R.id.txt_font_no_1).setSelected(true);
				findViewById(R.id.txt_font_no_2).setSelected(false);
				findViewById(R.id.txt_font_no_3).setSelected(false);
				findViewById(R.id.txt_font_no_4).setSelected(false);
			} else if (fs == FontSize.FontSize_Mid) {
				findViewById(R.id.txt_font_no_1).setSelected(false);
				findViewById(R.id.txt_font_no_2).setSelected(true);
				findViewById(R.id.txt_font_no_3).setSelected(false);
				findViewById(R.id.txt_font_no_4).setSelected(false);
			} else if (fs == FontSize.FontSize_Large) {
				findViewById(R.id.txt_font_no_1).setSelected(false);
				findViewById(R.id.txt_font_no_2).setSelected(false);
				findViewById(R.id.txt_font_no_3).setSelected(true);
				findViewById(R.id.txt_font_no_4).setSelected(false);
			} else if (fs == FontSize.FontSize_Largest) {
				findViewById(R.id.txt_font_no_1).setSelected(false);
				findViewById(R.id.txt_font_no_2).setSelected(false);
				findViewById(R.id.txt_font_no_3).setSelected(false);
				findViewById(R.id.txt_font_no_4).setSelected(true);
			}

			ReadMode readMode = readSettings.getReadMode();
			if (readMode == ReadMode.ReadMode_Day) {
				findViewById(R.id.read_mode_day).setSelected(true);
				findViewById(R.id.read_mode_night).setSelected(false);
			} else if (readMode == ReadMode.ReadMode_Night) {
				findViewById(R.id.read_mode_day).setSelected(false);
				findViewById(R.id.read_mode_night).setSelected(true);
			}
		}
	}

	@SuppressLint("NewApi")
	public void initView(){
		this.setGravity(Gravity.BOTTOM);
		// The layout is inflated with a null root, so its own layout params are ignored. addView
		// supplies full width and wrap-content height instead, and the BOTTOM gravity set above
		// keeps it at the bottom edge.
		menuView = LayoutInflater.from(context).inflate(R.layout.read_setting_dialog_layout, null);
		addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		readModeRG = (CommonRadioGroup) menuView.findViewById(R.id.v_read_mode_rg);
		readFontSizeRG = (CommonRadioGroup) menuView.findViewById(R.id.v_font_size_rg);

		readModeRG.setOnCheckedChangedListener(new CommonRadioGroup.onCheckedChangedListener() {
			@Override
			public void onCheckedChanged(View v, boolean isChecked) {
				// Only the newly checked view acts. The unchecked event for the view that was
				// selected before is ignored, so each switch calls the callback once.
				if(isChecked){
					int id = v.getId();
					if(id==R.id.read_mode_day){
						// 切换到白天模式
						if (readSettings != null)
							readSettings.setReadMode(ReadMode.ReadMode_Day);
					}else if(id==R.id.read_mode_night){
						// 切换到夜间模式
						if (readSettings != null)
							readSettings.setReadMode(ReadMode.ReadMode_Night);

					}
				}
			}
		});
		readFontSizeRG.setOnCheckedChangedListener(new CommonRadioGroup.onCheckedChangedListener() {
			@Override
			public void onCheckedChanged(View v, boolean isChecked) {
				int id = v.getId();
				if(isChecked){
					switch(id){
					case R.id.txt_font_no_1:
						if (readSettings != null)
							readSettings.doFontSize(FontSize.FontSize_Small);
						break;
					case R.id.txt_font_no_2:
						if (readSettings != null)
							readSettings.doFontSize(FontSize.FontSize_Mid);
						break;
					case R.id.txt_font_no_3:
						if (readSettings != null)
							readSettings.doFontSize(FontSize.FontSize_Large);
						break;
					case R.id.txt_font_no_4:
						if (readSettings != null)
							readSettings.doFontSize(FontSize.FontSize_Largest);
						break;
					}
				}
			}
		});
		// Searching from this view finds the seek bar because menuView has already been added as a
		// child.
		seekBarBrightness = (SeekBar)findViewById(R.id.brightness_seek_bar);
		seekBarBrightness.setOnSeekBarChangeListener(this);

		// 拦截点击，避免穿透到下层
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		//在这里更新亮度值
		if(fromUser){
			// The flag is cleared before the dialog is built, so the tip appears only on the first
			// user drag. Brightness is still applied in that same event.
			if(TangYuanSharedPrefUtils.getInstance().is_first_brightness()){
				TangYuanSharedPrefUtils.getInstance().set_first_brightness(false);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("消息");
				builder.setMessage("更多设置中可开启汤圆应用整体亮度");
				builder.setPositiveButton("我知道了", null);
				AlertDialog alert = builder.create();
				alert.show();
			}
			if (readSettings != null)
				readSettings.setBrightness(progress);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// This is the height of the area above the menu. For example, if the view is 1920 tall and
		// the menu measures 600, touches with y < 1320 count as outside. The listener gets the
		// truncated coordinates and the event is consumed.
		int height = getHeight() - menuView.getMeasuredHeight();

		if (y < height){
			if(listener!=null){
				this.listener.onOutSideTounch((int)x, (int)y);
				return true;
			}
		}
		// This is reached when the touch is on the menu or no listener is set. Because the view is
		// clickable, super still consumes the touch.
		return super.onTouchEvent(event);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/*****************供外部调用的方法******************************/
	public boolean isShowing(){
		// INVISIBLE and GONE both count as not showing.
		return (getVisibility() == View.VISIBLE);
	}
	public void dismiss(){
		this.setVisibility(View.GONE);
	}
	/**
	 * The panel is made visible before initData runs, so every time it opens, the controls reflect
	 * the callback's current values and not the last user taps.
	 */
	public void show(){
		//初始化选中效果
		this.setVisibility(View.VISIBLE);
		initData();
	}

	/**
	 * The implementer holds the actual settings. This panel reads the getters in initData() and
	 * calls setReadMode, doFontSize and setBrightness only when the user acts.
	 */
	public interface ReadSettingCallBack{
		/**
		 * 获取阅读模式
		 * @return 阅读模式
		 */
		public ReadMode getReadMode();
		/**
		 * 设置阅读模式
		 * @param readMode 阅读模式
		 */
		public void setReadMode(ReadMode readMode);
		/**
		 * 获取某一页面的翻页方式
		 * @return 翻页方式
		 */
		public TurnPage turnPage();
		/**
		 * 设置翻页方式
		 * @param turnPageOption 翻页方式
		 */
		public void setTurnPageOption(TurnPage turnPageOption);
		/**
		 * 设置字体大小
		 * @param srcFontSize 字体大小
		 */
		public void doFontSize(FontSize srcFontSize);
		/**
		 * 获取当前字体大小
		 * @return 字体大小
		 */
		public FontSize getFontSize();
		/**
		 * 获取当前亮度值
		 * @return 亮度值
		 */
		public int getBrightness();
		/**
		 * 设置亮度
		 * @param brightness 亮度
		 */
		public void setBrightness(int brightness);
	}
}
