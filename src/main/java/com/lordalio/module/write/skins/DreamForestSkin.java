package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

/**
 * Members-only skin with code "z5". It is the only skin here whose notice names level 5 rather
 * than 3.
 */
public class DreamForestSkin extends BaseSkin {

    public DreamForestSkin() {
        this.vip = true;
        this.skinCode = "z5";
    }

    @Override
    public String getMembershipNotice() {
        // A stricter level than the z3 and z4 skins. Keep this text in step with whatever level
        // check is applied to this skin.
        return "仅限会员等级5\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "梦幻之森" ;
    }


    @Override
    public int getBackgroundResId() {
        return 2131231907;
    }

    @Override
    public int getBackgroundNightResId() {
        return 2131231912;
    }

    @Override
    public int getPatternResId() {
        // Unlike the other two skins, this one has its own pattern id.
        return 2131231876;
    }

    @Override
    public int getTitleColorRes() {
        return 2131100171;
    }

    @Override
    public int getTextColorRes() {
        return 2131100172;
    }

    @Override
    public int getHintColorRes() {
        return 2131100173;
    }

    @Override
    public int getIconResId(){
        return 2131230868;
    }

    @Override
    public int getDividerResId() {
        return 2131230931;
    }

    @Override
    public int getCoverResId() {
        return 2131231100;
    }

    @Override
    public int getButtonResId() {
        return 2131231130;
    }

    @Override
    public int getPreviewResId() {
        return 2131232105;
    }

    @Override
    public int getIndicatorResId() {
        return 2131232161;
    }

    @Override
    public int getSelectorResId() {
        return 2131232299;
    }

    @Override
    public int getShadowResId() {
        return 2131232305;
    }

    @Override
    public int getPanelResId() {
        return 2131232263;
    }

    @Override
    public int getStrokeColorRes() {
        return 2131100174;
    }

    @Override
    public int getHighlightColorRes() {
        return 2131100177;
    }

    @Override
    public int getAccentColorRes() {
        return 2131231855;
    }

    @Override
    public int getToolbarResId() {
        return 2131231861;
    }

    @Override
    public int getMenuResId() {
        return 2131231867;
    }

    @Override
    public int getDialogResId() {
        return 2131100176;
    }

    @Override
    public int getTextColor() {
        // Returns the colour resource reference, not a resolved colour value.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        return 2131231161;
    }

}
