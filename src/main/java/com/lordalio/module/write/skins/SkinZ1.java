/*
 * Gives the member skin z1 its code, its vip flag and a fixed resource for each slot it overrides.
 * The backgrounds and most icons are z1-specific drawables, and the colours come from the skinz1
 * set. The vip icon, the white text colour and the keyboard-closing logo are resources that SkinZ2
 * returns too. No getter reads a field, so the results depend only on the class.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The "十里桃花" draft editor skin, code "z1", for members.
 */
public class SkinZ1 extends BaseSkin {

	public SkinZ1() {
		this.skinCode = "z1";
		// Set after the BaseSkin constructor has run, so it replaces any default flag that
		// constructor set.
		this.vip = true;
	}

	@Override
	public String getSkinName() {
		return "十里桃花";
	}

	@Override
	public int getBackgroundResId() {
		return R.drawable.bg_editor_background_z1;
	}

	@Override
	public int getBackgroundNightResId() {
		return R.drawable.img_editor_background_thumbnail_z1;
	}

	@Override
	public int getTitleColorRes() {
		return R.color.skinz1_bottom_bar_bg;
	}

	@Override
	public int getTextColorRes() {
		return R.color.skinz1_datetime_color;
	}

	@Override
	public int getHintColorRes() {
		return R.color.skinz1_editor_bg;
	}

	@Override
	public int getIconResId() {
		// The vip icon is the shared skin_vip_icon drawable rather than a z1 one.
		return R.drawable.skin_vip_icon;
	}

	@Override
	public int getDividerResId() {
		return R.color.skinz1_editor_bg;
	}

	@Override
	public int getCoverResId() {
		return R.drawable.btn_back_z1;
	}

	@Override
	public int getButtonResId() {
		// This is the same drawable that getToolbarResId returns.
		return R.drawable.icon_write_editor_onkey_z1;
	}

	@Override
	public int getPreviewResId() {
		return R.drawable.night_z1;
	}

	@Override
	public int getIndicatorResId() {
		return R.drawable.preview_in_edit_z1;
	}

	@Override
	public int getSelectorResId() {
		return R.drawable.selector_retreat_left_z1;
	}

	@Override
	public int getShadowResId() {
		return R.drawable.selector_retreat_right_z1;
	}

	@Override
	public int getPanelResId() {
		return R.drawable.icon_write_editor_setting_z1;
	}

	@Override
	public int getStrokeColorRes() {
		return R.color.skinz1_editor_text_color;
	}

	@Override
	public int getHighlightColorRes() {
		return R.color.skinz1_top_bar_bg;
	}

	@Override
	public int getAccentColorRes() {
		return R.color.skinz1_top_bar_text_color;
	}

	@Override
	public int getToolbarResId() {
		return R.drawable.icon_write_editor_onkey_z1;
	}

	@Override
	public int getMenuResId() {
		return R.drawable.icon_write_editor_pic_z1;
	}

	@Override
	public int getDialogResId() {
		return R.drawable.catalog_in_edit_z1;
	}

	@Override
	public int getTextColor() {
		// This returns the resource id of white, not a colour value, so the caller still has to
		// resolve it.
		return R.color.white;
	}

	@Override
	public int getLogoResId() {
		return R.drawable.close_keyboard;
	}
}
