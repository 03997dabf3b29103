/*
 * Builds and fills the page shown when a reader reaches the end of a book, as a plain object that
 * owns an inflated layout and hands it out through getContentView. Construction inflates the
 * layout, caches its widgets and paints them for the stored reading theme, then one second later
 * starts LoadBookInfoTask. That task fetches the book, saves it to the local database and, back on
 * the main thread, fills the author, status and counters through displayData before starting
 * LoadRecommendBooksTask. The second task lays out the recommended books two per row and decides
 * how much of the cartoon block fits on screen. The two tasks share state through hasCartoon and
 * isFavorited, so displayData must run before the recommendation result is handled.
 */
package com.lordalio.module.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.reader.ReadEndPageLayoutMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Not a View subclass: it wraps one inflated layout. It must be created and driven from the main
 * thread, because it starts AsyncTasks and posts a Runnable to a view, and both need the UI
 * thread.
 */
public class BookEndPageView {
	/**
	 * Root of the inflated end page. Every widget field below is looked up inside it, so replacing
	 * it means every widget field must be looked up again.
	 */
	private View contentView;
	
	/**
	 * Used for inflation, resources, toasts and starting activities.
	 * RecommendBookViewClickListener casts it to Activity, so it must be the hosting Activity, not
	 * an application context.
	 */
	private Context context;
	
	/**
	 * Id passed to both background requests. It is fixed for the object's lifetime, so refreshData
	 * always reloads the same book.
	 */
	private String bookId;
	
	private View layoutRoot;
	private ImageButton topBackBtn;
	private ImageButton topCatalogBtn;
	
	private TextView bookFinishStatus;
	
	private ImageView viewAuthorHead;
	private TextView tvAuthorName;
	private TextView tvAuthorIntroduce;
	
	private View btn_book_end_reward;
	private ImageView iv_book_end_reward;
	private TextView tv_book_end_reward;
	
	private View btnComment;
	private ImageView ivCommentIcon;
	private TextView tvCommentCount;
	
	private View btn_book_end_share;
	private ImageView iv_book_end_share;
	private TextView tv_book_end_share;
	
	private View btn_book_end_favorite;
	private ImageView iv_book_end_favorite;
	private TextView tv_book_end_favorite;
	/**
	 * Last favorite state from updateFavoriteIconStatus. updateSkinTheme reads it so that a theme
	 * switch redraws the matching favorite icon; until data arrives it is false.
	 */
	private boolean isFavorited;
	
	private View view_menu_bar_divider_line;
	
	/**
	 * Compact one-line cartoon recommendation. LoadRecommendBooksTask uses it in place of the full
	 * block below when the screen is short.
	 */
	private TextView tv_book_end_simple_cartoon_recommend;
	/**
	 * Full cartoon block with cover, name and author. Its visibility is decided only after
	 * recommendations load, not in displayData.
	 */
	private View layout_book_end_cartoon;
	private TextView tv_book_end_cartoon_recommend;
	private ImageView iv_book_end_cartoon_cover;
	private TextView tv_book_end_cartoon_name;
	private TextView tv_book_end_cartoon_author;
	
	private TextView tvRecommendTitle;
	private TableLayout tableRecommendBooks;
	
	private boolean isLoadBookInfoTaskOk = false;
	private boolean isLoadRecommendBooksTaskOk = false;
	/**
	 * Set to true by displayData when the book carries cartoon info and never reset.
	 * LoadRecommendBooksTask reads it to decide whether any cartoon view is shown.
	 */
	private boolean hasCartoon;
	
