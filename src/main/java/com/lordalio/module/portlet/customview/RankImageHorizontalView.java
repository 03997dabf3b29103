/*
 * Builds a horizontally scrolling strip of up to six book cards (cover, title and an HTML-rendered
 * quote) under a header with an icon, a title and a "more" link, all inflated from one layout. The
 * constructor converts the margins to pixels, then initView creates six fixed card slots once and
 * caches their views and holders by index 0–5. setData later fills those slots from a
 * RankModuleBean, shows the slots that have an entry and hides the rest. Tapping a card opens the
 * book page and reports an event; tapping "more" or pulling past the end of the strip opens the
 * module's more target.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import com.lordalio.content.bean.portlet.RankModuleBean;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.RouteLauncher;

/**
 * 榜单 - 横向图片滚动控件。
 */
public class RankImageHorizontalView extends LinearLayout {
	/**
	 * Stays null until setData gets a bean with a non-null list; the more link and the pull
	 * handler both check it before routing.
	 */
	private RankModuleBean moduleData;
	private PullToRefreshHorizontalScrollView scrollView;
	private LinearLayout contentView;
	private ImageView labelIcon;
	private TextView titleView;
	private TextView moreView;
	/**
	 * Holds dp until the constructor converts it to pixels, e.g. at density 3.0 it becomes
	 * (int)(8*3+0.5) = 24.
	 */
	private int innerMargin = 8;
	private int edgeMargin = 8;
	/**
	 * Card root views keyed by slot index 0–5, filled by createItemView and read by setData;
	 * itemHolders uses the same keys.
	 */
	SparseArray<View> itemViews = new SparseArray<View>();
	SparseArray<HorizontalItemHolder> itemHolders = new SparseArray<RankImageHorizontalView.HorizontalItemHolder>();
	
	public RankImageHorizontalView(Context context) {
		this(context, null);
	}

