/*
 * Shows a paged, pull-to-refresh list of books for one tag, taken from the intent extras, and
 * inserts ads into the list. On creation, CachedBookTask shows the first page saved on an earlier
 * visit and then starts a BookPageTask at offset 0. Each page result either replaces the list
 * (offset 0, which also caches it and requests a new first ad) or is appended, and then advances
 * pageOffset. A new sort from SortPopupWindow or a new tag from the category dialog resets
 * pageOffset to 0 and fetches again. Results whose request offset no longer equals pageOffset are
 * dropped.
 */
package com.lordalio.module.discover.category;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lordalio.R;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.application.TangYuanApp;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.homepageCategory.Category;
import com.lordalio.content.net.request.BookRecommendRequest;
import com.lordalio.content.net.request.ContributeRequest;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.adapter.ShelfAdapter;
import com.lordalio.module.common.ActivityAsyncTask;
import com.lordalio.module.common.dialog.TipDialog;
import com.lordalio.module.discover.category.listener.TagSelectListener;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryBookListActivity extends AnalyticsSupportActivity{
	private PullToRefreshListView listView;
	private ShelfAdapter adapter;
	private TextView sortTextView;
	private TextView titleTextView;
	private View emptyView;

	private String tagId; //当前显示分类ID
	private String tagName; //当前显示分类名称
	private boolean isOfficialTag;
	private String categoryName;
	
	private SortPopupWindow sortPopup;
	/**
	 * Sort key sent with each page request: "choice", "heat" or "time", the values SortPopupWindow
	 * reports. initViews replaces this initial value according to isOfficialTag.
	 */
	private String sortType="heat"; 
	
	private CategoryDialog categoryPopup;
	
	/**
	 * Offset of the next page to request. It is reset to 0 before each fresh first-page load and
	 * advanced only in BookPageTask.onPostExecute, which also compares it with each task's request
	 * offset.
	 */
	private int pageOffset = 0;
	/**
	 * Page size, and also the period the scroll listener uses to find the ad slot inside each
	 * page.
	 */
	private int pageSize = 20;
	
	private int adStartIndex; //广告的起始索引，随机生成
	
	private Drawable arrowDrawable;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.category_book_list_activity);
		// The extras are read first because initTitleBar6 and initViews use tagName, categoryName
		// and isOfficialTag.
		tagId = getIntent().getStringExtra("tag_id");
		tagName = getIntent().getStringExtra("tag_name");
		isOfficialTag = getIntent().getBooleanExtra("is_official_tag",false);
		categoryName = getIntent().getStringExtra("extra_category_name");
		// nextInt(5) yields 0 to 4 and 0 is raised to 1, so the ad offset within a page is always
		// 1 to 4. The random field declared further down is initialised when the object is
		// constructed, before onCreate runs.
		adStartIndex = random.nextInt(5);
		if (adStartIndex == 0) {
		    adStartIndex = 1;
		}
		// Order matters: initViews calls updateSortLabel, which needs the sortTextView set up by
		// initTitleBar6, and setActionListener needs the title bar views and listView.
		initTitleBar6();
		initViews();
		setActionListener();
		// Shows the cached first page at once; when the task finishes it starts the network fetch
		// itself.
		new CachedBookTask().execute(new String[]{tagId});
		// The category dialog is loaded only when a category name was passed; without one, title
		// taps only record the click.
		if (StringUtil.isNotBlank(categoryName)) {
			new CategoryLoadTask(this).execute(new String[]{});
		}
	}
	
    private void initTitleBar6(){
	    titleBar.setVisibility(View.VISIBLE);
	    titleTextView = titleBar.getTitleTextView();
	    
	    // With a category, the title reads "category · tag" with a down arrow on the right.
	    // Otherwise the tag name is rendered as HTML, and a null name becomes empty text.
	    if (StringUtil.isNotBlank(categoryName)) {
            titleTextView.setText(categoryName + " · " + tagName);
            arrowDrawable = getResources().getDrawable(R.drawable.icon_arrow_black_down);
		    // setCompoundDrawables draws nothing without explicit bounds, so the drawable's
		    // minimum size is set here.
		    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
		    titleTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 6));

		    titleTextView.setCompoundDrawables(null, null, arrowDrawable, null); 
        } else {
            titleTextView.setText(tagName == null ? "" : HtmlSpanParser.fromHtml(tagName));
        }
	    
	    sortTextView = titleBar.getRightTextView();
	    // Provisional label: initViews overwrites it through updateSortLabel once sortType has
	    // been chosen.
	    sortTextView.setText("最热");
		sortTextView.setTextColor(getResources().getColor(R.color.title_text));
		Drawable drawable = getResources().getDrawable(R.drawable.title_right_more_icon);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		sortTextView.setCompoundDrawables(null, null, drawable, null);
		sortTextView.setCompoundDrawablePadding(DisplayUtil.dip2px(this, 4f));
		sortTextView.setTextSize(16f);
        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) sortTextView.getLayoutParams();
        textParams.setMargins(0, 0, DisplayUtil.dip2px(this, 8), 0);
        sortTextView.setLayoutParams(textParams);
    }
	
	private Random random = new Random();
	private void initViews(){
		emptyView = this.findViewById(R.id.empty_view);
		// Official tags default to the "choice" sort and others to "heat"; the label is then
		// updated to match.
		sortType = isOfficialTag ? "choice" : "heat";
		updateSortLabel();
		listView = (PullToRefreshListView)this.findViewById(R.id.listview);
		listView.setEmptyView(this.getLayoutInflater().inflate(R.layout.empty_empty_view_layout, null));
		// Only pull-down is enabled at first. onPostExecute switches to BOTH when the server
		// reports more pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new ShelfAdapter(this, true);
		listView.setAdapter(adapter);

	}

	private void setActionListener(){
		titleBar.setTitleOnClickListener(new View.OnClickListener() {
            
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // categoryPopup stays null until CategoryLoadTask succeeds, so earlier taps only
                // record the click.
                if (categoryPopup == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                
                // The numeric tagId is passed as the dialog's selected position. A non-numeric id
                // is logged, and the toggle below still runs.
                try {
                    categoryPopup.setSelectedPosition(Integer.parseInt(tagId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The same tap opens the dialog or closes it.
                if (categoryPopup.isShowing()) {
                    categoryPopup.dismiss();
                } else {
                    categoryPopup.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
		
		sortTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				showSortPopup();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			@SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(parent.getAdapter() != null){
				    // A row is either a book or an ad proxy inserted by loadAdAt. A book opens the
				    // book index screen; an ad passes the click to its proxy.
				    ReadBook readBook = parent.getAdapter().getItem(position) instanceof ReadBook ? (ReadBook) parent
				            .getAdapter().getItem(position) : null;
				    ADProxy adProxy = readBook == null ? (ADProxy) parent
                            .getAdapter().getItem(position) : null;
					if(readBook != null){
						UmengAnalytics.trackBookVisit(CategoryBookListActivity.this, "tag_detail_book_list", readBook);
						Intent intent = new Intent(CategoryBookListActivity.this, BookIndexActivity.class);
						intent.putExtra("bookid", readBook.getId());
						CategoryBookListActivity.this.startActivity(intent);
					} else if (adProxy != null) {
                        adProxy.onClicked(listView);
                    }
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            // The ad slot of the page that holds the first visible row is adStartIndex plus that
            // page's start. With pageSize 20 and adStartIndex 3, firstVisibleItem 21 and
            // visibleItemCount 5 give slot 23, which lies strictly between 21 and 26, so page 1's
            // ad is exposed. Because the comparison is strict, a slot on the first visible row
            // does not count.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // 广告位进入可见区域时曝光
                if( adStartIndex + (firstVisibleItem / pageSize) * pageSize > firstVisibleItem
                        && adStartIndex + (firstVisibleItem / pageSize) * pageSize < (firstVisibleItem + visibleItemCount)) {
                    
                    // firstVisibleItem / pageSize is the page number that tells the adapter which
                    // ad to report. This runs on every scroll event while the slot stays in view.
                    adapter.exposeAd(listView, firstVisibleItem / pageSize);
                }
                
            }
        });
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			    // Pull-down reloads from the start, and a result at offset 0 replaces the list
			    // instead of appending to it.
			    pageOffset = 0;
				new BookPageTask(tagId, sortType).execute(new Integer[]{pageOffset, pageSize});
			}

			@Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests the page at the pageOffset that the previous result advanced.
				new BookPageTask(tagId, sortType).execute(new Integer[]{pageOffset, pageSize});
			}
		});
	}
	
	private void dismissSortPopup(){
		if(sortPopup != null && sortPopup.isShowing()){
			sortPopup.dismiss();
		}
	}
	
	private void showSortPopup() {
		if(sortPopup == null){
			sortPopup = new SortPopupWindow(this, isOfficialTag);
		}
		// The listener is set again on every show because the popup object is reused. A selection
		// stores the sort, resets paging, scrolls to the top and fetches the first page again.
		sortPopup.setOnSortSelectedListener(new SortPopupWindow.OnSortSelectedListener() {
			@Override
            public void onSortSelected(final String sortType) {
				CategoryBookListActivity.this.sortType = sortType;
				updateSortLabel();
				dismissSortPopup();
				pageOffset = 0;
				listView.getRefreshableView().setSelection(0);
				new BookPageTask(tagId, CategoryBookListActivity.this.sortType).execute(new Integer[]{pageOffset, pageSize});
			}
		});
		// The popup drops below the title bar, shifted right by four fifths of the screen width
		// less 8dp, so that it lines up with the sort label on the right.
		sortPopup.showAsDropDown(titleBar, DisplayUtil.getScreenSize(this)[0]*4/5-DisplayUtil.dip2px(this, 8), 0);
		// Dims the window to half opacity; SortPopupWindow's dismiss listener sets alpha back to
		// 1.
		WindowManager.LayoutParams params = this.getWindow().getAttributes();  
        params.alpha = 0.5f;  
        this.getWindow().setAttributes(params);    
	}
	
	private void updateSortLabel(){
		// Any other sort value leaves the label as it was.
		if("choice".equals(sortType)){
			sortTextView.setText("精选");
		} else if("heat".equals(sortType)){
			sortTextView.setText("最热");
		} else if("time".equals(sortType)){
			sortTextView.setText("最新");
		}
	}
	
    /**
     * Rebuilds the "category · tag" title from the current fields after a tag is chosen or the
     * dialog is dismissed.
     */
    private void updateTitle(boolean isOfficialTag) {
        titleTextView.setText(categoryName + " · " + tagName);
    }
	
	/**
	 * Fetches one page of books for a tag and sort on a background thread. tagId and sortType are
	 * copied when the task is built, so a later tag or sort change does not alter a request
	 * already running.
	 */
	class BookPageTask extends AsyncTask<Integer, Integer, Pagination<ReadBook>>{
		private String errorMessage;
		private TipDialog loadingDialog;
		
		private String sortType;
		private String tagId;
		/**
		 * Offset this task asked for, compared with pageOffset when the result arrives.
		 */
		private int requestOffset;

		public BookPageTask(String tagId, String sortType){
			this.tagId =tagId;
			this.sortType = sortType;
		}
		
		@Override
		protected Pagination<ReadBook> doInBackground(Integer... params) {
			int offset = params[0];
			requestOffset = offset;
			int size = params[1];
			try {
				return BookRecommendRequest.getInstance().getTagRankBooks(tagId, sortType, offset, size);
			} catch(ErrorMsgException e){
				// A failure comes back as a null result with errorMessage set; only
				// ErrorMsgException is caught here.
				this.errorMessage = e.getErrorMsg();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Once the activity has stopped, no loading dialog is shown.
			if (isActivityStopped) {
				return;
			}
			errorMessage = null;
			if(loadingDialog == null) {
				loadingDialog = new TipDialog(CategoryBookListActivity.this, "正在加载 ...");
			}
			loadingDialog.show();
		}
		
		@Override
		protected void onPostExecute(final Pagination<ReadBook> result) {
			// If the activity has stopped, the result is dropped and pageOffset is not advanced,
			// so the next pull-up asks for the same page again. A result requested at an offset
			// other than the current one is dropped as well.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			// The dialog and refresh indicator are cleared before the checks below, so they are
			// also closed when the result is dropped.
			listView.onRefreshComplete();
			if (isActivityStopped || requestOffset != pageOffset) {
				return;
			}
			if (result != null){
				final Collection<ReadBook> books = result.getDataset();
				// A first page is cached for the next visit and replaces the list. Old ad proxies
				// are cleared before a new first ad is requested.
				if (pageOffset == 0){
					cacheBooks((List<ReadBook>)books);
					adapter.replaceBooks(books);
					
					if (adapter.ads != null) {
                        adapter.ads.clear();
                    }
					loadAdAt(0);
				} else {
				    // The ad index is taken from the row count before this page is appended, so
				    // the ad lands adStartIndex rows into the new page. For example, 40 rows shown
				    // and adStartIndex 3 give index 43.
				    loadAdAt(adapter.items.size());
					adapter.addBooks(books);
				}
				// The empty view is shown only when this page has no books.
				if(books != null && books.size() > 0){
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				// The next offset is the server's offset plus the number of books received. For
				// example, offset 20 with 20 books gives 40.
				pageOffset = result.getOffset() + books.size();
				// Pull-up stays enabled only while the server says more pages exist.
				listView.setMode(result.isHasMore()? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
			}else if(StringUtil.isNotBlank(errorMessage)){
				ToastUtil.showShortToast(CategoryBookListActivity.this, errorMessage);
			}
		}
		
		/**
		 * Stores the page as JSON under "tagdetail-" plus the tag id. The key has no sort part, so
		 * CachedBookTask shows this page whatever sort is active. Serialization errors are logged
		 * and ignored.
		 */
		private void cacheBooks(List<ReadBook> books){
			try {
				String key ="tagdetail-"+tagId;
				Gson gson = new Gson();
				java.lang.reflect.Type listType = new TypeToken<ArrayList<ReadBook>>(){}.getType();
				String bookInfo = gson.toJson(books,listType);
				
				TangYuanApp.getInstance().setUrlCache(bookInfo, key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the last cached first page for a tag from JSON and shows it. It then starts the
	 * network fetch at offset 0, unless the activity has stopped.
	 */
	class CachedBookTask  extends AsyncTask<String, Integer, List<ReadBook>> {

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String key = "tagdetail-"+params[0];
			List<ReadBook> books = null;
			try {
				String bookInfo = TangYuanApp.getInstance().getUrlCache(key);
				if(StringUtil.isNotBlank(bookInfo)){
					Gson gson = new Gson();
					java.lang.reflect.Type listType = new TypeToken<ArrayList<ReadBook>>(){}.getType();
					// A parse error is caught below and yields null, which shows the empty view
					// until the network result arrives.
					books = gson.fromJson(bookInfo, listType);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return books;
		}

		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if (isActivityStopped) {
				return;
			}
			if (result != null && result.size() > 0) {
				adapter.replaceBooks(result);
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			// When the fresh first page arrives, it replaces the cached list and overwrites the
			// cache.
			new BookPageTask(tagId, sortType).execute(new Integer[]{0, pageSize});
		}
	}
	
	/**
	 * Forwards to BookClassificationActivity.start with the tag id, the category name and then the
	 * tag name, an order that differs from this method's parameters.
	 */
	public static void startFromCategory(Context context, String tagId, String tagName, String categoryName,
	        boolean isOfficialTag, String bookExtra) {
	        BookClassificationActivity.start(context, tagId, categoryName, tagName);
	}
	
	/**
	 * Requests one ad for the tag list placement and inserts it into the adapter when it loads.
	 * startIndex is the row where the current page begins. The target row, startIndex +
	 * adStartIndex, is carried as a string in the proxy's extra info.
	 */
	private void loadAdAt(int startIndex) {
        if (!ReadBottomAdConfig.isAdEnabled()) {
            return; //广告开关关闭
        }

        String location = "location_tag_list";
        // The ad channel, and its extra data and order, are picked per placement by
        // AdChannelPicker.
        final String channel = AdChannelPicker.pickChannel(location);
        final ADProxy proxy = ADProxyFactory.create(location, channel,
                AdChannelPicker.getChannelExtra(location, channel),
                AdChannelPicker.getChannelOrder(location, channel));
        Map<String, String> extrInfo = new HashMap<String, String>();
        extrInfo.put("index", "" + ((startIndex + adStartIndex)));
        proxy.getParamers().extrInfo = extrInfo;
        proxy.setParentView((ViewGroup) getWindow().getDecorView());
        proxy.setListener(new ADListenerAdapter(){

            @Override
            public void onADLoaded(ADData adData) {
                // The target index is read back from the extra info. If the list is shorter, the
                // index is clamped to the last row, or to 0 when the list is empty. For example, 2
                // rows and target 3 put the ad at row 1.
                int nearestIndex = Integer.parseInt(proxy.getParamers().extrInfo.get("index"));
                if (nearestIndex >= adapter.items.size()) {
                    nearestIndex = adapter.items.size() - 1;
                    if (nearestIndex < 0) {
                        nearestIndex = 0;
                    }
                }
                // The proxy goes into both the row list and the ads list; the ads list is cleared
                // on each first-page reload.
                adapter.items.add(nearestIndex, proxy);
                adapter.ads.add(proxy);
                adapter.notifyDataSetChanged();
                super.onADLoaded(adData);
            }

            @Override
            public void onAdDismiss() {
                // On dismissal only a redraw is requested; the proxy stays in items.
                adapter.notifyDataSetChanged();
            }
        });
        proxy.loadAD(this, BaseApp.getApp());
    }
	
	/**
	 * Loads all categories for the title dialog. On success it builds categoryPopup, whose tag
	 * selection switches the tag shown and fetches again from offset 0. On failure it shows the
	 * error message as a toast.
	 */
	class CategoryLoadTask extends ActivityAsyncTask<String, Integer, List<Category>> {

		private String errorMessage;

		public CategoryLoadTask(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(List<Category> result) {
			super.onPostExecute(result);
			if (result != null){
				categoryPopup = new CategoryDialog(CategoryBookListActivity.this, result);
				categoryPopup.setDismissListener(new CategoryDialog.DismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        updateTitle(true);
                    }
                });
				categoryPopup.setCategoryListener(new TagSelectListener() {

                    @Override
                    public void onTagSelected(String category, BookTag bookTag) {
                        // Selecting a tag rewrites the shared tag fields. sortPopup is discarded
                        // so that the next show rebuilds it with the choice option set for the new
                        // tag, while sortType keeps its current value.
                        categoryName = category;
                        tagId = String.valueOf(bookTag.getId());
                        tagName = bookTag.getName();
                        isOfficialTag = Boolean.parseBoolean(bookTag.getOfficial());
                        sortPopup = null;
                        updateTitle(true);
                        // Paging restarts, so the result replaces the list and any page request
                        // still running is dropped by the offset check.
                        pageOffset = 0;
                        listView.getRefreshableView().setSelection(0);
                        new BookPageTask(tagId, sortType).execute(new Integer[] { pageOffset,
                                pageSize });
                        categoryPopup.dismiss();
                    }
                });
			}else {
			    ToastUtil.showShortToast(CategoryBookListActivity.this, errorMessage);
			}
		}

		@Override
		protected List<Category> doInBackground(String... params) {
			List<Category> categories = null;
			try {
				categories = ContributeRequest.getInstance().getCategories();
			} catch (ErrorMsgException e) {
				this.errorMessage = e.getErrorMsg();
				e.printStackTrace();
			}
			return categories;
		}

	}
}
