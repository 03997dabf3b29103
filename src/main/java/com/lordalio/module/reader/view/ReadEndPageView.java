/*
 * Builds and drives the book-end page inside the reader: a layout with the author block, reward,
 * comment, share and bookshelf counters, a cartoon tie-in block, a table of recommended books and
 * an ad slot. The constructor inflates and themes the views synchronously, then one second later
 * starts BookInfoTask. That task fetches the book on a worker thread and refreshes its local
 * database copy. Back on the UI thread it binds the book, chains RecommendListTask and may load an
 * ad once. The tasks share state through the fields bookFavored, isCartoon and adProxy, which
 * later steps read to pick icons, fit the cartoon block and skip a second ad load.
 */
package com.lordalio.module.reader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ADProxyFactory;
import com.ixneren.gluepudding.ad.interfaces.ADData;
import com.ixneren.gluepudding.ad.interfaces.ADListenerAdapter;
import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.config.AdChannelPicker;
import com.lordalio.config.ReadBottomAdConfig;
import com.lordalio.helper.StringHelper;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.track.EventTracker;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.bean.book.BookSourceData;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.message.reader.ReadEndPageLayoutMessage;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.util.BitmapCache;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmTracker;
import com.lordalio.umeng.UmengAnalytics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.airec.RecAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not itself a View: callers attach getRootView(). The context must be an Activity because a
 * recommend click finishes it, and a BaseReadActivity for the ad path, because bindAdData casts
 * it.
 */
public class ReadEndPageView {
	/**
	 * Used for inflation, resources, starting activities and loading ads; initView overwrites it
	 * with the same value it was given.
	 */
	private Context context;
	private View rootView;
	private ImageButton backButton;
	private TextView tvRecommendTitle;
	private TableLayout tableRecommend;
	private ImageView ivAuthorAvatar;
	private TextView tvAuthorName;
	private TextView tvAuthorStatus;
	private TextView tvRewardCount;
	private TextView tvCommentCount;
	private TextView tvShareCount;
	private ImageView ivBookshelf;
	private TextView tvBookshelfCount;
	private View titleBar;
	private TextView tvFinishStatus;
	/**
	 * Last bookshelf state recorded by setBookshelfState; applyTheme reads it so switching theme
	 * keeps the added or not-added icon.
	 */
	private boolean bookFavored;
	private View dividerView;
	private String bookId;
	/**
	 * Set to true by bindBookInfo when the book carries cartoon info and never reset in this
	 * class; RecommendListTask reads it to decide which cartoon views to show.
	 */
	private boolean isCartoon;
	private ImageView adLogo;
	private ViewGroup adContainer;
	/**
	 * Created lazily by loadAd; once it is non-null, later loadAd calls do nothing, so each
	 * instance starts at most one ad load.
	 */
	private ADProxy adProxy;
	private ImageView adImage;
	private TextView tvCartoonWords;
	private View cartoonDivider;
	private ImageView ivCartoonCover;
	private TextView tvCartoonName;
	private TextView tvCartoonAuthor;
	private TextView tvCartoonDesc;
	private ViewGroup bannerContainer;

