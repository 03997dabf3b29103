/*
 * Abstract base for ad views that are themselves the SDK's NativeAdContainer. The three-argument
 * constructor inflates the subclass's layout into this container, subclasses fill it in setAdData,
 * and getClickAbleViews exposes the list that tap targets are collected in.
 */
package com.ixneren.gluepudding.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.ixneren.gluepudding.ad.impl.AD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;

public abstract class BaseGdtAdView extends NativeAdContainer {
    ArrayList<View> clickAbleViews = new ArrayList<View>();

    public BaseGdtAdView(Context context) {
        this(context, null);
    }

    /**
     * Rounds to the nearest pixel: 18dp at density 3.0 gives 54.5, truncated to 54. A null context
     * yields 0.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return 0;
    }

    public static int[] getScreenSize(Context context) {
        // Returns [width px, height px, densityDpi].
        int[] size = new int[3];
        DisplayMetrics dis = new DisplayMetrics();
        dis = context.getResources().getDisplayMetrics();
        size[0] = dis.widthPixels;
        size[1] = dis.heightPixels;
        size[2] = dis.densityDpi;
        return size;
    }

    /**
     * Runs from the constructor, before subclass field initializers, so getRootLayoutId must
     * return a constant.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(getRootLayoutId(), this);
    }

    protected abstract int getRootLayoutId();

    public ArrayList<View> getClickAbleViews() {
        return clickAbleViews;
    }

    public abstract void setAdData(NativeUnifiedADData ad, AD.ADParamers paramers) ;

    public BaseGdtAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseGdtAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The view is itself the container, so it returns this.
     */
    public NativeAdContainer getParentView(){
        return this;
    }
}