	/**
	 * The book-info request is not started at once: it is queued on the content view with a 1000
	 * ms delay, so the first network call begins about a second after construction rather than
	 * during it.
	 */
	public BookEndPageView(Context context,final String bookId) {
		this.bookId = bookId;
		this.context = context;
		// Must come before postDelayed, because that call is made on contentView, which iniView
		// creates.
		iniView(context);
		contentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread, as AsyncTask.execute requires, because the Runnable is
				// delivered through the view's message queue.
				new LoadBookInfoTask().execute(bookId);
			}
		}, 1000);
	}
	
	/**
	 * Returns the layout made in the constructor. The null branch only rebuilds it if contentView
	 * has been cleared, and a rebuild inflates a fresh layout with no book data in it.
	 */
	public View getContentView(){
		if(this.contentView==null){
			iniView(context);
		}
		
		return this.contentView;
	}
	
	/**
	 * Inflates with a null parent, so layout params on the root are not applied until the caller
	 * attaches the view somewhere.
	 */
	private void iniView(Context context) {
		this.context = context;
		this.contentView = LayoutInflater.from(context).inflate(R.layout.view_read_book_end, null);
		this.layoutRoot = this.contentView.findViewById(R.id.layout_root_book_end);
		
		topBackBtn = (ImageButton) contentView.findViewById(R.id.top_bar_action_back);
		topCatalogBtn = (ImageButton) contentView.findViewById(R.id.top_bar_chapter_catalog_action);
		
		// The settings button in the shared top bar is hidden on this page; only back and catalog
		// stay visible.
		contentView.findViewById(R.id.top_bar_setting_action).setVisibility(View.GONE);
		
		bookFinishStatus = (TextView) contentView.findViewById(R.id.book_end_finish_status);
		
		viewAuthorHead = (ImageView) contentView.findViewById(R.id.book_end_account_headview);
		tvAuthorName = (TextView) contentView.findViewById(R.id.book_end_author_name);
		tvAuthorIntroduce = (TextView) contentView.findViewById(R.id.book_end_author_introduce);
		
		btn_book_end_reward = contentView.findViewById(R.id.btn_book_end_reward);
		iv_book_end_reward = (ImageView) contentView.findViewById(R.id.iv_book_end_reward);
		tv_book_end_reward = (TextView) contentView.findViewById(R.id.tv_book_end_reward);
		
		btnComment = contentView.findViewById(R.id.btn_book_end_comment);
		ivCommentIcon = (ImageView) contentView.findViewById(R.id.iv_book_end_comment);
		tvCommentCount = (TextView) contentView.findViewById(R.id.tv_book_end_comment_count);
		
		btn_book_end_share = contentView.findViewById(R.id.btn_book_end_share);
		iv_book_end_share = (ImageView) contentView.findViewById(R.id.iv_book_end_share);
		tv_book_end_share = (TextView) contentView.findViewById(R.id.tv_book_end_share);
		
		btn_book_end_favorite = contentView.findViewById(R.id.btn_book_end_favorite);
		iv_book_end_favorite = (ImageView) contentView.findViewById(R.id.iv_book_end_favorite);
		tv_book_end_favorite = (TextView) contentView.findViewById(R.id.tv_book_end_favorite);
		
		view_menu_bar_divider_line = contentView.findViewById(R.id.view_menu_bar_divider_line);
		
		tv_book_end_simple_cartoon_recommend = (TextView) contentView.findViewById(R.id.tv_book_end_simple_cartoon_recommend);
		
		layout_book_end_cartoon = contentView.findViewById(R.id.layout_book_end_cartoon);
		tv_book_end_cartoon_recommend = (TextView) contentView.findViewById(R.id.tv_book_end_cartoon_recommend);
		iv_book_end_cartoon_cover = (ImageView) contentView.findViewById(R.id.iv_book_end_cartoon_cover);
		tv_book_end_cartoon_name = (TextView) contentView.findViewById(R.id.tv_book_end_cartoon_name);
		tv_book_end_cartoon_author = (TextView) contentView.findViewById(R.id.tv_book_end_cartoon_author);
		
		tvRecommendTitle = (TextView) contentView.findViewById(R.id.label_book_end_recommend_title);
		tableRecommendBooks = (TableLayout) contentView.findViewById(R.id.table_book_end_recommend_books);
		
		// 69633 is the day skin theme
		int skinTheme = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
		// Runs before any book data arrives, so the favorite icon is drawn in its unfavorited form
		// here, because isFavorited is still false.
		updateSkinTheme(skinTheme);
	}

	/**
	 * Starts a new LoadBookInfoTask with no delay. On success it again chains a
	 * LoadRecommendBooksTask, so every call repeats both network requests and rebuilds the
	 * recommendation table.
	 */
	public void refreshData(){
		new LoadBookInfoTask().execute(bookId);
	}
	
	public void updateCommentCount(long commentCount) {
		// The raw count is kept as the view's tag, while the text shows the shortened form from
		// StringUtils.handlerCount.
		tvCommentCount.setTag(commentCount);
		tvCommentCount.setText(StringUtils.handlerCount(commentCount));
	}
	
	/**
	 * Both the icon and the count are replaced on each call. The stored flag also drives the icon
	 * chosen later by updateSkinTheme.
	 */
	public void updateFavoriteIconStatus(boolean bookIsFavorited,long favoritedCount){
		this.isFavorited = bookIsFavorited;
		int drawableId = isFavorited ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white;
		iv_book_end_favorite.setImageDrawable(context.getResources().getDrawable(drawableId));
		tv_book_end_favorite.setText(StringUtils.handlerCount(favoritedCount));
	}
	
	public void updateShareCount(int shareCount){
		tv_book_end_share.setText(StringUtils.handlerCount(shareCount));
	}
	
	/**
	 * Adds rewardCoinCount to the running total kept in the reward label's tag and shows the
	 * result. For example, with no tag yet, a call with 30 shows convertAmount(30); a total of 0
	 * shows the reward label text instead of a number.
	 */
	public void updateRewardCoinCount(int rewardCoinCount){
		long rewardCount = 0;
		// Any tag that cannot be read as a Long, including the null tag before the first call,
		// throws inside this block and is caught, so rewardCount stays at 0.
		try {
			rewardCount = (Long) tv_book_end_reward.getTag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The long sum is narrowed to int, so a total beyond the int range wraps around rather
		// than failing.
		int count = (int) (rewardCoinCount + rewardCount);
		tv_book_end_reward.setText(StringUtils.convertAmount(count));
		if (count == 0) {
			tv_book_end_reward.setText("打赏");
		}else{
			tv_book_end_reward.setText(StringUtils.convertAmount(count));
		}
		// The stored tag is the int total, and it becomes the starting value the next call tries
		// to read.
		tv_book_end_reward.setTag(count);
	}
	
	/**
	 * A null book changes nothing. Otherwise author fields are set only when an author is present,
	 * and the counters are always refreshed from the book.
	 */
	public void displayData(final ReadBook book) {
		if (book != null) {
			final TagUser user = book.getAuthor();
			if (user != null) {
				// With a null or empty avatar, no image is loaded and the view keeps whatever it
				// showed before.
				if (user.getAvatar() != null && user.getAvatar().length() > 0) {
					String avatar_url=ImageUrlUtil.resizeAvatarUrl(user.getAvatar(), ImageUrlUtil.TargetSize.AVATAR_180);
					ImageLoadUtil.displayCircleImage(viewAuthorHead, avatar_url, R.drawable.guest);
				}
				// Verified authors show their verification text; all other authors show their
				// status text.
				tvAuthorIntroduce.setText(user.isAuth() ? user.getVerifyInfo():user.getStatusInfo());
				String authorName = user.getNickName();
				tvAuthorName.setText(authorName);
				
				// Replaces any earlier listener, so repeated displayData calls leave one handler
				// that opens the latest author.
				viewAuthorHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The analytics event records whether the reader is logged in at the
						// moment of the tap, not when the page was built.
						AnalyticsTools.onEvent(context, "read_end_page_author_head", "is_login",String.valueOf(AccountManager.getInstance().isLogined()));
						Intent intent = new Intent(context, FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
						context.startActivity(intent);
					}
				});
			}

			// Shows "已完结" (finished) for a finished book and "未完待续" (to be continued) otherwise.
			bookFinishStatus.setText(book.isFinished()?"已完结":"未完待续");
			updateFavoriteIconStatus(book.isbookFav(), book.getBookShelfCount());
			
			long commentCount = book.getCommentCount();
			updateCommentCount(commentCount);
			updateShareCount(book.getShareCount());
			updateRewardCoinCount(book.getRewardedCoins());
			// The cartoon texts are filled in here, but both cartoon views keep their current
			// visibility. LoadRecommendBooksTask decides which one shows, and it relies on
			// hasCartoon being set here first.
			if(book.getCartoon_info()!=null){
				hasCartoon = true;
				tv_book_end_simple_cartoon_recommend.setText(book.getCartoon_info().getRecommend_words());
				tv_book_end_cartoon_recommend.setText(book.getCartoon_info().getRecommend_words());
				tv_book_end_cartoon_name.setText(book.getCartoon_info().getName());
				// The author name gets a fixed "作者：" (author:) prefix; a null name would be
				// appended as the text "null".
				tv_book_end_cartoon_author.setText("作者：" + book.getCartoon_info().getAuthor_name());
				ImageLoadUtil.displayBackgroundImage(iv_book_end_cartoon_cover, book.getCartoon_info().getCover_url(), R.drawable.nocover320_200);
			}
		}
	}
	
	/**
	 * A null or empty list adds nothing and leaves the title visibility as it is. The table is
	 * cleared before the new rows are added.
	 */
	private void displayRecommendBooks(List<ReadBook> bookList) {
		if (bookList != null && bookList.size() > 0) {
			tableRecommendBooks.removeAllViews();
			// Lays out the books two per row. Each time the index reaches a multiple of two after
			// the first book, the filled row is added and a new row is started; the last row is
			// added after the loop. For example, with 5 books the rows hold 2, 2 and 1.
			int numOfPerRow = 2;
			int books = bookList.size();
			TableRow tableRow = new TableRow(context);
			for (int i = 0; i < books; i++) {
				if (i > 0 && i % numOfPerRow == 0) {
					tableRecommendBooks.addView(tableRow);
					tableRow = new TableRow(context);
				}
				tableRow.addView(generateRecommendBookView(bookList.get(i)));
			}
			// Needed because the loop only adds a row when a new one is opened, so the final row,
			// full or partial, would otherwise be lost.
			tableRecommendBooks.addView(tableRow);
			
			// Reached only when the list is non-empty, so in practice this branch makes the title
			// visible.
			if(books==0){
				tvRecommendTitle.setVisibility(View.GONE);
			}else{
				tvRecommendTitle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Inflates one grid cell per book with a null parent. The author line uses the "by:%1$s"
	 * format with the author's nickname, so every recommended book is expected to carry an author.
	 */
	private View generateRecommendBookView(ReadBook readBook) {
		View recommendBookView = LayoutInflater.from(context).inflate(R.layout.item_grid_book_end_recommend_book, null);
		ImageView bookCover = (ImageView) recommendBookView.findViewById(R.id.relative_recommend_book_cover);
		TextView bookName = (TextView) recommendBookView.findViewById(R.id.relative_recommend_book_name);
		TextView bookAuthor = (TextView) recommendBookView.findViewById(R.id.relative_recommend_book_author);
		bookName.setText(readBook.getName());
		bookAuthor.setText(String.format("by:%1$s", readBook.getAuthor().getNickName()));
		// The cover is sized through ViewUtil.setImageSize with a factor of 0.45 before the image
		// is loaded, so the placeholder and the final image share that size.
		ViewUtil.setImageSize(context, bookCover, 0.45);
		ImageLoadUtil.displayBackgroundImage(bookCover, readBook.getCoverUrl(), R.drawable.nocover320_200);
		recommendBookView.setOnClickListener(new RecommendBookViewClickListener(readBook));
		return recommendBookView;
	}
	
	/**
	 * Each cell gets its own listener instance holding its book, so a tap opens the book tied to
	 * that cell.
	 */
	class RecommendBookViewClickListener implements View.OnClickListener {
		private ReadBook book;
		
		public RecommendBookViewClickListener(ReadBook book) {
			super();
			this.book = book;
		}

		@Override
		public void onClick(View v) {
			// Logs two analytics events, one with login state and one describing the visit to the
			// book's index page, before navigating.
			AnalyticsTools.onEvent(context, "read_end_page_recommend_book_cover", "is_login",String.valueOf(AccountManager.getInstance().isLogined()));
			AnalyticsTools.visitBookIndexPage(context, "read_book_end_recommend", book);
			Intent intent = new Intent(context, BookIndexActivity.class);
			// The target screen receives the book id under the "bookid" key.
			intent.putExtra("bookid", book.getId());
			context.startActivity(intent);
			
			((Activity)context).finish();
		}
		
	}
	
	/**
	 * Fetches the recommendations for the book id passed to execute. An ErrorMsgException becomes
	 * a null result with its message kept in errorMsg; other exceptions are not caught here.
	 */
	class LoadRecommendBooksTask extends AsyncTask<String, Integer, List<ReadBook>> {
		
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * write visible to the main thread.
		 */
		private String errorMsg = null;
		
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String bookId = params[0];
			List<ReadBook> recommendBooks = null;
			try {
				recommendBooks = ReadJAO.getInstance().getBookEndRecommendBooks(bookId);
			} catch (ErrorMsgException e) {
				this.errorMsg = e.getErrorMsg();
			}
			return recommendBooks;
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			
			// A non-null list, even an empty one, counts as success: the table is filled, and when
			// the book has a cartoon the full block is shown and the compact line hidden.
			if(result!=null){
				displayRecommendBooks(result);
				
				if(hasCartoon){
					tv_book_end_simple_cartoon_recommend.setVisibility(View.GONE);
					layout_book_end_cartoon.setVisibility(View.VISIBLE);
				}
				
				//adaptation for low resolution screen
				int[] screenSize = DisplayUtil.getScreenSize(context);
				int height = screenSize[1];
				if(hasCartoon&&height<650){
					// The layout is measured off-screen with an exact width of 1080 and an exact
					// height equal to the screen height, then compared against that height.
					int widthSpec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
					int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
					if (contentView != null){
						contentView.measure(widthSpec, heightSpec);
						// Step one: if the page measures taller than the screen, the full cartoon
						// block is swapped for the compact line and the page is measured again.
						// Step two: if it is still too tall, both cartoon views are hidden.
						if(contentView.getMeasuredHeight()>height){
							tv_book_end_simple_cartoon_recommend.setVisibility(View.VISIBLE);
							layout_book_end_cartoon.setVisibility(View.GONE);
							contentView.measure(widthSpec, heightSpec);
							
							if(contentView.getMeasuredHeight()>height){
								tv_book_end_simple_cartoon_recommend.setVisibility(View.GONE);
								layout_book_end_cartoon.setVisibility(View.GONE);
							}
						}
					}
				}
				
				// Posted on the default EventBus after every successful load, so subscribers can
				// react to the final page layout.
				EventBus.getDefault().post(new ReadEndPageLayoutMessage());
				
			}else{
				// Shows the message caught in doInBackground. The layout event is posted on this
				// path only when a cartoon block was made visible.
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				if(hasCartoon){
					tv_book_end_simple_cartoon_recommend.setVisibility(View.GONE);
					layout_book_end_cartoon.setVisibility(View.VISIBLE);
					
					EventBus.getDefault().post(new ReadEndPageLayoutMessage());
				}
			}
		}
	}

	/**
	 * Fetches the book by id off the main thread and writes it into the local book table before
	 * returning it. If the fetch throws ErrorMsgException, the database write is skipped and null
	 * is returned.
	 */
	class LoadBookInfoTask extends AsyncTask<String, Integer, ReadBook>{
		@Override
		protected ReadBook doInBackground(String... params) {
			String bookId = params[0];
			ReadBook readBook = null;
			try {
				readBook = ReadJAO.getInstance().bookInfo(bookId);
				// Runs only after bookInfo returns without throwing, so the stored copy matches
				// what is displayed.
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(readBook);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return readBook;
		}
		
		@Override
		protected void onPostExecute(ReadBook result) {
			// A null result leaves the page untouched and no recommendation request is made.
			// Otherwise the order matters: displayData sets hasCartoon, and LoadRecommendBooksTask
			// reads it.
			if(result!=null){
				displayData(result);
				new LoadRecommendBooksTask().execute(bookId);	
			}
		}
	}
	
	// skin themes: 69633 day, 69634 night, 69635 yellow, 69636 green, 69637 pink, 69638 blue
	public void updateSkinTheme(int skinTheme){
		switch (skinTheme) {
		case ReadConfig.MODE_DAY:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_daytime_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_daytime_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			// Every mode uses the same pair of white favorite drawables, chosen by the stored
			// isFavorited flag, so a theme change never alters the favorite state shown.
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			break;
		case ReadConfig.MODE_NIGHT:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_night_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_night_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			break;
		// This mode keeps the daytime back and catalog icons and only swaps the colors for its own
		// set.
		case 69635:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_daytime_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_daytime_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			break;
		case 69636:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_daytime_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_daytime_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			break;
		case 69637:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_daytime_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_daytime_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			break;
		case 69638:
			layoutRoot.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_bg_color));
			topBackBtn.setImageResource(R.drawable.img_read_daytime_back);
			topCatalogBtn.setImageResource(R.drawable.img_read_daytime_catalog);
			
			bookFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvAuthorIntroduce.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_sub_title_color));
			tv_book_end_reward.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			tv_book_end_share.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			iv_book_end_favorite.setImageResource(isFavorited==true ? R.drawable.icon_read_end_fared_white : R.drawable.icon_read_end_far_white);
			tv_book_end_favorite.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			view_menu_bar_divider_line.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			
			tv_book_end_simple_cartoon_recommend.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
			layout_book_end_cartoon.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
			tv_book_end_simple_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tv_book_end_cartoon_recommend.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tv_book_end_cartoon_name.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tv_book_end_cartoon_author.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			break;

		// An unknown mode value changes nothing, so the page keeps the last theme it was given.
		default:
			break;
		}
	}
}
