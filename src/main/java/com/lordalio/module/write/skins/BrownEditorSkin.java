/*
 * An EditorSkin that maps each colour getter to its own skin03 resource and names itself for the
 * skin list. It is marked free for all users, and every icon comes from EditorSkin's defaults
 * because none is overridden here.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The brown editor skin, code "03".
 */
public class BrownEditorSkin extends EditorSkin {

	public BrownEditorSkin() {
		super();
		this.isVip = false;
		this.skinCode = "03";
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skin03_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		// This colour is also the swatch and the preview, through EditorSkin's thumbnail and
		// preview getters.
		return R.color.skin03_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skin03_bottom_bar_bg;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skin03_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skin03_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skin03_editor_text_color;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skin03_punctuation_color;
	}

	@Override
	public String getBackgroundName() {
		return "棕色";
	}
}
