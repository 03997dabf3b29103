/*
 * Supplies a VIP editor skin as constant resource ids and texts that override EditorSkin getters,
 * keeping no state beyond the inherited fields set in its constructor. Most returned resources
 * carry the skin code "z2". Its level text and zvip1 badge are the same as Z1EditorSkin's, so the
 * two skins differ only in colors, images and name.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class Z2EditorSkin extends EditorSkin {

	public Z2EditorSkin() {
		super();
		// Runs after super(), so these assignments win over any base values; isVip is true, as for
		// all z skins shown.
		this.isVip = true;
		// "z2" is the code embedded in the skinz2_ color names and _z2 drawable names returned
		// below.
		this.skinCode = "z2";
	}

	@Override
	public int getEditorBackgroundImgResId() {
		return R.drawable.bg_editor_background_z2;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skinz2_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skinz2_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skinz2_bottom_bar_bg;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		// Shared zvip author-say background, the same resource all z skins return.
		return R.drawable.bg_author_say_zvip ;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skinz2_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skinz2_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skinz2_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// Returns a color id, not a drawable; it is identical across every skin shown.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skinz2_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		// Not skin-specific: every skin shown returns this close icon.
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_z2;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit_z2;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey_z2;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic_z2;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting_z2;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night_z2;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit_z2;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left_z2;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right_z2;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit_z2;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// A dedicated thumbnail drawable, while the non-VIP PinkEditorSkin uses a color here.
		return R.drawable.img_editor_background_thumbnail_z2;
	}
	
	@Override
	public String getBackgroundName() {
		return "缤纷之夏";
	}
	@Override
	public String getBackgroundDescrible() {
		// Identical to Z1EditorSkin's text: the \n breaks it into two lines and the digit 1
		// matches the zvip1 badge below.
		return "仅限作者会员等级1\n及以上使用";
	}
	
	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// The level-1 badge, also returned by Z1EditorSkin.
		return R.drawable.icon_zvip1_top_left;
	}
	
	
	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_z2;
	}
}
