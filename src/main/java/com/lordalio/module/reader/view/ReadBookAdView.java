/*
 * Custom view that shows one advertisement in the reader's bottom strip. The constructor inflates
 * the layout and binds the six child views through ButterKnife. applyTheme then picks background
 * and text colours from the stored reading scene mode, and setAdProxy binds the ad, reports
 * exposure and fills image, title, description, action label and source label. setAdProxy resets
 * the title colour itself, so the title ends up with whichever of the two methods ran last.
 */
package com.lordalio.module.reader.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.module.reader.config.ReadConfig;

public class ReadBookAdView extends FrameLayout {
    /**
     * Filled by ButterKnife in the constructor; each of these fields stays null until bind runs
     * and becomes null again after the generated binding is unbound.
     */
    @BindView(R.id.v_root)
    ViewGroup mVRoot;
    @BindView(R.id.view_ad_bottom_image)
    ImageView mIvAdImage;
    @BindView(R.id.tv_view_ad_bottom_title)
    TextView mTvAdTitle;
    @BindView(R.id.tv_view_ad_bottom_description)
    TextView mTvAdDescription;
    @BindView(R.id.tv_view_ad_bottom_ad_from)
    TextView mTvAdFrom;
    @BindView(R.id.tv_bottom_ad_view_auction)
    TextView mTvAdAction;

    public ReadBookAdView(Context context) {
        this(context, null);
    }

    public ReadBookAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadBookAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as a child of this view before bind, because bind looks the ids
        // up inside it; without that order every field below would stay null.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_bottom_ad, this);
        ButterKnife.bind(this);
    }

    /**
     * Colours the given root view and the text views for the current scene mode, defaulting to day
     * mode when nothing is stored.
     */
    public void applyTheme(View rootView) {
        // Pick the background drawable for the current reading scene mode
        int mode = AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY);
        int bg = R.drawable.read_ad_bg_default;
        switch (mode) {
            case ReadConfig.MODE_DAY:
                bg = R.drawable.read_ad_bg_day;
                break;
            case ReadConfig.MODE_NIGHT:
                bg = R.drawable.read_ad_bg_night;
                break;
            // The remaining matched modes select the yellow, green and pink backgrounds; any other
            // value keeps the default drawable.
            case 69635:
                bg = R.drawable.read_ad_bg_yellow;
                break;
            case 69636:
                bg = R.drawable.read_ad_bg_green;
                break;
            case 69637:
                bg = R.drawable.read_ad_bg_pink;
                break;
            default:
                break;
        }

        // On API 26 and above the drawable picked above is not used, and the background becomes a
        // plain colour value read from ReadSettingsHolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            rootView.setBackgroundColor(ReadSettingsHolder.getInstance().getTextSize());
        } else {
            rootView.setBackgroundResource(bg);
        }
        // Night mode uses translucent white text; other modes take the title colour from
        // ReadSettingsHolder and give the other two labels translucent black.
        if (mode == ReadConfig.MODE_NIGHT) {
            mTvAdTitle.setTextColor(0x99FFFFFF);
            mTvAdDescription.setTextColor(0x99FFFFFF);
            mTvAdFrom.setTextColor(0xB3FFFFFF);
        } else {
            mTvAdTitle.setTextColor(ReadSettingsHolder.getInstance().getPaddingTop());
            mTvAdDescription.setTextColor(0x99000000);
            mTvAdFrom.setTextColor(0xB3000000);
        }
    }

    /**
     * Binding and exposure reporting happen before the null check, so a proxy without ad data is
     * still bound and reported, but the labels keep their previous contents.
     */
    public synchronized void setAdProxy(ADProxy proxy) {
        proxy.bindADView(mVRoot);
        proxy.onExposured(mVRoot);
        ADData adData = proxy.getAD();
        if (adData == null) {
            return;
        }
        ImageLoadUtil.displayImage(mIvAdImage, proxy.getAD().getImage(), R.drawable.default_book_cover);
        // Reuses the layout params mVRoot received at inflation, setting the width to the screen
        // width and the height to 60 dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = mVRoot.getLayoutParams();
        layoutParams.width = DisplayUtil.getScreenSize(getContext())[0];
        layoutParams.height = DisplayUtil.dip2px(getContext(), 60);
        mVRoot.setLayoutParams(layoutParams);
        mTvAdDescription.setText(adData.getDesc());
        mTvAdTitle.setText(adData.getTitle());
        mTvAdTitle.setTextColor(ReadSettingsHolder.getInstance().getPaddingTop());

        boolean isApp = adData.isApp();
        // App ads get the download label and all other ads get the details label; the action view
        // is made visible in both cases.
        mTvAdAction.setText(isApp ? "立刻下载" : "查看详情");
        mTvAdAction.setVisibility(View.VISIBLE);
        // Only the literal channel string CHANNEL_TOUTIAO gets its own source label; every other
        // channel shows the generic 广告 label.
        if (proxy.getParamers().channel.equals("CHANNEL_TOUTIAO")) {
            mTvAdFrom.setText("穿山甲广告");
        } else {
            mTvAdFrom.setText("广告");
        }
    }
}
