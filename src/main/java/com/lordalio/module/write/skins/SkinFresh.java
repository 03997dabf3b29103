/*
 * A SkinDefault that moves every colour and background getter to the skin04 colours. The
 * drawables, white text colour and logo are inherited unchanged. getPatternResId, through
 * BaseSkin, returns the skin04 editor background.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "清新" draft editor skin, code "04".
 */
public class SkinFresh extends SkinDefault {

	public SkinFresh() {
		// Maps to SKIN04 in EditorSkinsGrade, which needs grade 0.
		this.skinCode = "04";
	}

	@Override
	public String getSkinName() {
		return "清新";
	}

	@Override
	public int getBackgroundResId() {
		return R.color.skin04_editor_bg;
	}

	@Override
	public int getBackgroundNightResId() {
		return R.color.skin04_editor_bg;
	}

	@Override
	public int getTitleColorRes() {
		return R.color.skin04_bottom_bar_bg;
	}

	@Override
	public int getTextColorRes() {
		return R.color.skin04_datetime_color;
	}

	@Override
	public int getHintColorRes() {
		return R.color.skin04_editor_bg;
	}

	@Override
	public int getIconResId() {
		return R.color.skin04_bottom_bar_bg;
	}

	@Override
	public int getDividerResId() {
		return R.color.skin04_editor_bg;
	}

	@Override
	public int getStrokeColorRes() {
		return R.color.skin04_editor_text_color;
	}

	@Override
	public int getHighlightColorRes() {
		return R.color.skin04_top_bar_bg;
	}

	@Override
	public int getAccentColorRes() {
		return R.color.skin04_top_bar_text_color;
	}
}
