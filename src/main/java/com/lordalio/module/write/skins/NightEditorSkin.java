/*
 * An EditorSkin that maps each colour getter to a skin05 resource and names itself for the skin
 * list. It is marked free for all users, and it overrides no icon, so even the punctuation bar
 * stays on EditorSkin's white default.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The night editor skin, code "05".
 */
public class NightEditorSkin extends EditorSkin {

	public NightEditorSkin() {
		super();
		this.isVip = false;
		this.skinCode = "05";
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skin05_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		// The swatch and the preview reuse this colour through EditorSkin's thumbnail and preview
		// getters.
		return R.color.skin05_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skin05_bottom_bar_bg;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skin05_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skin05_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skin05_editor_text_color;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skin05_punctuation_color;
	}

	@Override
	public String getBackgroundName() {
		return "夜间";
	}
}
