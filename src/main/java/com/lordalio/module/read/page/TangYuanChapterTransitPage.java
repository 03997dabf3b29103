/*
 * Builds the page shown between chapters in the reader, with the chapter title, the book author's
 * avatar, name and status line, pumpkin and comment counts, a share panel and a continue hint. The
 * constructor inflates the layout and caches its views. When page data arrives, afterPageDataSet
 * fills those views from the chapter and from book and chapter rows loaded through DatabaseHelper,
 * then refreshes the counters. Colors and icons follow the scene and page modes stored in
 * TangYuanSharedPrefUtils and are re-applied on every data set and every scene-mode change.
 */
package com.lordalio.module.read.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.config.PathConfig;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.read.view.ChapterShareView;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareUtil;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsTools;
import com.lordalio.util.AssetUtils;

import java.io.File;

/**
 * Transit page whose view fields are looked up once in initView and then only restyled or
 * refilled, never replaced.
 */
public class TangYuanChapterTransitPage extends ChapterTransitPageView {
	TextView chapterTitle = null;
	AccountHeadView headView = null;
	TextView autherName = null;
	TextView autherMsg = null;
	ImageView chapterCommentIcon = null;
	TextView chapterCommentCount = null;
	ImageView chapterPpkinIcon = null;
	TextView chapterPpkinCount = null;
	TextView shareMenuTitle;
	ChapterShareView shareview = null;
	TextView continueText = null;
	View commentview;
	View ppkview;
	View recmbg = null;
	/**
	 * Kept for resource lookups and for starting activities; the head click handler casts it to
	 * Activity, so it must be one.
	 */
	Context context;

	public TangYuanChapterTransitPage(Context ctx) {
		super(ctx);
		this.context = ctx;
		// Runs after super so the view fields exist before any data or mode callback can touch
		// them.
		this.initView(ctx);
	}
	private void initView(Context ctx) {
		// The inflated root is stored in contentView, and every lookup below searches only inside
		// it.
		this.contentView = LayoutInflater.from(ctx).inflate(R.layout.recmlayout, null);
		chapterTitle= (TextView) this.contentView.findViewById(R.id.chapter_title);
		headView = (AccountHeadView) this.contentView.findViewById(R.id.read_middle_page_accountHeadview);
		autherName = (TextView) this.contentView.findViewById(R.id.auther_name);
		autherMsg = (TextView) this.contentView.findViewById(R.id.auther_msg);
		chapterCommentIcon = (ImageView) this.contentView.findViewById(R.id.iv_read_transite_page_daytime_comment);
		chapterCommentCount = (TextView) this.contentView.findViewById(R.id.chapter_comment_count);
		chapterPpkinIcon = (ImageView) this.contentView.findViewById(R.id.iv_read_transite_page_daytime_ppkin);
		chapterPpkinCount = (TextView) this.contentView.findViewById(R.id.chapter_ppkin_count);
		shareMenuTitle = (TextView )this.contentView.findViewById(R.id.tv_read_transit_page_share_menu_label);
		shareview = (ChapterShareView) this.contentView.findViewById(R.id.chapter_shareview);
		continueText = (TextView) this.contentView.findViewById(R.id.continue_text);
		recmbg = this.contentView.findViewById(R.id.recm_bg);
		commentview = this.contentView.findViewById(R.id.chapter_comment);
		ppkview = this.contentView.findViewById(R.id.chapter_ppkin);
	}

	@Override
	public void afterPageDataSet(PagePart pagePart) {
		// Null page parts or parts without a chapter are ignored, so the views keep whatever they
		// showed before.
		if (pagePart != null && pagePart.chapter != null) {
			// setData runs first because it applies the theme and writes a default pumpkin count,
			// which initPpkinCount then overwrites when the book row has one.
			setData(pagePart.chapter);
			initPpkinCount();
			initCommentCount();
		}
	}
	
	@Override
	public void onSceneModeChanged() {
		updateViewMode();
	}

