package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

/**
 * Members-only skin with code "z3". Every getter returns a fixed resource id, so the only
 * per-instance state is vip and skinCode.
 */
public class IceCastleSkin extends BaseSkin {

    public IceCastleSkin() {
        this.vip = true;
        // Each skin in this package uses its own code: z3 here, z4 for GrassSkin, z5 for
        // DreamForestSkin.
        this.skinCode = "z3";
    }

    @Override
    public String getMembershipNotice() {
        // Same level-3 notice text as GrassSkin.
        return "仅限会员等级3\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "冰雪古堡" ;
    }


    @Override
    public int getBackgroundResId() {
        return 2131231905;
    }

    @Override
    public int getBackgroundNightResId() {
        return 2131231910;
    }

    @Override
    public int getPatternResId() {
        // GrassSkin returns the same pattern id, so both skins share this pattern.
        return 2131231874;
    }

    @Override
    public int getTitleColorRes() {
        return 2131100157;
    }

    @Override
    public int getTextColorRes() {
        return 2131100158;
    }

    @Override
    public int getHintColorRes() {
        return 2131100159;
    }

    @Override
    public int getIconResId(){
        return 2131230868;
    }


    @Override
    public int getDividerResId() {
        return 2131230929;
    }

    @Override
    public int getCoverResId() {
        return 2131231098;
    }

    @Override
    public int getButtonResId() {
        return 2131231128;
    }

    @Override
    public int getPreviewResId() {
        return 2131232103;
    }

    @Override
    public int getIndicatorResId() {
        return 2131232159;
    }

    @Override
    public int getSelectorResId() {
        return 2131232297;
    }

    @Override
    public int getShadowResId() {
        return 2131232303;
    }

    @Override
    public int getPanelResId() {
        return 2131232261;
    }

    @Override
    public int getStrokeColorRes() {
        return 2131100160;
    }

    @Override
    public int getHighlightColorRes() {
        return 2131100163;
    }

    @Override
    public int getAccentColorRes() {
        return 2131231853;
    }

    @Override
    public int getToolbarResId() {
        return 2131231859;
    }

    @Override
    public int getMenuResId() {
        return 2131231865;
    }

    @Override
    public int getDialogResId() {
        return 2131100162;
    }

    @Override
    public int getTextColor() {
        // Like the other getters, this returns a colour resource reference, not a resolved colour
        // value.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        // All three skins here share this logo id.
        return 2131231161;
    }

}
