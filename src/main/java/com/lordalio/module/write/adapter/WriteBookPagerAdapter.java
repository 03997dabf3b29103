/*
 * Feeds a JazzyViewPager with an "add new" page at position 0 followed by one page per WriteBook,
 * so book page p shows books.get(p-1). Page views are cached in pageHolders by position and reused
 * across instantiateItem calls. Each root view is registered with the pager through
 * setObjectForPosition and later found again by position in destroyItem, so setViewPager must be
 * called before any page is created or destroyed. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged from setBooks rebuilds all pages. writeType picks the add page's
 * labels and is passed to the screens that create a work.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.write.SimpleWriteProtocalActivity;
import com.lordalio.module.write.WriteCreateNewBookActivity;
import com.lordalio.module.write.WritePortletFragment;
import com.lordalio.module.write.setting.WriteBookInfoSettingActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.jfeinstein.jazzyviewpager.OutlineContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import com.nineoldandroids.view.ViewHelper;

/**
 * 写作中心顶部作品翻页适配器
 * 
 */
public class WriteBookPagerAdapter extends PagerAdapter {

	private JazzyViewPager viewPager;
	/**
	 * The first time book page 1 is built, it starts at 0.8 scale. The flag is only cleared here,
	 * so later rebuilds leave the scale alone.
	 */
	boolean firstItemAnimPending = true;
	private List<WriteBook> books = new ArrayList<WriteBook>();
	/**
	 * Indexed by pager position and padded with nulls. setBooks does not clear it, so a cached
	 * holder is reused for whichever book later lands at that position.
	 */
	private List<PageHolder> pageHolders = new ArrayList<WriteBookPagerAdapter.PageHolder>();
	private String writeType = "book";

	private Context context;

