package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "清新" draft editor skin, code "04".
 */
public class SkinFresh extends BaseSkin {

	public SkinFresh() {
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
	public int getCoverResId() {
		return R.drawable.btn_back_white;
	}

	@Override
	public int getButtonResId() {
		return R.drawable.icon_write_editor_onkey;
	}

	@Override
	public int getPreviewResId() {
		return R.drawable.night;
	}

	@Override
	public int getIndicatorResId() {
		return R.drawable.preview_in_edit;
	}

	@Override
	public int getSelectorResId() {
		return R.drawable.selector_retreat_left;
	}

	@Override
	public int getShadowResId() {
		return R.drawable.selector_retreat_right;
	}

	@Override
	public int getPanelResId() {
		return R.drawable.icon_write_editor_setting;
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

	@Override
	public int getToolbarResId() {
		return R.drawable.icon_write_editor_onkey;
	}

	@Override
	public int getMenuResId() {
		return R.drawable.icon_write_editor_pic;
	}

	@Override
	public int getDialogResId() {
		return R.drawable.catalog_in_edit;
	}

	@Override
	public int getTextColor() {
		return R.color.white;
	}

	@Override
	public int getLogoResId() {
		return R.drawable.close_keyboard;
	}
}
