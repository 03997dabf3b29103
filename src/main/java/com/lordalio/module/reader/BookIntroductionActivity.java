/*
 * Shows a book's detail page (cover, title with badges, author, counts, tags, summary, the first
 * few comments and related books) and routes taps to reading, commenting, sharing, pumpkin gifting
 * and favoriting. onCreate draws whatever copy of the book the local database holds. It then
 * starts four background tasks: one refreshes the book from the network, stores it and redraws;
 * one fetches comments and caches them as JSON; one fetches related books; and one syncs the
 * chapter list and downloads the first chapter. A static reference to the newest page lets
 * onCreate finish the previous one. A message observer, registered in onCreate and removed in
 * onDestroy, keeps the pumpkin, comment and favorite counts current while the page is open.
 */
package com.lordalio.module.reader;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.DateFormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.Comment;
import com.lordalio.content.bean.RankType;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.BookPumpKin;
import com.lordalio.content.db.model.TagBook;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.content.manager.PpkinManager;
import com.lordalio.content.net.jsonRequest.CommentJaoImpl;
import com.lordalio.content.net.jsonRequest.ReadJAOImpl;
import com.lordalio.module.account.view.AccountHeadView;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.NewCommentActivity;
import com.lordalio.module.comment.adapter.BookInfoCommentContentAdapter;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.common.CommonDialog;
import com.lordalio.module.common.utils.ShareUtil;
import com.lordalio.module.discover.DiscoverRankContentActivity;
import com.lordalio.module.discover.view.HorizontalListView;
import com.lordalio.module.discover.view.VerticalScrollView;
import com.lordalio.module.friend.UserInfoActivity;
import com.lordalio.module.pumpkin.SendPumpKin;
import com.lordalio.module.reader.adapter.IndexRecommendBooksAdapter;
import com.lordalio.module.reader.handle.ReadOperHandler;
import com.lordalio.module.reader.handle.TyBookHandler;
import com.lordalio.module.share.ShareContextListener;
import com.lordalio.module.share.ShareMenuPopWin;
import com.lordalio.module.tag.TagDetailActivity;
import com.lordalio.util.AndroidUtils;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.StringUtils;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.CollapsibleTextView;
import com.lordalio.widget.NoNetWorkView;
import com.lordalio.widget.TagView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookIntroductionActivity extends ActivityAnalyticsSupported implements ReadOperHandler.OperHandler {

	/**
	 * Most recently created page. onCreate finishes it before replacing it, so opening a related
	 * book from this page closes this one.
	 */
	private static BookIntroductionActivity instance = null;
	private LinearLayout tagContent = null;
	private TextView most_ppkin = null;
	private TextView read_count = null;
	private CollapsibleTextView user_info = null;
	private ImageButton fav_btn = null;
	private TextView fav_count = null;
	private TextView auth_book_info = null;
	private RelativeLayout title_area = null;
	private ImageView ivCover;
	private TextView txtBookName;
	private TextView txtAuthorName;
	private AccountHeadView ivAvatar;
	/**
	 * Book being shown. It starts as the database copy and can be null until the network task
	 * succeeds, which is why most handlers check it first.
	 */
	private ReadBook book;
	private ReadOperHandler readOper = null;
	private ImageView imgView = null;
	private TextView com_count = null;
	private TextView com_no_count = null;
	private ListView comment_list = null;
	private BookInfoCommentContentAdapter commentAdapter = null;
	private List<Comment> dataList = new ArrayList<Comment>();
	private View bottom = null;
	private SendPumpKin sendpumpKin = null;
	private ShareMenuPopWin share = null;
	private RelativeLayout rootlayout;
	private VerticalScrollView scrollview;
	/**
	 * Receives app-wide messages about pumpkins, comments and favorites for the lifetime of the
	 * page.
	 */
	private MyHandlerFilter handler = new MyHandlerFilter();
	private NoNetWorkView netWorkView;
	TyBookHandler bookHandler = null;

	public static int continueread = 1;
	public static String ReadType = "readtype";
	/**
	 * Id of the book to show, taken from the "bookid" extra unless a "book_data" TagBook is
	 * supplied.
	 */
	String bookId;
	private View relativeBookRecommendBlock;
	private HorizontalListView relativeRecommendBooks;
	private IndexRecommendBooksAdapter recommendBooksAdapter;
	
	/**
	 * Order matters here: the local book is read before initView, so initView can set the favorite
	 * icon. setData runs before the tasks start, so the page shows cached data while the network
	 * calls run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (instance != null)
			instance.finish();
		bookId = getIntent().getStringExtra("bookid");
		TagBook tagBook = (TagBook) getIntent().getSerializableExtra("book_data");
		// A TagBook extra takes priority over the plain id, and its id is turned into a string by
		// concatenation.
		bookId = tagBook != null ? tagBook.getId() + "" : bookId;
		readOper = new ReadOperHandler(this, this);

		// Null for a book never stored locally; setData then returns early and the page stays
		// empty until the detail task finishes.
		book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
		setContentView(R.layout.book_new_introduction_layout);
		bookHandler = TyBookHandler.getbookHandler(this);
		instance = this;

		initView();
		setData(book);

		MessageManager.getInstance().addNewObserver(handler);
		// The four tasks run independently, so their results can arrive in any order.
		// LoadChapterList uses whichever book value the field holds when its background step runs,
		// and if that is null it skips syncing.
		new loadBookDetailInfoTask().execute();
		new LoadCommentAsyncTask().execute("");
		new LoadRelativeBooksTask().execute(bookId);
		//下载作品目录 章节第一章 读取
		new LoadChapterList().execute("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// 重新加载书籍信息
		if (bookId != null)
			book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
	}

	@Override
	protected void onDestroy() {
		MessageManager.getInstance().removeObserver(handler);
		// The reference is cleared only if it still points here, so a newer page that has already
		// replaced it keeps its entry.
		if (instance == this)
			instance = null;
		super.onDestroy();
	}

	/**
	 * Shows the comments saved by saveCache under "commentlist-<bookId>" before the network
	 * answers. Like the network path it keeps at most three, so a cache of five comments shows the
	 * first three. A parse failure only shows a toast.
	 */
	public void loadCache() {
		try {
			String CacheKey = "commentlist-" + bookId;
			String cacheConfigString = TangYuanApp.getInstance().getUrlCache(CacheKey);

			if (cacheConfigString != null) {
				Gson gson = new Gson();
				List<Comment> tmp = gson.fromJson(cacheConfigString, new TypeToken<List<Comment>>() {
				}.getType());
				if (dataList == null)
					dataList = new ArrayList<Comment>();
				dataList.clear();
				dataList.addAll(tmp.size() > 3 ? tmp.subList(0, 3) : tmp);
				refreshList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(BookIntroductionActivity.this, "加载评论失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The adapter shares dataList, so notifying it is enough to redraw the rows. ViewUtil then
	 * adjusts the list for the new rows, and the outer scroll view jumps back to the top.
	 */
	public void refreshList() {
		commentAdapter.notifyDataSetChanged();
		ViewUtil.setListViewHeightBasedOnChildren(comment_list);
		if (scrollview != null)
			scrollview.smoothScrollTo(0, 0);
	}

	/**
	 * Binds views and attaches listeners. The book may still be null here, so every listener
	 * checks it when tapped rather than now.
	 */
	private void initView() {

		ivAvatar = (AccountHeadView) findViewById(R.id.iv_author_portait);

		ivAvatar.setImgWH(40, 40);

		ivAvatar.setHeadImgClickable(true);
		ivAvatar.setHeadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (book != null) {
					TagUser user = book.getAuthor();
					if (user != null) {
						Intent intent = new Intent(BookIntroductionActivity.this, UserInfoActivity.class);
						intent.putExtra(UserInfoActivity.USER, user);
						startActivity(intent);
					}
				}
			}
		});
		title_area = (RelativeLayout) findViewById(R.id.book_info_title_area);
		txtBookName = (TextView) findViewById(R.id.book_name);
		txtAuthorName = (TextView) findViewById(R.id.book_author_name);
		ivCover = (ImageView) findViewById(R.id.book_cover);

		imgView = (ImageView) findViewById(R.id.btnAuth);
		user_info = (CollapsibleTextView) findViewById(R.id.user_info);

		fav_btn = (ImageButton) findViewById(R.id.fav_btn);
		fav_count = (TextView) findViewById(R.id.fav_count);
		read_count = (TextView) findViewById(R.id.read_count);
		auth_book_info = (TextView) findViewById(R.id.auth_book_info);
		com_count = (TextView) findViewById(R.id.com_count);
		com_no_count = (TextView) findViewById(R.id.show_no_com_count);
		bottom = findViewById(R.id.bottom);
		netWorkView = (NoNetWorkView) findViewById(R.id.no_network);
		rootlayout = (RelativeLayout) findViewById(R.id.book_info_rootlayout);
		scrollview = (VerticalScrollView) findViewById(R.id.hb_scroll);
		Button earlyRead = (Button) findViewById(R.id.read);

		// An alpha of 229 out of 255 leaves the read button about 90% opaque.
		earlyRead.getBackground().setAlpha(229);
		earlyRead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the tap to the shared click dispatcher, which handles it under the
				// R.id.read case.
				book_introduction_click(v);
			}
		});
		netWorkView.setOnRefreshListener(new NoNetWorkView.OnRefreshListener() {
			@Override
			public void noNetWorkRefresh() {
				// A retry from the no-network view reruns only the detail task, not the comment,
				// related-book or chapter tasks.
				new loadBookDetailInfoTask().execute();
			}
		});

		most_ppkin = (TextView) findViewById(R.id.single_get_ppKin);

		// Opens the rank screen configured for the pumpkin rank list rather than anything specific
		// to this book.
		most_ppkin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookIntroductionActivity.this, DiscoverRankContentActivity.class);
				RankType type = new RankType();
				type.setUrl("/rank/book/pumpkin.json");
				type.setTitle("南瓜榜");
				type.setType("0");
				intent.putExtra("ranktype", type);
				startActivity(intent);
			}
		});

		tagContent = (LinearLayout) findViewById(R.id.tagcontent);

		if (book != null)
			setFavText(book.isbookFav());

		// The header is sized from the aspect ratio of the placeholder cover. For example, an
		// intrinsic size of 640 by 400 gives a scale of 1.6.
		Drawable draw = getResources().getDrawable(R.drawable.nocover640_400);
		double w = draw.getIntrinsicWidth();
		double h = draw.getIntrinsicHeight();
		double scale = w / h;
		setTitleArea(scale);
		// The drawable is used only to measure, so its callback is detached.
		draw.setCallback(null);
		comment_list = (ListView) findViewById(R.id.comment_list);
		comment_list.setFocusable(false);
		// The adapter is given the same dataList instance that loadCache and LoadCommentAsyncTask
		// refill in place.
		commentAdapter = new BookInfoCommentContentAdapter(this, dataList);
		commentAdapter.setType(BookInfoCommentContentAdapter.BOOK_INFO);
		comment_list.setAdapter(commentAdapter);
		loadCache();
		relativeBookRecommendBlock = findViewById(R.id.book_intro_recommend_block);
		relativeRecommendBooks = (HorizontalListView) relativeBookRecommendBlock
				.findViewById(R.id.book_intro_relative_books);
		// Stays hidden unless LoadRelativeBooksTask returns at least one book.
		relativeBookRecommendBlock.setVisibility(View.GONE);

		relativeRecommendBooks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This local book shadows the field. The new page it opens is another
				// BookIntroductionActivity, whose onCreate finishes this one.
				ReadBook book = (ReadBook) relativeRecommendBooks.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(BookIntroductionActivity.this, BookIntroductionActivity.class);
				intent.putExtra("bookid", book.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Treats sc[0] as the screen width. The cover height is width divided by scale, and the title
	 * area adds 44dp for the bar. Example: a width of 1080, a scale of 1.6 and a density of 3 give
	 * a cover of 675 px and an area of 675 + 132 = 807 px. intValue truncates any fraction.
	 */
	private void setTitleArea(double scale) {
		int[] sc = Tools.getScreenSize(BookIntroductionActivity.this);
		double rl_h = sc[0] / scale + 44 * getResources().getDisplayMetrics().density;

		double iv_ch = sc[0] / scale;
		Double rl = new Double(rl_h);
		int n_rl_h = rl.intValue();

		Double ch = new Double(iv_ch);
		int n_iv_ch = ch.intValue();

		ViewGroup.LayoutParams params = title_area.getLayoutParams();
		params.height = n_rl_h;
		title_area.setLayoutParams(params);

		ViewGroup.LayoutParams coverParams = ivCover.getLayoutParams();
		coverParams.height = n_iv_ch;
		ivCover.setLayoutParams(coverParams);

	}

	/**
	 * Back works even before the book has loaded, while every other action needs a loaded book.
	 */
	public void book_introduction_click(View view) {
		switch (view.getId()) {
		case R.id.book_info_back:
			this.finish();
			break;
		}
		if (book != null) {
			switch (view.getId()) {
			case R.id.iv_author_portait:
				if(book!=null){
					Intent intent = new Intent(BookIntroductionActivity.this, UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.USER, book.getAuthor());
					startActivity(intent);
				}
				break;
			case R.id.comment_layout:
				Intent intent = new Intent(BookIntroductionActivity.this, CommentActivity.class);
				intent.putExtra("bookid", book.getId());
				startActivity(intent);
				break;
			case R.id.read:
				if (book != null) {
					TyWorkReadIntent read = new TyWorkReadIntent();
					read.setBook(book);
					read.setChapterId("");
					Intent readIntent = new Intent(BookIntroductionActivity.this, ReadMainActivity.class);
					readIntent.putExtra(ReadMainActivity.READ_DATA, read);
					startActivity(readIntent);
				}
				break;
			case R.id.share_btn:
				// share is created in setData, so it is null until a book has been drawn. A tap
				// while the popup is missing or already showing just dismisses it. Otherwise the
				// popup is stretched to the screen height and shown anchored to the bottom view.
				if (share == null || share.isShowing()) {
					if (share != null)
						share.dismiss();
					return;
				}
				int[] w_h = Tools.getScreenSize(bottom.getContext());
				share.setHeight(w_h[1]);
				share.update();
				share.showAtLocation(bottom, Gravity.TOP, 0, 0);
				break;
			case R.id.pump_btn:
				// Gifting needs a network connection and a login. It is blocked when the author's
				// id equals the signed-in account's id, and the gift panel is not opened a second
				// time while already showing.
				if (!AndroidUtils.isOnline(this)) {
					Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
					break;
				}

				if (AccountManager.getInstance().isLogined()) {

					if (book != null) {
						long uid = book.getAuthor().getId();
						if (uid == AccountManager.getInstance().readAccount().getId()) {
							Toast.makeText(this, "不能给自己送南瓜哦！", Toast.LENGTH_SHORT).show();
							break;
						}
						if (!sendpumpKin.isshowing()) {
							sendpumpKin.show(bottom, book, Tools.dip2px(this, 14));
						}
					}
				} else {
					CommonDialog.showLoginDialog(this);
				}
				break;
			case R.id.fav_btn:
				if (!AndroidUtils.isOnline(this)) {
					Toast.makeText(this, "网络连接异常，请检查网络情况！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (AccountManager.getInstance().isLogined()) {
					if (book != null) {
						// Asks for the opposite of the current favorite state. The result comes
						// back through handler() and through the favorite messages, which update
						// the icon and count.
						readOper.doFav(readOper.isFav(book.getId()) ? false : true, book);
					}
				} else {
					CommonDialog.showLoginDialog(this);
				}
				break;
			case R.id.look_chapterlist:
				// Opens the chapter list with FROM set to 1 and the whole book passed as
				// "book_data".
				Intent intents = new Intent(this, ChapterContentActivity.class);
				intents.putExtra(ChapterContentActivity.FROM, 1);
				intents.putExtra("book_data", book);
				startActivity(intents);
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Rebuilds every book-dependent view. It runs on create, after a network refresh and after
	 * pumpkin updates, and creates a new gift panel and share popup on each call. Only ReadBook
	 * instances are drawn; any other TagBook leaves the views untouched.
	 */
	private void setData(TagBook book) {
		if (book == null)
			return;
		sendpumpKin = new SendPumpKin(this);
		share = new ShareMenuPopWin(this, new ShareListener());
		if (book instanceof ReadBook) {
			ReadBook bBook = (ReadBook) book;
			TagUser tu = bBook.getAuthor();
			txtBookName.setText(book.getName());
			ivAvatar.setUser(tu);
			// 书籍是签约，完结
			SpannableStringBuilder sbs = new SpannableStringBuilder();
			sbs.append(bBook.getName());
			// A placeholder word is appended and covered by an icon span. For "Abc", the text
			// becomes "Abc img1", lastIndexOf gives 4, and the span covers 4 to 8; the leading
			// space keeps a gap before the icon.
			if (bBook.getSigned()) {
				sbs.append(" img1");
				int index = sbs.toString().lastIndexOf("img1");
				sbs.setSpan(new ImageSpan(this, R.drawable.qianyue_icon_a, ImageSpan.ALIGN_BASELINE), index,
						sbs.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// A finished book gets a second icon. In "Abc img1 img2", the placeholder is found at
			// 9 and its span covers 9 to 13. Using lastIndexOf means a book name that itself
			// contains the placeholder word is not the one replaced.
			if (bBook.isFinished()) {
				sbs.append(" img2");
				int index = sbs.toString().lastIndexOf("img2");
				sbs.setSpan(new ImageSpan(this, R.drawable.wanjie_icon_a, ImageSpan.ALIGN_BASELINE), index,
						sbs.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			txtBookName.setText(sbs);
			ImageLoadUtil.loadBackgroundImage(this, ivCover, bBook.getCoverUrl(), R.drawable.nocover640_400);
			// The verified badge is shown only when the author has non-blank verify info.
			boolean isauth = StringUtils.isNotBlank(tu.getVerifyInfo());
			imgView.setVisibility(isauth ? View.VISIBLE : View.GONE);
			BookPumpKin pumpKin = DatabaseHelper.getInstance().getTangYuanDatabase().getBookPumpKinDao()
					.findBookPumpKin(bBook.getId());
			// The pumpkin count comes from the local table and is drawn only when a row exists. A
			// later pumpkin message for this book calls setData again to redraw it.
			if (pumpKin != null)
				setCountColor(most_ppkin, "南瓜数", StringUtils.handlerCount(pumpKin.getCount()));
			setCountColor(fav_count, "收藏数", StringUtils.handlerCount((int) bBook.getBookShelfCount()));
			setCommentCount(bBook.getCommentCount());
			StringBuffer sb = new StringBuffer();
			// Builds the info line as "<words> 字/<images> 图/<time>更新".
			sb.append(bBook.getWordCount() + " 字/");
			sb.append(bBook.getImageCount() + " 图/");
			sb.append(DateFormatUtil.formatUpdateTime(bBook.getUdpateTime()) + "更新");
			auth_book_info.setText(sb.toString());
			user_info.setDesc(bBook.getSummary(), TextView.BufferType.NORMAL);

			txtAuthorName.setText(tu.getNickName() + " 作品");

			setCountColor(read_count, "阅读数", StringUtils.handlerCount((int) bBook.getReaderCount()));
			ArrayList<BookTag> tags = this.book.getBookTags();
			ArrayList<TagView> tagViews = new ArrayList<TagView>();
			if (tags != null) {
				final int size = tags.size();
				for (int i = 0; i < size; i++) {
					BookTag tag = tags.get(i);
					TagView tagv = new TagView(this, tag.getName(), 12, i);
					tagv.setTag(tag);
					tagViews.add(tagv);
					tagv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(BookIntroductionActivity.this, TagDetailActivity.class);
							intent.putExtra("tagid", ((BookTag) v.getTag()).getId() + "");
							intent.putExtra("tagtitle", ((BookTag) v.getTag()).getName());
							startActivity(intent);
						}
					});
				}
			}
			// The tag row is hidden when the book has no tags, or when its tag list is null.
			if (tagViews.size() > 0) {
				tagContent.setVisibility(View.VISIBLE);
				ViewUtil.populateViews(tagContent, tagViews);
			} else
				tagContent.setVisibility(View.GONE);
			tagViews.clear();
		}

	}

	/**
	 * Feeds the share popup from the current book field. Methods returning null provide no value
	 * for that item.
	 */
	class ShareListener implements ShareContextListener {

		@Override
		public String getShareTitle() {
			return book.getName();
		}

		@Override
		public String getShareUrl() {
			// Links to the book's first chapter page, built from the book id and the first chapter
			// id.
			String url = "http://books.example/book/chapter/" + book.getId() + "/" + book.getFirstChapterId()
					+ "/index.html";
			return url;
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
		public String getCallbackId() {
			return null;
		}

		@Override
		public int getSharePosition() {
			return 514;
		}

		@Override
		public String getBookName() {
			return (book == null) ? "" : book.getName();
		}

		@Override
		public String getBookSummary() {
			return (book == null) ? "" : book.getSummary();
		}

		@Override
		public String getChapterUrl() {
			return ShareUtil.checkLoadChapterUrl(book);
		}

		@Override
		public String getShareMessage() {
			return null;
		}

		@Override
		public String getChapterTitle() {
			return null;
		}
		@Override
		public String getBookId() {
			return book.getId();
		}

		@Override
		public String getChapterId() {
			return null;
		}

	}

	/**
	 * Lays out a label on one line and a count on the next. Both parts use 16dp text and the count
	 * is coloured. Example: the label "收藏数" (length 3) with the count "12" makes a 6-character
	 * string, so the number spans are 4 to 6, after the newline at 3.
	 */
	private void setCountColor(TextView tv, String des, String count) {
		SpannableString ss = new SpannableString(des + "\n" + count);
		int numIndex_start = des.length() + 1;
		int numIndex_end = ss.length();
		ss.setSpan(new AbsoluteSizeSpan(Tools.dip2px(this, 16)), 0, des.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4c4c4c")), numIndex_start, numIndex_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(Tools.dip2px(this, 16)), numIndex_start, numIndex_end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9625")), numIndex_start, numIndex_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
		tv.setLineSpacing(2f, 1f);
	}

	/**
	 * Does nothing until both the button and the book exist.
	 */
	public void setFavText(boolean isfaved) {
		if (fav_btn != null && book != null) {
			fav_btn.setBackgroundResource(isfaved ? R.drawable.shared : R.drawable.un_share);
		}
	}

	/**
	 * Shows the count as "(n)". When the count is zero or below, it shows an empty-state prompt
	 * that opens the new-comment screen for a signed-in user. That path parses bookId as a long,
	 * so bookId must be numeric.
	 */
	public void setCommentCount(long commentCount) {
		com_count.setText("(" + commentCount + ")");
		if (commentCount > 0) {
			com_no_count.setVisibility(View.GONE);
		} else {
			com_no_count.setVisibility(View.VISIBLE);
			com_no_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AccountManager.getInstance().isLogined()) {
						if (bookId != null) {
							Intent intent = new Intent();
							intent.setClass(BookIntroductionActivity.this, NewCommentActivity.class);
							intent.putExtra("bookid", Long.parseLong(bookId));
							startActivity(intent);
						}
					} else {
						CommonDialog.showLoginDialog(BookIntroductionActivity.this);
					}

				}
			});

		}
	}

	/**
	 * Loads the book from the network. The dialog flag passed to the superclass is whether the
	 * book was absent locally when the task was built.
	 */
	private class loadBookDetailInfoTask extends AsyncTaskWithProgressDialog<Boolean> {

		public loadBookDetailInfoTask() {
			super(BookIntroductionActivity.this, "正在加载作品详细信息", true, BookIntroductionActivity.this.book == null);
		}

		@Override
		public boolean doWork(Boolean... data) {
			// Without an id there is nothing to fetch, so the task reports failure.
			if (bookId == null || bookId.length() == 0) {
				return false;
			}
			try {
				ReadBook localBook = null;
				ReadBook netbook = new ReadJAOImpl().bookInfo(bookId);
				if (null == localBook) {
					localBook = netbook;
				}
				// The sync date is kept from the stored copy, or reset to 0 for a book not yet in
				// the database, so the chapter list is reloaded the first time the book is opened.
				localBook.setLastChapterId(netbook.getLastChapterId());
				if (DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(netbook.getId()) == null) {
					// 第一次进入该书籍章节， 需要重新加载章节列表
					localBook.setLastDirectorySyncDate(0);
				} else {
					localBook.setLastDirectorySyncDate(DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
							.getBookByID(netbook.getId()).getLastDirectorySyncDate());
				}
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
						.insertOrUpdateBookInfo(localBook, localBook.isbookFav());
				// Requests this book's pumpkin count after the book is saved.
				PpkinManager.getInstance().getBookPpkin(localBook.getId());
				if (localBook != null) {
					book = localBook;
				}
			} catch (Exception e) {
				return false;
			}
			if (book == null) {
				scrollview.setVisibility(View.GONE);
				netWorkView.setVisibility(View.VISIBLE);
				return false;
			}
			return true;
		}

		@Override
		public void doProcessOk() {
			if (netWorkView != null) {
				rootlayout.removeView(netWorkView);
				scrollview.setVisibility(View.VISIBLE);
			}
			setFavText(book.isbookFav());
			setData(book);
		}

		@Override
		public void doProcessFailed() {
			if (book == null) {
				scrollview.setVisibility(View.GONE);
				netWorkView.setVisibility(View.VISIBLE);
				Toast.makeText(BookIntroductionActivity.this, "获取图书信息失败!", Toast.LENGTH_SHORT).show();
			} else
				setFavText(book.isbookFav());
		}
	}

	@Override
	public void handler(boolean isFaved, String bid) {
		setFavText(isFaved);
	}

	private class MyHandlerFilter extends MessageManager.HandlerFilterable {
		public MyHandlerFilter() {
			// mask of the message ids handled below
			super(234881027);
		}

		@Override
		public void processMessage(Message msg) {
			Object obj = msg.obj;
			if (msg.what == 167772163) {
				if (book != null && obj != null) {
					BookPumpKin pumpKin = (BookPumpKin) obj;
					if (book != null && book.getId().equals(pumpKin.getBookID())) {
						setData(book);
					}
				}
			} else if (msg.what == 67108867) {
				String bookId = (String) msg.obj;
				if (book != null && (book.getId() + "").equalsIgnoreCase(bookId)) {
					// Adds msg.arg1 to the count and reloads the comments. It then marks the book
					// as commented and writes both the flag and the new count to the book row
					// whose id matches.
					book.setCommentCount(book.getCommentCount() + msg.arg1);
					Log.v("BookIntroduction", "commentcount=" + book.getCommentCount() + msg.arg1);
					setCommentCount(book.getCommentCount());
					new LoadCommentAsyncTask().execute("");
					book.setCommented(true);
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().updatecommented(bookId, true);
					Map<String, Object> newdata = new HashMap<String, Object>();
					newdata.put("commentCount", book.getCommentCount());
					String where = "id= " + book.getId();
					DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao()
							.updateData(newdata, where);

				}
			} else if (msg.what == 134217729) {
				if (obj != null) {
					ReadBook favRecord = (ReadBook) obj;
					if (book != null) {
						String bookid_1 = favRecord.getId();
						String bookid_2 = book.getId();
						if (bookid_1.equals(bookid_2)) {
							// The shelf count is adjusted in memory only, then the icon is re-read
							// from readOper and the count is redrawn.
							book.setBookShelfCount(book.getBookShelfCount() + 1);
							setFavText(readOper.isFav(book.getId()));
							setCountColor(fav_count, "收藏数", StringUtils.handlerCount((int) book.getBookShelfCount()));
						}
					}

				}
			} else if (msg.what == 134217730) {
				ReadBook favRecord = (ReadBook) obj;
				if (book != null) {
					String bookid_1 = favRecord.getId();
					String bookid_2 = book.getId();
					if (bookid_1.equals(bookid_2)) {
						book.setBookShelfCount(book.getBookShelfCount() - 1);
						setFavText(readOper.isFav(book.getId()));
						setCountColor(fav_count, "收藏数", StringUtils.handlerCount((int) book.getBookShelfCount()));
					}

				}
			}
		}

	}

	/**
	 * Fetches comments in the background. The full result is cached for the next visit, but only
	 * the first three are shown.
	 */
	private class LoadCommentAsyncTask extends AsyncTask<Object, String, ArrayList<Comment>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result) {
			// A null result, which means the fetch failed, leaves the rows already shown, whether
			// from the cache or an earlier load.
			if (result != null) {
				saveCache(result);
				BookIntroductionActivity.this.dataList.clear();
				if (result.size() > 3) {
					BookIntroductionActivity.this.dataList.addAll(result.subList(0, 3));
				} else {
					BookIntroductionActivity.this.dataList.addAll(result);
				}
				BookIntroductionActivity.this.refreshList();
			}
		}

		@Override
		protected ArrayList<Comment> doInBackground(Object... params) {
			ArrayList<Comment> list = null;
			try {
				list = new ArrayList<Comment>();
				// Passes the book id with 0, 20 and "time", and the call fills the supplied list.
				CommentJaoImpl.getInstance().getComments(bookId, 0, 20, list, "time");
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

		/**
		 * Writes the full result as JSON under the same "commentlist-<bookId>" key that loadCache
		 * reads. Failures are only logged.
		 */
		public void saveCache(ArrayList<Comment> listdatas) {
			try {
				String CacheKey = "commentlist-" + bookId;
				Gson gson = new Gson();
				String result = gson.toJson(listdatas, new TypeToken<ArrayList<Comment>>() {
				}.getType());
				TangYuanApp.getInstance().setUrlCache(result, CacheKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads related books for the id in params[0]. The block becomes visible only when at least
	 * one book returns, and an error leaves it hidden.
	 */
	class LoadRelativeBooksTask extends AsyncTask<String, Integer, List<ReadBook>>{

		@Override
		protected List<ReadBook> doInBackground(String... params) {
			List<ReadBook> list = null;
			try {
				list = new ReadJAOImpl().loadRelativeRecommendBooks(params[0]);
			} catch (ErrorMsgException e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<ReadBook> books) {
			if(books!=null&&books.size()>0){
				relativeBookRecommendBlock.setVisibility(View.VISIBLE);
				recommendBooksAdapter = new IndexRecommendBooksAdapter(BookIntroductionActivity.this, books);
				relativeRecommendBooks.setAdapter(recommendBooksAdapter);
			}
		}
	}
	
	// 下载作品目录
	private class LoadChapterList extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Hands the book to the shared chapter handler, syncs its chapter list, and then
			// downloads the first chapter's content into that chapter's directory as
			// "content.xhtml".
			if (book != null) {
				bookHandler.setBook(book);
				ArrayList<ReadChapter> chapters = bookHandler.startsyncChapter();
				// 下载章节
				try {
					if (chapters.size() > 0) {
						String bookChapterDir = PathUtil.getBookChapterDir(chapters.get(0).getBookId(), chapters.get(0).getChapterId());
						new ReadJAOImpl().downLoadChatper(chapters.get(0), bookChapterDir, "content.xhtml");
					}
				} catch (ErrorMsgException e) {
					e.printStackTrace();
				}
			}
			// Returns true whether or not the sync or the download worked; only a download error
			// is caught and logged.
			return true;
		}
		
		
	}
	
	
}
