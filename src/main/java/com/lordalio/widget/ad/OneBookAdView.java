/*
 * Shows one ad either as a book-style card or as an express ad's own view in a separate container,
 * switching between the two by visibility. setAdData reports exposure and picks the form from the
 * parameter type. For the card form it binds the root layout, fills the cover, name, title and
 * description, and keeps the proxy. The click handler set up in initView reads that kept proxy to
 * report clicks on the card.
 */
package com.lordalio.widget.ad;

import android.content.Context;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.widget.ExposureLayout;

import io.reactivex.functions.Consumer;

/**
 * 一本书广告View
 */
public class OneBookAdView extends FrameLayout {

    TextView     descView;
    TextView     titleView;
    ImageView    coverView;
    TextView     bookNameView;
    ViewGroup    adRootLayout;
    TextView     adTagView;
    /**
     * Set by setAdData and cleared for express ads, so the click handler ignores clicks once an
     * express ad has replaced a card ad.
     */
    private ADProxy   adProxy;
    private Group contentGroup;
    private ViewGroup expressContainer;

    public OneBookAdView(Context context) {
        this(context, null);
    }

    public OneBookAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneBookAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_book_ad, this);
        adRootLayout = findViewById(R.id.book_ad_root);
        ExposureLayout coverContainer = findViewById(R.id.fm_book_cover_container);
        coverView = findViewById(R.id.iv_book_cover);
        bookNameView = findViewById(R.id.tv_book_name);
        descView = findViewById(R.id.tv_description);
        titleView = findViewById(R.id.tv_read_in_reader_btn);
        titleView = findViewById(R.id.tv_read_in_reader_btn);
        adTagView = findViewById(R.id.tv_book_ad_logo);
        contentGroup = findViewById(R.id.book_ad_item_group);
        expressContainer = findViewById(R.id.fl_ad_container);
        // Registered once at inflation, before any ad is set; the null check covers clicks that
        // come before setAdData and after an express ad.
        ClickUtil.setViewClickListener(adRootLayout, (Consumer<Object>) o -> {
            if (adProxy != null) {
                adProxy.onClicked(adRootLayout);
            }
        });
    }

    public void setAdData(ADProxy adProxy) {
        if (adProxy == null) {
            return;
        }

        adProxy.onExposured(this);

        // Express ads hide the card's content group and show only the ad's view, replacing any
        // earlier one.
        if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
            this.adProxy = null;
            expressContainer.setVisibility(VISIBLE);
            contentGroup.setVisibility(GONE);
            expressContainer.removeAllViews();
            expressContainer.addView(adProxy.getAD().getView());
        } else {
            expressContainer.setVisibility(GONE);
            contentGroup.setVisibility(VISIBLE);
            //注册点击事件等
            adProxy.bindADView(adRootLayout);
            // The field holds a proxy only after this branch, so the click handler reports clicks only for
            // ads shown through the content layout.
            this.adProxy = adProxy;
            adProxy.onExposured(adRootLayout);

            ADData mAdData = adProxy.getAD();
            titleView.setText(mAdData.getTitle());
            descView.setText(mAdData.getDesc());
            // The tag label is a fixed string rather than ad data, and it is made visible on each
            // card bind.
            adTagView.setText("广告");
            adTagView.setVisibility(VISIBLE);
            // The image URL gets a medium book-cover size suffix, with the default medium cover as
            // placeholder and a corner radius of 6.
            ImageUtil.setRoundedCornerImage(getContext(),
                    ImageUrlUtil.appendSizeSuffix(mAdData.getImage(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.default_cover_m, coverView, 6);
            // The ad title fills both the book name and the title view.
            bookNameView.setText(mAdData.getTitle());

            //图片大小适配
            ViewUtil.setImageSize(getContext(), coverView, 320.0F, 200.0F, 0.344);
        }
    }
}
