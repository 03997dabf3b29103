/*
 * Supplies a VIP editor skin as constant resource ids and texts that override EditorSkin getters,
 * with no state beyond the inherited fields set in the constructor. The skin code "z4" is embedded
 * in almost every resource name returned. It shares its level-3 description and zvip3 badge with
 * Z3EditorSkin, so only colors, images and name tell the two apart.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class Z4EditorSkin extends EditorSkin {
	public Z4EditorSkin() {
		super();
		// Placed after super(), so these values override the inherited ones; isVip is true, as in
		// every z skin shown.
		this.isVip = true;
		// "z4" matches the skinz4_ colors and _z4 drawables below; changing it alone leaves the
		// resource names unchanged.
		this.skinCode = "z4";
	}
	@Override
	public int getEditorBackgroundImgResId() {
		return R.drawable.bg_editor_background_z4;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skinz4_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skinz4_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skinz4_bottom_bar_bg;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		// Shared zvip author-say background, returned by each z skin shown.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skinz4_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skinz4_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skinz4_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// Returns a color id, not a drawable; every skin shown uses this same white.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skinz4_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		// Common close icon with no z4 suffix; all skins return it.
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_z4;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit_z4;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey_z4;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic_z4;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting_z4;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night_z4;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit_z4;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left_z4;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right_z4;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit_z4;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// A dedicated thumbnail drawable, where PinkEditorSkin uses a color id.
		return R.drawable.img_editor_background_thumbnail_z4;
	}
	
	@Override
	public String getBackgroundName() {
		return "绿草如茵";
	}
	@Override
	public String getBackgroundDescrible() {
		// Same text as Z3EditorSkin: \n splits it in two lines, and the digit 3 matches the zvip3
		// badge returned below.
		return "仅限作者会员等级3\n及以上使用";
	}
	
	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// Level-3 badge shared with Z3EditorSkin.
		return R.drawable.icon_zvip3_top_left;
	}
	
	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_z4;
	}
}
