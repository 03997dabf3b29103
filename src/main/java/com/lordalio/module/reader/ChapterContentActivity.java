/*
 * Shows a book's chapter list and lets the user open a chapter or queue the whole book for offline
 * download. onCreate registers myHandler with MessageManager, reads the book from the intent and
 * builds the views; initView then loads chapters from the local database on a one-shot background
 * thread. getchapterlists sorts them and broadcasts them, and myHandler refills the shared
 * chapters list and refreshes the adapter. When opened from the book-info screen, a chapter sync
 * runs first and the list is reloaded afterwards. Download progress broadcasts drive the download
 * button's percentage and animation, and the local handler resets the button and redraws rows when
 * timer threads post to it.
 */
package com.lordalio.module.reader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalio.R;
import com.lordalio.application.TangYuanApp;
import com.lordalio.common.base.ActivityAnalyticsSupported;
import com.lordalio.content.PathUtil;
import com.lordalio.content.bean.TyWorkReadIntent;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.manager.MessageManager;
import com.lordalio.module.bookshlef.BusinessHandler;
import com.lordalio.module.common.AsyncTaskWithProgressDialog;
import com.lordalio.module.reader.handle.TyBookHandler;
import com.lordalio.util.ImageLoadUtil;
import com.lordalio.util.Tools;
import com.lordalio.util.ViewUtil;
import com.lordalio.widget.LoadingDataTipView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChapterContentActivity extends ActivityAnalyticsSupported implements View.OnClickListener {

	/**
	 * Status values for setButtonStatus; UNLOAD leaves the button unchanged.
	 */
	public static final int LOADING = 0X01;
	public static final int LOADED = 0X02;
	public static final int UNLOAD = 0X03;
	public static String FROM = "from";
	/**
	 * Values of the FROM extra: FROME_BOOKINFO triggers a chapter sync, and FROME_READVIEW makes a
	 * tapped chapter go back as a result instead of opening the reader.
	 */
	public static final int FROME_BOOKINFO = 1;
	public static final int FROME_READVIEW = 2;

	private ReadBook book;
	private ListView listView;
	private LoadingDataTipView loadDataTipView;
	private ChapterContentAapter dataAdapter;
	/**
	 * Shared by the adapter, isallload and cur_to_end; only myHandler's chapter-list message
	 * replaces its contents.
	 */
	private List<ReadChapter> chapters = new LinkedList<ReadChapter>();
	PopupWindow itemMenu = null;
	/**
	 * Chapter id passed in as "chapterIndex"; cur_to_end compares it with the last chapter's id.
	 */
	String curChapterIndex = null;
	TyBookHandler bookhandler = null;
	AsyncTaskWithProgressDialog<Object> asynctask = null;
	private Button loadbtn = null;
	private int fromview = 0;

	private void syncChapterlist() {
		// Runs startsyncChapter(false) off the UI thread behind a progress dialog; on success
		// getchapterlists reloads the local list, whose broadcast refills the view. Any exception
		// is swallowed and counts as failure, which does nothing.
		bookhandler = TyBookHandler.getbookHandler(this);
		bookhandler.setBook(book);
		asynctask = new AsyncTaskWithProgressDialog<Object>(this, "正在同步章节", true, true) {
			@Override
			public boolean doWork(Object... data) {
				boolean isok = false;
				try {
					bookhandler.startsyncChapter(false);
					isok = true;
				} catch (Exception e) {
				}

				return isok;
			}

			@Override
			public void doProcessOk() {
				getchapterlists();
			}

			@Override
			public void doProcessFailed() {
			}
		};
		asynctask.execute("");
	}

	// 设置下载按钮的状态
	public void setButtonStatus(int status, String bookid, int loadsize, int finishsize) {
		// LOADING shows the loading background and a truncated percentage: loadsize 40 and
		// finishsize 30 give 30/40*100 = 75, shown as "75%". Exactly 100 recurses into LOADED, and
		// a loadsize of 0 skips the text, so there is no division by zero.
		switch (status) {
		case LOADING:
			loadbtn.setBackgroundResource(R.drawable.chapterlist_loading_bg);
			// The animation starts once per download; draw stays set until handler message 1
			// clears it, so later progress updates do not restart it.
			if (draw == null) {
				draw = (AnimationDrawable) loadbtn.getBackground();
				draw.start();
			}
			loadbtn.setClickable(false);
			double loadall = loadsize;
			double loadfinshcount = finishsize;

			if (loadall != 0) {
				double x = (loadfinshcount / loadall) * 100;
				int result = (int) x;
				loadbtn.setText(result + "%");
				if (result == 100) {
					setButtonStatus(LOADED, bookid, 0, 0);
				}
			}

			break;
		case LOADED:
			loadbtn.setBackgroundResource(R.drawable.chapterlist_done);
			// Shows the done image, then ChapterTimer posts message 1 at once, so the button
			// returns to its download state as soon as the handler runs.
			Thread chaptertimerthread = new Thread(new ChapterTimer());
			chaptertimerthread.start();
			break;
		case UNLOAD:
			break;
		default:
			break;
		}

	}

	// 判断是否全部下载完毕
	public boolean isallload() {
		// Stops at the first chapter without a stored content file; an empty or null list counts
		// as fully downloaded.
		if (chapters != null) {
			for (ReadChapter chapter : chapters) {
				if (!PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so later broadcasts no longer reach this destroyed activity's views.
		MessageManager.getInstance().removeObserver(myHandler);
	}

	/**
	 * Receives MessageManager broadcasts. Progress messages apply only when their "bookid" matches
	 * this book's id, with loadsize and finishsize sent as doubles and truncated to int. The
	 * chapter-list message replaces chapters, and the remaining code hides the loading tip and
	 * toasts msg.obj as text.
	 */
	private MessageManager.HandlerFilterable myHandler = new MessageManager.HandlerFilterable() {
		@Override
		public void processMessage(Message msg) {
			switch (msg.what) {
			case 12648451: {
				if (book != null && String.valueOf(book.getId()).equals(msg.getData().getString("bookid"))) {
					Bundle bundle = msg.getData();
					String bookid = bundle.getString("bookid");
					double loadsize = bundle.getDouble("loadsize");
					double finishsize = bundle.getDouble("finishsize");
					setButtonStatus(LOADING, bookid, (int) loadsize, (int) finishsize);
					dataAdapter.notifyDataSetChanged();
				}

				break;
			}
			case 134217732: {
				chapters.clear();
				// msg.obj must be a List of ReadChapter, as getchapterlists sends.
				chapters.addAll((List<ReadChapter>) msg.obj);
				loadDataTipView.setVisibility(View.GONE);
				dataAdapter.notifyDataSetChanged();
				break;
			}
			case 67108865: {
				loadDataTipView.setVisibility(View.GONE);
				Toast.makeText(ChapterContentActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	// 下载按钮的动画
	AnimationDrawable draw = null;

	/**
	 * UI-thread handler fed by the timer threads: 0 redraws rows after a chapter's done mark is
	 * flagged as shown; 1 restores the download button and drops the animation, so the next
	 * LOADING starts a fresh one.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				dataAdapter.notifyDataSetChanged();
				break;
			}
			case 1: {
				loadbtn.setBackgroundResource(R.drawable.chapterlist_download);
				loadbtn.setText(null);
				loadbtn.setClickable(true);
				if (draw != null) {
					// Detaches the animation from the button before the reference is dropped.
					draw.setCallback(null);
					draw = null;
				}
			}
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_category_layout);
		MessageManager.getInstance().addNewObserver(myHandler);
		// initView dereferences book for its name, author and id, so this extra has to be present.
		book = (ReadBook) getIntent().getSerializableExtra("book_data");
		curChapterIndex = getIntent().getStringExtra("chapterIndex");
		fromview = getIntent().getIntExtra(FROM, 0);
		initView();
		// Only the book-info entry path syncs first; the local load started in initView runs in
		// every case.
		if (fromview == FROME_BOOKINFO) {
			syncChapterlist();
		}
	}

	private ImageView bookCover;
	private TextView bookName;
	private TextView bookAuthor;
	private ImageView bookDetailBtn;

	private void initView() {
		View bookInfoView = findViewById(R.id.chapter_catgory_book_info);
		bookCover = (ImageView) findViewById(R.id.chapter_list_book_cover);
		bookName = (TextView) findViewById(R.id.chapter_list_book_name);
		bookAuthor = (TextView) findViewById(R.id.chapter_list_book_author);
		bookDetailBtn = (ImageView) findViewById(R.id.chapter_list_book_detail_btn);

		// Tapping the book header opens its introduction and closes this list.
		bookInfoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChapterContentActivity.this, BookIntroductionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("bookid", book.getId());
				startActivity(intent);
				ChapterContentActivity.this.finish();
			}
		});

		if (book != null) {
			ImageLoadUtil.loadBackgroundImage(this, bookCover, book.getCoverUrl(), R.drawable.nocover320_200);
		}
		ViewUtil.setImageSize(this, bookCover, 320, 200, 0.2);
		bookName.setText(book.getName());
		bookAuthor.setText(String.format("作者：%1$s", book.getAuthor().getNickName()));

		listView = (ListView) findViewById(R.id.content_list_view);
		loadDataTipView = (LoadingDataTipView) findViewById(R.id.v_load_tip);
		findViewById(R.id.btn_back).setOnClickListener(this);

		dataAdapter = new ChapterContentAapter();
		listView.setAdapter(dataAdapter);
		View pview = getLayoutInflater().inflate(R.layout.offloaditem, null);
		// The BitmapDrawable background goes with setOutsideTouchable so that a touch outside the
		// popup dismisses it.
		itemMenu = new PopupWindow(pview, Tools.dip2px(this, 150), Tools.dip2px(this, 90));
		itemMenu.setBackgroundDrawable(new BitmapDrawable());
		itemMenu.setOutsideTouchable(true);
		loadbtn = (Button) findViewById(R.id.offline_load);
		loadbtn.setOnClickListener(this);
		// 点击章节：从阅读页进入则返回所选章节，否则打开阅读页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// From the reader, the chosen chapter id goes back with FROME_READVIEW as the
				// result code. Otherwise the chapter is saved as the last-read chapter at offset 0
				// and the reader opens on it. Either way this list finishes.
				if (fromview == FROME_READVIEW) {
					ReadChapter chapter = (ReadChapter) adapter.getItemAtPosition(position);
					Intent intent = new Intent();
					intent.putExtra(ReadMainActivity.DATA, chapter.getChapterId());
					setResult(FROME_READVIEW, intent);
				} else {
					ReadChapter chapter = (ReadChapter) adapter.getItemAtPosition(position);
					if (chapter != null) {
						TyWorkReadIntent read = new TyWorkReadIntent();
						read.setBook(book);
						book.setLast_read_chapterid(chapter.getChapterId());
						TangYuanSharedPrefUtils.getInstance().saveReadProgress(book.getId(), chapter.getChapterId(), 0);
						Intent intent = new Intent(ChapterContentActivity.this, ReadMainActivity.class);
						intent.putExtra(ReadMainActivity.READ_DATA, read);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}

				ChapterContentActivity.this.finish();
			}
		});

		dataAdapter.notifyDataSetChanged();
		loadDataTipView.setVisibility(View.VISIBLE);
		// One-shot worker: its handler takes message 100 once, loads chapters, then quits its
		// looper so the thread ends. The local handler hides the handler field within this method.
		HandlerThread t = new HandlerThread("load_book_directory_thread");
		t.start();
		Handler handler = new Handler(t.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					getchapterlists();
					getLooper().quit();
					break;
				default:
					break;
				}
			};
		};

		handler.sendMessage(handler.obtainMessage(100, book.getId()));
	}

	// 获取本地章节列表
	private void getchapterlists() {
		// Copies the stored chapters into an ArrayList, sorts them by the book's order type, and
		// broadcasts them under the code myHandler uses to refill chapters. This lets it run off
		// the UI thread, since only the broadcast reaches the views.
		List<ReadChapter> data = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao()
				.findByBookId(book.getId());
		ArrayList<ReadChapter> tempList = new ArrayList<ReadChapter>();
		tempList.addAll(data);
		tempList = BusinessHandler._quickSort(tempList, book.getOrder_type());
		// The DAO result is cleared only after its contents have been copied, so tempList keeps
		// every chapter.
		data.clear();
		Message msg = Message.obtain();
		msg.obj = tempList;
		msg.what = 134217732;
		MessageManager.getInstance().broadcast(msg);
		msg.recycle();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.offline_load: {
			// Asks for confirmation; if every chapter file already exists it only toasts,
			// otherwise it queues the whole book and records the offline flags.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认离线本作品么？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isallload() == true) {
						Toast.makeText(ChapterContentActivity.this, "章节都已下载完", Toast.LENGTH_SHORT).show();
					} else {
						TangYuanApp.getInstance().getChapterLoadManager().loadBook(book);
						setloadstatus();
					}
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		}
		case R.id.cur_to_end:
			if (isallload() == true) {
				Toast.makeText(ChapterContentActivity.this, "章节都已下载完", Toast.LENGTH_SHORT).show();

			} else {
				// If the last chapter is already stored and is the current chapter, nothing
				// remains to fetch, so it toasts and leaves the switch before queuing. Otherwise
				// the whole book is queued, as with "all".
				if (chapters.size() > 0 && curChapterIndex != null) {

					if (curChapterIndex.length() > 0) {
						ReadChapter chapter = chapters.get(chapters.size() - 1);
						if (PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId())) {
							if (curChapterIndex.equals(chapter.getChapterId())) {
								Toast.makeText(ChapterContentActivity.this, "章节都已下载完", Toast.LENGTH_SHORT).show();
								itemMenu.dismiss();
								break;
							}
						}

					}
				}
				TangYuanApp.getInstance().getChapterLoadManager().loadBook(book);
				setloadstatus();
			}
			itemMenu.dismiss();
			break;
		case R.id.all:
			if (isallload() == true) {
				// With everything stored, it marks the book as loaded, stamps the current time
				// plus 1, and writes this to the database.
				book.setloadstatus(true);
				book.setloadtime(System.currentTimeMillis() + 1);
				DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
				Toast.makeText(ChapterContentActivity.this, "章节都已下载完", Toast.LENGTH_SHORT).show();
			} else {
				TangYuanApp.getInstance().getChapterLoadManager().loadBook(book);
				setloadstatus();
			}
			itemMenu.dismiss();
			break;
		default:
			break;
		}

	}

	public void setloadstatus() {
		// Records the offline flag 1 and a per-user flag keyed by the account id as a string.
		TangYuanSharedPrefUtils.getInstance().setofflineloadflag(1);
		String uid = AccountManager.getInstance().getUcId() + "";
		TangYuanSharedPrefUtils.getInstance().save_load(uid, true);
	}

	/**
	 * 显示章节列表
	 */
	public class ChapterContentAapter extends BaseAdapter {

		/**
		 * Rows mirror the chapters list; getItemId returns 0 for every row.
		 */
		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public ReadChapter getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each new row gets a ViewHolder stored as its tag; recycled rows reuse it.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChapterContentActivity.this).inflate(
						R.layout.list_activty_list_item_layout, null);
				ViewHolder vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}
			ViewHolder vh = (ViewHolder) convertView.getTag();
			vh.setData(getItem(position));

			return convertView;
		}

		class ViewHolder {
			TextView txtName;
			TextView txtDate;
			ImageView load_status;

			ViewHolder(View v) {
				txtName = (TextView) v.findViewById(R.id.txt_title);
				txtDate = (TextView) v.findViewById(R.id.txt_date);
				load_status = (ImageView) v.findViewById(R.id.load_status);
			}

			public void setData(ReadChapter chapter) {
				if (chapter.getChapterName() != null && !chapter.getChapterName().equals("")) {
					txtName.setText(chapter.getChapterName());
				} else {
					txtName.setText("无标题");
				}
				StringBuffer sb = new StringBuffer();
				sb.append(chapter.getWordCount() + "字         " + chapter.getImageCount() + "图");
				txtDate.setText(sb.toString());

				// Chapters with a stored content file are drawn darker, and missing ones grey.
				boolean isload = PathUtil.isBookChapterContentFileExist(chapter.getBookId(), chapter.getChapterId());
				if (isload == true) {
					txtName.setTextColor(Color.parseColor("#FF212121"));
					txtDate.setTextColor(Color.parseColor("#666666"));
				} else {
					txtDate.setTextColor(Color.parseColor("#999999"));
					txtName.setTextColor(Color.parseColor("#999999"));
				}

				// Drops a recycled row's old background and its callback so an earlier animation
				// stops drawing into this view.
				Drawable drawbg = load_status.getBackground();
				if (drawbg != null) {
					load_status.setBackgroundDrawable(null);
					drawbg.setCallback(null);
				}
				// 65552 shows the done mark until TimerShow flags showstatus; 65584 starts the
				// loading animation; any other type leaves the background empty.
				switch (chapter.LoadType) {
				case 65552:
					if (!chapter.isShowstatus()) {
						load_status.setBackgroundResource(R.drawable.chapterlist_done);
						Thread chapterThread = new Thread(new TimerShow(chapter));
						chapterThread.start();
					}
					break;
				case 65584:
					load_status.setBackgroundResource(R.drawable.chapterlist_loading_bg);
					AnimationDrawable draw = (AnimationDrawable) load_status.getBackground();
					draw.start();
					break;
				default:
					break;
				}

			}
		}

		/**
		 * Sleeps one second on its own thread, then flags the chapter as shown and posts 0, so
		 * rows redraw without the done mark. If the sleep is interrupted the flag stays unset.
		 */
		class TimerShow implements Runnable {
			ReadChapter chapter = null;

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					chapter.setShowstatus(true);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {

				}
			}

			public TimerShow(ReadChapter chapter) {
				this.chapter = chapter;
			}

		}
	}

	/**
	 * Posts message 1 straight away, with no delay.
	 */
	class ChapterTimer implements Runnable {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);

		}
	}
}
