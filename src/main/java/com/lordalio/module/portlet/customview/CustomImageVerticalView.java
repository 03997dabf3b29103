/*
 * A titled module row of up to six portrait image tiles with one-line captions, laid out in a
 * horizontal pull-to-refresh strip. The six tiles are created once in init and kept by position.
 * setData fills the first ones from the module's links and hides the rest. Tapping a tile opens
 * its target and reports an event. Tapping "more", or pulling beyond the strip's right end, opens
 * the module's more target.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoaderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.lordalio.R;
import com.lordalio.analytics.EventReporter;
import com.lordalio.content.bean.portlet.CustomLink;
import com.lordalio.content.bean.portlet.CustomModuleBean;
import com.lordalio.module.common.router.RouteLauncher;

public class CustomImageVerticalView extends LinearLayout {
    private TextView titleView = null;
    private TextView moreView = null;
    private ImageView iconView = null;
    private PullToRefreshHorizontalScrollView scrollView = null;
    private LinearLayout contentLayout = null;
    private CustomModuleBean moduleBean=null;
    /**
     * Held in dp until the constructor converts it to pixels; it is the right-hand gap after every
     * tile but the last.
     */
    private int itemSpacing=8;
    /**
     * Converted like itemSpacing; it is the outer gap at the start and the end of the strip.
     */
    private int edgeSpacing=8;
    /**
     * Tile roots for positions 0 to 5, filled by createItemView during init and read by setData.
     */
    SparseArray<View> itemViews=new SparseArray<>();
    /**
     * Caption and image holders for the same positions, so setData needs no view lookups.
     */
    SparseArray<ItemHolder> itemHolders=new SparseArray<>();
    private class ItemHolder{
        public ImageView imageView;
        public TextView titleView;
    }
    public CustomImageVerticalView(Context context) {
        this(context, null);
    }

    public CustomImageVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3.0, 8 * 3.0 + 0.5 = 24.5 truncates to 24 px. The conversion must precede
        // init, because tile sizes and margins read these fields.
        itemSpacing=(int) (itemSpacing * density + 0.5f);
        edgeSpacing=(int) (edgeSpacing * density + 0.5f);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_horizontal_subject, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        scrollView = (PullToRefreshHorizontalScrollView) view.findViewById(R.id.subject_horizontal_scroll_view);
        // Only pulling from the end fires the listener; the start-side callback does nothing.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> pullToRefreshBase) {

            }

            // Pulling past the end opens the module's "more" target
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> pullToRefreshBase) {
                if (moduleBean == null) {
                    // j() runs whether or not a module is set, so both paths finish the pull
                    // alike.
                    scrollView.j();
                }else {
                    RouteLauncher.open(getContext(), moduleBean.getMore_target());
                    scrollView.j();
                }
            }
        });
        contentLayout = (LinearLayout) view.findViewById(R.id.subject_horizontal_scroll_contentview);

        iconView = (ImageView) view.findViewById(R.id.iv_view_subject_icon);
        titleView = (TextView) view.findViewById(R.id.iv_view_subject_title);
        moreView = (TextView) view.findViewById(R.id.iv_view_subject_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(moduleBean!=null) {
                    RouteLauncher.open(getContext(), moduleBean.getMore_target());
                }
            }
        });

        // Builds a fixed set of six tiles. Links beyond the sixth are never shown.
        for(int i=0;i<6;i++) {
            View itemView=createItemView(i);
            contentLayout.addView(applyItemMargin(itemView,i,6));
        }

        addView(view);
    }

    /**
     * Does nothing for a null bean or null data, keeping what was shown before. For data of size
     * 4, tiles 0 to 3 are filled and made visible and tiles 4 and 5 are set GONE. An empty list
     * hides every tile but still refreshes the header.
     */
    public void setData(final CustomModuleBean moduleBean) {
        if (moduleBean != null && moduleBean.getData() != null) {
            this.moduleBean = moduleBean;
            ImageLoaderUtil.updateImage(iconView, moduleBean.getLabel_icon());
            titleView.setText(moduleBean.getCustomcolumn_name());

            for (int i = 0; i < 6; i++) {
                View itemView = itemViews.get(i);
                if (i < moduleBean.getData().size()) {
                    ItemHolder itemHolder=itemHolders.get(i);
                    final CustomLink customLink = moduleBean.getData().get(i);
                    itemView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.updateImage(itemHolder.imageView, customLink.getImage_url(), R.drawable.nocover_vertical);
                    itemHolder.titleView.setText(customLink.getTitle());
                    // The listener set on each call replaces the earlier one, capturing this link
                    // and bean. A tap first routes to the link target and then reports the column
                    // name and link title.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RouteLauncher.open(getContext(), customLink.getTarget());
                            EventReporter.report(getContext(), "portlet_horizontal_custom_module",moduleBean.getCustomcolumn_name(),customLink.getTitle());
                        }
                    });
                }else {
                    itemView.setVisibility(View.GONE);
                }
            }
        }
    }

    private View createItemView(int index) {
        ItemHolder itemHolder = new ItemHolder();
        // Narrower and taller tiles than a wide layout would give: on a 1080 px screen with 16 px
        // spacings, (1080 - 16 - 48) / 3.5 gives 290 px wide, and 290 / 0.75 gives 386 px tall.
        // About three and a half tiles show at once. The tile and its holder are recorded under
        // index.
        int width = DisplayUtil.getScreenSize(getContext())[0];
        width = (int) ((width - edgeSpacing - itemSpacing * 3) / 3.5f);
        int height = (int) (width /0.75f);
        LinearLayout itemView = new LinearLayout(getContext());
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        itemHolder.imageView=imageView;
        itemView.addView(imageView);

        TextView titleView = new TextView(getContext());
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(DisplayUtil.dip2px(getContext(), 2f), DisplayUtil.dip2px(getContext(), 4f),
                DisplayUtil.dip2px(getContext(), 2f), DisplayUtil.dip2px(getContext(), 2f));
        itemHolder.titleView=titleView;
        titleView.setTextSize(12f);
        titleView.setTextColor(Color.parseColor("#253039"));
        itemView.addView(titleView);
        itemViews.put(index, itemView);
        itemHolders.put(index, itemHolder);
        return itemView;
    }

    /**
     * Adds no vertical margins. The first tile gets the edge gap on its left and the item gap on
     * its right, the last gets the edge gap on its right, and middle tiles get the item gap on
     * their right. When count is 1 the first branch wins, so that tile ends with an item gap.
     */
    private View applyItemMargin(View view,int index,int count) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if(index==0){
            params.setMargins(edgeSpacing,0,itemSpacing,0);
        }else if(index==count-1){
            params.setMargins(0,0,edgeSpacing,0);
        }else {
            params.setMargins(0,0,itemSpacing,0);
        }
        view.setLayoutParams(params);
        return view;
    }
}
