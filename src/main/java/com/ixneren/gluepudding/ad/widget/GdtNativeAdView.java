/*
 * FrameLayout wrapper whose inflated layout holds the SDK's NativeAdContainer. Construction
 * inflates layout_gdt_ad, sizes the container to screen width minus 20dp on each side and
 * registers one clickable view. getParentView and getClickAbleViews return these, and setAdData
 * fills title, description, image and tag.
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

public class GdtNativeAdView extends FrameLayout {
    private NativeUnifiedADData mAd;
    private NativeAdContainer mContainer;

    public GdtNativeAdView(Context context) {
        this(context, null);
    }

    /**
     * dpValue × density + 0.5, truncated to int; a null context gives 0.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }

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
     * Filled once in initView, so every getClickAbleViews call returns the same single-entry list.
     */
    ArrayList<View> clickAbleViews = new ArrayList<View>();
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gdt_ad, this);
        // The cast requires native_gdt_ad_root in the layout to be a NativeAdContainer.
        mContainer = (NativeAdContainer) findViewById(R.id.native_gdt_ad_root);

        ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();
        // Example: 1080 px wide at density 3.0 gives 1080 − 60×2 = 960 px.
        layoutParams.width = getScreenSize(getContext())[0] - dip2px(getContext(),20)*2;
        mContainer.setLayoutParams(layoutParams);
        clickAbleViews.add(mContainer.findViewById(R.id.ll_gdt_ad_root));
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
        // Only this type string fills the views; any other type only stores the ad, and a null
        // paramers or type throws.
        if(paramers.type.equals("TYPE_TYPE_NATIVE2")){
            AbstractAQuery<AQuery> vip = new AQuery(mContainer);
            // With AQuery's image(url, memCache, fileCache), the main image skips the memory cache
            // but uses the file cache.
            vip.id(R.id.img_logo).image(mAd.getImgUrl(),false,true);
            vip.id(R.id.text_title).text((CharSequence) mAd.getTitle());
            vip.id(R.id.text_desc).text((CharSequence) mAd.getDesc());
            vip.id(R.id.id_tag).text((CharSequence) "广告");
        }
    }

    public GdtNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GdtNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
