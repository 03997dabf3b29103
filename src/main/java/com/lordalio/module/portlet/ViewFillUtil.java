/*
 * Rebuilds a home page from a list of server module beans. It clears the first child of the
 * pull-to-refresh's scrollable view, then walks the modules in list order and appends one view for
 * each recognised bean type, so the page order follows the list. Unrecognised types add nothing,
 * and for most list-style types neither do modules with empty data. Clicks go to targets through
 * TypParser or open activities directly, and many of them record an analytics event. Only the
 * first carousel that has data gets an ad location, and only when ads are enabled.
 */
package com.lordalio.module.portlet;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.gluepudding.util.DisplayUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lordalio.R;
import com.lordalio.config.ADConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.portlet.AnnouncementModuleBean;
import com.lordalio.content.bean.portlet.BaseModuleBean;
import com.lordalio.content.bean.portlet.CarouselModuleBean;
import com.lordalio.content.bean.portlet.ContributeModuleBean;
import com.lordalio.content.bean.portlet.CustomLink;
import com.lordalio.content.bean.portlet.CustomModuleBean;
import com.lordalio.content.bean.portlet.ImageLink;
import com.lordalio.content.bean.portlet.IndividuationModuleBean;
import com.lordalio.content.bean.portlet.InterestModuleBean;
import com.lordalio.content.bean.portlet.NavigationModuleBean;
import com.lordalio.content.bean.portlet.RankModuleBean;
import com.lordalio.content.bean.portlet.RollingModuleBean;
import com.lordalio.content.bean.portlet.SeparatedModuleBean;
import com.lordalio.content.bean.portlet.TagColumnModuleBean;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.adapter.BookAdapter;
import com.lordalio.module.common.typ.TypParser;
import com.lordalio.module.discover.contribute.HomepageContributeActivity;
import com.lordalio.module.discover.rank.adapter.BookRankAdapter;
import com.lordalio.module.portlet.adapter.BookListAdapter;
import com.lordalio.module.portlet.customview.BannerPagerView;
import com.lordalio.module.portlet.customview.HorizontalSubjectView;
import com.lordalio.module.portlet.customview.IndexView;
import com.lordalio.module.portlet.customview.InterestView;
import com.lordalio.module.portlet.customview.NoticeView;
import com.lordalio.module.portlet.customview.RewardBoothView;
import com.lordalio.module.portlet.customview.SubjectView;
import com.lordalio.umeng.AnalyticsTools;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ViewFillUtil {
	/**
	 * Returns without touching the page when context or modules is null. The refreshable view must
	 * be a ViewGroup whose child 0 is also a ViewGroup, or the casts throw.
	 */
	public static void fillView(final Context context,PullToRefreshBase refreshView,List<BaseModuleBean> modules){
		if(context==null||modules==null){
			return;
		}
		ViewGroup parent=(ViewGroup) ((ViewGroup)refreshView.getRefreshableView()).getChildAt(0);
		// Clearing first makes every call replace the whole page, so refilling after a refresh
		// does not duplicate modules.
		parent.removeAllViews();
		// Counts only carousels that were actually added, because empty ones skip ahead before the
		// increment. With [empty carousel, carousel A, carousel B], only A gets the ad location.
		int carousels_number=0;
		for (int i = 0; i < modules.size(); i++) {
			final BaseModuleBean item=modules.get(i);
			if(item instanceof CarouselModuleBean){
				ArrayList<ImageLink> modules_list=((CarouselModuleBean) item).getData();
				if(modules_list==null||modules_list.size()==0)
					continue;
				BannerPagerView bannerView=new BannerPagerView(context);
				bannerView.setScale(((CarouselModuleBean) item).getCarousel_proportion());
				if(carousels_number==0&&ADConfig.getShowAD()){
					bannerView.setAdLocation("location_home_carousel_second");
				}
				bannerView.setBanners(((CarouselModuleBean) item).getData());
				parent.addView(bannerView);
				carousels_number++;
			}else if(item instanceof AnnouncementModuleBean){
				NoticeView noticeView = new NoticeView(context);
				noticeView.setData(((AnnouncementModuleBean) item).getData());
				parent.addView(noticeView);
			}else if(item instanceof NavigationModuleBean){
				IndexView indexView = new IndexView(context);
				indexView.setData(((NavigationModuleBean) item).getData());
				parent.addView(indexView);
			}else if(item instanceof RollingModuleBean){
				// The booth is wrapped in a vertical, full-width LinearLayout, and that wrapper is
				// what gets added to the page.
				final RewardBoothView rewardBoothView = new RewardBoothView(context);
				LinearLayout layout=new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(rewardBoothView);
				rewardBoothView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target is read from the view when clicked, so it reflects whatever
						// setData stored.
						TypParser.parseTarget(context, rewardBoothView.getTarget());
						AnalyticsTools.onEvent(context , "portlet_reward_show");
					}
				});
				rewardBoothView.setData(((RollingModuleBean)item).getData());
				// The view is built and filled before this check; with null or empty data, neither
				// the wrapper nor the booth reaches the page.
				if(((RollingModuleBean) item).getData()==null||((RollingModuleBean) item).getData().size()==0){
					continue;
				}
				parent.addView(layout);
			}else if(item instanceof CustomModuleBean){
				// Orientation must be exactly "vertical" or "horizontal"; any other value adds no
				// view for this module.
				if(item.getItem_orientation().equals("vertical")){
					SubjectView recommendSubjectView = new SubjectView(context);
					recommendSubjectView.setModel(0);
					recommendSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The cast requires BookListAdapter to hold CustomLink items.
							CustomLink element = (CustomLink)parent.getAdapter().getItem(position);
							TypParser.parseTarget(context, element.getTarget());
							// The event label is the column name plus the "_书名" suffix, and the
							// value is the clicked link's title.
							AnalyticsTools.onEvent(context , "portlet_block_recommend", ((CustomModuleBean)item).getCustomcolumn_name()+"_书名", element.getTitle());
						}
					});
					recommendSubjectView.setTitle(((CustomModuleBean)item).getCustomcolumn_name());
					recommendSubjectView.setIcon(((CustomModuleBean)item).getLabel_icon());
					recommendSubjectView.setOnMoreClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TypParser.parseTarget(context, ((CustomModuleBean)item).getMore_target());
						}
					});
					BookListAdapter recommondAdapter = new BookListAdapter(context, null);
					recommendSubjectView.setAdapter(recommondAdapter);
					// The adapter is filled before the size check, and that check calls size()
					// directly, so data must not be null here.
					recommondAdapter.updateDataset(((CustomModuleBean)item).getData());
					if(((CustomModuleBean) item).getData().size()==0){
						continue;
					}
					parent.addView(recommendSubjectView);
				}else if(item.getItem_orientation().equals("horizontal")){
					HorizontalSubjectView recommendSubjectView = new HorizontalSubjectView(context);
					// The horizontal view receives the whole bean and configures itself from it.
					recommendSubjectView.setData(item);
					if(((CustomModuleBean) item).getData().size()==0){
						continue;
					}
					parent.addView(recommendSubjectView);
				}
			}else if(item instanceof RankModuleBean){
				
				if(item.getItem_orientation().equals("vertical")){
					SubjectView rankSubjectView = new SubjectView(context);
					rankSubjectView.setModel(0);
					rankSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							BookBaseRankElement element=(BookBaseRankElement) parent.getAdapter().getItem(position);
							// The book id is turned into a string by concatenating it with an
							// empty string.
							BookIndexActivity.launch(context, element.getId()+"");
							AnalyticsTools.onEvent(context , "portlet_vertical_rank", ((RankModuleBean)item).getName()+"_书名", element.getName());
						}
					});
					rankSubjectView.setTitle(((RankModuleBean)item).getName());
					rankSubjectView.setIcon(((RankModuleBean)item).getLabel_icon());
					rankSubjectView.setOnMoreClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TypParser.parseTarget(context, ((RankModuleBean)item).getMore_target());
						}
					});
					BookRankAdapter rewardRankAdapter = new BookRankAdapter(context);
					// Hides the signed marker in rank rows on the home page.
					rewardRankAdapter.setShowSigned(false);
					rankSubjectView.setAdapter(rewardRankAdapter);
					// Gson leaves the untyped entries as maps, so they are read again as books.
					List<BookBaseRankElement> rankBooks = new Gson().fromJson(new Gson().toJsonTree(((RankModuleBean)item).getData()),
							new TypeToken<List<BookBaseRankElement>>(){}.getType());
					rewardRankAdapter.updateData(rankBooks);
					// The emptiness check uses the raw data list, not the converted rankBooks.
					if(((RankModuleBean) item).getData().size()==0){
						continue;
					}
					parent.addView(rankSubjectView);
				}else if(item.getItem_orientation().equals("horizontal")){
					HorizontalSubjectView rankSubjectView = new HorizontalSubjectView(context);
					// Same pattern as the horizontal custom module: the whole bean is handed over
					// and the view is added only when data is non-empty.
					rankSubjectView.setData(item);
					if(((RankModuleBean) item).getData().size()==0){
						continue;
					}
					parent.addView(rankSubjectView);
				}
				
			}else if(item instanceof SeparatedModuleBean){
				View seperatedView = new View(context);
				// The height is passed straight to the layout params, so it is taken as pixels.
				// The color string must be one Color.parseColor accepts, such as "#RRGGBB", or it
				// throws IllegalArgumentException.
				seperatedView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((SeparatedModuleBean)item).getHeight()));
				seperatedView.setBackgroundColor(Color.parseColor(((SeparatedModuleBean) item).getBackgroundColor()));
				parent.addView(seperatedView);
			}else if(item instanceof IndividuationModuleBean){
				// Inflating with a null root means the layout_ attributes on the XML root are not
				// applied.
				View view=View.inflate(context, R.layout.view_preference_setting, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsTools.onEvent(context , "preference_setting");
						// Opens the preference screen with the flag false and the value 2, after
						// logging the click.
						SexPreferenceSettingActivity.start(context,false,2);
					}
				});
				parent.addView(view);
			}else if (item instanceof TagColumnModuleBean){
				SubjectView rankSubjectView = new SubjectView(context);
				rankSubjectView.setModel(0);
				rankSubjectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This local item shadows the outer module bean and requires BookAdapter
						// to hold ReadBook entries.
						ReadBook item=(ReadBook) parent.getAdapter().getItem(position);
						BookIndexActivity.launch(context, item.getId()+"");
					}
				});
				rankSubjectView.setTitle(((TagColumnModuleBean)item).getModule_name());
				rankSubjectView.setOnMoreClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TypParser.parseTarget(context, ((TagColumnModuleBean)item).getMore_target());
					}
				});
				BookAdapter rewardRankAdapter = new BookAdapter(context);
				rankSubjectView.setAdapter(rewardRankAdapter);
				// Data is set before the size check; as elsewhere, an empty list keeps the view
				// off the page.
				rewardRankAdapter.setData(((TagColumnModuleBean)item).getData());
				if(((TagColumnModuleBean) item).getData().size()==0){
					continue;
				}
				parent.addView(rankSubjectView);
			}else if(item instanceof InterestModuleBean){
				// The interest view also receives the refresh view itself.
				InterestView interestView=new InterestView(context,refreshView,(InterestModuleBean) item);
				parent.addView(interestView);
			}else if(item instanceof ContributeModuleBean){
				ImageView im=new ImageView(context);
				im.setImageResource(R.drawable.i_wanna_contribute);
				im.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Applies 8dp of padding on every side, converted to pixels for the current screen
				// density.
				im.setPadding(DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8), DisplayUtil.dip2px(context, 8));
				parent.addView(im);
				im.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomepageContributeActivity.actionStart(context);
					}
				});
			}
		}
	}
}
