package com.lordalio.module.write.skins;

import com.ixneren.gluepudding.R;

/**
 * Members-only skin with code "z4". All getters return fixed resource ids, and the only instance
 * state is vip and skinCode.
 */
public class GrassSkin extends BaseSkin {

    public GrassSkin() {
        this.vip = true;
        this.skinCode = "z4";
    }

    @Override
    public String getMembershipNotice() {
        // Same level-3 notice text as IceCastleSkin.
        return "仅限会员等级3\n及以上使用";
    }

    @Override
    public String getSkinName() {
        return "绿草如茵" ;
    }



    @Override
    public int getBackgroundResId() {
        return 2131231906;
    }

    @Override
    public int getBackgroundNightResId() {
        return 2131231911;
    }

    @Override
    public int getPatternResId() {
        // IceCastleSkin returns the same pattern id, so both skins share this pattern.
        return 2131231874;
    }

    @Override
    public int getTitleColorRes() {
        return 2131100164;
    }

    @Override
    public int getTextColorRes() {
        return 2131100165;
    }

    @Override
    public int getHintColorRes() {
        return 2131100166;
    }

    @Override
    public int getIconResId(){
        return 2131230868;
    }

    @Override
    public int getDividerResId() {
        return 2131230930;
    }

    @Override
    public int getCoverResId() {
        return 2131231099;
    }

    @Override
    public int getButtonResId() {
        return 2131231129;
    }

    @Override
    public int getPreviewResId() {
        return 2131232104;
    }

    @Override
    public int getIndicatorResId() {
        return 2131232160;
    }

    @Override
    public int getSelectorResId() {
        return 2131232298;
    }

    @Override
    public int getShadowResId() {
        return 2131232304;
    }

    @Override
    public int getPanelResId() {
        return 2131232262;
    }

    @Override
    public int getStrokeColorRes() {
        return 2131100167;
    }

    @Override
    public int getHighlightColorRes() {
        return 2131100170;
    }

    @Override
    public int getAccentColorRes() {
        return 2131231854;
    }

    @Override
    public int getToolbarResId() {
        return 2131231860;
    }

    @Override
    public int getMenuResId() {
        return 2131231866;
    }

    @Override
    public int getDialogResId() {
        return 2131100169;
    }

    @Override
    public int getTextColor() {
        // Returns the colour resource reference, not a resolved colour value.
        return R.color.white;
    }

    @Override
    public int getLogoResId() {
        // Same logo id as the other two skins.
        return 2131231161;
    }

}
