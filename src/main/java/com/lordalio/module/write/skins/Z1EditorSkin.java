/*
 * Supplies a VIP editor skin as constant resource ids and texts that override EditorSkin getters,
 * with no state beyond the inherited fields its constructor sets. The skin code "z1" is the suffix
 * or prefix of nearly every resource returned. Its description names level 1, and it returns the
 * zvip1 corner badge, which Z2EditorSkin also uses.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class Z1EditorSkin extends EditorSkin {

	public Z1EditorSkin() {
		super();
		// Set after super(), so they override the inherited values; isVip is true, matching the
		// level limit given in the description text.
		this.isVip=true;
		// "z1" ties this class to the skinz1_ colors and _z1 drawables below, so a new skin needs
		// the same naming in its resources.
		this.skinCode = "z1";
	}

	@Override
	public int getEditorBackgroundImgResId() {
		return R.drawable.bg_editor_background_z1;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skinz1_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skinz1_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skinz1_bottom_bar_bg;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		// The zvip author-say background is shared by every z skin shown, unlike the plain one
		// used by PinkEditorSkin.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skinz1_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skinz1_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skinz1_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// A color id, not a drawable, and the same white in every skin shown.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skinz1_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		// The one drawable here without a z1 suffix besides the shared author-say background; all
		// skins return it.
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_z1;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit_z1;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey_z1;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic_z1;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting_z1;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night_z1;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit_z1;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left_z1;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right_z1;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit_z1;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// A real thumbnail drawable, where PinkEditorSkin returns a color id for the same getter.
		return R.drawable.img_editor_background_thumbnail_z1;
	}
	
	@Override
	public String getBackgroundName() {
		return "十里桃花";
	}
	
	@Override
	public String getBackgroundDescrible() {
		// The embedded \n splits the text onto two lines; the digit 1 matches the zvip1 badge
		// returned just below.
		return "仅限作者会员等级1\n及以上使用";
	}

	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// Same badge as Z2EditorSkin, whose description names the same level.
		return R.drawable.icon_zvip1_top_left;
	}
	
	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_z1;
	}
}