	public WriteBookPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view the pager registered for this position, not the object argument.
		container.removeView(viewPager.findViewFromObject(position));
	}

	@Override
	public int getCount() {
		return this.books.size() + 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-instantiate every page on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PageHolder pageHolder = null;
		
		if (position == 0) {
			if (pageHolders.size() > position && pageHolders.get(position) != null) {
				pageHolder = pageHolders.get(position);
			} else {
				pageHolder = new PageHolder();
				pageHolder.rootView = View.inflate(context, R.layout.protlet_book_item_empty, null);
				pageHolder.nameView = (TextView) pageHolder.rootView.findViewById(R.id.name);
				pageHolder.publishedBadge = (TextView) pageHolder.rootView.findViewById(R.id.published_tag);
				// Pads with nulls so set(position) stays in range. For example, building position
				// 2 on an empty cache adds three nulls and then fills slot 2.
				while (pageHolders.size() <= position) {
					pageHolders.add(null);
				}
				pageHolders.set(position, pageHolder);
			}
			// A writeType other than "book" or "diary" leaves the texts from the layout or from an
			// earlier bind.
			if (writeType.equals("book")) {
				pageHolder.nameView.setText("添加新书");
				pageHolder.publishedBadge.setText("普通作品");
			} else if (writeType.equals("diary")) {
				pageHolder.nameView.setText("添加日记");
				pageHolder.publishedBadge.setText("日记作品");
			}
			// Both -1 values equal ViewGroup.LayoutParams.MATCH_PARENT, so the page fills the
			// container.
			container.addView(pageHolder.rootView, -1, -1);
			viewPager.setObjectForPosition(pageHolder.rootView, position);
			// 点击创建新作品
			pageHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengAnalytics.onEvent(context, "write_portlet_create_book");
					AppPrefs prefs = AppPrefs.getInstance();
					// The protocol screen opens only when prefs exist and the protocol has not
					// been agreed to. A null AppPrefs goes straight to the create screen.
					if (prefs != null && !prefs.isAgreeWriteProtocal()) {
						SimpleWriteProtocalActivity.actionStart(context, writeType);
					} else {
						Intent intent = new Intent(context, WriteCreateNewBookActivity.class);
						intent.putExtra("WRITE_CREATE_EXTR_TYPE", writeType);
						context.startActivity(intent);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} else {
			// 现在要展示的页面已经缓存过
			if (pageHolders.size() > position && pageHolders.get(position) != null) {
				pageHolder = pageHolders.get(position);
			} else {
				pageHolder = new PageHolder();
				pageHolder.rootView = View.inflate(context, R.layout.protlet_my_book_item, null);
				pageHolder.coverView = (ImageView) pageHolder.rootView.findViewById(R.id.cover);
				pageHolder.finishedView = (TextView) pageHolder.rootView.findViewById(R.id.finished_tag);
				pageHolder.magnumOpusView = pageHolder.rootView.findViewById(R.id.magnum_opus_flag);
				pageHolder.nameView = (TextView) pageHolder.rootView.findViewById(R.id.book_name);
				pageHolder.publishedBadge = (TextView) pageHolder.rootView.findViewById(R.id.published_tag);
				pageHolder.signedView = (TextView) pageHolder.rootView.findViewById(R.id.signed_text);
				while (pageHolders.size() <= position) {
					pageHolders.add(null);
				}
				pageHolders.set(position, pageHolder);
			}

			// 初始化数据和监听器
			int[] screenSize = DisplayUtil.getScreenSize(context);
			int coverWidth = (int) (screenSize[0] * WritePortletFragment.COVER_WIDTH_RATIO);// PX
			int coverHeight =  (int) (coverWidth*5.0/8);// PX
		
			// The offset of one skips the add page at position 0.
			final WriteBook book = this.books.get(position - 1);
			pageHolder.coverView.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverHeight));
			if (book.getCover_url()!=null && book.getCover_url().length()>0) {
				// 网络图片
				if (book.getCover_url().startsWith("http")) {
					String path = ImageUrlUtil.appendSizeSuffix(book.getCover_url(),
							ImageUrlUtil.TargetSize.BOOK_COVER_M);
					ImageLoadUtil.displayRoundCornerImage(pageHolder.coverView , path, R.drawable.default_book_cover,
						(int) context.getResources().getDimension(R.dimen.common_margin_normal), true, true);
				} else {
					// 本地图片
                    if (StringUtil.isBlank(book.getLocalCoverPath())) {
                        pageHolder.coverView.setImageResource(R.drawable.default_book_cover);
                    } else {
                        ImageLoadUtil.displayRoundCornerImage(pageHolder.coverView, "file:///" + book.getLocalCoverPath(),
                                R.drawable.default_book_cover, (int) context.getResources().getDimension(R.dimen.common_margin_normal),
                                true, true);
					}
				}
			} else {
				// An empty URL with forceDisplayImage leaves the default cover showing.
				ImageLoadUtil.forceDisplayImage(pageHolder.coverView, "", R.drawable.default_book_cover);
			}
			// 点击事件
			pageHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					UmengAnalytics.onEvent(context, "write_portlet_book_setting");
					Intent intent = new Intent(context, WriteBookInfoSettingActivity.class);
					intent.putExtra("lcoal_book_id", book.getId());
					context.startActivity(intent);
					trackBookEvent(book, "writeMainIndexSetClick");
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			pageHolder.nameView.setText(book.getName());
			// The published badge shows when getPubliced() is 0. The finished tag can show only
			// for a nonzero value, and only when getFinished() is also nonzero.
			pageHolder.publishedBadge.setVisibility(book.getPubliced() == 0 ? View.VISIBLE : View.GONE);
			
			if(book.getPubliced() != 0) {
				pageHolder.finishedView.setVisibility(book.getFinished() != 0 ? View.VISIBLE : View.GONE);
			} else {
				pageHolder.finishedView.setVisibility(View.GONE);
			}
			pageHolder.magnumOpusView.setVisibility(book.isMagnum_opus_flag() ? View.VISIBLE : View.GONE);
			container.addView(pageHolder.rootView, -1, -1);
			viewPager.setObjectForPosition(pageHolder.rootView, position);
			
			if(position == 1 && firstItemAnimPending) {
				ViewHelper.setScaleX(pageHolder.rootView, 0.8f);
				ViewHelper.setScaleY(pageHolder.rootView, 0.8f);
				firstItemAnimPending = false;
			}
			// Signed books show a label: "上架" when isSubscript_flag() is 1, otherwise "签约".
			// Unsigned books hide it.
			if(book.getSigned() == 0) {
				pageHolder.signedView.setVisibility(View.GONE);
			} else {
				pageHolder.signedView.setVisibility(View.VISIBLE);
				if(book.isSubscript_flag()==1) {
					pageHolder.signedView.setText("上架");
				} else {
					pageHolder.signedView.setText("签约");
				}
			}
		}
		return pageHolder.rootView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the bare root view, so when the pager passes an
		// OutlineContainer, its first child is compared instead.
		if (view instanceof OutlineContainer) {
			return (((OutlineContainer) view).getChildAt(0) == object);
		}
		return view == object;
	}
	
	public void setViewPager(JazzyViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
	/**
	 * Copies into the adapter's own list. A null argument clears every book page and leaves only
	 * the add page.
	 */
	public void setBooks (List<WriteBook> books) {
		this.books.clear();
		if(books != null) {
			this.books.addAll(books);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Does not notify the pager, so the new type shows only when page 0 is next instantiated.
	 */
	public void setWriteType(String writeType) {
		this.writeType = writeType;
	}
	
	/**
	 * 埋点统计
	 * @param book  本地书对象
	 */
	private void trackBookEvent(WriteBook book, String event_name) {
		EventReporter.reportWriteBookAction(book, event_name);
	}
	
	/**
	 * Cached views of one pager page. Add pages fill only rootView, nameView and publishedBadge.
	 */
	class PageHolder {
		View rootView;
		ImageView coverView;
        TextView nameView ;
        TextView publishedBadge;
        TextView finishedView;
        View magnumOpusView;
        TextView signedView;
	}
}
