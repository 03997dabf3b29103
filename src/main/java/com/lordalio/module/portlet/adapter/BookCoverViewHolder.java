/*
 * Binds one book entry to a banner cover page. The a(View) override looks up the cover image, ad
 * badge and exposure container in the item view, and a(BookInfo) then fills them from the data.
 * Both a(BookInfo) and adjustCoverSize read those fields, so they are null until a(View) has run.
 * Every bind loads the cover, sets the ad badge and reports an exposure for the entry.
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
public class BookCoverViewHolder extends b<HomePortletResult.BookInfo> {
    private ImageView coverView;
    private ImageView adIconView;
    private ExposureLayout exposureLayout;
    private Context context;
	/**
	 * Zero means square corners; any other value is passed as the radius to the rounded-corner
	 * loader.
	 */
	private int cornerRadius = 0;

    public BookCoverViewHolder(Context context, View itemView, int cornerRadius) {
        super(itemView);
        this.context = context;
		this.cornerRadius = cornerRadius;
    }

    @Override
    protected void a(View itemView) {
        coverView = (ImageView) itemView.findViewById(R.id.iv_book_cover);
        adIconView = (ImageView) itemView.findViewById(R.id.iv_ad_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.tv_book_name);
        exposureLayout = (ExposureLayout) itemView.findViewById(R.id.area_entry_slot1);
    }

    @Override
    public void a(HomePortletResult.BookInfo data) {
		// A nonzero radius routes the image through the rounded loader with the radius as its last
		// argument; otherwise the plain image loader is used.
		if (cornerRadius != 0) {
			ImageLoadUtil.displayRoundCornerImage(coverView, data.getImage(), 0, cornerRadius);
		} else {
			ImageUtil.setImage(context, data.getImage(), coverView);
		}
        if (data.isAd()) {
            adIconView.setVisibility(View.VISIBLE);
            adIconView.setImageResource(data.adResId);
        } else {
            adIconView.setVisibility(View.GONE);
        }
		UmTracker.trackHomeExpose(exposureLayout, data);
    }


	/**
	 * Sizes the cover from the screen width, not the parent: the width is the screen width minus
	 * two large margins, and the height is that width minus two shadow limits, divided by ratio.
	 * With a 1080 px screen, 48 px margins, a 12 px shadow limit and ratio 2, the width is 984 and
	 * the height is (984 - 24) / 2 = 480.
	 */
	public void adjustCoverSize(float ratio) {
		int viewPagerWidth = DisplayUtil.getScreenSize(context)[0];
		final ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
		layoutParams.width = (int) (viewPagerWidth - context.getResources().getDimension(com.ixneren.gluepudding.R.dimen.common_margin_large) * 2);
		layoutParams.height = (int) ((layoutParams.width - context.getResources().getDimension(com.ixneren.gluepudding.R.dimen.common_book_shadow_limit) * 2) / ratio);
		coverView.setLayoutParams(layoutParams);
	}
}
