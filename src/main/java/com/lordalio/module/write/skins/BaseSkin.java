package com.lordalio.module.write.skins;

/**
 * A background skin of the draft editor: the resources WriteDraftEditActivity applies to its bars,
 * icons and text, plus the skin's name and who may use it.
 */
public abstract class BaseSkin {

	public String skinCode;
	/** Members-only skin; getVipLevel gives the member grade it needs. */
	public boolean vip;
	/** The night skin: the keyboard area takes the divider background. */
	public boolean nightMode;

	public int getVipLevel() {
		return EditorSkinsGrade.valueOf("SKIN" + skinCode).getGrade();
	}

	public String getMembershipNotice() {
		return vip ? "仅限会员等级" + getVipLevel() + "\n及以上使用" : "所有用户可用";
	}

	public int getPatternResId() {
		return getBackgroundResId();
	}

	public abstract String getSkinName();

	public abstract int getBackgroundResId();

	public abstract int getBackgroundNightResId();

	public abstract int getTitleColorRes();

	public abstract int getTextColorRes();

	public abstract int getHintColorRes();

	public abstract int getIconResId();

	public abstract int getDividerResId();

	public abstract int getCoverResId();

	public abstract int getButtonResId();

	public abstract int getPreviewResId();

	public abstract int getIndicatorResId();

	public abstract int getSelectorResId();

	public abstract int getShadowResId();

	public abstract int getPanelResId();

	public abstract int getStrokeColorRes();

	public abstract int getHighlightColorRes();

	public abstract int getAccentColorRes();

	public abstract int getToolbarResId();

	public abstract int getMenuResId();

	public abstract int getDialogResId();

	public abstract int getTextColor();

	public abstract int getLogoResId();
}
