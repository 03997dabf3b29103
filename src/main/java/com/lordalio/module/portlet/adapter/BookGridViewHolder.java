/*
 * Binds one book entry to a grid cell with cover, title, ad badge and exposure container. The
 * a(View) override caches these views, a(BookInfo) fills them, and adjustCoverLayout resizes the
 * cover and aligns the title; both of the latter read fields that only a(View) sets.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.c.b;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.umeng.UmTracker;
import com.lordalio.widget.ExposureLayout;

/**
 * ConvenientBanner中展示栏目书籍封面的页
 */
public class BookGridViewHolder extends b<HomePortletResult.BookInfo> {
    private ImageView coverView;
    private ImageView adIconView;
    private TextView titleView;
    private ExposureLayout exposureLayout;
    private Context context;
	private int cornerRadius = 0;

    public BookGridViewHolder(Context context, View itemView, int cornerRadius) {
        super(itemView);
        this.context = context;
		this.cornerRadius = cornerRadius;
    }

    @Override
    protected void a(View itemView) {
        coverView = (ImageView) itemView.findViewById(R.id.iv_book_cover);
        adIconView = (ImageView) itemView.findViewById(R.id.iv_ad_icon);
        titleView = (TextView) itemView.findViewById(R.id.tv_book_name);
        // This holder takes its exposure container from a different view id than the cover holder
        // does.
        exposureLayout = (ExposureLayout) itemView.findViewById(R.id.uexp_view_logger);
    }

    @Override
    public void a(HomePortletResult.BookInfo data) {
		if (cornerRadius != 0) {
			ImageLoadUtil.displayRoundCornerImage(coverView, data.getImage(), 0, cornerRadius);
		} else {
			ImageUtil.setImage(context, data.getImage(), coverView);
		}
        // Ad entries show the badge with the image named by adResId; other entries hide it with
        // GONE so a rebound cell loses an earlier badge.
        if (data.isAd()) {
            adIconView.setVisibility(View.VISIBLE);
            adIconView.setVisibility(View.VISIBLE);
            adIconView.setImageResource(data.adResId);
        } else {
            adIconView.setVisibility(View.GONE);
        }
		UmTracker.trackHomeExpose(exposureLayout, data);
    }

	/**
	 * The padding is applied first, and the height is derived from the screen width minus twice
	 * the left padding; the width in the layout params is left unchanged. With a 1080 px screen, a
	 * left padding of 30 and ratio 3, the height is (1080 - 60) / 3 = 340. The cast needs the
	 * cover's parent to supply MarginLayoutParams.
	 */
	public void adjustCoverLayout(float ratio, int coverPaddingLeft, int coverPaddingTop, int coverPaddingRight, int coverPaddingBottom) {
		coverView.setPadding(coverPaddingLeft, coverPaddingTop, coverPaddingRight, coverPaddingBottom);
		int width = DisplayUtil.getScreenSize(context)[0] - coverPaddingLeft * 2;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) coverView.getLayoutParams();
		int height = (int) (width / ratio);
		lp.height = height;
		coverView.setLayoutParams(lp);

		//设置 title的padding
		titleView.setPadding(coverPaddingLeft, 0, 0, 0);
	}
}
