/*
 * An EditorSkin that maps each colour getter to its own skin02 resource and names itself for the
 * skin list. It is marked free for all users, and every icon keeps EditorSkin's default because
 * none is overridden here.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * The green editor skin, code "02".
 */
public class GreenEditorSkin extends EditorSkin {

	public GreenEditorSkin() {
		super();
		this.isVip = false;
		this.skinCode = "02";
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skin02_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		// Through EditorSkin's thumbnail and preview getters, this top bar colour also serves as
		// the swatch and the preview.
		return R.color.skin02_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skin02_bottom_bar_bg;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skin02_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skin02_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skin02_editor_text_color;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skin02_punctuation_color;
	}

	@Override
	public String getBackgroundName() {
		return "绿色";
	}
}
