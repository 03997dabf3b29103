/*
 * Gives the 温暖 skin its code and a colour resource for each slot it overrides, every one taken
 * from the skin03 colour set. Each getter returns a fixed R.color id and reads no field.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "温暖" draft editor skin, code "03".
 */
public class SkinWarm extends SkinDefault {

	public SkinWarm() {
		// This runs after the SkinDefault constructor, so this code replaces any code that
		// constructor set.
		this.skinCode = "03";
	}

	@Override
	public String getSkinName() {
		return "温暖";
	}

	@Override
	public int getBackgroundResId() {
		return R.color.skin03_editor_bg;
	}

	@Override
	public int getBackgroundNightResId() {
		// The night background is the same colour resource as the day background, so this slot
		// does not change between modes.
		return R.color.skin03_editor_bg;
	}

	@Override
	public int getTitleColorRes() {
		return R.color.skin03_bottom_bar_bg;
	}

	@Override
	public int getTextColorRes() {
		return R.color.skin03_datetime_color;
	}

	@Override
	public int getHintColorRes() {
		// The hint and the divider also use the editor background colour.
		return R.color.skin03_editor_bg;
	}

	@Override
	public int getIconResId() {
		return R.color.skin03_bottom_bar_bg;
	}

	@Override
	public int getDividerResId() {
		return R.color.skin03_editor_bg;
	}

	@Override
	public int getStrokeColorRes() {
		return R.color.skin03_editor_text_color;
	}

	@Override
	public int getHighlightColorRes() {
		return R.color.skin03_top_bar_bg;
	}

	@Override
	public int getAccentColorRes() {
		return R.color.skin03_top_bar_text_color;
	}
}
