package com.lordalio.module.write.skins;

import com.lordalio.R;

/**
 * A skin of the chapter editor: its colours and the icons of the editor's bars. The icons default
 * to the plain set and the punctuation bar to white; a skin with its own icons overrides them.
 */
public abstract class EditorSkin {

	/** Members-only skin. */
	protected boolean isVip;
	protected String skinCode;

	public abstract int getEditorBackgroundColorResId();

	public abstract int getTopbarBackgroundColorResId();

	public abstract int getBottombarBackgroundColorResid();

	public abstract int getDatetimeFontColorResId();

	public abstract int getEditorTopBarTextColorResId();

	public abstract int getEditorTextColorResId();

	public abstract int getPunctuationTextColorResId();

	public abstract String getBackgroundName();

	/** 0 when the editor has a plain colour background. */
	public int getEditorBackgroundImgResId() {
		return 0;
	}

	public int getEditorAuthorSayBackgroundImgResId() {
		return R.drawable.bg_author_say;
	}

	public int getPunctuationBackgroundImgResId() {
		return R.color.white;
	}

	public int getPunctuationArrowLeftImgResId() {
		return R.drawable.icon_read_continue_arrow_left_daytime;
	}

	public int getPunctuationArrowRightImgResId() {
		return R.drawable.icon_arrow_right;
	}

	public int getPuncutaitonCloseActionImgResId() {
		return R.drawable.close_keyboard;
	}

	public int getEditorBtnBackImgResId() {
		return R.drawable.btn_back_white;
	}

	public int getEditorCatalogInEditImgResId() {
		return R.drawable.catalog_in_edit;
	}

	public int getEditorWiteEditorOneKeyImgResId() {
		return R.drawable.icon_write_editor_onkey;
	}

	public int getEditorWriteEditorPicImgResId() {
		return R.drawable.icon_write_editor_pic;
	}

	public int getEditorWriteEditorSettingImgResId() {
		return R.drawable.icon_write_editor_setting;
	}

	public int getEditorNightInEditImgResId() {
		return R.drawable.night;
	}

	public int getEditorPreviewInEditImgResId() {
		return R.drawable.preview_in_edit;
	}

	public int getEditorRetreatLeftImgResId() {
		return R.drawable.selector_retreat_left;
	}

	public int getEditorRetreatRightImgResId() {
		return R.drawable.selector_retreat_right;
	}

	public int getEditorSearchInEditImgResId() {
		return R.drawable.search_in_edit;
	}

	/** The skin's swatch in the skin list: its top bar colour. */
	public int getBackgroundThumbnailImgResId() {
		return getTopbarBackgroundColorResId();
	}

	public int getBackgroundThumbnailLeftTopImgResId() {
		return 0;
	}

	public String getBackgroundDescrible() {
		return "所有用户可用";
	}

	public int getBackgroundPreviewImgResid() {
		return getBackgroundThumbnailImgResId();
	}
}
