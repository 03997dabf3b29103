/*
 * Shows a daily batch of recommended books as swipeable pages, with a countdown until the next
 * batch. Each onResume calls loadThreeData, which starts LoadThreeBooksTask to fetch the batch and
 * cache cover files in the background, then either switch2RecommendBooksVIew or
 * switch2NetworkExceptionView runs on the UI thread. switch2RecommendBooksVIew drops books whose
 * ids are already stored as viewed for the same show time, and makeViewsByData builds pagerViews.
 * PageChangeListener then removes pages the user has swiped past and saves their ids through
 * recordViewedBookIds. nextBatTimeLeft is shared by the Timer task, the Handler runnable and
 * updateTimeText.
 */
package com.lordalio.module.sanwei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.BitmapUtil;
import com.lordalio.R;
import com.lordalio.common.AppConfig;
import com.lordalio.content.bean.book.BookThree;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.Three;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.net.TangYuanNetworService;
import com.lordalio.content.net.jsonRequest.ThreeRecommendJAO;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.reader.BookIntroductionActivity;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.util.StringUtils;
import com.lordalio.widget.EllipsizeTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ReadOperHandler.OperHandler so that favoriteHandler can report a favorite change back
 * through handler(), which refreshes the pager.
 */
public class SanweiPortletFragment extends Fragment implements ReadOperHandler.OperHandler{
	
	/**
	 * These three root layers are swapped by the switch2* methods, which keep exactly one of them
	 * visible at a time.
	 */
	private View networkDisconnectView;
	private Button tryAgainBtn;
	private View recommendBooksView;
	
	private TextView todayMonth;
	private TextView todayDay;
	private TextView todayWeekday;
	private ViewPager booksViewPager;
	/**
	 * These are reassigned for every book page in makeViewsByData, so after the loop they refer to
	 * the widgets of the last book page built.
	 */
	private ImageView bookConver;
	private TextView bookName;
	private TextView bookAuthor;
	private EllipsizeTextView bookBrief;
	private Button bookLikeBtn;
	private ViewGroup pagerIndicate;
	private View loadingDataProgressView;
	/**
	 * The background task raises this bar by 40 after the fetch, then in equal steps for each
	 * cover, and by 100 when there are no covers to fetch.
	 */
	private ProgressBar loadingProgress;
	private Button createBookBtn;
	private Button refreshNextBatBooksBtn;
	private Button shareBtn;
	private ShareMenuPopWin sharePopWin;
	
	private LayoutInflater inflater;
	/**
	 * Ordered page list, shared by reference with booksPagerAdapter. A page whose tag is a
	 * BookThree is a book page, and other pages have no BookThree tag.
	 */
	private List<View> pagerViews;
	/**
	 * Inflated once and reused as the last pager page whenever time is left before the next batch.
	 */
	private View timeCountdownView;
	private TextView topTipText;
	private TextView hourCountdown;
	private TextView minutesCountdown;
	private TextView secondsCountdown;
	private ViewGroup bottomTipText;
	private ViewGroup todayDatetime;
	
	/**
	 * Integer ids of books the user has swiped past in the current batch, written to shared
	 * preferences as a whole list. It is cleared in loadThreeData and onStop and seeded from the
	 * cache when the show time is unchanged.
	 */
	private List<Integer> recordedBookIds = new ArrayList<Integer>();;//记录用户已阅读的书的id列表;
	/**
	 * Time left until the next batch, counted down by one per second by both the Timer task and
	 * the Handler runnable, and read as seconds by updateTimeText.
	 */
	private long nextBatTimeLeft = 0L;
	private TangYuanSharedPrefUtils sharedPrefUtil;
	private ThreeRecommendJAO threeJAO;
	private ThreeBooksPagerAdapter booksPagerAdapter;
	private ReadOperHandler favoriteHandler;
	/**
	 * Book of the page on screen, read by the share listener. It stays null until a batch with at
	 * least one unfiltered book is shown, and it becomes null on non-book pages.
	 */
	private BookThree currentBook;
	/**
	 * This is the same list object as newBooks in switch2RecommendBooksVIew, so books filtered out
	 * there are also missing from this list.
	 */
	private List<BookThree> bookDataList;
	
