/*
 * Builds the publishing discover screen: a pull-to-refresh scroll view holding an auto-scrolling
 * banner with a dot indicator, a text link list, two book sections and a partner grid. onCreate
 * inflates the layout, creates views and adapters in initView, wires listeners in
 * setActionListener, then starts CacheProductTask and RemoteProductTask with the same page key.
 * The cache task parses JSON stored under that key, while the remote task fetches fresh data and
 * stores its raw JSON under the key. Both hand a ProductList to bindProductList, which feeds each
 * section to its adapter. Pull-to-refresh reruns only the remote task.
 */
package com.lordalio.module.discover.product;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.AutoScrollViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.product.ProductBook;
import com.lordalio.content.bean.product.ProductList;
import com.lordalio.content.bean.product.ProductTextLink;
import com.lordalio.content.json.ProductParser;
import com.lordalio.content.net.request.ProductRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.product.adapter.CarouselPagerAdapter;
import com.lordalio.module.discover.product.adapter.PartnerAdapter;
import com.lordalio.module.discover.product.adapter.ProductBookAdapter;
import com.lordalio.module.discover.product.adapter.ReadBookAdapter;
import com.lordalio.module.discover.product.adapter.TextLinkAdapter;
import com.lordalio.module.portlet.customview.SubjectView;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.lordalio.widget.ViewPagerPointIndicator;
import com.lordalio.widget.WrapContentGridView;
import com.lordalio.widget.WrapContentListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.json.JSONObject;

public class TangYuanProductPortletActivity extends AnalyticsSupportActivity implements OnClickListener{

	CarouselPagerAdapter carouselAdapter;
	AutoScrollViewPager bannerPager;	
	ViewPagerPointIndicator bannerIndicator;
	WrapContentListView textLinkList;
	TextLinkAdapter textLinkAdapter;
	SubjectView publishedSubject, comingSubject;
	PartnerAdapter partnerAdapter;
	ProductBookAdapter publishedAdapter;
	ReadBookAdapter comingAdapter;
	WrapContentGridView partnerGrid;
	/**产品产品的书 */
	ArrayList<ProductBook> productBooks = new ArrayList<ProductBook>();
	PullToRefreshScrollView pullRefreshScrollView;
	
	/**
	 * Serves as the cache key: the remote task writes fetched JSON under it and the cache task
	 * reads it back, so both must receive the same value.
	 */
	private String pageName = "TangYuanProductPage";
	
	/**
	 * Looks up views from the layout set in onCreate, so it must run after setContentView and
	 * before setActionListener, which attaches listeners to these fields.
	 */
	private void initView(){
		pullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only a pull down from the top of the scroll view triggers a refresh.
		pullRefreshScrollView.setMode(Mode.PULL_FROM_START);
		
		bannerPager = (AutoScrollViewPager) findViewById(R.id.pager_banner);
		ViewUtil.setImageSize(this, bannerPager, 640, 160, 1);
		bannerIndicator = (ViewPagerPointIndicator) findViewById(R.id.dotIndicator);
		bannerIndicator.setDotResources(R.drawable.dot_normal, R.drawable.dot_selected);
		carouselAdapter = new CarouselPagerAdapter(this);
		bannerPager.setAdapter(carouselAdapter);
		// Auto-scroll starts while the adapter has no pages; pages appear once bindProductList
		// calls setCarousels.
		bannerPager.startAutoScroll();
		
		textLinkList = (WrapContentListView) findViewById(R.id.lv_text_link);
		textLinkList.setDividerHeight(0);
		textLinkAdapter = new TextLinkAdapter(this, null, R.layout.list_row_text_link);
		textLinkList.setAdapter(textLinkAdapter);
		
		publishedSubject = (SubjectView) findViewById(R.id.publish);
		publishedSubject.setStyle(SubjectView.STYLE_LIST);
		publishedSubject.setModel(0);
		// Default heading; bindProductList replaces it when the server sends a non-blank column
		// name.
		publishedSubject.setTitle("出版作品");
		publishedSubject.setMoreText("更多");
		publishedAdapter = new ProductBookAdapter(this);
		publishedAdapter.replaceBooks(productBooks);
		publishedSubject.setAdapter(publishedAdapter);
		publishedSubject.clearFocus();
		
		comingSubject = (SubjectView) findViewById(R.id.coming);
		comingSubject.setStyle(SubjectView.STYLE_LIST);
		comingSubject.setModel(1);
		comingAdapter = new ReadBookAdapter(this);
		comingSubject.setAdapter(comingAdapter);
		comingSubject.setFocusable(false);
		comingSubject.clearFocus();
		comingSubject.setTitle("潜力佳作");
		comingSubject.setMoreText("更多");
		
		partnerGrid = (WrapContentGridView) findViewById(R.id.gv_partner);
		partnerAdapter = new PartnerAdapter(this);
		partnerGrid.setAdapter(partnerAdapter);
		partnerGrid.setFocusable(false);
		partnerGrid.clearFocus();
	}
	
