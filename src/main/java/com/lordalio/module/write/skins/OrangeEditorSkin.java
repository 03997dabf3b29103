/*
 * An EditorSkin that maps each colour getter to its own skin01 resource and names itself for the
 * skin list. It is marked free for all users, and its icons all come from EditorSkin's defaults
 * because it overrides none.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The orange editor skin, code "01".
 */
public class OrangeEditorSkin extends EditorSkin {

	public OrangeEditorSkin() {
		super();
		this.isVip = false;
		this.skinCode = "01";
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skin01_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		// EditorSkin's thumbnail and preview getters return this top bar colour, so it is the
		// skin's swatch too.
		return R.color.skin01_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skin01_bottom_bar_bg;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skin01_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skin01_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skin01_editor_text_color;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skin01_punctuation_color;
	}

	@Override
	public String getBackgroundName() {
		return "橙色";
	}
}
