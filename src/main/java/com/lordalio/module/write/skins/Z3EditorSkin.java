/*
 * Supplies a VIP editor skin as constant resource ids and texts that override EditorSkin getters,
 * holding no state of its own beyond the two inherited fields its constructor fills. The code "z3"
 * marks nearly all returned resources. Its description names level 3, and it returns the zvip3
 * corner badge, which Z4EditorSkin shares.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class Z3EditorSkin extends EditorSkin {
	public Z3EditorSkin() {
		super();
		// Assigned after super(), so they replace the inherited defaults; isVip true agrees with
		// the level limit in the description.
		this.isVip = true;
		// "z3" appears in the skinz3_ color names and _z3 drawable names below, so the code and
		// resources are kept in step.
		this.skinCode = "z3";
	}
	@Override
	public int getEditorBackgroundImgResId() {
		return R.drawable.bg_editor_background_z3;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skinz3_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skinz3_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skinz3_bottom_bar_bg;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		// The author-say background here is not z3-specific; all z skins return this zvip
		// drawable.
		return R.drawable.bg_author_say_zvip;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skinz3_datetime_color;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skinz3_top_bar_text_color;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skinz3_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// A white color id rather than a drawable, returned unchanged by every skin shown.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skinz3_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		// Shared close icon with no skin suffix, the same in all skins shown.
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_z3;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit_z3;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey_z3;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic_z3;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting_z3;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night_z3;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit_z3;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left_z3;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right_z3;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit_z3;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// A skin-specific thumbnail drawable, unlike the color id PinkEditorSkin returns here.
		return R.drawable.img_editor_background_thumbnail_z3;
	}
	
	@Override
	public String getBackgroundName() {
		return "冰雪古堡";
	}
	@Override
	public String getBackgroundDescrible() {
		// The \n yields two display lines; the level digit 3 matches the zvip3 badge below and is
		// higher than that of Z1 and Z2.
		return "仅限作者会员等级3\n及以上使用";
	}
	
	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// Level-3 badge, also returned by Z4EditorSkin, whose description names the same level.
		return R.drawable.icon_zvip3_top_left;
	}
	
	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_z3;
	}
}