	private void setActionListener(){
					
		pullRefreshScrollView.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Each pull starts a new remote task only; cached data is not read again.
				new RemoteProductTask().execute(new String[] {pageName});
			}
		});
		
		bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot on the same index as the visible banner page.
				TangYuanProductPortletActivity.this.bannerIndicator.selectDot(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		publishedSubject.setOnMoreClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// The tag is set only in bindProductList from a non-blank column name, so before
				// data arrives this click opens nothing; the name becomes the next screen's
				// TitleText.
				Object tag = TangYuanProductPortletActivity.this.publishedSubject.getTag();
				if(tag!=null){
					Intent intent = new Intent(TangYuanProductPortletActivity.this, RefinedPublishActivity.class);
					intent.putExtra("TitleText", tag.toString());
					TangYuanProductPortletActivity.this.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		comingSubject.setOnMoreClickListener(new OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Same rule as the published section, using the coming column name and the
				// potential works screen.
				Object tag = TangYuanProductPortletActivity.this.comingSubject.getTag();
				if(tag!=null){
					Intent intent = new Intent(TangYuanProductPortletActivity.this, PotentialPublishActivity.class);
					intent.putExtra("TitleText", tag.toString());
					TangYuanProductPortletActivity.this.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		textLinkList.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row's ProductTextLink target string is handed to RouteLauncher to open.
				ProductTextLink textLink = (ProductTextLink) parent.getAdapter().getItem(position);
				RouteLauncher.launch(TangYuanProductPortletActivity.this, textLink.getTarget());
				SensorsDataAutoTrackHelper.trackListView(parent, v, position);
			}
		});
		
		publishedSubject.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ProductBook pbook = (ProductBook) parent.getAdapter().getItem(position);
                Intent intent = new Intent(TangYuanProductPortletActivity.this,
                        RefinedBookIntroduceActivity.class);
                // The whole ProductBook goes in the extra, so it must be a Serializable or
                // Parcelable type for putExtra to accept it.
                intent.putExtra("data", pbook);
                TangYuanProductPortletActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }

        });

        comingSubject.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
                Intent intent = new Intent(TangYuanProductPortletActivity.this,
                        BookIndexActivity.class);
                // Only the book id is passed; the visit is also recorded with the
                // discover_tangyuan_product source label before the screen opens.
                intent.putExtra("bookid", book.getId());
                UmengAnalytics.trackBookVisit(TangYuanProductPortletActivity.this,
                        "discover_tangyuan_product", book);

                TangYuanProductPortletActivity.this.startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, v, position);
            }
        });
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Only the back button is handled; every click is still reported to the tracker.
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tangyuan_product_portlet);
		// titleBar is inherited from the superclass; this title is not changed by the loaded data.
		titleBar.setTitle("出版影视");
		
		initView();
		setActionListener();
		// The cache task is started before the remote one so stored data can fill the page first;
		// the network result then rebinds every section.
		new CacheProductTask().execute(new String[] {pageName});
		new RemoteProductTask().execute(new String[] {pageName});
		UmengAnalytics.onEvent(this, "visit_tangyuan_produced_page");
	}
	
	/** 加载出版首页数据 */
	class RemoteProductTask extends AsyncTask<String, Integer, ProductList>{
		
		/**
		 * Set only when the request throws ErrorMsgException; it stays null on a normal return, so
		 * a null result with no message shows no toast.
		 */
		private String errorMessage = null;
		
		@Override
		protected ProductList doInBackground(String... params) {
			String page = params[0];
			try {
				ProductList result = ProductRequest.getInstance().getProductList();
				// Only a non-null result with non-blank raw JSON is cached, so an empty response
				// never overwrites data saved earlier.
				if(result!=null&&StringUtil.isNotBlank(result.dataJsonString)){
					TangYuanApp.getInstance().setUrlCache(result.dataJsonString, page);
				}
				return result;
			} catch (ErrorMsgException e) {
				errorMessage = e.getErrorMsg();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ProductList result) {
			// isActivityStopped is inherited; once the screen has stopped, the result is dropped
			// without touching any view.
			if(isActivityStopped) return ;
			pullRefreshScrollView.h();
			// On failure the sections keep whatever was bound before, from the cache or an earlier
			// load.
			if(result!=null){
				bindProductList(result);
			}else{
				if(StringUtil.isNotBlank(errorMessage)){
					ToastUtil.showShortToast(TangYuanProductPortletActivity.this, errorMessage);
				}
			}
		}
	}
	
	class CacheProductTask extends AsyncTask<String, Integer, ProductList>{

		@Override
		protected ProductList doInBackground(String... params) {
			String page = params[0];
			try {
				// Reads the JSON the remote task saved under the same page key; a missing or blank
				// entry returns null.
				String dataString = TangYuanApp.getInstance().getUrlCache(page);
				if(StringUtil.isNotBlank(dataString)){
					return ProductParser.parseProductList(new JSONObject(dataString));
				}
			} catch (Exception e) {
				// Any read or parse failure, such as malformed JSON, is logged and yields null, so
				// nothing is bound and the page waits for the remote result.
				e.printStackTrace();
			}
			return null;
		}		
		
		@Override
		protected void onPostExecute(ProductList result) {
			if(result!=null){
				bindProductList(result);
			}
		}
	}
	
	/** 绑定出版内容 */
	private void bindProductList(ProductList result){
		// Titles, and the tags that the more buttons read, change only for non-blank column names,
		// while the banner, links, book lists and partner grid are handed the result's lists each
		// time.
		if(StringUtil.isNotBlank(result.column_names.getPublished())){
			publishedSubject.setTitle(result.column_names.getPublished());
			publishedSubject.setTag(result.column_names.getPublished());
		}
		if(StringUtil.isNotBlank(result.column_names.getComing_published())){
			comingSubject.setTitle(result.column_names.getComing_published());
			comingSubject.setTag(result.column_names.getComing_published());
		}
		textLinkAdapter.updateData(result.productTextLinks);
		carouselAdapter.setCarousels(result.productCarousel);
		// The indicator gets one dot per carousel entry, and the pager returns to page 0 so dot
		// and page match; with three entries, three dots are drawn.
		bannerIndicator.setPageCount(result.productCarousel.size());
		bannerPager.setCurrentItem(0);
		
		publishedAdapter.replaceBooks(result.productBooks);
		comingAdapter.replaceBooks(result.qianlibooks);
		partnerAdapter.setPartners(result.partners);
	}
}