	private Timer countDownTimer;
	private CountdownNextBatTimerTask countdownTimerTask;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Helpers are created here, before any view exists, because initAllViews and the load path
		// use them.
		inflater = LayoutInflater.from(getActivity());
		sharedPrefUtil = TangYuanSharedPrefUtils.getInstance();
		threeJAO = new ThreeRecommendJAO();
		favoriteHandler = new ReadOperHandler(this, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent, and its children are looked up later through
		// getView() in initAllViews.
		return inflater.inflate(R.layout.three, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run after onCreateView, because every lookup in initAllViews goes through
		// getView().
		initAllViews();
	}
	
	/**
	 * True once the leading "no more" page is in pagerViews. PageChangeListener reads it so that
	 * it adds that page only once.
	 */
	boolean isAddedSlide = false;
	private void initAllViews() {
		//初始化无网络连接View
		networkDisconnectView = getView().findViewById(R.id.three_view_no_network);
		tryAgainBtn = (Button) networkDisconnectView.findViewById(R.id.three_try_again_btn);
		
		loadingDataProgressView = getView().findViewById(R.id.three_view_loading_progress);
		loadingProgress = (ProgressBar) loadingDataProgressView.findViewById(R.id.three_loading_progress);
		
		//时间倒计时View(不在xml布局中)
		timeCountdownView = inflater.inflate(R.layout.three_time_countdown_item, null);
		topTipText = (TextView) timeCountdownView.findViewById(R.id.three_countdown_top_tip);
		hourCountdown = (TextView) timeCountdownView.findViewById(R.id.three_countdown_hour);
		minutesCountdown = (TextView) timeCountdownView.findViewById(R.id.three_countdown_minute);
		secondsCountdown = (TextView) timeCountdownView.findViewById(R.id.three_countdown_second);
		createBookBtn = (Button) timeCountdownView.findViewById(R.id.btn_three_create_book);
		refreshNextBatBooksBtn = (Button) timeCountdownView.findViewById(R.id.btn_three_refresh_next_bat);
		bottomTipText = (ViewGroup) timeCountdownView.findViewById(R.id.three_countdown_bottom_tip);
		// Brings HomeActivity to the front on tab 0, clearing the activities above it.
		createBookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),HomeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("protlet_tab_index", 0);
				getActivity().startActivity(intent);
			}
		});
		// Shown once the countdown ends: it clears the cached batch data, stops the tick task and
		// fetches again without showing the loading view.
		refreshNextBatBooksBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//清除本地缓存
				sharedPrefUtil.clearUserThreeCache();
				if(countdownTimerTask != null) {
					countdownTimerTask.cancel();//停止定时任务
				}
				//重新加载当前数据
				LoadThreeBooksTask loadTask = new LoadThreeBooksTask();
				loadTask.execute();
			}
		});
		
		//今日三味 书籍总图层图
		recommendBooksView = getView().findViewById(R.id.three_view_show_books);
		todayDatetime = (ViewGroup) getView().findViewById(R.id.three_today_datetime);
		todayMonth = (TextView) getView().findViewById(R.id.three_today_month);
		todayDay = (TextView) getView().findViewById(R.id.three_today_day);
		todayWeekday = (TextView) getView().findViewById(R.id.three_today_weekday);
		booksViewPager = (ViewPager) getView().findViewById(R.id.three_book_pager);
		pagerIndicate = (ViewGroup) getView().findViewById(R.id.three_page_indicate);
		shareBtn = (Button) getView().findViewById(R.id.three_share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The anonymous listener reads currentBook each time it is asked, so the values
				// follow whichever page is showing when the popup queries them.
				if(currentBook != null) {
					sharePopWin = new ShareMenuPopWin(getActivity(), new ShareContextListener() {
						
						@Override
						public String getShareUrl() {
							// Appends the book id and its first chapter id to a fixed base, so
							// book 12 with first chapter 34 gives a path ending in
							// 12/34/index.html.
							String shareUrl = new StringBuffer("http://books.example/book/chapter/").append(currentBook.getId())
									.append("/").append(currentBook.getFirstChapterId()).append("/")
									.append("index.html").toString();
							return shareUrl;
						}
						
						@Override
						public String getShareTitle() {
							return "书屋";
						}
						
						@Override
						public String getShareImageurl() {
							return currentBook.getCoverUrl();
						}
						
						@Override
						public String getShareImageLocalPath() {
							return null;
						}
						
						@Override
						public String getCallbackId() {
							return null;
						}
						
						@Override
						public int getSharePosition() {
							return 517;
						}
						
						@Override
						public String getBookName() {
							return currentBook.getName();
						}

						@Override
						public String getBookSummary() {
							return currentBook.getSummary();
						}

						@Override
						public String getChapterUrl() {
							return ShareUtil.checkLoadChapterUrl(currentBook);
						}

						@Override
						public String getShareMessage() {
							return currentBook.getRecommentText();
						}

						@Override
						public String getChapterTitle() {
							return null;
						}

						@Override
						public String getBookId() {
							return null;
						}

						@Override
						public String getChapterId() {
							return null;
						}
					});
					// The popup is attached to the window of the indicator view and placed at the
					// bottom.
					sharePopWin.showAtLocation((View) getView().findViewById(R.id.three_page_indicate),
							Gravity.BOTTOM, 0, 0);
				}
			}
		});
	}

	private void loadThreeData() {
		// Clearing first means the ids of earlier views are restored only from shared preferences,
		// in switch2RecommendBooksVIew.
		recordedBookIds.clear();
		if(!TangYuanNetworService.getInstance().isNetworkAvailable()) {
			//无网络
			this.switch2NetworkExceptionView();
		} else {
			//有网络加载数据
			switch2LoadingProgressView();
			LoadThreeBooksTask loadTask = new LoadThreeBooksTask();
			loadTask.execute();
		}
	}
	
	private void switch2LoadingProgressView() {
		loadingDataProgressView.setVisibility(View.VISIBLE);
		recommendBooksView.setVisibility(View.GONE);
		networkDisconnectView.setVisibility(View.GONE);
	}
	
	/**
	 * The retry listener is set again on each call, replacing the previous one.
	 */
	private void switch2NetworkExceptionView() {
		shareBtn.setVisibility(View.INVISIBLE);
		loadingDataProgressView.setVisibility(View.GONE);
		recommendBooksView.setVisibility(View.GONE);
		networkDisconnectView.setVisibility(View.VISIBLE);
		//添加重试按钮事件
		tryAgainBtn.setOnClickListener(new TryAgainBtnClickListener());
	}
	
	@SuppressLint("SimpleDateFormat")
	private void switch2RecommendBooksVIew(final Three result) {
		
		// The share and create buttons are reset here because instantiateItem and the countdown
		// runnable may have hidden them for an earlier batch.
		shareBtn.setVisibility(View.VISIBLE);
		todayDatetime.setVisibility(View.VISIBLE);
		createBookBtn.setVisibility(View.VISIBLE);
		refreshNextBatBooksBtn.setVisibility(View.GONE);

		loadingDataProgressView.setVisibility(View.GONE);
		recommendBooksView.setVisibility(View.VISIBLE);
		networkDisconnectView.setVisibility(View.GONE);
		
		//今日时间
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives 0 and is shown as 1.
		int mouth = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		int oldWeekday = calendar.get(Calendar.DAY_OF_WEEK);//因为按中国人的习惯修改为星期一到星期日对应 1~7
		int weekday = oldWeekday-1 >=0?oldWeekday-1:oldWeekday;
		int typeIndex = weekday-1;
		// The shown weekday is the full day name from the "EEEE" pattern in the default locale.
		String format = "EEEE";
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		String week = sdf.format(calendar.getTime());
		todayMonth.setText(String.valueOf(mouth));
		todayDay.setText(String.valueOf(date));
		todayWeekday.setText(week);

		// Both values come from the server response. For example, nextShowTime 1000 and serverTime
		// 400 leave 600, which the countdown shows as 0:10:00. Zero or less means the batch has
		// already expired, so no countdown starts.
		nextBatTimeLeft = result.getNextShowTime() - result.getServerTime();
		if(nextBatTimeLeft > 0) {
			startCountdownTime();//开始倒计时
		}

		//有网络连接
		bookDataList = result.getRecommendBooks();
		// This is an alias, not a copy: removeAll below also removes books from bookDataList.
		List<BookThree> newBooks = bookDataList;
		int rawCount = newBooks.size();
		/* ###########################过滤用户已看过的书###################### */
		long newShowTime = result.getShowTime();
		// This is read before any clear below, so the comparisons that follow use the old cached
		// value.
		long cacheShowTime = sharedPrefUtil.getCachedThreeShowTime();
		//过滤掉已看的作品
		List<BookThree> removeBooks = new ArrayList<BookThree>();
		// For an older show time, the cache is cleared, and because cacheShowTime still holds the
		// old value, neither branch below runs and nothing is filtered.
		if(newShowTime < cacheShowTime) {
			//当接口返回新三味的时间，还是之前日期的话
			sharedPrefUtil.clearUserThreeCache();
		}
		// A newer batch resets the viewed list and stores its show time, so no book is filtered on
		// the first load of a batch.
		if(newShowTime > cacheShowTime) {
			//新的三味数据更新，清空之前数据
			sharedPrefUtil.clearThreeViewedBooks();
			sharedPrefUtil.cacheThreeShowTime(newShowTime);//更新本地日期
		} else if(newShowTime == cacheShowTime) {
			//当前未更新三味数据
			recordedBookIds.clear();
			List<Integer> cachedIds = sharedPrefUtil.getThreeViewedBooks();
			if(cachedIds.size() > 0) {
				//有缓存数据，与当前新数据相比较，更新数据
				for(int i=0; i<newBooks.size(); i++) {
					// getId is a String, so Integer.valueOf parses it to match the cached Integer
					// ids, and a non-numeric id throws NumberFormatException.
					if(cachedIds.contains(Integer.valueOf(newBooks.get(i).getId())) ) {
						removeBooks.add(newBooks.get(i));
					}
				}
				newBooks.removeAll(removeBooks);
				recordedBookIds.addAll(cachedIds);
			}
		}
		int filtedCount = newBooks.size();
		boolean hasMoreBooks = false;
		// hasMoreBooks is true only when some books were filtered out, which means the user has
		// already swiped past some of this batch.
		if(rawCount != filtedCount) {
			hasMoreBooks = true;
		} else {
			hasMoreBooks = false;
		}
		//获取到可用数据及书籍封面缓存路径之后 改版UI数据
		makeViewsByData(newBooks, hasMoreBooks);
		// This runs after makeViewsByData, so the flag starts false for each new pager even when
		// that call added the leading page.
		isAddedSlide = false;
		booksPagerAdapter = new ThreeBooksPagerAdapter(pagerViews);
		booksViewPager.setAdapter(booksPagerAdapter);
		
		//设置首屏显示页面：有已看过的书被过滤时默认显示第二页，否则就显示第一页
		int defaultPage = hasMoreBooks?1:0;
		booksViewPager.setCurrentItem(defaultPage);
		// The listener is registered after setCurrentItem, so the initial selection does not run
		// the page-removal logic.
		booksViewPager.setOnPageChangeListener(new PageChangeListener());
		//判断用户是否是首次查看，若首次则显示使用引导
		if(!sharedPrefUtil.isThreeGuideImgShow()) {
			showUserGuideImg();
		}
	}
	
	/**
	 * Builds the pages in order: an optional leading "no more" page, one page per book with one
	 * dot each, then the countdown page. For example, books 6 and 7 with filtering and time left
	 * give [noMore, 6, 7, countdown] and two dots. With no time left, every page is replaced by a
	 * single retry page.
	 */
	private void makeViewsByData(List<BookThree> books, boolean hasMoreBooks) {
		this.pagerIndicate.setVisibility(View.VISIBLE);
		this.pagerIndicate.removeAllViews();
		
		this.pagerViews = new ArrayList<View>();
		//添加更多书籍的下一页
		if(hasMoreBooks && books.size() > 0) {
			//添加找不到更多书籍的页面
			View slideNoMoreView = inflater.inflate(R.layout.three_slide_nomore_item, null);
			pagerViews.add(slideNoMoreView);
			isAddedSlide = true;
		}
		
		for(int j=0; j<books.size(); j++) {
			View recommendBookView = inflater.inflate(R.layout.three_recommend_book_item, null);
			bookConver = (ImageView) recommendBookView.findViewById(R.id.three_book_conver);
			bookName = (TextView) recommendBookView.findViewById(R.id.three_book_name);
			bookAuthor = (TextView) recommendBookView.findViewById(R.id.three_book_authe);
			bookBrief = (EllipsizeTextView) recommendBookView.findViewById(R.id.three_book_brief);
			bookLikeBtn = (Button) recommendBookView.findViewById(R.id.three_book_like);
			
			if(favoriteHandler.isFav(books.get(j).getId())) {
				// The Boolean tag holds the favorite state that BookLikeBtnClickListener reads and
				// inverts on click.
				bookLikeBtn.setTag(true);
				bookLikeBtn.setBackgroundResource(R.drawable.three_add_fav_yes);
			} else {
				bookLikeBtn.setTag(false);
				bookLikeBtn.setBackgroundResource(R.drawable.three_add_fav_no);
			}
			bookLikeBtn.setOnClickListener(new BookLikeBtnClickListener(books.get(j)));
			
			//封面：如果没有下载到封面或者本地没有读取到缓存封面，则使用默认图
			Bitmap converImg = BitmapUtil.getCompressImageDrawable(books.get(j).getCachedConverPath(), 60);
			if(converImg != null) {
				bookConver.setImageBitmap(converImg);
			} else {
				bookConver.setImageResource(R.drawable.nocover640_400);
			}
			// Final copies are needed because the anonymous click listener captures them.
			final String  bookId = books.get(j).getId();
			final BookThree book = books.get(j);
			bookConver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BookIntroductionActivity.class);
					intent.putExtra("bookid", bookId);
					intent.putExtra("book_data", book);
					startActivity(intent);
				}
			});
			
			bookName.setText("《"+books.get(j).getName()+"》");
			bookAuthor.setText(books.get(j).getAuthor().getNickName() + "   作品");
			bookBrief.setText(books.get(j).getRecommentText());
			bookBrief.setMaxLines(4);
			
			//书籍View绑定数据
			recommendBookView.setTag(books.get(j));
			pagerViews.add(recommendBookView);
			if(j == 0) {
				this.pagerIndicate.addView(getIndicatePotionView(true), j);
			} else {
				this.pagerIndicate.addView(getIndicatePotionView(false), j);
			}
		}
		//添加页面触发时间倒计时
		if(this.nextBatTimeLeft > 0) {
			topTipText.setText(getResources().getString(R.string.three_time_countdown_begin_tip));
			bottomTipText.setVisibility(View.VISIBLE);
			this.pagerViews.add(this.timeCountdownView);
		} else {
			//当前批次时间已完，但是没有可以新三味，清空数据，显示无新三味，重试按钮
			pagerViews.clear();
			View noDataOrNetworkVIew = inflater.inflate(R.layout.three_no_network_view, null);
	    	Button tryBtn = (Button) noDataOrNetworkVIew.findViewById(R.id.three_try_again_btn);
			tryBtn.setOnClickListener(new TryAgainBtnClickListener());
			this.pagerViews.add(noDataOrNetworkVIew);
		}
		
		// With no books, currentBook keeps whatever value it had before.
		if(books.size() > 0) {
			this.currentBook = books.get(0);
		}
	}
	
	/**
	 * Shows a full-screen guide popup centered over the main layout. Any touch on its content
	 * dismisses it, and dismissal records that the guide has been seen.
	 */
	private void showUserGuideImg() {
		View contentView = inflater.inflate(R.layout.three_guid_tip_pop, null);
		final PopupWindow guidePopwin = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		guidePopwin.setOutsideTouchable(true);
		guidePopwin.setAnimationStyle(android.R.style.Animation_Dialog);
		guidePopwin.update();
		guidePopwin.setTouchable(true);
		guidePopwin.setFocusable(true);
		Drawable bg = getResources().getDrawable(R.drawable.read_night_mask_bg);
		guidePopwin.setBackgroundDrawable(bg);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				guidePopwin.dismiss();
				return true;
			}
		});
		guidePopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sharedPrefUtil.setThreeGuideImgShow(true);
			}
		});
		guidePopwin.showAtLocation((View) getView().findViewById(R.id.three_main),
				Gravity.CENTER, 0, 0); 
	}
	
	/**
	 * Builds one indicator dot with 5-pixel margins, using the focused drawable when isFoucs is
	 * true.
	 */
	private ImageView getIndicatePotionView(boolean isFoucs) {
		ImageView indecatePoint = new ImageView(getActivity());
		LinearLayout.LayoutParams pointLayoutParams = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pointLayoutParams.setMargins(5, 5, 5, 5);
		indecatePoint.setLayoutParams(pointLayoutParams);
		if(isFoucs) {
			indecatePoint.setBackgroundResource(R.drawable.indecate_current);
		} else {
			indecatePoint.setBackgroundResource(R.drawable.indecate_none_current);
		}
		return indecatePoint;
	}
	
	/**
	 * Keeps book pages from being revisited: passed books are removed, their ids are recorded, and
	 * the selection is moved to match the shifted list.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			// The listener is detached because setCurrentItem and the adapter updates below would
			// otherwise call onPageSelected again. A new instance is registered at the end.
			booksViewPager.setOnPageChangeListener(null);//取消Listener监听
			// Moving from the first book to the second: for example, [b1, b2, b3, countdown] at
			// index 1 becomes [noMore, b2, b3, countdown], so b2 stays at index 1 and b1 is
			// recorded as viewed.
			if(index == 1 && pagerViews.size() > 2 && !isAddedSlide) {
				//当向后翻页前一页没有换成下一页时刷新list集合，重绘ui
				//移除前一个书籍
				pagerViews.remove(index-1);
				//添加新的 slideNoMore 固定页面
				View slideNoMoreView = inflater.inflate(R.layout.three_slide_nomore_item, null);
				pagerViews.add(0, slideNoMoreView);
				booksPagerAdapter.updateViews(pagerViews);
				isAddedSlide = true;
				//更新当前书已经被查看的数据
				recordViewedBookIds();
			} else if(index == 0 && pagerViews.size() > 1) {
				//滑到固定的第一页时，退回到第二页
				index = 1;//需要显示部分书籍的展示页面
			} else if(index == pagerViews.size()-1) {
				//已经滑动到最后一页，移除前面所有页面，只保留最后一页
				for(int k=pagerViews.size()-2; k>=0; k--) {
					pagerViews.remove(k);
				}
				index = 0;
				booksPagerAdapter.updateViews(pagerViews);
				//更新当前书已经被查看的数据
				recordViewedBookIds();
			} else if(index>1 && index<=pagerViews.size()-2) {
				//向后翻页被查看时，前一页需要被剔除
				pagerViews.remove(index-1);
				booksPagerAdapter.updateViews(pagerViews);
				index --;
				//更新当前书已经被查看的数据
				recordViewedBookIds();
			}
			//重绘instate_point图层
			showIndicatePoints();
			booksViewPager.setCurrentItem(index);
			// The tag is null on non-book pages, so currentBook becomes null there and the share
			// button does nothing.
			currentBook = (BookThree) pagerViews.get(index).getTag();
			booksViewPager.setOnPageChangeListener(new PageChangeListener());//重新注册Listener监听
		}
		
	}
	
	/**
	 * Counts the book pages left and redraws one dot for each, focusing the first dot because the
	 * pages before the shown book have been removed. With no book pages, the indicator is hidden
	 * instead.
	 */
	private void showIndicatePoints() {
		int bookView = 0;
		for(int k=0;k<pagerViews.size(); k++) {
			Object tag = pagerViews.get(k).getTag();
			if(tag != null && (tag instanceof BookThree)) {
				bookView ++ ;
			}
		}
		if(bookView == 0) {
			pagerIndicate.setVisibility(View.INVISIBLE);
		} else {
			pagerIndicate.removeAllViews();
			pagerIndicate.setVisibility(View.VISIBLE);
			for(int v=0;v<bookView; v++) {
				if(v == 0) {
					pagerIndicate.addView(getIndicatePotionView(true), v);
				} else {
					pagerIndicate.addView(getIndicatePotionView(false), v);
				}
				
			}
		}
	}
	
	/**
	 * Refetches when the network is available, otherwise shows a toast. Unlike loadThreeData, it
	 * does not switch to the loading view first.
	 */
	class TryAgainBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(TangYuanNetworService.getInstance().isNetworkAvailable()) {
				//有网络，重新加载数据
				LoadThreeBooksTask loadTask = new LoadThreeBooksTask();
				loadTask.execute();
			} else {
				Toast.makeText(getActivity(), "网络连接不可用，请检查！", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Viewed books are the batch books no longer on any page. For example, bookDataList [6, 7, 8]
	 * with pages still holding 7 and 8 adds 6. Books filtered earlier are absent from bookDataList
	 * and survive only through the seeded recordedBookIds.
	 */
	private void recordViewedBookIds() {
		List<BookThree> viewedBooks = new ArrayList<BookThree>(bookDataList);//复制当前批次的书籍列表
		for(int i=0; i<pagerViews.size(); i++) {
			Object tag = pagerViews.get(i).getTag();
			// The page tags are the same objects that bookDataList holds, because makeViewsByData
			// received that same list.
			if(tag != null && tag instanceof BookThree) {
				//剔除当前页面显示的书籍
				viewedBooks.remove(tag);
			}
		}
		for(int w=0; w<viewedBooks.size(); w++) {
			// Ids are strings in BookThree and are parsed to int for the stored list.
			int newId = Integer.parseInt(viewedBooks.get(w).getId());
			if(!recordedBookIds.contains(newId)) {
				recordedBookIds.add(newId);//保存已经浏览过的书籍的id到记录列表
			}
		}
		viewedBooks.clear();
		//保存已经浏览过的书籍列表到本地
		sharedPrefUtil.setThreeViewedBooks(recordedBookIds);
	}
	
	/**
	 * Pages are views held in a list that the fragment edits directly, and updateViews notifies
	 * after each edit.
	 */
	class ThreeBooksPagerAdapter extends PagerAdapter {
		
		private List<View> viewList;
		public ThreeBooksPagerAdapter(List<View> views) {
			this.viewList = views;
		}
		
		public void updateViews(List<View> views) {
			this.viewList = views;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return this.viewList == null? 0 : this.viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The favorite state is re-read on each rebuild, so that a notify from handler() shows
			// the result of doFav.
			View uiLikeView = viewList.get(position).findViewById(R.id.three_book_like);
			if(uiLikeView != null && uiLikeView instanceof Button) {
				Button uiLikeButton = (Button) uiLikeView;
				Object tag = viewList.get(position).getTag();
				if(tag != null && (tag instanceof BookThree)) {
					String bookId = ((BookThree)tag).getId();
					boolean favTag = favoriteHandler.isFav(bookId)?true:false;
					int bgResource = favTag? R.drawable.three_add_fav_yes : R.drawable.three_add_fav_no;
					uiLikeButton.setTag(favTag);
					uiLikeButton.setBackgroundResource(bgResource);
				}
			}
			container.addView(viewList.get(position));
			// One page left means the countdown or retry page. The Timer task is stopped and the
			// Handler runnable takes over, with removeCallbacks first so only one one-second chain
			// runs.
			if(getCount() == 1) {
				//当只剩余一页：只显示时间倒计时，没有书籍数据时
				if(countdownTimerTask != null) {
					countdownTimerTask.cancel();
				}
				todayDatetime.setVisibility(View.INVISIBLE);
				updateTimeText(nextBatTimeLeft);
				shareBtn.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, 1000);
			}
			return viewList.get(position);
		}
		
	}
	
	/**
	 * Created during fragment construction, so it posts to the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new Handler();
	/**
	 * Ticks once a second: it decrements and redraws, then reschedules itself. At zero it stops
	 * rescheduling and swaps the create button for the refresh button.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			if(nextBatTimeLeft > 0) {
				nextBatTimeLeft --;
				updateTimeText(nextBatTimeLeft);
				
				handler.postDelayed(this, 1000);
				createBookBtn.setVisibility(View.VISIBLE);
				refreshNextBatBooksBtn.setVisibility(View.GONE);
			} else {
				topTipText.setText(getResources().getString(R.string.three_time_countdown_finished_tip));
				bottomTipText.setVisibility(View.INVISIBLE);
				createBookBtn.setVisibility(View.GONE);
				refreshNextBatBooksBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Splits seconds into hours, minutes and seconds, then borrows when a field is zero. For
	 * example, 3725 gives 1:2:5, 120 gives 0:1:59 after the second borrow, and 3605 gives 0:59:5
	 * after the first borrow.
	 */
	private void updateTimeText(long leftTimeSec) {
		// 计算倒计时的时分秒
    	long h = leftTimeSec/3600;
    	long m = (leftTimeSec-60*h*60)/60;
    	if(h < 0) {
    		h=0;
    	}
    	if(m < 0) {
    		m=0;
    	}
    	long s = leftTimeSec-60*h*60-60*m;
    	if(m == 0 && h > 0) {
    		m=59;
    		h-=1;
    	}
    	if(s == 0 && m>0) {
    		s=59;
    		m-=1;
    	}
    	//剩余时间显示到倒计时UI
		this.hourCountdown.setText(String.valueOf(h));
		this.minutesCountdown.setText(String.valueOf(m));
		this.secondsCountdown.setText(String.valueOf(s));
	}
	
	
	/**
	 * Fetches the batch and caches covers off the UI thread, then picks the books view or the
	 * error view on the UI thread.
	 */
	class LoadThreeBooksTask extends AsyncTask<Void, Integer, Three> {

		@Override
		protected Three doInBackground(Void... voids) {
			Three three = null;
			try {
				three = threeJAO.getTodayThree();
				if(three.getRecommendBooks() != null && three.getRecommendBooks().size() > 0) {
					loadingProgress.incrementProgressBy(40);
					int size = three.getRecommendBooks().size();
					// Integer division: 3 books give steps of 20, filling the bar to 100, while 7
					// books give steps of 8, reaching 96.
					int progressStep = 60/size;//下载图片占60%的进度
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)/* 判断系统是否存在SD卡 */) {
						for(int k=0; k<size; k++) {
							BookThree tempBook = three.getRecommendBooks().get(k);
							/******* 1. 本地读取已经存在的封面图片 ********/
							String tempPath = AppConfig.IMAGE_CACHE_PATH;
							// The file name combines the batch id and the book id, so each cover
							// is downloaded once per batch and is reused on later loads.
							String tempName = "three_" + three.getId() + "_" + three.getRecommendBooks().get(k).getId() + ".t";
							File tempFile = new File(tempPath + File.separatorChar + tempName);
							/******* 2. 没有，则下载封面图片 ********/
							if(tempFile == null || !tempFile.exists()) {
								String coverUrl = tempBook.getCoverUrl();
								if(StringUtils.isNotBlank(coverUrl) && coverUrl.startsWith("http://")) {
									tempFile = threeJAO.downloadBookConver(coverUrl, tempPath, tempName);
								} else {
									// 没有提供URL或URL无效，就为null
									tempFile = null;
								}
							}
							/******* 3. 记录封面缓存文件路径 ********/
							if(tempFile != null) {
								three.getRecommendBooks().get(k).setCachedConverPath(tempFile.getAbsolutePath());
							} else {
								// An empty path marks a book without a cached cover, and
								// makeViewsByData then uses the default image.
								three.getRecommendBooks().get(k).setCachedConverPath("");
							}
							loadingProgress.incrementProgressBy(progressStep);//增加每张图片下载完成后的加载进度
						}
					} else {
						//没有SD卡，不缓存封面
						loadingProgress.incrementProgressBy(100);
					}
				} else {
					loadingProgress.incrementProgressBy(100);
				}
			} catch(ErrorMsgException e) {
				// A failed fetch returns null, which onPostExecute turns into the error view.
				three = null;
			}
			return three;
		}

		@Override
		protected void onPostExecute(Three result) {
			//收到书籍封面缓存文件路径，每推荐书籍的封面缓存完成，改变UI显示
			if(result != null && result.getShowTime()>0 && result.getRecommendBooks() != null
					&& result.getRecommendBooks().size()>0) {
				switch2RecommendBooksVIew(result);
			} else {
				switch2NetworkExceptionView();
			}
		}
		
	}
	
	/**
	 * Toggles the favorite state of one book. It reads the Boolean tag on the button and asks
	 * favoriteHandler for the opposite value.
	 */
	class BookLikeBtnClickListener implements View.OnClickListener {

		private ReadBook userFav;
		
		/**
		 * The BookThree passed in from makeViewsByData is accepted here as a ReadBook.
		 */
		public BookLikeBtnClickListener(ReadBook readBook) {
			this.userFav = readBook;
		}
		
		@Override
		public void onClick(View v) {
			Button uiLikeButton = (Button)v;
			Object fav = uiLikeButton.getTag();
			boolean isFav = (Boolean) fav;
			favoriteHandler.doFav(!isFav, userFav);
		}
		
	}
	
	/**
	 * OperHandler callback: a notify rebuilds every page, and instantiateItem redraws each
	 * favorite button from favoriteHandler.isFav.
	 */
	@Override
	public void handler(boolean isFaved, String bid) {
		this.booksPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches the batch again and rebuilds the pager.
		loadThreeData();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The ids have already been written to shared preferences, so clearing them here loses
		// nothing that the next load cannot restore.
		if(recordedBookIds != null) {
			recordedBookIds.clear();
		}
		stopCountdownTime();
	}
	
	@Override
	public void onDestroy() {
		stopCountdownTime();
		super.onDestroy();
	}
	
	/**
	 * Each call schedules a new task, because a cancelled TimerTask cannot be scheduled again. The
	 * task first runs after one second, then once every second.
	 */
	private void startCountdownTime() {
		if(countDownTimer == null) {
			countDownTimer = new Timer(false);
		}
		if(countdownTimerTask != null) {
			countdownTimerTask.cancel();
			countdownTimerTask = null;
		}
		countdownTimerTask = new CountdownNextBatTimerTask();
	    countDownTimer.schedule(countdownTimerTask, 1000, 1000);//延迟一秒后开启该任务，每秒执行一次
	}
	
	/**
	 * The Timer is set to null after cancel because a cancelled Timer accepts no new tasks, so
	 * startCountdownTime builds a fresh one.
	 */
	private void stopCountdownTime() {
		if(countdownTimerTask != null) {
			countdownTimerTask.cancel();
			countdownTimerTask = null;
		}
		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer.purge();
			countDownTimer = null;
		}
	}
	
	/**
	 * Counts nextBatTimeLeft down on the Timer thread and cancels itself once the value reaches
	 * zero.
	 */
	class CountdownNextBatTimerTask extends TimerTask {

		@Override
		public void run() {
			if(nextBatTimeLeft > 0) {
				nextBatTimeLeft --;
			} else {
				this.cancel();
			}
		}
		
	}
}
