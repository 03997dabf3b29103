/*
 * A SkinDefault that replaces the skin01 colours with skin02 colours in every colour and
 * background getter. The drawables, the text colour and the logo stay as SkinDefault gives them.
 * Its code "02" makes getVipLevel look up SKIN02, which needs grade 0.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "经典" draft editor skin, code "02".
 */
public class SkinClassic extends SkinDefault {

	public SkinClassic() {
		this.skinCode = "02";
	}

	@Override
	public String getSkinName() {
		return "经典";
	}

	@Override
	public int getBackgroundResId() {
		return R.color.skin02_editor_bg;
	}

	/**
	 * The night background is the day one, so this skin does not change at night.
	 */
	@Override
	public int getBackgroundNightResId() {
		return R.color.skin02_editor_bg;
	}

	@Override
	public int getTitleColorRes() {
		return R.color.skin02_bottom_bar_bg;
	}

	@Override
	public int getTextColorRes() {
		return R.color.skin02_datetime_color;
	}

	@Override
	public int getHintColorRes() {
		return R.color.skin02_editor_bg;
	}

	@Override
	public int getIconResId() {
		return R.color.skin02_bottom_bar_bg;
	}

	@Override
	public int getDividerResId() {
		return R.color.skin02_editor_bg;
	}

	@Override
	public int getStrokeColorRes() {
		return R.color.skin02_editor_text_color;
	}

	@Override
	public int getHighlightColorRes() {
		return R.color.skin02_top_bar_bg;
	}

	@Override
	public int getAccentColorRes() {
		return R.color.skin02_top_bar_text_color;
	}
}
