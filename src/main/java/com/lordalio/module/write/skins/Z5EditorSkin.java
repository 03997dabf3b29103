/*
 * Supplies a VIP editor skin as constant resource ids and texts that override EditorSkin getters,
 * keeping no state beyond the inherited fields its constructor sets. Nearly every resource
 * returned carries the code "z5". It is the only skin shown whose description names level 5, and
 * the only one returning the zvip5 corner badge.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class Z5EditorSkin extends EditorSkin {
	public Z5EditorSkin() {
		super();
		// Runs after super(), so these assignments replace the inherited values; isVip true
		// matches the level-5 limit in the description.
		this.isVip = true;
		// "z5" is the code used in the skinz5_ color names and _z5 drawable names below.
		this.skinCode = "z5";
	}
	@Override
	public int getEditorBackgroundImgResId() {
		return R.drawable.bg_editor_background_z5;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skinz5_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skinz5_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skinz5_bottom_bar_bg;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		// Not z5-specific: all z skins return this zvip author-say background.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skinz5_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skinz5_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skinz5_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// A color id in place of a drawable, the same white in every skin shown.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skinz5_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		// Shared close icon, returned by every skin shown.
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_z5;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit_z5;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey_z5;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic_z5;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting_z5;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night_z5;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit_z5;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left_z5;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right_z5;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit_z5;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// Skin-specific thumbnail drawable, unlike PinkEditorSkin's color id for this getter.
		return R.drawable.img_editor_background_thumbnail_z5;
	}
	
	@Override
	public String getBackgroundName() {
		return "梦幻之森";
	}
	
	@Override
	public String getBackgroundDescrible() {
		// The \n gives two display lines; the digit 5, the highest among the skins shown, matches
		// the zvip5 badge below.
		return "仅限作者会员等级5\n及以上使用";
	}
	
	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// The zvip5 badge, returned by no other skin shown.
		return R.drawable.icon_zvip5_top_left;
	}
	
	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_z5;
	}
}
