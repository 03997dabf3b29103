/*
 * Maps each visual slot of the ice castle skin to a resource. Day and night backgrounds and frames
 * such as divider, cover, button, panel and toolbar come from the skin_ice_castle_* drawables, and
 * text and bar colours come from the skinz3_* colour set. The VIP icon and logo are shared with
 * the other members-only skins, and the pattern is skin_pattern_1.
 */
package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

/**
 * Members-only skin with code "z3". Every getter returns a fixed resource id, so the only
 * per-instance state is vip and skinCode.
 */
public class IceCastleSkin extends BaseSkin {

    /**
     * Both fields are inherited; "z3" matches the skinz3 prefix of the colour resources returned
     * below.
     */
    public IceCastleSkin() {
        this.vip = true;
        this.skinCode = "z3";
    }

    @Override
    public String getMembershipNotice() {
        // Same two-line notice text as the z4 skin, so both are gated at level 3 in what users
        // read.
        return "仅限会员等级3\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "冰雪古堡" ;
    }


    @Override
    public int getBackgroundResId() {
        return R.drawable.skin_ice_castle_bg;
    }

    @Override
    public int getBackgroundNightResId() {
        // Night counterpart of getBackgroundResId, and a caller picks between the two.
        return R.drawable.skin_ice_castle_bg_night;
    }

    @Override
    public int getPatternResId() {
        return R.drawable.skin_pattern_1;
    }

    @Override
    public int getTitleColorRes() {
        return R.color.skinz3_bottom_bar_bg;
    }

    @Override
    public int getTextColorRes() {
        return R.color.skinz3_datetime_color;
    }

    @Override
    public int getHintColorRes() {
        return R.color.skinz3_editor_bg;
    }

    @Override
    public int getIconResId(){
        return R.drawable.skin_vip_icon;
    }


    @Override
    public int getDividerResId() {
        return R.drawable.skin_ice_castle_divider;
    }

    @Override
    public int getCoverResId() {
        return R.drawable.skin_ice_castle_cover;
    }

    @Override
    public int getButtonResId() {
        return R.drawable.skin_ice_castle_button;
    }

    @Override
    public int getPreviewResId() {
        return R.drawable.skin_ice_castle_preview;
    }

    @Override
    public int getIndicatorResId() {
        return R.drawable.skin_ice_castle_indicator;
    }

    @Override
    public int getSelectorResId() {
        return R.drawable.skin_ice_castle_selector;
    }

    @Override
    public int getShadowResId() {
        return R.drawable.skin_ice_castle_shadow;
    }

    @Override
    public int getPanelResId() {
        return R.drawable.skin_ice_castle_panel;
    }

    @Override
    public int getStrokeColorRes() {
        return R.color.skinz3_editor_text_color;
    }

    @Override
    public int getHighlightColorRes() {
        return R.color.skinz3_top_bar_text_color;
    }

    @Override
    public int getAccentColorRes() {
        return R.drawable.skin_ice_castle_accent;
    }

    @Override
    public int getToolbarResId() {
        return R.drawable.skin_ice_castle_toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.drawable.skin_ice_castle_menu;
    }

    @Override
    public int getDialogResId() {
        // This id is a colour resource (skinz3_top_bar_bg), so it must be resolved as a colour,
        // not a drawable.
        return R.color.skinz3_top_bar_bg;
    }

    @Override
    public int getTextColor() {
        // Resource id of white rather than an ARGB value, so resolve it through Resources first.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        return R.drawable.skin_vip_logo;
    }

}