	protected void updateViewMode() {
		// Missing preferences fall back to page mode 2, which selects the left-pointing arrow
		// below, and to day scene mode.
		int pagerMode = TangYuanSharedPrefUtils.getInstance().getPageMode(
				2);
		int skinTheme = TangYuanSharedPrefUtils.getInstance().getSceneMode(
				ReadConfig.MODE_DAY);
		// Colors are applied only when these three containers were found in the layout; the arrow
		// below is set in every case.
		if (recmbg != null && commentview != null && ppkview != null) {
			shareview.setmode(skinTheme);// 这里需要设置一次shareview的主题
			// A scene value matching none of the four cases leaves the previous colors in place.
			switch (skinTheme) {
			case ReadConfig.MODE_DAY:
				recmbg.setBackgroundColor(context.getResources().getColor(
						R.color.reader_transit_page_day_bg_color));
				chapterTitle.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_day_title_color));
				autherName.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_day_title_color));
				autherMsg.setTextColor(context.getResources()
						.getColor(R.color.reader_transit_page_day_sub_title_color));
				commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
				chapterCommentCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_day_btn_text_color));
				ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
				chapterPpkinCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_day_btn_text_color));
				shareMenuTitle.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_day_title_color));
				continueText.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_day_continue_txt_color));
				break;
			case ReadConfig.MODE_NIGHT:
				recmbg.setBackgroundColor(context.getResources().getColor(
						R.color.reader_transit_page_night_bg_color));
				chapterTitle.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_night_title_color));
				autherName.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_night_title_color));
				autherMsg.setTextColor(context.getResources()
						.getColor(R.color.reader_transit_page_night_sub_title_color));
				commentview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
				chapterCommentIcon.setImageResource(R.drawable.img_read_transite_night_comment);
				chapterCommentCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_night_btn_text_color));
				ppkview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
				chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_night_ppkin);
				chapterPpkinCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_night_btn_text_color));
				shareMenuTitle.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_night_title_color));
				continueText.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_night_continue_txt_color));
				break;
			// This case reuses the daytime button background and icons but takes its colors from
			// the yellow-named resources.
			case 69635:
				recmbg.setBackgroundColor(context.getResources().getColor(
						R.color.reader_transit_page_yellow_bg_color));
				chapterTitle.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_yellow_title_color));
				autherName.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_yellow_title_color));
				autherMsg.setTextColor(context.getResources()
						.getColor(R.color.reader_transit_page_yellow_sub_title_color));
				commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
				chapterCommentCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_yellow_btn_text_color));
				ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
				chapterPpkinCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_yellow_btn_text_color));
				shareMenuTitle.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_yellow_title_color));
				continueText.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_yellow_continue_txt_color));
				break;
			// Same daytime drawables as the case above, with colors from the green-named
			// resources.
			case 69636:
				recmbg.setBackgroundColor(context.getResources().getColor(
						R.color.reader_transit_page_green_bg_color));
				chapterTitle.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_green_title_color));
				autherName.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_green_title_color));
				autherMsg.setTextColor(context.getResources()
						.getColor(R.color.reader_transit_page_green_sub_title_color));
				commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterCommentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
				chapterCommentCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_green_btn_text_color));
				ppkview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
				chapterPpkinIcon.setImageResource(R.drawable.img_read_transite_day_ppkin);
				chapterPpkinCount.setTextColor(context.getResources().getColor(
						R.color.reader_transit_page_green_btn_text_color));
				shareMenuTitle.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_green_title_color));
				continueText.setTextColor(this.context.getResources().getColor(
						R.color.reader_transit_page_green_continue_txt_color));
				break;
			}
		}
		// 继续阅读箭头：翻页模式向左，滚动模式向下
		int continueArrowIconResId = 0;
		if (2 == pagerMode) {
			// Only night mode gets the night arrow; day and both numeric themes use the daytime
			// arrow.
			if (ReadConfig.MODE_NIGHT == skinTheme) {
				continueArrowIconResId = R.drawable.icon_read_continue_arrow_left_night;
			} else {
				continueArrowIconResId = R.drawable.icon_read_continue_arrow_left_daytime;
			}
		} else {
			if (ReadConfig.MODE_NIGHT == skinTheme) {
				continueArrowIconResId = R.drawable.icon_read_continue_arrow_down_night;
			} else {
				continueArrowIconResId = R.drawable.icon_read_continue_arrow_down_daytime;
			}
		}
		// The arrow is drawn to the right of the continue text at its intrinsic size.
		continueText.setCompoundDrawablesWithIntrinsicBounds(null, null, 
				context.getResources().getDrawable(continueArrowIconResId), null);
	}
	
	/**
	 * Fills title, author and pumpkin count and installs the share context; called only from
	 * afterPageDataSet with a non-null chapter.
	 */
	private void setData(final ReadChapter chapter) {
		// Theme is re-applied here so a reused page picks up any mode change made while it was off
		// screen.
		updateViewMode();
		// An empty or missing chapter name shows a fixed placeholder title instead.
		if (StringUtil.isEmpty(chapter.getChapterName())) {
			chapterTitle.setText("无标题");
		} else {
			chapterTitle.setText(chapter.getChapterName());
		}
		// When no book row exists for the chapter's book id, the author is treated as missing.
		final ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
		// The author object is cast to User, so the avatar, click handler and share panel all work
		// on that instance.
		final User user = book != null ? (User) book.getAuthor() : null;
		// The click handler is installed even without an author, in which case the profile screen
		// receives a null user extra.
		headView.setHeadImgClickable(true);
		headView.setHeadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the tap with the current login state as a string, for example "true" or
				// "false".
				AnalyticsTools.onEvent(context, "read_middle_page_head_icon_click", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
				Intent intent=new Intent(context,FriendHomeActivity.class);
				intent.putExtra(FriendHomeActivity.EXTRA_USER,user);
				// Opens the profile screen and then finishes the hosting Activity, so the reader
				// is closed rather than kept on the back stack.
				context.startActivity(intent);
				((Activity)context).finish();
			}
		});
		// Without an author the name, status and avatar views keep their previous content.
		if (user != null) {
			headView.setUser(user);
			// Verified authors show their verification text; others show their status text.
			autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
			String name = user.getNickName();
			// Names longer than 10 characters are cut; a 12-character name becomes its first 10
			// characters plus "...", 13 characters shown.
			if (name.length() > 10) {
				name = name.substring(0, 10) + "...";
			}
			autherName.setText(name);
		}
		// Defaults to 0; a missing book row or missing pumpkin data throws inside the try and
		// leaves the count at 0.
		int pumpkinCount = 0;
		try{
			pumpkinCount = book.getPumpKin().getCount();
		} catch (Exception e) {}
		chapterPpkinCount.setText(String.valueOf(pumpkinCount));
		// Share values are computed lazily by the share view, and each call reads the chapter and
		// book captured here.
		shareview.setShareContext(new ShareContextListener(){

			@Override
			public String getShareUrl() {
				String cid = chapter.getChapterId();
				// Builds the share link from the book id followed by the chapter id, ending in
				// index.html; book "12" with chapter "34" gives a path ending in 12/34/index.html.
				return "http://i.reader.example/book/chapter/"+chapter.getBookId()+"/"+cid+"/index.html";
			}

			@Override
			public String getShareTitle() {
				return "汤圆";
			}

			@Override
			public String getShareImageurl() {
				return book.getCoverUrl();
			}

			@Override
			public String getShareImageLocalPath() {
				String fileName = "img_share_to_sns_default.jpg";
				String destfileName = PathConfig.SHARE_TEMP_PATH+File.separator+fileName;
				// The bundled default image is copied into the share temp directory on every call,
				// and the destination path is returned whether or not the copy succeeded.
				AssetUtils.copyAssetFile2SDCard(fileName, destfileName);
				return destfileName;
			}

			@Override
			public String getCallbackId() {
				return null;
			}

			@Override
			public int getSharePosition() {
				return 519;
			}
			
			@Override
			public String getBookName() {
				return book.getName();
			}
			
			@Override
			public String getBookSummary() {
				return book.getSummary();
			}
			
			@Override
			public String getChapterUrl() {
				// Chapter link comes from ShareUtil based on the whole book row, separate from the
				// share link above.
				return ShareUtil.checkLoadChapterUrl(book);
			}
			
			@Override
			public String getShareMessage() {
				return null;
			}
			
			@Override
			public String getChapterTitle() {
				return chapter.getChapterName();
			}

			@Override
			public String getBookId() {
				return chapter.getBookId();
			}

			@Override
			public String getChapterId() {
				return chapter.getChapterId();
			}
			
		});
	}
	
	/**
	 * Reads the inherited pagePart field rather than a parameter, so it must run after the base
	 * class has stored the current part.
	 */
	private void initPpkinCount(){
		if(pagePart != null && pagePart.chapter != null){
			ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(pagePart.chapter.getBookId());
			// Leaves the count set by setData untouched when the book or its pumpkin data is
			// missing.
			if(book != null&&book.getPumpKin()!=null){
				this.chapterPpkinCount.setText(String.valueOf(book.getPumpKin().getCount()));
			}
		} 
	}
	
	/**
	 * Looks up the cached chapter row by chapter id; with no row the comment count text is not
	 * changed.
	 */
	private void initCommentCount(){
		if(pagePart != null && pagePart.chapter != null) {
			ChapterInfo ci = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(this.pagePart.chapter.getChapterId());
			if(ci != null) {
				this.chapterCommentCount.setText(String.valueOf(ci.getCommentcount()));
			}
		}
	}

	/**
	 * Public refresh of the pumpkin counter from the database, with the same checks as
	 * initPpkinCount.
	 */
	public void updatePpkinCount(){
		if(pagePart != null && pagePart.chapter != null){
			ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(pagePart.chapter.getBookId());
			if(book != null&&book.getPumpKin()!=null){
				this.chapterPpkinCount.setText(book.getPumpKin().getCount()+"");
			}
		} 
	}
	/**
	 * Public refresh of the comment counter that shows one more than the stored value.
	 */
	public void updateCommentCount(){
		if(pagePart != null && pagePart.chapter != null) {
			ChapterInfo ci = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(this.pagePart.chapter.getChapterId());
			if(ci != null) {
				// Adds one to the stored count, so a row holding 5 comments shows 6.
				this.chapterCommentCount.setText(String.valueOf(ci.getCommentcount()+1));
			}
		}
	}
	
}
