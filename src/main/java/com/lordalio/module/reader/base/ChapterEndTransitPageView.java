/*
 * Builds the page shown after a chapter ends by inflating recmlayout once and refilling it each
 * time a PagePart is bound. It shows the chapter title, the author's avatar, name and status line,
 * a pumpkin count, a comment count and a share view. Book data is looked up by the chapter's book
 * id through DatabaseHelper, and fillData stops after the title when that book is missing. Comment
 * counts come separately from ChapterInfo. updateViewMode swaps day and night backgrounds, and the
 * update* methods show the stored counts plus one.
 */
package com.lordalio.module.reader.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.reader.ReadMainActivity;
import com.lordalio.module.reader.data.BookManager;
import com.lordalio.module.reader.data.PagePart;
import com.lordalio.module.reader.view.ChapterShareView;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.util.StringUtils;

public class ChapterEndTransitPageView extends PageView {
	private View contentView;
	PagePart pagePart;
	BookManager manager = null;
	TextView rectitle = null;
	AccountHeadView headView = null;
	TextView autherName = null;
	TextView autherMsg = null;
	TextView chapterComment = null;
	TextView chapter_ppkin = null;
	ChapterShareView shareview = null;
	TextView continue_text = null;
	View recmbg = null;
	ReadBook book;
	View commentview;
	View ppkview;
	private Context context;

	/**
	 * context is stored before initView because the avatar click handler later starts
	 * UserInfoActivity with this field.
	 */
	public ChapterEndTransitPageView(Context context) {
		this.context = context;
		this.initView(context);
	}

	@SuppressLint("InflateParams")
	public void initView(Context context) {
		// Inflating with a null parent means the layout root's own layout_* attributes are not
		// applied, which the lint suppression above accepts.
		contentView = LayoutInflater.from(context).inflate(R.layout.recmlayout,
				null);
		rectitle = (TextView) contentView.findViewById(R.id.chapter_title);
		headView = (AccountHeadView) contentView
				.findViewById(R.id.accountHeadview);
		autherName = (TextView) contentView.findViewById(R.id.auther_name);
		autherMsg = (TextView) contentView.findViewById(R.id.auther_msg);
		chapter_ppkin = (TextView) contentView
				.findViewById(R.id.chapter_ppkin_count);
		shareview = (ChapterShareView) contentView
				.findViewById(R.id.chapter_shareview);
		chapterComment = (TextView) contentView
				.findViewById(R.id.chapter_comment_count);
		continue_text = (TextView) contentView.findViewById(R.id.continue_text);
		recmbg = contentView.findViewById(R.id.recm_bg);
		commentview = contentView.findViewById(R.id.chapter_comment);
		ppkview = contentView.findViewById(R.id.chapter_ppkin);
		// Requires a live ReadMainActivity instance at construction time.
		manager = ReadMainActivity.getinstance().getBookManager();

	}

	@Override
	public View getContentView() {
		return contentView;
	}

	/**
	 * 更新背景
	 */
	public void updateViewMode() {
		// Does nothing unless all three views exist in the inflated layout.
		if (recmbg != null && commentview != null && ppkview != null) {
			boolean isDay = ReadMainActivity.getinstance().isDayMode();
			recmbg.setBackgroundColor(isDay ? Color.parseColor("#5c4224")
					: Color.parseColor("#3b2b17"));
			commentview
					.setBackgroundResource(isDay ? R.drawable.chapter_comment_corner
							: R.drawable.chapter_comment_night_corner);
			ppkview.setBackgroundResource(isDay ? R.drawable.chapter_comment_corner
					: R.drawable.chapter_comment_night_corner);
		}
	}

