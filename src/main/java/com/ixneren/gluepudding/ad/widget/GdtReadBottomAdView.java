/*
 * Reader-bottom ad banner: a FrameLayout that inflates layout_gdt_reader_bottom_ad, stretches the
 * inner NativeAdContainer to full screen width and registers its bottom root as the clickable
 * view. setAdData loads image, title and description and shows an action label chosen by whether
 * the ad is an app ad.
 */
package com.ixneren.gluepudding.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.ad.impl.AD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;

public class GdtReadBottomAdView extends FrameLayout {
    private NativeUnifiedADData mAd;
    private NativeAdContainer mContainer;

    public GdtReadBottomAdView(Context context) {
        this(context, null);
    }

    /**
     * dpValue × density + 0.5, truncated: 2dp at density 2.75 gives 6.0, so 6; a null context
     * gives 0.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }

    /**
     * Index 0 is width px, 1 height px, 2 densityDpi; initView reads only index 0.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = new int[3];
        DisplayMetrics dis = new DisplayMetrics();
        dis = context.getResources().getDisplayMetrics();
        size[0] = dis.widthPixels;
        size[1] = dis.heightPixels;
        size[2] = dis.densityDpi;
        return size;
    }


    /**
     * Built once in initView with one view, so repeated getClickAbleViews calls return the same
     * list.
     */
    ArrayList<View> clickAbleViews = new ArrayList<View>();
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gdt_reader_bottom_ad, this);
        mContainer = (NativeAdContainer) findViewById(R.id.native_gdt_ad_root);

        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        // Full screen width in pixels, without the side margins GdtNativeAdView subtracts.
        layoutParams.width = getScreenSize(getContext())[0];
        mContainer.setLayoutParams(layoutParams);
        clickAbleViews.add(mContainer.findViewById(R.id.view_gdt_ad_bottom_root));
    }
    public ArrayList<View> getClickAbleViews() {
        return clickAbleViews;
    }
    public NativeAdContainer getParentView(){
        return mContainer;
    }
    public void setAdData(NativeUnifiedADData ad, AD.ADParamers paramers) {
        if (ad==null){
            return;
        }

        mAd = ad;
        // Other type strings store the ad without touching the views; a null paramers or type
        // throws.
        if(paramers.type.equals("TYPE_TYPE_NATIVE2")){
            AbstractAQuery<AQuery> vip = new AQuery(mContainer);
            // Plain image(url), so AQuery's default caching applies.
            vip.id(R.id.view_ad_bottom_image).image(mAd.getImgUrl());
            vip.id(R.id.tv_view_ad_bottom_title).text((CharSequence) mAd.getTitle());
            vip.id(R.id.tv_view_ad_bottom_description).text((CharSequence) mAd.getDesc());
            // App ads get the download label and others the view-details label; the action text is
            // then made visible.
            boolean isAppAd = ad.isAppAd();
            vip.id(R.id.tv_bottom_ad_view_auction).text((CharSequence) (isAppAd ? "立刻下载" : "查看详情"));
            vip.id(R.id.tv_bottom_ad_view_auction).visibility(View.VISIBLE);
        }
    }

    public GdtReadBottomAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtReadBottomAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
