/*
 * Supplies the members-only "z5" skin for the writing module. The constructor sets the inherited
 * vip flag and skinCode, and each int getter returns one fixed drawable or colour resource id, so
 * callers can ask for any piece in any order. The two string getters give the display name and a
 * notice that the skin needs membership level 5 or above.
 */
package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

public class DreamForestSkin extends BaseSkin {

    /**
     * vip = true marks the skin as members-only, and "z5" matches the skinz5 prefix of the colour
     * resources returned below.
     */
    public DreamForestSkin() {
        this.vip = true;
        this.skinCode = "z5";
    }

    @Override
    public String getMembershipNotice() {
        // The "\n" splits the notice over two lines wherever it is shown.
        return "仅限会员等级5\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "梦幻之森" ;
    }


    @Override
    public int getBackgroundResId() {
        return R.drawable.skin_dream_forest_bg;
    }

    @Override
    public int getBackgroundNightResId() {
        return R.drawable.skin_dream_forest_bg_night;
    }

    @Override
    public int getPatternResId() {
        // Uses the skin_pattern_2 drawable instead of a dream-forest pattern.
        return R.drawable.skin_pattern_2;
    }

    @Override
    public int getTitleColorRes() {
        return R.color.skinz5_bottom_bar_bg;
    }

    @Override
    public int getTextColorRes() {
        return R.color.skinz5_datetime_color;
    }

    @Override
    public int getHintColorRes() {
        return R.color.skinz5_editor_bg;
    }

    @Override
    public int getIconResId(){
        // The icon here and the logo from getLogoResId are the VIP drawables also returned by the
        // grass and ice castle skins.
        return R.drawable.skin_vip_icon;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.skin_dream_forest_divider;
    }

    @Override
    public int getCoverResId() {
        return R.drawable.skin_dream_forest_cover;
    }

    @Override
    public int getButtonResId() {
        return R.drawable.skin_dream_forest_button;
    }

    @Override
    public int getPreviewResId() {
        return R.drawable.skin_dream_forest_preview;
    }

    @Override
    public int getIndicatorResId() {
        return R.drawable.skin_dream_forest_indicator;
    }

    @Override
    public int getSelectorResId() {
        return R.drawable.skin_dream_forest_selector;
    }

    @Override
    public int getShadowResId() {
        return R.drawable.skin_dream_forest_shadow;
    }

    @Override
    public int getPanelResId() {
        return R.drawable.skin_dream_forest_panel;
    }

    @Override
    public int getStrokeColorRes() {
        return R.color.skinz5_editor_text_color;
    }

    @Override
    public int getHighlightColorRes() {
        return R.color.skinz5_top_bar_text_color;
    }

    @Override
    public int getAccentColorRes() {
        return R.drawable.skin_dream_forest_accent;
    }

    @Override
    public int getToolbarResId() {
        return R.drawable.skin_dream_forest_toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.drawable.skin_dream_forest_menu;
    }

    @Override
    public int getDialogResId() {
        return R.color.skinz5_top_bar_bg;
    }

    @Override
    public int getTextColor() {
        // Returns the resource id of white, not a resolved ARGB value, so a caller resolves it
        // through Resources before using it as a colour.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        return R.drawable.skin_vip_logo;
    }

}
