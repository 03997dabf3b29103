/*
 * Builds a titled, horizontally scrolling row of cards from a portlet module bean. setData reads
 * either a CustomModuleBean or a RankModuleBean and fills the header icon, title and "more" link.
 * It then creates one card per entry with getHorizontalItemView or getVerticalItemView, chosen by
 * the bean's image orientation, spaces each card with setItemMargin and adds it to the inner
 * content layout. Card sizes come from the screen width minus pixel margins that the constructor
 * converts once. Pulling past the end of the row hands the module's more target to TypParser, just
 * as tapping "more" does.
 */
package com.lordalio.module.portlet.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.portlet.CustomLink;
import com.lordalio.content.bean.portlet.CustomModuleBean;
import com.lordalio.content.bean.portlet.RankModuleBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.umeng.AnalyticsTools;

import java.util.List;

public class HorizontalSubjectView extends LinearLayout {
	
	/**
	 * Number of dividers subtracted from the screen width before the width is split into cards.
	 */
	private static final int divider_count_in_screen_width = 3;
	/**
	 * The usable width is divided by these counts, so a little more than three horizontal cards,
	 * or three and a half vertical ones, fit across the screen.
	 */
	private static final float HORIZONTAL_COUNT = 3.15f;
	private static final float VERTICAL_COUNT = 3.5f;
	
	/**
	 * Card height is the width divided by these ratios: horizontal cards are 1.6 times wider than
	 * tall, and vertical cards are taller than wide.
	 */
	private static final float HORIZONTAL_SCALE = 1.6f;
	private static final float VERTICAL_SCALE = 0.75f;
	
	//default divider_width is 8 dp
	private int divider_width = 8;
	/**
	 * Outer margin before the first card and after the last, in dp until the constructor turns it
	 * into pixels.
	 */
	private int view_margin = 8;
	
	/**
	 * These views come from layout_horizontal_subject and are looked up once in initView;
	 * contentView is the row that setData clears and refills.
	 */
	private PullToRefreshHorizontalScrollView pullToRefreshHorizontalScrollView;
	private LinearLayout contentView;
	
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView moreTextView;

	public HorizontalSubjectView(Context context) {
		this(context, null);
	}
	
