/*
 * Post-comment ad card like GdtAllCommentAdView plus a large image. The base constructor inflates
 * layout_gdt_post_comment, and setAdData loads icon, main image, title, description and tag.
 */
package com.ixneren.gluepudding.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.ad.impl.AD;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;
import com.androidquery.callback.ImageOptions;

public class GdtPostCommentAdView extends BaseGdtAdView {
    private NativeUnifiedADData mAd;

    public GdtPostCommentAdView(Context context) {
        this(context, null);
    }
    @Override
    public ArrayList<View> getClickAbleViews() {
        // Appends on every call, so repeated calls add the same root view again.
        clickAbleViews.add(findViewById(R.id.rl_clickable_root)); //"横幅触发区域"
        return super.getClickAbleViews();
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_gdt_post_comment;
    }

    @Override
    public void setAdData(NativeUnifiedADData ad, AD.ADParamers paramers) {
        // A null ad is ignored; paramers and its type must be non-null.
        if (ad==null){
            return;
        }

        mAd = ad;
        // Other type strings only store the ad without touching the views.
        if(paramers.type.equals("TYPE_TYPE_NATIVE2")){
            AbstractAQuery<AQuery> vip = new AQuery(this);
            ImageOptions params = new ImageOptions();
            params.round = dip2px(getContext(),18);
            params.memCache = false;
            params.fileCache = false;
            // The icon is requested with 18dp rounding and caches off.
            vip.id(R.id.img_logo).image(mAd.getIconUrl(),params);
            // The same ImageOptions instance is reused, with round changed to 2dp for the main
            // image request.
            params.round = dip2px(getContext(),2);
            vip.id(R.id.iv_ad_image).image(mAd.getImgUrl(),params);
            vip.id(R.id.layout_ad_title).text((CharSequence) mAd.getTitle());
            vip.id(R.id.tv_ad_des).text((CharSequence) mAd.getDesc());
            vip.id(R.id.id_tag).text((CharSequence) "广告");
        }
    }

    public GdtPostCommentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtPostCommentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