	public RankImageHorizontalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankImageHorizontalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The margins must be in pixels before initView runs, because createItemView and
		// applyItemMargin read them while building the cards.
		float scale = context.getResources().getDisplayMetrics().density;
		innerMargin = (int) (innerMargin * scale + 0.5F);
		edgeMargin = (int) (edgeMargin * scale + 0.5F);
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
		View rootView = View.inflate(getContext(), R.layout.layout_horizontal_subject, null);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollView = (PullToRefreshHorizontalScrollView) rootView.findViewById(R.id.subject_horizontal_scroll_view);
		// With only the end-side pull enabled, only onPullUpToRefresh fires, and it acts as a
		// "more" gesture rather than a reload.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //只有PULL END作用
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				if(moduleData == null){
					//moduleData为null时立即停止刷新动画。
					scrollView.onRefreshComplete();
				}else{
					RouteLauncher.open(getContext(), moduleData.getMore_target());
					// Resetting the pull state after routing lets the gesture fire again on the
					// next pull.
					scrollView.onRefreshComplete();
				}
			}});
		contentView = (LinearLayout) rootView.findViewById(R.id.subject_horizontal_scroll_contentview);
		labelIcon = (ImageView) rootView.findViewById(R.id.iv_view_subject_icon);
		titleView = (TextView) rootView.findViewById(R.id.iv_view_subject_title);
		moreView = (TextView) rootView.findViewById(R.id.iv_view_subject_more);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(moduleData != null){
					RouteLauncher.open(getContext(), moduleData.getMore_target()); 
				}
			}
		});
		
		// The slot count of six is fixed here and again in setData's loop, so both must change
		// together.
		for(int i = 0; i < 6; i++){
			contentView.addView(applyItemMargin(createItemView(i),i,6));
		}
		
		addView(rootView);
	}
	 /** 动态设置每个Item的间距 ***/
    private View applyItemMargin(View view,int count,int maxCount){
    	// The cast holds because createItemView gives every card LinearLayout.LayoutParams.
    	LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (count == 0) {// 第一个
            // With six cards, index 0 gets the edge margin on the left plus an inner gap, index 5
            // only an edge margin on the right, and 1–4 an inner gap on their right, so the strip
            // is padded by edgeMargin at both ends.
            lp.setMargins(edgeMargin, 0, innerMargin, 0);
        } else if (count == maxCount-1) {// 最后一个
            lp.setMargins(0, 0, edgeMargin, 0);
        } else {// 中间
            lp.setMargins(0, 0, innerMargin, 0);
        }
        view.setLayoutParams(lp);
        return view;
    }
    
	/**
	 * 设置滚动条中的数据项。
	 */
	public void setData(RankModuleBean datum){
		// A null bean or a null list leaves the view as it was, keeping any earlier binding.
		if(datum != null && datum.getData() != null){
			moduleData = datum;
			ImageLoaderUtil.updateImage(labelIcon, datum.getLabel_icon(), 0);
			titleView.setText(datum.getName());
			// Only the first six entries are shown; extra entries are ignored, and slots past the
			// list size are set GONE.
			for(int i = 0; i < 6; i++){
				View itemView = itemViews.get(i);
				if(i < datum.getData().size()){ //数据项存在时，绑定数据；否则，隐藏该行。
					HorizontalItemHolder itemHolder = itemHolders.get(i);
					// Each entry is cast to BookBaseRankElement, so the list must hold that type.
					BookBaseRankElement item = (BookBaseRankElement)datum.getData().get(i);
					itemView.setVisibility(VISIBLE);
					ImageLoaderUtil.updateImage(itemHolder.coverImage, item.getCover_url(),R.drawable.nocover320_200);
					itemHolder.titleText.setText(item.getName());
					// The quote is trimmed and parsed as HTML, so markup in it is rendered rather
					// than shown as text.
					itemHolder.quantumText.setText(Html.fromHtml(item.getQuantum().trim()));
					// Each bind replaces the slot's earlier listener with one that captures this
					// call's item and datum; the id is joined with "" to pass it as a string.
					itemView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							BookIndexActivity
							.launch(getContext(), item.getId() + "");
							EventReporter.report(getContext(), "portlet_horizontal_rank",
									datum.getName(),
									item.getName());
						}});
				}else{
					itemView.setVisibility(GONE);
				}
			}
		}
	}

	/**
	 * 创建列表项控件。
	 */
	private View createItemView(int index){
		HorizontalItemHolder itemHolder = new HorizontalItemHolder();
		//计算图片展示大小
		int[] screen = DisplayUtil.getScreenSize(getContext());
		// Width leaves room for one edge and three inner gaps, then divides by 3.15 so a little
		// over three cards fit on screen; e.g. a 1080 px screen with 24 px margins gives
		// (1080-24-72)/3.15 = 312 px wide and 312/1.6 = 195 px high.
		int imgWidth = (int) ((screen[0] - edgeMargin - innerMargin * 3) / 3.15f);
		int imgHeight = (int) (imgWidth / 1.6f);

		LinearLayout itemGroupView = new LinearLayout(getContext());
		itemGroupView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		itemGroupView.setLayoutParams(layoutParam);

		//创建列表项封面控件
		ImageView imgView = new ImageView(getContext());
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imgWidth,imgHeight);
		imgView.setLayoutParams(imgParams);
		itemHolder.coverImage = imgView;
		itemGroupView.addView(imgView);
		
		//创建列表标题控件
		TextView titleView = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleParams);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setPadding(DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 4),
				DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2));
		itemHolder.titleText = titleView;
		titleView.setTextSize(12);
		titleView.setTextColor(Color.parseColor("#253039"));
		itemGroupView.addView(titleView);
		
		// 创建列表引语控件
		TextView quantumView = new TextView(getContext());
		LinearLayout.LayoutParams quantumParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		quantumView.setLayoutParams(quantumParams);
		quantumView.setEllipsize(TextUtils.TruncateAt.END);
		quantumView.setTextSize(10);
		quantumView.setPadding(DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2),
				DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2));
		itemHolder.quantumText = quantumView;
		quantumView.setTextColor(Color.parseColor("#808080"));
		itemGroupView.addView(quantumView);

		//添加到缓存。
		itemViews.put(index, itemGroupView);
		itemHolders.put(index, itemHolder);
		return itemGroupView;
	}

	
	/**
	 * Holds direct references to a card's cover, title and quote views so setData can bind them
	 * without looking them up.
	 */
	private class HorizontalItemHolder{
		public ImageView coverImage;
		public TextView titleText;
		public TextView quantumText;
	}
}