	/**
	 * Views exist as soon as the constructor returns, so getRootView can be attached immediately
	 * while the book data arrives later.
	 */
	public ReadEndPageView(Context context, final String bookId){
		this.bookId = bookId;
		this.context = context;
		initView(context);

		// new Handler() binds to the calling thread's Looper, so the constructor must run on a
		// thread that has one, normally the UI thread; the fetch then starts 1000 ms later on that
		// thread.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// The argument is the constructor's bookId; RecommendListTask later reads the
				// bookId field instead, which holds the same value.
				new BookInfoTask().execute(bookId);// 刷新书籍信息
			}
		}, 1000);
	}

	/**
	 * Every later method assumes these lookups found their views, so the layout must contain each
	 * id used here and in applyTheme.
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated with a null parent, so layout params come from whichever container the caller
		// adds getRootView() to.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_read_book_end, null);
		titleBar = rootView.findViewById(R.id.title_bar);
		backButton = (ImageButton)rootView.findViewById(R.id.button_back);
		rootView.findViewById(R.id.right_button).setVisibility(View.GONE);
		tvFinishStatus = (TextView)rootView.findViewById(R.id.tv_finish_status);
		ivAuthorAvatar = (ImageView)rootView.findViewById(R.id.iv_author_avatar);
		tvAuthorName = (TextView)rootView.findViewById(R.id.tv_author_name);
		tvAuthorStatus = (TextView)rootView.findViewById(R.id.tv_author_status);
		rootView.findViewById(R.id.reward_area);
		ImageView ivRewardIcon = (ImageView)rootView.findViewById(R.id.iv_reward_icon);
		tvRewardCount = (TextView)rootView.findViewById(R.id.tv_reward_count);
		rootView.findViewById(R.id.comment_area);
		ImageView ivCommentIcon = (ImageView)rootView.findViewById(R.id.iv_comment_icon);
		tvCommentCount = (TextView)rootView.findViewById(R.id.tv_comment_count);
		rootView.findViewById(R.id.share_area);
		ImageView ivShareIcon = (ImageView)rootView.findViewById(R.id.iv_share_icon);
		tvShareCount = (TextView)rootView.findViewById(R.id.tv_share_count);
		rootView.findViewById(R.id.book_shelf_area);
		ivBookshelf = (ImageView)rootView.findViewById(R.id.iv_book_shelf_icon);
		tvBookshelfCount = (TextView)rootView.findViewById(R.id.tv_book_shelf_count);
		dividerView = rootView.findViewById(R.id.line_divider);
		
		tvCartoonWords = (TextView) rootView.findViewById(R.id.tv_cartoon_words);
		cartoonDivider = rootView.findViewById(R.id.cartoon_divider);
		tvCartoonDesc = rootView.findViewById(R.id.desc_text);
		ivCartoonCover = rootView.findViewById(R.id.iv_cartoon_cover);
		tvCartoonName = rootView.findViewById(R.id.tv_cartoon_name);
		tvCartoonAuthor = rootView.findViewById(R.id.tv_cartoon_author);
		
		tvRecommendTitle = (TextView)rootView.findViewById(R.id.tv_recommend_title);
		tableRecommend = (TableLayout)rootView.findViewById(R.id.recommend_table);
		adContainer = (ViewGroup) rootView.findViewById(R.id.ad_container);
		adImage = rootView.findViewById(R.id.iv_ad);
		bannerContainer = rootView.findViewById(R.id.banner_container);
		// Hides the ad slot when no channel is configured for the read-content location;
		// BookInfoTask repeats the same check before calling loadAd, so an empty slot is never
		// shown.
		if("CHANNEL_NONE".equals(AdChannelPicker.pickChannel("location_read_content"))){
			adContainer.setVisibility(View.GONE);
		}

		// The theme comes from the stored reader scene mode, with day as the default; it must run
		// after every view above has been looked up, because applyTheme touches most of them.
		int sceneMode = AppPrefs.getInstance().getReadSceneMode(ReadConfig.MODE_DAY);
		this.applyTheme(sceneMode);
	}
	
	/**
	 * Sends a bookEndPageAction event whose extra JSON carries action=recommendBookClick; if
	 * building the JSON throws, the exception is only printed and no event is sent.
	 */
	private void trackRecommendClick(ReadBook readBook){
		try {
			JSONObject ext = new JSONObject();
			ext.put("action", "recommendBookClick");
			EventTracker.getInstance().trackEventWithExtra("bookEndPageAction",readBook, ext);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each case colors the same set of views from its own palette's resources. A mode value that
	 * matches no case leaves every color as it was. The back button uses the same drawable in
	 * every palette.
	 */
	public void applyTheme(int mode) {
		switch (mode) {
		case ReadConfig.MODE_DAY:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			// The bookshelf icon follows bookFavored rather than the palette, so it survives a
			// theme change; this line recurs unchanged in every branch.
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
			break;
		case ReadConfig.MODE_NIGHT:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
			break;
		case 69635:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
			break;
		case 69636:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
			break;
		case 69637:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_pink_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_pink_title_color));
			break;
		case 69638:
			titleBar.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_bg_color));
			backButton.setImageResource(R.drawable.title_back_white);
			tvFinishStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvAuthorName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvAuthorStatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_sub_title_color));
			tvRewardCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			tvCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			tvShareCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			ivBookshelf.setImageResource(bookFavored ? R.drawable.read_end_bookshelf_added : R.drawable.read_end_bookshelf_add);
			tvBookshelfCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_btn_text_color));
			dividerView.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_divide_line_color));
			tvRecommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvCartoonWords.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
			cartoonDivider.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_blue_cartoon_bg_color));
			tvCartoonWords.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvCartoonDesc.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvCartoonName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			tvCartoonAuthor.setTextColor(context.getResources().getColor(R.color.reader_transit_page_blue_title_color));
			break;
		}
	}

	/**
	 * Reruns BookInfoTask without the initial delay, rebinding the author block, the counters and
	 * the recommendations; if an earlier run already created adProxy, no new ad is loaded.
	 */
	public void reloadBookInfo() {
		new BookInfoTask().execute(new String[]{bookId});
	}
	

	/**
	 * The raw number is not kept here, unlike setCommentCount, which also stores it as a tag.
	 */
	public void setShareCount(int shareCount) {
		tvShareCount.setText(StringHelper.formatCount(shareCount));
	}
	
	/**
	 * Each call builds one grid cell and reports its exposure immediately, so every book passed to
	 * showRecommendBooks is counted as exposed when the table is built, whether or not it is on
	 * screen.
	 */
	private View createRecommendItem(ReadBook book){
		// Inflated with a null parent; TableRow.addView supplies row layout params when the cell
		// is added.
		View item = LayoutInflater.from(context).inflate(R.layout.item_grid_book_end_recommend_book, null);
		
		final ImageView ivCover = (ImageView)item.findViewById(R.id.bookcover);
		TextView tvName = (TextView)item.findViewById(R.id.bookname);
		TextView tvAuthor = (TextView)item.findViewById(R.id.bookauthor);
		tvName.setText(book.getName());
		// Assumes each recommended book has an author; the nickname is shown as by:<name>.
		tvAuthor.setText(String.format("by:%1$s", book.getAuthor().getNickName()));
		//设置图片的宽和高。
		ViewUtil.setImageSize(context, ivCover, 0.45);
		// The cover size is set on the view before the image load starts, and the default cover
		// shows until the load finishes.
		ImageLoadUtil.displayBackgroundImage(ivCover, book.getCoverUrl(),  R.drawable.default_book_cover);

		// The listener holds this same book object, so the page fields assigned below are also
		// present on it when it is clicked.
		item.setOnClickListener(new BookClickListener(book));
		// Logs the exposure to the recommendation tracker before the source fields are set, so
		// that call sees the book without them.
		UmTracker.trackBookEventDefault(book, "bookEnd", RecAgent.BHV_EVT_TYPE.expose, "108");
		// These assignments tag the book with the reader page as the source and the chapter-end
		// recommend module; they must come before EventReporter.reportExposure, which reads them
		// from the book.
		book.pageType="阅读页";
		book.pageName="阅读页";
		book.pageParameter=book.getId();
		book.pageParameterName=book.getName();
		book.uniqueKey="chapterEndRecommend";
		book.moduleName="章节末页推荐";
		EventReporter.reportExposure(book);
		return item;
	}

	/**
	 * The constructor always sets rootView, so the null branch only matters if it is cleared
	 * elsewhere; re-inflating then yields a freshly themed layout with none of the earlier bound
	 * data.
	 */
	public View getRootView() {
		if(rootView == null){
			initView(context);
		}
		return rootView;
	}
	/**
	 * The raw count is stored as the view's tag (boxed as a Long), beside the formatted text, so
	 * it can be read back through getTag().
	 */
	public void setCommentCount(long commentCount) {
		tvCommentCount.setTag(commentCount);
		tvCommentCount.setText(StringHelper.formatCount(commentCount));
	}

	/**
	 * bookFavored is recorded before the icon changes, so any later applyTheme draws the same
	 * state.
	 */
	public void setBookshelfState(boolean isFavored, long bookShelfCount) {
		bookFavored = isFavored;
		int resId = isFavored ? R.drawable.read_end_bookshelf_added  : R.drawable.read_end_bookshelf_add ;
		ivBookshelf.setImageDrawable(context.getResources().getDrawable(resId));
		tvBookshelfCount.setText(StringHelper.formatCount(bookShelfCount));
		
	}

	/**
	 * Adds rewardCount to a previous total kept in the view's tag; a null tag, or one that cannot
	 * be cast to Long, counts as 0. On a fresh view, 0 gives the 打赏 label and 12 gives
	 * formatMoney(12.0). The total is then stored back as the tag.
	 */
	public void setRewardCount(int rewardCount) {
		long rewardCountTag = 0;
		if(tvRewardCount.getTag() != null){
			try{
				rewardCountTag = (Long)tvRewardCount.getTag();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		int reward =  (int)(rewardCount + rewardCountTag);
			tvRewardCount.setText(StringHelper.formatMoney((double) reward));

		if(reward == 0){
			tvRewardCount.setText("打赏");
		}else{
			tvRewardCount.setText(StringHelper.formatMoney((double) reward));
		}
		tvRewardCount.setTag(reward);
	}
	
	/**
	 * A null book is ignored. The author block is filled only when an author is present, and the
	 * avatar is requested only for a non-empty URL. It is resized to the 180 target size and drawn
	 * as a circle over the default avatar.
	 */
	public void bindBookInfo(ReadBook book) {
		if(book != null){
			TagUser user = book.getAuthor();
			if(user != null){
				if(user.getAvatar() != null && user.getAvatar().length() > 0){
					String smallAvatarUrl = ImageUrlUtil.resizeAvatarUrl(user.getAvatar(),
							ImageUrlUtil.TargetSize.AVATAR_180);
					ImageLoadUtil.displayCircleImage(ivAuthorAvatar, smallAvatarUrl, R.drawable.avatar_default);
				}
				// Verified authors show their verification text; all others show their status
				// text.
				tvAuthorStatus.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
				String authorName = user.getNickName();
				tvAuthorName.setText(authorName);
				// The click listener captures this author. It logs an event carrying the current
				// login state, then opens FriendHomeActivity with the user passed as its extra.
				ivAuthorAvatar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@SensorsDataInstrumented
					public void onClick(View v) {
						UmengAnalytics.onEventWithParam(context, "read_end_page_author_head", "is_login", String.valueOf(AccountManager.getInstance().isLoggedIn()));
						Intent intent = new Intent(context, FriendHomeActivity.class);
						intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
						context.startActivity(intent);
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
					}
				});
			}
			
			// The counters go through the public setters, so the bookshelf state is also recorded
			// for applyTheme and the comment count is kept as a tag.
			tvFinishStatus.setText(book.isFinished() ? "已完结" : "未完待续");
			setBookshelfState(book.isbookFav(), book.getBookShelfCount());
			setCommentCount(book.getCommentCount());
			setShareCount(book.getShareCount());
			setRewardCount(book.getRewardedCoins());
			
			// Cartoon info switches isCartoon on for this instance. The same recommend words fill
			// both the words banner and the description, and the cover falls back to the default
			// book cover.
			if(book.getCartoon_info() != null){
				isCartoon = true;
				tvCartoonWords.setText(book.getCartoon_info().getRecommend_words());
				tvCartoonDesc.setText(book.getCartoon_info().getRecommend_words());
				tvCartoonName.setText(book.getCartoon_info().getName());
				tvCartoonAuthor.setText("作者：" + book.getCartoon_info().getAuthor_name());
				ImageLoadUtil.displayBackgroundImage(ivCartoonCover, book.getCartoon_info().getCover_url(), R.drawable.default_book_cover);
			}
		}
	}


	//显示推荐小说 
	private void showRecommendBooks(List<ReadBook> books){
		// A null or empty list leaves the existing table and title untouched. Otherwise the table
		// is rebuilt with two cells per row. For 5 books the row is flushed at i=2 and at i=4, and
		// the last row is added after the loop, giving rows of 2, 2 and 1.
		if(books != null && books.size() > 0){
			tableRecommend.removeAllViews();
			int bookCount = books.size();
			TableRow row = new TableRow(context);
			for (int i = 0; i < bookCount; i++) {
				// Flushes the filled row before the third, fifth and later items; the i > 0 test
				// stops an empty row from being added at the start.
				if(i > 0 && i % 2 == 0){
					tableRecommend.addView(row);
					row = new TableRow(context);
				}
				row.addView(createRecommendItem(books.get(i)));
			}
			tableRecommend.addView(row);

			if(bookCount == 0){
				tvRecommendTitle.setVisibility(View.GONE);
			}else{
				tvRecommendTitle.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * One listener per recommended cell, holding that cell's book.
	 */
	class BookClickListener implements View.OnClickListener{
		private ReadBook book;
		public BookClickListener(ReadBook book){
			this.book = book;
		}
		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// Logs the click to several analytics calls, then opens the book's index page with a
			// page_source extra that names the reader page and the chapter-end recommend slot,
			// carrying the book's trace info.
			UmengAnalytics.onEventWithParam(context, "read_end_page_recommend_book_cover", "is_login", String.valueOf(AccountManager.getInstance().isLoggedIn()));
			UmengAnalytics.trackBookVisit(context, "read_book_end_recommend",book);
			UmTracker.trackClick(book, "bookEnd", "101");
			trackRecommendClick(book);
			Intent intent = new Intent(context, BookIndexActivity.class);
			intent.putExtra("page_source", new BookSourceData("阅读页",
					"阅读页", book.getId(), book.getName(),
					"章节末页推荐",
					"chapterEndRecommend",book.trace_info
					));
			// After starting the book page, the hosting activity is finished, so the reader closes
			// behind it; this cast is why context must be an Activity.
			intent.putExtra("bookid", book.getId());
			context.startActivity(intent);
			((Activity)context).finish();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
		
	}
	
	/**
	 * Runs the book request off the UI thread. onPostExecute then runs on the UI thread, where
	 * every view update and the follow-up task happen.
	 */
	class BookInfoTask extends AsyncTask<String, Integer, ReadBook>{

		@Override
		protected ReadBook doInBackground(String... params) {
			// Only the first parameter is read; both callers pass exactly one id.
			String bookId = params[0];
			try {
				ReadBook book = ReadRequest.getInstance().loadBook(bookId);
				// Every successful fetch overwrites the local book-info row before the book is
				// returned, so the database copy is refreshed even if the page is gone.
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(book);
				return book;
			} catch (ErrorMsgException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReadBook result) {
			// Recommendations and the ad are chained here, so neither starts unless the book fetch
			// succeeded.
			if(result != null){
				bindBookInfo(result);
				// Reads the outer bookId field, not this task's parameter.
				new RecommendListTask().execute(new String[]{bookId});
				//首次加载的时候加载广告
				if(ReadBottomAdConfig.isAdEnabled() && !"CHANNEL_NONE".equals(AdChannelPicker.pickChannel("location_read_content"))){
					// Requires the bottom-ad switch to be on and a channel other than
					// CHANNEL_NONE; loadAd itself also returns early once adProxy exists.
					loadAd(result);
				}
			}
		}
		
	}
	
	/**
	 * errorMsg is written on the worker thread and read in onPostExecute, which AsyncTask runs
	 * after doInBackground has returned.
	 */
	class RecommendListTask extends AsyncTask<String, Integer, List<ReadBook>>{
		private String errorMsg = null;
		@Override
		protected List<ReadBook> doInBackground(String... params) {
			String bookId = params[0];
			try {
				// A thrown ErrorMsgException keeps its message in errorMsg and makes the task
				// return null, which sends onPostExecute down the toast branch.
				return ReadRequest.getInstance().loadReadBooks(bookId);
			} catch (ErrorMsgException e) {
				errorMsg = e.getErrorMsg();
			}
			return null;
		}
		@Override
		protected void onPostExecute(List<ReadBook> result) {
			if(result != null){
				showRecommendBooks(result);
				// With recommendations present, a cartoon book hides the words banner and shows
				// the divider by default.
				if(isCartoon){
					tvCartoonWords.setVisibility(View.GONE);
					cartoonDivider.setVisibility(View.VISIBLE);
				}
				// Only the second element, the screen height, is used below.
				int[] size = DisplayUtil.getScreenSize(context);
				int screenHeight = size[1];
				// Fitting runs only for cartoon books on screens shorter than 650 px. The root is
				// measured at exactly 1080 px wide and exactly the screen height. If it is still
				// taller, the words banner replaces the divider and the root is measured again. If
				// that is still too tall, both are hidden.
				if(isCartoon && screenHeight < 650){
					int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
					int height = View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY);
					if (rootView != null) {
						rootView.measure(width, height);
						if (rootView.getMeasuredHeight() > screenHeight) {
							tvCartoonWords.setVisibility(View.VISIBLE);
							cartoonDivider.setVisibility(View.GONE);
							rootView.measure(width, height);
							if (rootView.getMeasuredHeight() > screenHeight) {
								tvCartoonWords.setVisibility(View.GONE);
								cartoonDivider.setVisibility(View.GONE);
							}
						}
					}
				}
				// Posted after the cartoon visibility is final, so subscribers see the settled
				// layout; on failure it is posted only for cartoon books.
				EventBus.getDefault().post(new ReadEndPageLayoutMessage());
			}else{
				// Shows the message caught by doInBackground; no recommendations are drawn and the
				// table keeps its earlier rows.
				ToastUtil.showShortToast(context, errorMsg);
				if(isCartoon){
					tvCartoonWords.setVisibility(View.GONE);
					cartoonDivider.setVisibility(View.VISIBLE);
					EventBus.getDefault().post(new ReadEndPageLayoutMessage());
				}
			}
		}
	}

	/**
	 * The ad is bound to, and its exposure reported on, the host BaseReadActivity's big ad view,
	 * while its image, title, description and logo fill views inside this page's layout. The image
	 * was already cached by the caller when the native path needed it.
	 */
	private void bindAdData(ADData adData) {
		adProxy.bindADView(((BaseReadActivity) context).getBigAdView());
		adProxy.onExposured(((BaseReadActivity) context).getBigAdView());
		ImageLoadUtil.displayImage(adImage, adProxy.getAD().getImage(), R.drawable.default_book_cover);
		TextView tv = (TextView) rootView.findViewById(R.id.tv_title);
		TextView tvDesc = (TextView) rootView.findViewById(R.id.tv_write);
		tv.setText(adData.getTitle());
		tvDesc.setText(adData.getDesc());
		adLogo = rootView.findViewById(R.id.iv_ad_logo);
		// The logo is looked up as a drawable by the name in the ad parameters; getIdentifier
		// returns 0 when no drawable has that name.
		int identifier = context.getResources().getIdentifier(adProxy.getParamers().ad_logo, "drawable", context.getPackageName());
		adLogo.setImageResource(identifier);
	}

	/**
	 * Builds the proxy for the read-content location only once, using the picked channel with its
	 * extra string and its order, then starts loading; results come back through the listener.
	 */
	private void loadAd(ReadBook readBook) {
			if (adProxy == null) {
				String adChannel = AdChannelPicker.pickChannel("location_read_content");
				adProxy = ADProxyFactory.create("location_read_content",
						adChannel, 1, AdChannelPicker.getChannelExtra("location_read_contentstr", adChannel),
						AdChannelPicker.getChannelOrder("location_read_content", adChannel));
				// The book id travels with the ad parameters as extra info, so ad events can be
				// tied to this book.
				Map<String, String> trackMap = new HashMap<>();
				trackMap.put("book_id", readBook.getId());
				adProxy.getParamers().extrInfo = trackMap;
				// The proxy is given adContainer as its parent view before loading starts.
				adProxy.setParentView(adContainer);
				adProxy.setListener(new ADListenerAdapter() {
					@Override
					public void onADLoaded(final ADData adData) {
						super.onADLoaded(adData);
						// A native ad is bound only once its image is cached: an uncached image is
						// fetched first and binding happens in the load-complete callback; a
						// cached one is bound at once.
						if (adProxy.getParamers().type.equals("TYPE_NATIVE")) {
							if (BitmapCache.isNotCached(adData.getImage())) {
								ImageLoadUtil.loadImage(adData.getImage(), false, true, new SimpleImageLoadingListener() {
									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										bindAdData(adData);
									}
								});
							} else {
								bindAdData(adData);
							}
						} else if (adProxy.getParamers().type.equals("TYPE_BANNER")) {
							// A banner ad replaces whatever the banner container held with the
							// ad's own view; if the ad supplies no view, the container is left
							// empty.
							bannerContainer.removeAllViews();
							if (adData.getView() != null) {
								View view = adData.getView();
								bannerContainer.addView(view);
							}
						}
					}

					@Override
					public void onAdDismiss() {
					}

					@Override
					public void onAdFailed(String errorMsg) {
						// A failure only reaches the adapter's default handling; the ad slot keeps
						// its current visibility and contents.
						super.onAdFailed(errorMsg);
					}
				});
				// The load gets both the page context and the application instance.
				adProxy.loadAD(context, BaseApp.getApp());
			}
	}

}
