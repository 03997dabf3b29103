/*
 * Shows up to six book cards with portrait covers and titles in a horizontally scrolling strip
 * under a header with an icon, a title and a "more" link, inflated from a shared layout. The
 * constructor converts the margins to pixels, initView builds six fixed card slots once and caches
 * their views and holders by index, and setData binds a RankModuleBean's entries into those slots.
 * Slots without an entry are hidden. Tapping a card opens the book page and reports an event;
 * tapping "more" or pulling past the end opens the module's more target.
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
public class RankImageVerticalView extends LinearLayout {
	/**
	 * Stays null until setData gets a bean with a non-null list; both routing paths check it
	 * first.
	 */
	private RankModuleBean moduleData;
	private PullToRefreshHorizontalScrollView scrollView;
	private LinearLayout contentView;
	private ImageView labelIcon;
	private TextView titleView;
	private TextView moreView;
	/**
	 * Holds dp until the constructor converts it, e.g. at density 2.0 it becomes (int)(8*2+0.5) =
	 * 16 px.
	 */
	private int innerMargin = 8;
	private int edgeMargin = 8;
	SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Holders share the slot indexes 0–5 with itemViews and are filled together in createItemView.
	 */
	SparseArray<VerticalItemHolder> itemHolders = new SparseArray<RankImageVerticalView.VerticalItemHolder>();
	
	public RankImageVerticalView(Context context) {
		this(context, null);
	}

	public RankImageVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankImageVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Conversion must come before initView, which sizes and spaces the cards using these
		// margins.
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
		// Only the end-side pull is enabled, so pulling past the last card triggers
		// onPullUpToRefresh as a "more" action.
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
					// Ending the refresh after routing resets the indicator so the next pull fires
					// again.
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
		
		// Six slots are created here to match the six-step loop in setData.
		for(int i = 0; i < 6; i++){
			contentView.addView(applyItemMargin(createItemView(i),i,6));
		}
		
		addView(rootView);
	}
	 /** 动态设置每个Item的间距 ***/
    private View applyItemMargin(View view,int count,int maxCount){
    	// createItemView sets LinearLayout.LayoutParams on every card, so this cast holds.
    	LinearLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (count == 0) {// 第一个
            // Index 0 gets an edge margin on the left, index maxCount-1 an edge margin on the
            // right only, and the rest an inner gap on the right.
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
		// With a null bean or null list nothing changes and the previous binding stays.
		if(datum != null && datum.getData() != null){
			moduleData = datum;
			ImageLoaderUtil.updateImage(labelIcon, datum.getLabel_icon(), 0);
			titleView.setText(datum.getName());
			// Entries beyond the sixth are ignored, and slots past the list size are set GONE.
			for(int i = 0; i < 6; i++){
				View itemView = itemViews.get(i);
				if(i < datum.getData().size()){ //数据项存在时，绑定数据；否则，隐藏该行。
					VerticalItemHolder itemHolder = itemHolders.get(i);
					BookBaseRankElement item = (BookBaseRankElement)datum.getData().get(i);
					itemView.setVisibility(VISIBLE);
					// The portrait placeholder is shown until the cover loads or if it fails.
					ImageLoaderUtil.updateImage(itemHolder.coverImage, item.getCover_url(),R.drawable.nocover_vertical);
					itemHolder.titleText.setText(item.getName());
					// 竖版列表项没有引语控件
					if(itemHolder.quantumText != null){
						itemHolder.quantumText.setText(Html.fromHtml(item.getQuantum().trim()));
					}
					// A fresh listener per bind captures this call's item and datum, replacing the
					// slot's earlier one.
					itemView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							BookIndexActivity
							.launch(getContext(), item.getId() + "");
							// The event is reported under the same key as the horizontal strip,
							// with the module name and book name as values.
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
		VerticalItemHolder itemHolder = new VerticalItemHolder();
		//计算图片展示大小
		int[] screen = DisplayUtil.getScreenSize(getContext());
		// Dividing by 3.5 fits about three and a half cards, and /0.75 makes covers portrait 3:4;
		// e.g. 1080 px screen, 24 px margins: (1080-24-72)/3.5 = 281 px wide, 281/0.75 = 374 px
		// high.
		int imgWidth = (int) ((screen[0] - edgeMargin - innerMargin * 3) / 3.5f);
		int imgHeight = (int) (imgWidth / 0.75f);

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
		
		//添加到缓存。
		itemViews.put(index, itemGroupView);
		itemHolders.put(index, itemHolder);
		return itemGroupView;
	}

	
	/**
	 * Keeps each card's cover and title views for setData; quantumText stays null because no quote
	 * view is built here.
	 */
	private class VerticalItemHolder{
		public ImageView coverImage;
		public TextView titleText;
		public TextView quantumText;
	}
}