	public void fillData(final ReadChapter chapter) {
		// Applied on every bind, so a day/night switch since the last bind is picked up here.
		updateViewMode();
		if (StringUtils.isEmpty(chapter.getChapterName()))
			this.rectitle.setText("无标题");
		else
			this.rectitle.setText(chapter.getChapterName());
		// When the book is not stored locally, the author, pumpkin count and share context keep
		// whatever an earlier bind left in these reused views.
		final ReadBook book = DatabaseHelper.getInstance()
				.getTangYuanDatabase().getBookInfoDao()
				.getBookByID(chapter.getBookId());
		if (book == null)
			return;
		final User user = (User) book.getAuthor();
		// The click handler opens UserInfoActivity with the author as the USER extra, and it is
		// installed even when the author is null.
		headView.setHeadImgClickable(true);
		headView.setHeadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserInfoActivity.class);
				intent.putExtra(UserInfoActivity.USER, user);
				context.startActivity(intent);
			}
		});
		if (user != null) {
			headView.setUser(user);
			// Authenticated authors show their verify info and all others show their status info.
			autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user
					.getStatusInfo());
			autherName.setText(user.getNickName());
		}
		// Any exception in this chain, for example a null pumpkin object, is swallowed and leaves
		// 0 displayed.
		int pumpkinCount = 0;
		try {
			pumpkinCount = book.getPumpKin().getMost_count();
		} catch (Exception e) {
		}
		// 南瓜数，从书对象中获得
		chapter_ppkin.setText(String.valueOf(pumpkinCount));
		// Each share value is computed when the share view asks for it, from the chapter and book
		// captured here, so it reflects the bind that installed this listener.
		shareview.setShareContext(new ShareContextListener() {

			@Override
			public String getShareUrl() {
				// The page link is built from the book id and chapter id as path segments.
				String cid = chapter.getChapterId();
				String url = "http://reader.example/book/chapter/"
						+ chapter.getBookId() + "/" + cid + "/index.html";
				return url;
			}

			@Override
			public String getShareTitle() {
				return "汤圆";
			}

			@Override
			public String getShareMessage() {

				return null;
			}

			@Override
			public String getShareImageurl() {
				return book.getCoverUrl();
			}

			@Override
			public String getShareImageLocalPath() {
				return null;
			}

			@Override
			public int getSharePosition() {

				return 513;
			}

			@Override
			public String getChapterTitle() {
				return chapter.getChapterName();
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
				String chapterurl = null;
				// The chapter link is delegated to ShareUtil.checkLoadChapterUrl using the whole
				// book.
				chapterurl = ShareUtil.checkLoadChapterUrl(book);
				return chapterurl;
			}

			@Override
			public String getBookId() {
				return chapter.getBookId();
			}

			@Override
			public String getChapterId() {
				return chapter.getChapterId();
			}

			@Override
			public String getCallbackId() {
				return null;
			}
		});
	}

	/**
	 * Holds no resources that need releasing.
	 */
	@Override
	public void recycle() {
	}

	@Override
	public void setPagePart(PagePart pagePart) {
		this.pagePart = pagePart;
		// A null part or chapter is still stored but leaves the previous content on screen.
		if (pagePart != null && pagePart.chapter != null) {
			fillData(pagePart.chapter);
			// Re-reads the book, and if its pumpkin object is null the value written by fillData
			// stays.
			initPpkinCount();
			initCommentCount();
		}
	}

	public void initPpkinCount() {
		if (pagePart != null && pagePart.chapter != null) {
			ReadBook book = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookInfoDao()
					.getBookByID(pagePart.chapter.getBookId());
			if (book != null && book.getPumpKin() != null)
				chapter_ppkin.setText(String.valueOf(book.getPumpKin()
						.getMost_count()));
		}
	}

	public void initCommentCount() {
		if (pagePart != null && pagePart.chapter != null) {

			ChapterInfo cinfo = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getChapterInfoDao()
					.findChapterInfo(pagePart.chapter.getChapterId());
			if (cinfo != null)
				chapterComment.setText(String.valueOf(cinfo.getCommentcount()));
		}
	}

	/**
	 * Displays the stored count plus one without changing storage, e.g. stored 7 shows 8, and a
	 * later initPpkinCount shows 7 again unless storage changed.
	 */
	public void updatePpkinCount() {
		if (pagePart != null && pagePart.chapter != null) {
			ReadBook book = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getBookInfoDao()
					.getBookByID(pagePart.chapter.getBookId());
			if (book != null && book.getPumpKin() != null)
				chapter_ppkin.setText(String.valueOf(book.getPumpKin()
						.getMost_count() + 1));
		}
	}

	/**
	 * Same as updatePpkinCount for comments: stored 12 shows 13 until initCommentCount re-reads
	 * the stored value.
	 */
	public void updateCommentCount() {
		if (pagePart != null && pagePart.chapter != null) {

			ChapterInfo cinfo = DatabaseHelper.getInstance()
					.getTangYuanDatabase().getChapterInfoDao()
					.findChapterInfo(pagePart.chapter.getChapterId());
			if (cinfo != null)
				chapterComment.setText(String
						.valueOf(cinfo.getCommentcount() + 1));
		}
	}

	@Override
	public PagePart getPagePart() {
		return pagePart;
	}

}