	public HorizontalSubjectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public HorizontalSubjectView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		float densityScale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating: at
		// density 2.0, 8 * 2.0 + 0.5 = 16.5 becomes 16 px. This must run before initView and
		// before any card sizing reads the fields.
		divider_width = (int) (divider_width * densityScale + 0.5f);
		view_margin = (int) (view_margin * densityScale + 0.5f);
		initView();
	}
	
	
	private void initView() {
		// The layout is inflated without a parent, so it gets explicit match-parent width and
		// wrap-content height before it is added as this view's child.
		View rootView = View.inflate(getContext(), R.layout.layout_horizontal_subject, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(params);
		
		this.pullToRefreshHorizontalScrollView = (PullToRefreshHorizontalScrollView) rootView.findViewById(R.id.subject_horizontal_scroll_view);
		// Only the pull past the end is enabled, and that gesture opens the module's more target
		// instead of reloading.
		this.pullToRefreshHorizontalScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.contentView = (LinearLayout) rootView.findViewById(R.id.subject_horizontal_scroll_contentview);
		
		this.iconImageView = (ImageView) rootView.findViewById(R.id.iv_view_subject_icon);
		this.titleTextView = (TextView) rootView.findViewById(R.id.iv_view_subject_title);
		this.moreTextView = (TextView) rootView.findViewById(R.id.iv_view_subject_more);
		
		addView(rootView);
	}
	
	/**
	 * Rebuilds the row for one module; null data is ignored and leaves the previous content in
	 * place. Each call replaces the pull listener, the "more" listener and every card.
	 */
	public void setData(final BaseModuleBean data){
		if(data == null){
			return;
		}
		// The listener is set before the type checks, so a bean of neither type, or one with a
		// null list, still gets a pull-to-end handler.
		pullToRefreshHorizontalScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<HorizontalScrollView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<HorizontalScrollView> refreshView) {
				
				if(data instanceof CustomModuleBean){
					TypParser.parseTarget(getContext(), ((CustomModuleBean) data).getMore_target());
				}else if(data instanceof RankModuleBean){
					TypParser.parseTarget(getContext(), ((RankModuleBean) data).getMore_target());
				}
				
				// Completing the refresh right away lets the pulled row snap back once the target
				// has been handed off.
				pullToRefreshHorizontalScrollView.onRefreshComplete();
			}
		});
		
		// The row is cleared before the null-list check, so a module with a null list shows an
		// empty row while the header keeps what it last showed.
		contentView.removeAllViews();		
		if(data instanceof CustomModuleBean){
			if(((CustomModuleBean) data).getData() == null){
				return;
			}
			ImageLoadUtil.displayImage(iconImageView, ((CustomModuleBean) data).getLabel_icon(), 0);
			
			titleTextView.setText(((CustomModuleBean) data).getCustomcolumn_name());
			moreTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TypParser.parseTarget(getContext(), ((CustomModuleBean) data).getMore_target());
				}
			});
			
			for (int i = 0; i < ((CustomModuleBean) data).getData().size(); i++) {
				final CustomLink item = ((CustomModuleBean) data).getData().get(i);
				View v = null;
				// Any orientation other than exactly "horizontal" gets vertical cards, and a null
				// orientation throws NullPointerException here.
				if(data.getImage_orientation().equals("horizontal")){
					// Custom links pass no quantum text, so their horizontal cards show only an
					// image and a title.
					v = getHorizontalItemView(item.getTitle(), null, item.getImage_url());
					v = setItemMargin(v, i, ((CustomModuleBean) data).getData().size());
				}else{
					v = getVerticalItemView(item.getTitle(), item.getImage_url());
					v = setItemMargin(v, i, ((CustomModuleBean) data).getData().size());
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TypParser.parseTarget(getContext(), item.getTarget());
						// A click hands this link's own target to TypParser and logs the column
						// name and link title as an analytics event.
						AnalyticsTools.onEvent(getContext(), "portlet_horizontal_custom_module", ((CustomModuleBean) data).getCustomcolumn_name(), item.getTitle());
					}
				});
				
				contentView.addView(v);
			}
		}else if(data instanceof RankModuleBean){
			if(((RankModuleBean) data).getData() == null){
				return;
			}
			ImageLoadUtil.displayImage(iconImageView, ((RankModuleBean) data).getLabel_icon(), 0);
			
			titleTextView.setText(((RankModuleBean) data).getName());
			moreTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TypParser.parseTarget(getContext(), ((RankModuleBean) data).getMore_target());
				}
			});
			
			// Gson leaves the untyped entries as maps, so they are read again as books.
			List<BookBaseRankElement> rankBooks = new Gson().fromJson(new Gson().toJsonTree(((RankModuleBean) data).getData()),
					new TypeToken<List<BookBaseRankElement>>(){}.getType());
			for (int i = 0; i < rankBooks.size(); i++) {
				final BookBaseRankElement item = rankBooks.get(i);
				View v = null;
				if(data.getImage_orientation().equals("horizontal")){
					// Horizontal rank cards use a size-suffixed cover URL and show the quantum
					// line; vertical cards below use the raw cover URL and show no quantum.
					v = getHorizontalItemView(item.getName(), item.getQuantum(), ImageUrlUtil.appendSizeSuffix(item.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M));
					// The size passed is the raw list's size, which equals rankBooks.size()
					// because the list was converted entry for entry.
					v = setItemMargin(v, i, ((RankModuleBean) data).getData().size());
				}else{
					v = getVerticalItemView(item.getName(), item.getCover_url());
					v = setItemMargin(v, i, ((RankModuleBean) data).getData().size());
				}
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rank cards open the book page by the book's id, turned into a string,
						// instead of going through a target.
						BookIndexActivity.launch(getContext(), item.getId() + "");
						AnalyticsTools.onEvent(getContext(), "portlet_horizontal_rank", ((RankModuleBean) data).getName(), item.getName());
					}
				});
				
				contentView.addView(v);
			}
		}
		
		// New cards were added with fresh layout params, so a new layout pass is requested.
		requestLayout();
	}
	
	
	/**
	 * Gives the first card the outer margin on the left and a divider on the right, the last card
	 * only the outer margin on the right, and each middle card a divider on the right. A single
	 * card matches the first branch, so it gets the left margin and a divider. The view's
	 * LinearLayout params are changed in place, so the view must already have them, as both card
	 * builders ensure.
	 */
	private View setItemMargin(View view, int index, int size){
		LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if(index == 0){
			layoutParams.setMargins(view_margin, 0, divider_width, 0);
		}else if(index == size - 1){
			layoutParams.setMargins(0, 0, view_margin, 0);
		}else{
			layoutParams.setMargins(0, 0, divider_width, 0);
		}
		
		view.setLayoutParams(layoutParams);
		return view;
	}
	
	/**
	 * Builds a vertical card: an image above a single-line title that is cut off with an ellipsis
	 * at the end, with nocover_vertical passed to the loader along with the URL.
	 */
	private View getVerticalItemView(String resource, String imgUrl){
		int[] screenSize = DisplayUtil.getScreenSize(getContext());
		// For a 1080 px screen with a 16 px margin and 16 px dividers: (1080 - 16 - 3 * 16) / 3.5
		// gives 290 px wide, and 290 / 0.75 gives 386 px tall.
		int width = (int) ((screenSize[0] - view_margin - divider_count_in_screen_width * divider_width) / VERTICAL_COUNT);
		int height = (int) (width / VERTICAL_SCALE);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(imgLayoutParams);
		ImageLoadUtil.displayBackgroundImage(imageView, imgUrl, R.drawable.nocover_vertical);
		contentLayout.addView(imageView);
		
		TextView textView = new TextView(getContext());
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(textLayoutParams);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Padding is given in dp and converted: 2 dp at the sides and bottom, and 4 dp above the
		// title to separate it from the image.
		textView.setPadding(DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2));
		textView.setText(resource);
		textView.setTextSize(12);
		textView.setTextColor(Color.parseColor("#253039"));
		
		contentLayout.addView(textView);
		return contentLayout;
	}
	
	
	/**
	 * Builds a horizontal card: a wider image, a one-line title and, only when quantum is
	 * non-empty, a smaller grey third line made from it.
	 */
	private View getHorizontalItemView(String resource, String quantum,  String imgUrl){
		int[] screenSize = DisplayUtil.getScreenSize(getContext());
		// This uses the same usable width as vertical cards divided by 3.15: (1080 - 16 - 48) /
		// 3.15 gives 322 px wide, and 322 / 1.6 gives 201 px tall.
		int width = (int) ((screenSize[0] - view_margin - divider_count_in_screen_width * divider_width) / HORIZONTAL_COUNT);
		int height = (int) (width / HORIZONTAL_SCALE);
		
		LinearLayout contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(width, height);
		imageView.setLayoutParams(imgLayoutParams);
		ImageLoadUtil.displayBackgroundImage(imageView, imgUrl, R.drawable.nocover320_200);
		contentLayout.addView(imageView);
		
		TextView textView1 = new TextView(getContext());
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textView1.setLayoutParams(textLayoutParams);
		textView1.setSingleLine(true);
		textView1.setEllipsize(TextUtils.TruncateAt.END);
		textView1.setPadding(DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 4), DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2));
		textView1.setText(resource);
		textView1.setTextSize(12);
		textView1.setTextColor(Color.parseColor("#253039"));
		
		contentLayout.addView(textView1);
		
		if(!TextUtils.isEmpty(quantum)){
			// Removes opening tags of the form font color="#word" size="digit" and every closing
			// font tag, keeping the text between them, so <font color="#ff6600"
			// size="3">120</font> readers becomes "120 readers". Html.fromHtml then renders any
			// markup that is left.
			quantum = quantum.replaceAll("<font color=\"#\\w+\" size=\"\\d\">", "").replaceAll("</font>", "");
			TextView textView2 = new TextView(getContext());
			LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			textView2.setLayoutParams(textLayoutParams2);
			textView2.setEllipsize(TextUtils.TruncateAt.END);
			textView2.setTextSize(10);
			textView2.setPadding(DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2), DisplayUtil.dip2px(getContext(), 2));
			textView2.setText(Html.fromHtml(quantum.trim()));
			textView2.setTextColor(Color.parseColor("#808080"));
			
			contentLayout.addView(textView2);
		}
		
		return contentLayout;
	}
	
	
}
