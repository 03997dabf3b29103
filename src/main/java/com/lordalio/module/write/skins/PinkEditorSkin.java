/*
 * Supplies one editor skin as fixed Android resource ids and display texts, overriding each
 * EditorSkin getter with a constant. It keeps no state beyond the two inherited fields set in its
 * constructor. Unlike the z skins shown, it is not VIP, returns 0 for its background and badge
 * images, and uses a color for its thumbnail.
 */
package com.lordalio.module.write.skins;

import com.lordalio.R;

public class PinkEditorSkin extends EditorSkin {

	public PinkEditorSkin() {
		super();
		// Assigned after super(), so these values replace whatever the base constructor leaves in
		// the inherited fields.
		this.isVip=false;
		// "04" matches the skin04 prefix of the color resources and the _04 suffix of the preview
		// drawable returned below.
		this.skinCode = "04";
	}

	@Override
	public int getEditorBackgroundImgResId() {
		// Android never assigns 0 as a resource id, so this skin offers no background drawable,
		// only the background color id below.
		return 0;
	}

	@Override
	public int getEditorBackgroundColorResId() {
		return R.color.skin04_editor_bg;
	}

	@Override
	public int getTopbarBackgroundColorResId() {
		return R.color.skin04_top_bar_bg;
	}

	@Override
	public int getBottombarBackgroundColorResid() {
		return R.color.skin04_bottom_bar_bg ;
	}

	@Override
	public int getEditorAuthorSayBackgroundImgResId() {
		return R.drawable.bg_author_say ;
	}

	@Override
	public int getDatetimeFontColorResId() {
		return R.color.skin04_datetime_color ;
	}

	@Override
	public int getEditorTopBarTextColorResId() {
		return R.color.skin04_top_bar_text_color ;
	}

	@Override
	public int getEditorTextColorResId() {
		return R.color.skin04_editor_text_color;
	}

	@Override
	public int getPunctuationBackgroundImgResId() {
		// Returns a color id rather than a drawable id; the same white is returned by every skin
		// shown.
		return R.color.white;
	}

	@Override
	public int getPunctuationTextColorResId() {
		return R.color.skin04_punctuation_color;
	}

	@Override
	public int getPuncutaitonCloseActionImgResId() {
		return R.drawable.close_keyboard;
	}

	@Override
	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_white;
	}

	@Override
	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit;
	}

	@Override
	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey;
	}

	@Override
	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic;
	}

	@Override
	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting;
	}

	@Override
	public int getEditorNightInEditImgResId() {
		return R.drawable.night;
	}

	@Override
	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit;
	}

	@Override
	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left;
	}

	@Override
	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right;
	}

	@Override
	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit;
	}

	@Override
	public int getBackgroundThumbnailImgResId() {
		// The thumbnail reuses the top bar color resource instead of a dedicated thumbnail
		// drawable.
		return R.color.skin04_top_bar_bg;
	}

	@Override
	public int getBackgroundThumbnailLeftTopImgResId() {
		// 0 again means no resource, so this skin has no corner badge, unlike the level-limited z
		// skins.
		return 0;
	}

	@Override
	public String getBackgroundName() {
		return "粉红心跳";
	}

	@Override
	public String getBackgroundDescrible() {
		return "所有用户可用";
	}

	@Override
	public int getBackgroundPreviewImgResid() {
		return R.drawable.img_editor_background_preview_04;
	}

}
