/*
 * A SkinDefault on the skin05 colours that also sets the nightMode flag. Unlike the other draft
 * skins, it replaces getTextColor and adds two getters for the page and header colours. Its code
 * "05" resolves to SKIN05, grade 0.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "夜间" draft editor skin, code "05".
 */
public class SkinNight extends SkinDefault {

	public SkinNight() {
		this.skinCode = "05";
		// This is the only skin shown that sets nightMode; in the others the flag stays false.
		this.nightMode = true;
	}

	@Override
	public String getSkinName() {
		return "夜间";
	}

	@Override
	public int getBackgroundResId() {
		return R.color.skin05_editor_bg;
	}

	@Override
	public int getBackgroundNightResId() {
		return R.color.skin05_editor_bg;
	}

	@Override
	public int getTitleColorRes() {
		return R.color.skin05_bottom_bar_bg;
	}

	@Override
	public int getTextColorRes() {
		return R.color.skin05_datetime_color;
	}

	@Override
	public int getHintColorRes() {
		return R.color.skin05_editor_bg;
	}

	@Override
	public int getIconResId() {
		return R.color.skin05_bottom_bar_bg;
	}

	@Override
	public int getDividerResId() {
		return R.color.skin05_editor_bg;
	}

	@Override
	public int getStrokeColorRes() {
		return R.color.skin05_editor_text_color;
	}

	@Override
	public int getHighlightColorRes() {
		return R.color.skin05_top_bar_bg;
	}

	@Override
	public int getAccentColorRes() {
		return R.color.skin05_top_bar_text_color;
	}

	@Override
	public int getTextColor() {
		// The text colour becomes the bottom bar colour instead of SkinDefault's white.
		return R.color.skin05_bottom_bar_bg;
	}

	/** The page background, for screens that only take the night colours. */
	public int getBackgroundRes() {
		// This is the same colour as getBackgroundResId and getDividerResId.
		return R.color.skin05_editor_bg;
	}

	/**
	 * The header takes the top bar colour, the same as getHighlightColorRes.
	 */
	public int getHeaderBackgroundRes() {
		return R.color.skin05_top_bar_bg;
	}
}
