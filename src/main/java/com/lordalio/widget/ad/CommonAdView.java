/*
 * Renders one ad from an ADProxy in one of three forms, chosen by the parameter type: a native
 * layout filled from the ad data, a banner strip, or an express ad's own view. The title, extra
 * and description views start hidden and are shown again only for native ads. setAdData reports
 * exposure for every non-null proxy. For native ads it also binds the root layout to the proxy and
 * sizes the cover to the loaded bitmap before displaying it.
 */
package com.lordalio.widget.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;

public class CommonAdView extends FrameLayout {

    private TextView   descView;
    private TextView   extraView;
    private TextView   titleView;
    private ImageView  coverView;
    private ImageView  logoView;
    private ViewGroup  adRootLayout;
    /**
     * Container whose children banner and express ads replace with the ad's own view;
     * getParentView hands it to callers.
     */
    private FrameLayout parentView;
    private int        imageWidth;
    private int        imageHeight;

    public CommonAdView(Context context) {
        this(context, null);
    }

    public CommonAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_common_ad, this);
        adRootLayout = findViewById(com.ixneren.gluepudding.ad.ad_gdt_lib.R.id.view_ad_root_layout);
        parentView=findViewById(R.id.fm_parent_layout);
        coverView = findViewById(R.id.iv_ad_img);
        logoView=findViewById(R.id.iv_logo);
        extraView=findViewById(R.id.tv_extra);
        titleView = findViewById(R.id.iv_ad_title);
        descView = findViewById(R.id.tv_ad_des);
        titleView.setVisibility(GONE);
        extraView.setVisibility(GONE);
        descView.setVisibility(GONE);
    }
    public ViewGroup getParentView() {
        return parentView;
    }
    public void setAdData(final ADProxy adProxy) {
        // Returns on a null proxy before any exposure is reported.
        if (adProxy == null) {
            return;
        }
        adProxy.onExposured(this);
        // Types other than the three handled below get only the exposure report made above.
        if (adProxy.getParamers().type.equals("TYPE_NATIVE")) {
            ADData adData = adProxy.getAD();
            //注册点击事件等
             adProxy.bindADView(adRootLayout);
            adProxy.onExposured(adRootLayout);

            titleView.setVisibility(VISIBLE);
            titleView.setText(adData.getTitle());
            extraView.setVisibility(VISIBLE);
            descView.setVisibility(VISIBLE);
            descView.setText(adData.getDesc());

            //计算图片高度
            RequestBuilder<Bitmap> drawable = Glide.with(this).asBitmap();
            // The cover is displayed inside this callback, after its size is set, so the image is
            // requested twice: once here for measuring and once by displayImage.
            drawable.load(adData.getImage()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageWidth = resource.getWidth();
                    imageHeight = resource.getHeight();

                    if (imageWidth > 0) {
                        // Keeps the bitmap's aspect ratio at the screen width less 30 dp. A 1080
                        // pixel screen at 3x density gives 1080 - 90 = 990, and a 1280 by 720
                        // bitmap then gives 720 * 990 / 1280 = 556 in integer division.
                        int width = DisplayUtil.getScreenSize(getContext())[0] - DisplayUtil.dip2px(getContext(), 30);
                        int height = imageHeight * width / imageWidth;
                        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
                        layoutParams.height = height;
                        layoutParams.width = width;
                        coverView.setLayoutParams(layoutParams);
                    }

                    ImageLoadUtil.displayImage(coverView, adProxy.getAD().getImage(), 0);
                }
            });
            // Points the logo field at a different view id than the one looked up in initView
            // before setting its image.
            logoView=findViewById(R.id.ad_logo_image);
            // Looks up the drawable by the name in the ad_logo parameter within the app's package;
            // getIdentifier returns 0 when no drawable has that name.
            int logoResId = getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable",
                    TangYuanApp.getInstance().getPackageName());
            logoView.setImageResource(logoResId);
        }else if (adProxy.getParamers().type.equals("TYPE_BANNER")) {
            titleView.setVisibility(GONE);
            extraView.setVisibility(GONE);
            descView.setVisibility(GONE);

            // The banner strip is fixed at full screen width and 54 dp high on white. The
            // container's earlier children are removed, and the ad view is added only when it is
            // non-null.
            ViewGroup.LayoutParams layoutParams=parentView.getLayoutParams();
            parentView.setBackgroundColor(Color.WHITE);
            layoutParams.width = DisplayUtil.getScreenSize(getContext())[0];
            layoutParams.height=DisplayUtil.dip2px(getContext(),54);
            parentView.setLayoutParams(layoutParams);
            parentView.removeAllViews();

            if (adProxy.getAD().getView() != null) {
                View mBannerAdView=adProxy.getAD().getView();
                parentView.addView(mBannerAdView);
            }

        }else if(adProxy.getParamers().type.equals("TYPE_EXPRESS")){
            // Express ads replace the container's children with the ad's view without resizing the
            // container.
            parentView.removeAllViews();
            parentView.addView(adProxy.getAD().getView());
        }
    }
}
