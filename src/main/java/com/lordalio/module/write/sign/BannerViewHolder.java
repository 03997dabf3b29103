package com.lordalio.module.write.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.c.b;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.ImageLink;

/**
 * One page of a carousel of image links: the picture, with rounded corners when a radius is set,
 * and sized to a ratio when one is given.
 */
public class BannerViewHolder extends b<ImageLink> {

    private final Context context;
    private ImageView imageView;
    private int cornerRadius;

    public BannerViewHolder(Context context, View itemView) {
        this(context, itemView, 0);
    }

    /**
     * @param cornerRadius the corner radius in px, 0 for square corners
     */
    public BannerViewHolder(Context context, View itemView, int cornerRadius) {
        super(itemView);
        this.context = context;
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void a(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.iv_banner);
    }

    /**
     * The corner radius in dp.
     */
    public void setCornerRadius(float radiusDp) {
        this.cornerRadius = DisplayUtil.dip2px(context, radiusDp);
    }

    /**
     * The picture takes the screen width less the margin on each side, and a height of that width
     * over the ratio: 1080 px less 2 * 60 at 3.75 gives 960 by 256.
     */
    public void setImageRatio(float ratio, int margin) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = DisplayUtil.getScreenSize(context)[0] - 2 * margin;
        params.height = (int) (params.width / ratio);
        imageView.setLayoutParams(params);
    }

    @Override
    public void a(ImageLink data) {
        if (cornerRadius > 0) {
            ImageLoadUtil.displayRoundCornerImage(imageView, data.getImage(), 0, cornerRadius);
        } else {
            ImageLoadUtil.displayImage(imageView, data.getImage(), 0);
        }
    }
}
