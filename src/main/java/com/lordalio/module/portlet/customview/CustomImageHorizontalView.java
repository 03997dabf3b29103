/*
 * A titled module row holding a horizontally scrolling strip of up to six image tiles, each with a
 * one-line caption. init inflates the header and strip, then builds all six tiles once and records
 * their views and holders by position. setData later fills these tiles in place and hides the
 * unused ones. Tapping a tile opens its link target and reports an event. Tapping "more", or
 * pulling past the right end of the strip, opens the module's more target.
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

public class CustomImageHorizontalView extends LinearLayout {
    private TextView titleView = null;
    private TextView moreView = null;
    private ImageView iconView = null;
    private PullToRefreshHorizontalScrollView scrollView = null;
    private LinearLayout contentLayout = null;
    private CustomModuleBean moduleBean=null;
    /**
     * Given in dp and turned into pixels by the constructor; it is the gap to the right of each
     * tile except the last.
     */
    private int itemSpacing=8;
    /**
     * Also dp turned into pixels; it is the outer gap before the first tile and after the last.
     */
    private int edgeSpacing=8;
    /**
     * Tile root views keyed by position 0 to 5, filled by createItemView. setData looks tiles up
     * here rather than in contentLayout.
     */
    SparseArray<View> itemViews=new SparseArray<>();
    /**
     * Holders for the same positions, so setData reaches each tile's image and caption directly.
     */
    SparseArray<ItemHolder> itemHolders=new SparseArray<>();
    private class ItemHolder{
        public ImageView imageView;
        public TextView titleView;
    }
    public CustomImageHorizontalView(Context context) {
        this(context, null);
    }

    public CustomImageHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to the nearest pixel: at density 2.0, 8 * 2.0 + 0.5 = 16.5, which truncates to
        // 16. This must run before init, which sizes and spaces the tiles from these fields.
        itemSpacing=(int) (itemSpacing * density + 0.5f);
        edgeSpacing=(int) (edgeSpacing * density + 0.5f);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.layout_horizontal_subject, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        scrollView = (PullToRefreshHorizontalScrollView) view.findViewById(R.id.subject_horizontal_scroll_view);
        // Only a pull beyond the right end triggers the listener; the pull-down callback is left
        // empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> pullToRefreshBase) {

            }

            // Pulling past the end opens the module's "more" target
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> pullToRefreshBase) {
                if (moduleBean == null) {
                    // j() is called on both branches, so the pull ends the same way whether or not
                    // data has been set.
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

        // Exactly six tiles are built up front, and setData only shows or hides them. A module
        // with more than six links shows only the first six.
        for(int i=0;i<6;i++) {
            View itemView=createItemView(i);
            contentLayout.addView(applyItemMargin(itemView,i,6));
        }

        addView(view);
    }

    /**
     * A null bean or null data is ignored and leaves the previous content. With data of size 2,
     * tiles 0 and 1 are filled and shown and tiles 2 to 5 are set GONE. An empty list hides all
     * six tiles but still updates the header.
     */
    public void setData(final CustomModuleBean moduleBean) {
        if (moduleBean != null && moduleBean.getData() != null) {
            this.moduleBean = moduleBean;
            ImageLoaderUtil.updateImage(iconView, moduleBean.getLabel_icon(), 0);
            titleView.setText(moduleBean.getCustomcolumn_name());
            for (int i = 0; i < 6; i++) {
                View itemView = itemViews.get(i);
                if (i < moduleBean.getData().size()) {
                    ItemHolder itemHolder=itemHolders.get(i);
                    final CustomLink customLink = moduleBean.getData().get(i);
                    itemView.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.updateImage(itemHolder.imageView, customLink.getImage_url(), R.drawable.nocover320_200);
                    itemHolder.titleView.setText(customLink.getTitle());
                    // Each call replaces the tile's listener with one that captures this call's
                    // link and bean. A tap opens the link target, then reports the column name and
                    // link title.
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
        // Sizes the image so about three tiles fit across the screen with a sliver of a fourth
        // showing. On a 1080 px screen with 16 px spacings, (1080 - 16 - 48) / 3.15 gives 322 px
        // wide, and 322 / 1.6 gives 201 px tall. The tile and its holder are stored under index as
        // a side effect.
        int width = DisplayUtil.getScreenSize(getContext())[0];
        width = (int) ((width - edgeSpacing - itemSpacing * 3) / 3.15f);
        int height = (int) (width / 1.6f);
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
     * Sets only horizontal margins. With six tiles, the row runs edge gap, tile, five inter-tile
     * gaps, and edge gap again. A count of 1 takes the first branch, so a lone tile gets the item
     * gap on its right, not the edge gap.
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
