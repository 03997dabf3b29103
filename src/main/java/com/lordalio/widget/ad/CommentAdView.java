/*
 * Displays one ad from an ADProxy in a comment list, either as the ad's own view or as an icon,
 * title, description and cover built from its data. setAdData picks the form from the proxy's
 * channel and type and reports exposure. For the built form it registers the root layout with the
 * proxy and sizes the cover asynchronously once its bitmap loads.
 */
package com.lordalio.widget.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;

public class CommentAdView extends FrameLayout {

    private ImageView iconView;
    private TextView  titleView;
    private TextView  descView;
    private ImageView coverView;
    private ViewGroup adRootLayout;
    private ViewGroup nativeContainer;
    /**
     * Pixel size of the most recently loaded cover bitmap, written in the Glide callback.
     */
    private int       imageWidth;
    private int       imageHeight;

    public CommentAdView(Context context) {
        this(context, null);
    }

    public CommentAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comment_ad, this);
        iconView = findViewById(R.id.iv_icon);
        titleView = findViewById(R.id.tv_title);
        descView = findViewById(R.id.tv_desc);
        adRootLayout = findViewById(com.ixneren.gluepudding.ad.ad_gdt_lib.R.id.view_ad_root_layout);
        coverView = findViewById(R.id.iv_cover);
        nativeContainer = findViewById(R.id.view_native_container);
    }

    public void setAdData(ADProxy adProxy) {
        // Returns before any exposure report when there is no proxy or no ad data.
        if (adProxy == null || adProxy.getAD() == null) {
            return;
        }
        adProxy.onExposured(this);
        // Only this channel and type pair embeds the ad's ready-made view. Each call removes the
        // previous child first, so the container holds one ad at a time.
        if (adProxy.getParamers().channel.equals("CHANNEL_GUANGDIANTONG") && adProxy.getParamers().type
                .equals("TYPE_TYPE_NATIVE2")) {
            nativeContainer.setVisibility(VISIBLE);
            adRootLayout.setVisibility(GONE);
            nativeContainer.removeAllViews();
            nativeContainer.addView(adProxy.getAD().getView());
        } else {
            nativeContainer.setVisibility(GONE);
            adRootLayout.setVisibility(VISIBLE);
            //注册点击事件等
            adProxy.bindADView(adRootLayout);
            // In this branch onExposured runs twice: once with this view above and once with the
            // root layout here.
            adProxy.onExposured(adRootLayout);

            ADData adData = adProxy.getAD();
            ImageUtil.setRoundImage(getContext(), adData.getIcon(), iconView);
            titleView.setText(adData.getTitle());
            descView.setText(adData.getDesc());

            //计算图片高度
            RequestBuilder<Bitmap> drawable = Glide.with(this).asBitmap();
            // Loads the cover only to read its dimensions. The shown image comes from the
            // displayImage call below, which may finish before or after this callback.
            drawable.load(adData.getImage()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageWidth = resource.getWidth();
                    imageHeight = resource.getHeight();
                    // The cover is sized here, once this ad's bitmap has loaded.
                    if (imageWidth > 0) {
                        // The width check above prevents division by zero. The height keeps the
                        // bitmap's aspect ratio, then both sides are halved. For example, a 1080
                        // pixel screen with 52 dp equal to 156 pixels gives 924. A 1280 by 720
                        // bitmap then gives 720 * 924 / 1280 = 519 in integer division, so the
                        // cover is set to 462 by 259.
                        int width = DisplayUtil.getScreenSize(getContext())[0] - DisplayUtil.dip2px(getContext(), 52);
                        int height = imageHeight * width / imageWidth;
                        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                        layoutParams.height = height / 2;
                        layoutParams.width = width / 2;
                        coverView.setLayoutParams(layoutParams);
                    }
                }
            });

            // Shows the default cover drawable until the ad image arrives.
            ImageLoadUtil.displayImage(coverView, adData.getImage(), R.drawable.comment_ad_cover_default);
        }
    }
}
