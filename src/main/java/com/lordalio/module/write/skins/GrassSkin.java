/*
 * Gives the grass skin its display name, a two-line notice asking for membership level 3 or above,
 * and a fixed resource id for each visual piece. Drawables come from the skin_grass_* set, colours
 * from the skinz4_* set, and the icon and logo are the VIP drawables, so nothing is computed or
 * cached.
 */
package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

/**
 * Members-only skin with code "z4". All getters return fixed resource ids, and the only instance
 * state is vip and skinCode.
 */
public class GrassSkin extends BaseSkin {

    /**
     * Both fields are inherited from BaseSkin and are set here, so every instance carries them
     * before any getter is called.
     */
    public GrassSkin() {
        this.vip = true;
        this.skinCode = "z4";
    }

    @Override
    public String getMembershipNotice() {
        return "仅限会员等级3\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "绿草如茵" ;
    }



    @Override
    public int getBackgroundResId() {
        return R.drawable.skin_grass_bg;
    }

    @Override
    public int getBackgroundNightResId() {
        // Night counterpart of getBackgroundResId, and a caller chooses between the two.
        return R.drawable.skin_grass_bg_night;
    }

    @Override
    public int getPatternResId() {
        // Unlike the z3 and z5 skins, this one has its own pattern drawable rather than a numbered
        // skin_pattern one.
        return R.drawable.skin_grass_pattern;
    }

    @Override
    public int getTitleColorRes() {
        return R.color.skinz4_bottom_bar_bg;
    }

    @Override
    public int getTextColorRes() {
        return R.color.skinz4_datetime_color;
    }

    @Override
    public int getHintColorRes() {
        return R.color.skinz4_editor_bg;
    }

    @Override
    public int getIconResId(){
        return R.drawable.skin_vip_icon;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.skin_grass_divider;
    }

    @Override
    public int getCoverResId() {
        return R.drawable.skin_grass_cover;
    }

    @Override
    public int getButtonResId() {
        return R.drawable.skin_grass_button;
    }

    @Override
    public int getPreviewResId() {
        return R.drawable.skin_grass_preview;
    }

    @Override
    public int getIndicatorResId() {
        return R.drawable.skin_grass_indicator;
    }

    @Override
    public int getSelectorResId() {
        return R.drawable.skin_grass_selector;
    }

    @Override
    public int getShadowResId() {
        return R.drawable.skin_grass_shadow;
    }

    @Override
    public int getPanelResId() {
        return R.drawable.skin_grass_panel;
    }

    @Override
    public int getStrokeColorRes() {
        return R.color.skinz4_editor_text_color;
    }

    @Override
    public int getHighlightColorRes() {
        return R.color.skinz4_top_bar_text_color;
    }

    @Override
    public int getAccentColorRes() {
        return R.drawable.skin_grass_accent;
    }

    @Override
    public int getToolbarResId() {
        return R.drawable.skin_grass_toolbar;
    }

    @Override
    public int getMenuResId() {
        return R.drawable.skin_grass_menu;
    }

    @Override
    public int getDialogResId() {
        // A caller must treat this id as a colour resource, not a drawable.
        return R.color.skinz4_top_bar_bg;
    }

    @Override
    public int getTextColor() {
        // The same white colour resource id as in the other two skins. It is an id, not an ARGB
        // value.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        return R.drawable.skin_vip_logo;
    }

}
