/*
 * Shows a book's chapter catalog as a list and lets the reader jump to a chapter, flip the sort
 * order or start an offline download of the whole book. onCreate reads the intent extras, builds
 * the views through initView, wires them in setListeners and then starts background tasks. Those
 * tasks read book info from the database or network, load chapters from a local file or the
 * database, sync chapters and fetch subscribed chapter ids. Their results flow into
 * ChapterListAdapter, which colours and tags each row, while EventBus messages feed download
 * progress and synced chapters back into the same views.
 */
package com.lordalio.module.read;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.NetworkUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.config.ReadSettingsHolder;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.manager.AppPrefs;
import com.lordalio.content.net.request.ReadRequest;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.PathUtil;
import com.lordalio.message.read.BookOfflineDownloadProgressMessage;
import com.lordalio.message.read.ReadChaptersSyncedMessage;
import com.lordalio.module.read.cache.BookSyncManager;
import com.lordalio.module.read.cache.ChapterLoader;
import com.lordalio.module.read.util.BookChapterSyncer;
import com.lordalio.module.read.util.ChapterFileStore;
import com.lordalio.module.read.util.ReadStatisticsIntentService;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.AnalyticsSupportActivity;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 章节目录超类.
 */
public abstract class BaseCatalogActivity extends AnalyticsSupportActivity {
    protected View rootView;
    protected View titleBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected Button offlineDownloadButton;
    protected ImageView orderTypeButton;

    /**
     * Animation of the offline button while a download runs; it is started only when this is null,
     * and the handler's message 1 clears it so the next download can start a fresh one.
     */
    private AnimationDrawable downloadAnimation;

    protected View bookInfoLayout;
    protected ImageView bookCoverView;
    protected TextView bookNameView;
    protected TextView bookAuthorView;

    protected View separatorLine;
    protected ListView chapterListView;
    protected ChapterListAdapter chapterAdapter;

    /**
     * Must be numeric: onCreate parses it as a long, and the database tasks parse it as an int.
     */
    protected String bookId;
    protected List<ReadChapter> chapters;
    protected String highlightChapterId;
    protected ReadBook book;
    /**
     * Set to the inverse of fromBookIndex in onCreate; it picks between themeStyle colours and the
     * fixed day-time resources.
     */
    protected boolean useThemeStyle;
    protected BookSyncManager readBookManager;
    //已订阅的章节
    protected HashMap<String, String> subscriptFlags = null;

    /**
     * Read by ChapterOrderLoadTask on its worker thread when the task runs, so a toggle takes
     * effect in the next database query.
     */
    private boolean ascendingOrder = true;
    /**
     * Once true, setChapters stops scrolling the list to the highlighted chapter, so re-sorting
     * does not jump away from where the user is.
     */
    protected boolean orderChanged = false;

    /**
     * Posts UI work from worker threads back to the main thread: message 0 redraws the rows, and
     * message 1 restores the idle offline-download button after a finished download.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://刷新列表
                    chapterAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    offlineDownloadButton.setBackgroundResource(R.drawable.chapterlist_download);
                    offlineDownloadButton.setText(null);
                    offlineDownloadButton.setClickable(true);
                    if (downloadAnimation != null) {
                        downloadAnimation.setCallback(null);
                        downloadAnimation = null;
                    }
                    break;
            }
        }
    };

    /**
     * Adapter for the chapter rows; its list is either adopted from the first setChapters call or
     * refilled in place on later calls.
     */
    public class ChapterListAdapter extends BaseAdapter {

        private Context context;
        private List<ReadChapter> chapters;
        private String bookId;
        private ThemeStyle theme;

        /**
         * Caches a row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ChapterViewHolder {
            TextView titleView;
            TextView wordCountView;
            ImageView loadStatusView;
            ImageView lockView;// 章节是否被锁住
            TextView noReadView;

            ChapterViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.txt_catelog_chapter_title);
                wordCountView = (TextView) view.findViewById(R.id.txt_catelog_chapter_word_img_count);
                loadStatusView = (ImageView) view.findViewById(R.id.iv_catelog_chapter_load_status);
                lockView = (ImageView) view.findViewById(R.id.iv_book_chapters_catalog_lock);
                noReadView = (TextView) view.findViewById(R.id.tv_no_read);
            }

            /**
             * Styles one row from the chapter, the activity's book and subscriptFlags, and from
             * whether the chapter's content file exists on disk.
             */
            public void bindChapter(ReadChapter chapter, String highlightChapter) {
                if (chapter.getChapterName() == null || chapter.getChapterName().equals("")) {
                    titleView.setText("无标题");
                } else {
                    titleView.setText(chapter.getChapterName());
                }
                boolean highlighted = chapter.getChapterId().equals(highlightChapter);

                //设置字数
                StringBuffer words = new StringBuffer()
                        .append(chapter.getWordCount() + "字         " + chapter.getImageCount() + "图");
                wordCountView.setText(words.toString());
                // The highlight colours apply only in themed mode; otherwise a downloaded chapter
                // gets the downloaded colours, and any other chapter gets the undownloaded colours
                // plus the visible no-read label.
                if (useThemeStyle && highlighted) {
                    titleView.setTextColor(theme.currentTitleColor());
                    wordCountView.setTextColor(theme.currentWordCountColor());
                    noReadView.setVisibility(View.INVISIBLE);
                } else if (PathUtil.isContentExists(chapter.getBookId(), chapter.getChapterId())) {
                    titleView.setTextColor(theme.downloadedTitleColor());
                    wordCountView.setTextColor(theme.downloadedWordCountColor());
                    noReadView.setVisibility(View.INVISIBLE);
                } else {
                    wordCountView.setTextColor(theme.undownloadedWordCountColor());
                    titleView.setTextColor(theme.undownloadedTitleColor());
                    noReadView.setVisibility(View.VISIBLE);
                    noReadView.setTextColor(theme.undownloadedTitleColor());
                }

                // Clears the status icon left by a recycled row and detaches its callback so a
                // running animation is let go; load types not handled below leave the icon empty.
                Drawable background = loadStatusView.getBackground();
                if (background != null) {
                    loadStatusView.setBackgroundDrawable(null);
                    background.setCallback(null);
                }
                // For a loaded chapter the icon is set and a one-second timer is started; once the
                // timer sets showstatus, the next bind skips this branch, so the icon shows for
                // about a second.
                switch (chapter.LoadType) {
                    case 65552://已加载完成的章节
                        if (!chapter.isShowstatus()) {

                            loadStatusView.setBackgroundResource(R.drawable.icon_book_catalog_chapter_loaded);
                            new Thread(new ShowStatusDelayRunnable(chapter)).start();
                        }
                        break;
                    case 65584://正在加载的章节
                        loadStatusView.setBackgroundResource(R.drawable.chapterlist_loading_bg);
                        AnimationDrawable downloadAnimation = (AnimationDrawable) loadStatusView.getBackground();
                        downloadAnimation.start();
                        break;
                }
                // Until BookInfoLoadTask binds the book, the lock view keeps whatever visibility
                // and image the layout or a recycled row gave it.
                if(book != null){
                    // The guard flag takes precedence over the subscription flag, and the book's
                    // user guard flag decides between the unlocked and locked icons.
                    if (chapter.isGuard_flag()) {
                        lockView.setVisibility(View.VISIBLE);
                        // 保护章节
                        if (book.isUser_guard_flag()){
                            lockView.setImageResource(R.drawable.icon_chapter_unlock);
                        }else {
                            lockView.setImageResource(R.drawable.icon_chapter_lock);
                        }
                    } else {
                        // Once SubscriptFlagsTask has filled subscriptFlags, any chapter id
                        // present in the map counts as subscribed; before that, the chapter's own
                        // user subscription flag of 1 decides.
                        if (chapter.getSubscript_flag() == 1) { // 锁住章节
                            lockView.setVisibility(View.VISIBLE);
                            // 已经订阅
                            boolean subscripted = subscriptFlags != null
                                    ? subscriptFlags.get(chapter.getChapterId()) != null
                                    : chapter.getUser_subscript_flag() == 1;
                            if (subscripted) {
                                lockView.setImageResource(R.drawable.chapter_subscripted);
                            } else {
                                lockView.setImageResource(R.drawable.chapter_subscript);
                            }

                        } else {
                            lockView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            /**
             * Runs on a plain thread, so it only flips the flag and leaves the redraw to the
             * handler on the main thread.
             */
            class ShowStatusDelayRunnable implements Runnable {
                ReadChapter chapter = null;

                public ShowStatusDelayRunnable(ReadChapter chapter) {
                    this.chapter = chapter;
                }

                @Override
                public void run() {
                    try {
                        // Any exception, including interruption, is swallowed, and the chapter
                        // then keeps its loaded icon state.
                        Thread.sleep(1000);
                        chapter.setShowstatus(true);
                        handler.sendEmptyMessage(0);// 刷新章节列表
                    } catch (Exception e) {
                    }
                }
            }

        }

        public ChapterListAdapter(Context context, String bookId, ThemeStyle theme) {
            this.context = context;
            this.bookId = bookId;
            this.theme = theme;
        }

        @Override
        public int getCount() {
            // An adapter with no chapters yet shows an empty list instead of failing.
            return chapters == null ? 0 : chapters.size();
        }

        @Override
        public ReadChapter getItem(int position) {
            return chapters == null ? null : chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its holder when the list supplies one, and inflates a new row
         * otherwise.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ChapterViewHolder holder = null;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_book_chapters_catalog, null);
                holder = new ChapterViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ChapterViewHolder) view.getTag();
            }
            ReadChapter chapter = getItem(position);
            holder.bindChapter(chapter, bookId);
            return view;
        }

        /**
         * A null list is ignored, so a failed load keeps the rows already shown.
         */
        public void setChapters(List<ReadChapter> chapters) {
            if (chapters == null) //章节为空
                return;

            if (this.chapters == null) {//章节列表未初始化
                this.chapters = chapters;
            } else {
                this.chapters.clear();
                this.chapters.addAll(chapters);
            }
            notifyDataSetChanged();

            // The loop keeps the last index whose id matches highlightChapterId and falls back to
            // 0; for example, with the highlight at the third chapter the list scrolls to position
            // 2. Opening from the book index or after a sort change skips this.
            if (!fromBookIndex && !orderChanged) {
                int position = 0;
                for (int i = 0; i < this.chapters.size(); i++) {
                    if (this.chapters.get(i).getChapterId().equals(highlightChapterId)) {
                        position = i;
                    }
                }
                chapterListView.setSelection(position);
            }
        }

    }

    /**
     * Colour and drawable source for themed mode; row binding reads its colours in every branch,
     * so rows need a non-null style.
     */
    public interface ThemeStyle {
        public int backgroundColor();

        public int dividerColor();

        public int backIcon();

        public int offlineButtonBackground();

        public int orderButtonIcon(boolean ascendingOrder);

        public int currentTitleColor();

        public int currentWordCountColor();

        public int downloadedTitleColor();

        public int downloadedWordCountColor();

        public int undownloadedTitleColor();

        public int undownloadedWordCountColor();

        public int bookNameColor();

        public int authorColor();
    }

    /**
     * Runs first in initView, before any view lookup, so a subclass can set themeStyle and its own
     * views there before the adapter is built.
     */
    public abstract void initSubViews();

    /**
     * Called only when the catalog was opened from the book index and a row was tapped, just
     * before the activity finishes.
     */
    public abstract void onChapterSelected(String bookId, String chapterId);

    protected boolean fromBookIndex = false;
    protected ThemeStyle themeStyle;

    /**
     * 初始化全部视图
     */
    private void initView() {
        initSubViews();

        rootView = findViewById(R.id.root_book_chapter_catalog);
        titleBar = findViewById(R.id.bar_book_catalog_title);
        backButton = (ImageView) findViewById(R.id.btn_book_catalog_back);
        titleText = (TextView) findViewById(R.id.tv_book_catalog_title);
        offlineDownloadButton = (Button) findViewById(R.id.btn_book_catalog_offline_download);
        orderTypeButton = (ImageView) findViewById(R.id.btn_book_catalog_order_type);
        bookInfoLayout = findViewById(R.id.chapter_catgory_book_info);
        bookCoverView = (ImageView) bookInfoLayout.findViewById(R.id.chapter_list_book_cover);
        bookNameView = (TextView) bookInfoLayout.findViewById(R.id.chapter_list_book_name);
        bookAuthorView = (TextView) bookInfoLayout.findViewById(R.id.chapter_list_book_author);
        ImageView bookInfoButton = (ImageView) bookInfoLayout.findViewById(R.id.chapter_list_book_detail_btn);

        separatorLine = findViewById(R.id.line_book_catalog_separation);
        chapterListView = (ListView) findViewById(R.id.list_book_chapter_catalog);
        // Passes highlightChapterId into the adapter's bookId slot; getView hands that value to
        // bindChapter as the chapter to highlight.
        chapterAdapter = new ChapterListAdapter(this, highlightChapterId, themeStyle);
        chapterListView.setAdapter(chapterAdapter);

        // Themed mode also sets the order icon from ascendingOrder here, while day mode leaves it
        // to updateOrderButton at the end of onCreate.
        if (useThemeStyle) {
            rootView.setBackgroundColor(themeStyle.backgroundColor());
            separatorLine.setBackgroundColor(themeStyle.dividerColor());

            titleBar.setBackgroundColor(Color.parseColor("#CC000000"));
            backButton.setImageResource(themeStyle.backIcon());
            titleText.setText("");
            offlineDownloadButton.setBackgroundResource(themeStyle.offlineButtonBackground());
            orderTypeButton.setBackgroundResource(themeStyle.orderButtonIcon(ascendingOrder));

            chapterListView.setBackgroundColor(themeStyle.backgroundColor());
            chapterListView.setDivider(new ColorDrawable(themeStyle.dividerColor()));
            chapterListView.setDividerHeight(DisplayUtil.dip2px(this, 0.5f));

            offlineDownloadButton.setTextColor(Color.parseColor("#ffffff"));

        } else {
            titleBar.setBackgroundResource(R.drawable.top_bar_bg);
            backButton.setBackgroundResource(R.drawable.title_back);
            titleText.setText("目录");
            offlineDownloadButton.setBackgroundResource(R.drawable.chapterlist_download);
        }

        // The book header is shown only in night mode, which matches bindBookInfo filling it only
        // in night mode.
        if (ReadSettingsHolder.getInstance().isNightMode()) {
            bookInfoLayout.setVisibility(View.VISIBLE);
        } else {
            bookInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false before any chapters are loaded, and true for a loaded empty list; otherwise it
     * checks every chapter's content file on disk.
     */
    public boolean isAllChaptersDownloaded() {
        if (chapters == null)
            return false;
        for (ReadChapter chapter : chapters) {
            if (!PathUtil.isContentExists(chapter.getBookId(), chapter.getChapterId())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Must run after initView, because every listener attaches to a view found there.
     */
    protected void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Does nothing until the book info has loaded; content type 1 is refused, and no network
        // also ends with a toast before the dialog.
        offlineDownloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (book != null) {
                    if (book.getContent_type() == 1) {
                        ToastUtil.showShortToast(mContext, "该作品属于个人日记,暂不支持离线~");
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                        ToastUtil.showShortToast(getApplicationContext(), "没有网络连接、请检查手机网络设置。");
                        return;
                    }
                    ConfirmMessageDialog.ConfirmMessageDialogBuilder builder = new ConfirmMessageDialog.ConfirmMessageDialogBuilder(BaseCatalogActivity.this);
                    builder.setMessage("确认离线本作品么？");
                    builder.setConfirmButton(null, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // If every chapter file is already on disk, only the stored load
                            // status is updated; otherwise the book is handed to the sync
                            // manager's removeBook and the offline preference flags are set.
                            if (BaseCatalogActivity.this.isAllChaptersDownloaded()) {
                                DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().UpdateBookLoadStatus(book);
                                ToastUtil.showShortToast(BaseCatalogActivity.this, "章节都已下载完");
                            } else {
                                readBookManager.removeBook(book);
                                refreshOfflineState();
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
        // Toggling flips the flag and its icon, marks the order as user-changed and reloads the
        // chapters from the database in the new order.
        ClickUtil.setViewClickListener(orderTypeButton, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                ascendingOrder = !ascendingOrder;
                updateOrderButton(ascendingOrder);
                orderChanged = true;
                new ChapterOrderLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
            }
        });

        bookInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (book != null && book.getContent_type() == 0)
                    onBookInfoClicked(v);
            }
        });

        // From the book index, a tap saves the chapter as the last read one and hands it to
        // onChapterSelected; otherwise it returns the chapter id to the caller with result code 1.
        // The activity finishes in both cases.
        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int firstVisibleItem, long id) {

                ReadChapter chapter = (ReadChapter) parent.getItemAtPosition(firstVisibleItem);
                if (fromBookIndex && chapter != null) {
                    if (book != null) {
                        book.setLast_read_chapterid(chapter.getChapterId());
                    }
                    AppPrefs.getInstance().setReadBookId(bookId, chapter.getChapterId(), 0);
                    onChapterSelected(bookId, chapter.getChapterId());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("ResultChapterId", chapter.getChapterId());
                    setResult(1, intent);
                }
                finish();
            }
        });
    }

    protected void onBookInfoClicked(View view) {
    }

    /**
     * Sets the offline-load flag to 1 and stores the current user id, built as a string, with the
     * save flag set to true.
     */
    public void refreshOfflineState() {
        AppPrefs.getInstance().setOfflineLoadFlag(1);
        String strAccountID = "" + AccountManager.getInstance().getUserId();
        AppPrefs.getInstance().setSaveLoadUid(strAccountID, true);
    }

    /**
     * Reacts only once the book is loaded and the event's bookid matches this catalog; the double
     * sizes are cast down to ints before the progress is drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookOfflineDownloadProgressChanged(BookOfflineDownloadProgressMessage event) {
        if (book != null) {
            Bundle bundle = event.getData();
            int downloadState = 1;
            int load_size = (int) bundle.getDouble("loadsize");
            int finish_size = (int) bundle.getDouble("finishsize");
            String bookId = bundle.getString("bookid");
            if (!this.bookId.equals(bookId)) {
                return;
            }
            updateDownloadProgress(downloadState, bookId, load_size, finish_size);
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The order of the steps matters: views exist before listeners, the listeners exist before any
     * task result arrives, and the EventBus registration check avoids registering the same
     * instance twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_catalog);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent arguments = getIntent();
        bookId = arguments.getStringExtra("BookId");
        highlightChapterId = arguments.getStringExtra("HighLightChapterId");
        fromBookIndex = arguments.getBooleanExtra("IsFromBookIndex", false);
        // Opening from the book index uses the fixed day-time resources; any other caller gets the
        // themed look.
        useThemeStyle = !fromBookIndex;
        initView();
        setListeners();
        readBookManager = BookSyncManager.getInstance();

        ReadStatisticsIntentService.startRecordCatalog(Long.parseLong(bookId));//记录章节列表统计

        //获取书的基本信息，包括书名，作者，封面等
        new BookInfoLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);

        // From the book index the chapters come straight from the database in the current order;
        // otherwise the cached chapter-list file is read first.
        if (fromBookIndex) {
            //直接加载排序后的目录
            new ChapterOrderLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
        } else {
            //加载本地缓存的章节信息
            new LocalChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
            setCtrlBrightness(true);
        }

        // Without a network both the chapter sync and the subscription fetch are skipped, so locks
        // fall back to each chapter's own flags.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new ChapterSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bookId);
            new SubscriptFlagsTask().execute();
        }

        updateOrderButton(ascendingOrder);
    }

    /**
     * Replaces the contents of the existing chapters list in place, so it depends on an earlier
     * load having set that list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadChaptersSynced(ReadChaptersSyncedMessage event) {
        List<ReadChapter> chapters = event.getChapters();
        this.chapters.clear();
        this.chapters.addAll(chapters);
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * Day mode picks between two fixed icons, and themed mode asks themeStyle for the icon that
     * matches the order.
     */
    protected void updateOrderButton(boolean asc) {
        if (!useThemeStyle) {
            if (asc) {
                orderTypeButton.setBackgroundResource(R.drawable.icon_read_catalog_roder_down_daytime);
            } else {
                orderTypeButton.setBackgroundResource(R.drawable.icon_read_catalog_roder_up_daytime);
            }
        } else {
            orderTypeButton.setBackgroundResource(themeStyle.orderButtonIcon(asc));
        }
    }

    /**
     * Stores the book first and then redraws the rows, because the lock icons in bindChapter
     * depend on it being set.
     */
    private void bindBookInfo(ReadBook loadedBook) {
        this.book = loadedBook;
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
        // Fills the header only in night mode and only when the book has an author, whose nickname
        // is put into the author line.
        if (ReadSettingsHolder.getInstance().isNightMode() && loadedBook != null && loadedBook.getAuthor() != null) {
            ImageLoadUtil.displayBackgroundImage(bookCoverView, book.getCoverUrl(), R.drawable.nocover320_200);
            ViewUtil.setImageSize(this, bookCoverView, 320d, 200d, 0.2);
            bookNameView.setText(loadedBook.getName());
            bookNameView.setTextColor(themeStyle.bookNameColor());
            bookAuthorView.setText(String.format("作者：%1$s", loadedBook.getAuthor().getNickName()));
            bookAuthorView.setTextColor(themeStyle.authorColor());
        }
    }

    //从磁盘加载
    class LocalChapterLoadTask extends AsyncTask<String, Integer, List<ReadChapter>> {

        /**
         * Reads the chapter list file stored under this book's chapter-list path.
         */
        @Override
        protected List<ReadChapter> doInBackground(String... params) {
            String bookId = params[0];
            String path = ChapterLoader.getChapterListPath(bookId);
            return ChapterFileStore.readChapters(path);
        }

        @Override
        protected void onPostExecute(List<ReadChapter> result) {
            if (result != null) {
                // Keeps the activity's list in step with the adapter's, so isAllChaptersDownloaded
                // and autoSubscribe see the same chapters.
                chapters = result;
                chapterAdapter.setChapters(result);
            }
        }

    }

    //从数据库加载
    class ChapterOrderLoadTask extends AsyncTask<String, Integer, List<ReadChapter>> {

        @Override
        protected List<ReadChapter> doInBackground(String... params) {
            String bookId = params[0];
            // Queries the database in the order given by ascendingOrder.
            return DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(bookId), ascendingOrder);
        }

        @Override
        protected void onPostExecute(List<ReadChapter> result) {
            if (result != null) {
                chapters = result;
                chapterAdapter.setChapters(result);
            }
        }

    }

    /**
     * Used after a download completes; it posts message 1 so the button is reset on the main
     * thread.
     */
    class LoadedStateRunnable implements Runnable {
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * State 1 shows progress and state 2 shows the finished icon; any other state does nothing.
     * The button stays unclickable while progress is shown.
     */
    public void updateDownloadProgress(int downloadState, String bookId, int load_size, int finish_size) {
        switch (downloadState) {
            case 1: {
                offlineDownloadButton.setBackgroundResource(R.drawable.chapterlist_loading_bg);
                if (downloadAnimation == null) {
                    downloadAnimation = (AnimationDrawable) offlineDownloadButton.getBackground();
                    downloadAnimation.start();
                }
                offlineDownloadButton.setClickable(false);
                double done = finish_size;
                // With 40 chapters to load and 10 finished the text reads 25%; 39 of 40 gives
                // 97.5, which is cut to 97. A load size of 0 leaves the text unchanged.
                if (load_size != 0) {
                    double percent = done / load_size * 100;
                    int percentValue = (int) percent;
                    offlineDownloadButton.setText(percentValue + "%");
                    // Reaching exactly 100 switches to the finished state within the same call.
                    if (percentValue == 100) {
                        updateDownloadProgress(2, bookId, 0, 0);
                    }
                }
                break;
            }
            // The new thread only posts message 1 right away, so the finished icon shows until the
            // handler restores the idle button.
            case 2:
                offlineDownloadButton.setBackgroundResource(R.drawable.icon_book_catalog_chapter_loaded);
                new Thread(new LoadedStateRunnable()).start();
                break;
            default:
                break;
        }
    }

    /**
     * Syncs chapters with the server behind a progress dialog, then shows the updated list from
     * the database.
     */
    class ChapterSyncTask extends AsyncTask<String, Integer, List<ReadChapter>> {
        private ProgressDialog progressDialog;

        @Override
        protected List<ReadChapter> doInBackground(String... params) {
            String bookId = params[0];
            BookChapterSyncer syncer = new BookChapterSyncer(bookId);
            try {
                syncer.syncChapters(false);
                // Reads the activity's chapters field from the worker thread, using whatever list
                // is loaded when this line runs.
                syncer.autoSubscribe(chapters);
                // This query passes no order flag, unlike ChapterOrderLoadTask.
                return DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao().getBookChapters(Integer.parseInt(bookId));
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BaseCatalogActivity.this);
            progressDialog.setMessage("正在同步章节...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            if (!isActivityStopped()) {
                progressDialog.show();
            }
        }

        @Override
        protected void onPostExecute(List<ReadChapter> result) {
            if (progressDialog != null && progressDialog.isShowing() && !isActivityStopped()) {
                progressDialog.dismiss();
            }

            // A null or empty result keeps the rows already shown.
            if (null != result && result.size() > 0) {
                chapterAdapter.setChapters(result);
            }

        }
    }

    /**
     * Runs on the default AsyncTask executor and reads the activity's bookId directly instead of a
     * parameter.
     */
    class SubscriptFlagsTask extends AsyncTask<String, Integer, HashMap<String, String>> {

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            try {
                return ReadRequest.getInstance().loadSubscribedChapterIds(bookId);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Any exception during the fetch yields null, so subscriptFlags stays null and rows
            // keep using each chapter's own flag.
            if (result != null) {
                subscriptFlags = result;
                chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads the book from the database first and falls back to the network, storing whatever it
     * fetches.
     */
    class BookInfoLoadTask extends AsyncTask<String, Integer, Boolean> {
        private ReadBook book;

        @Override
        protected Boolean doInBackground(String... params) {
            String bookId = params[0];
            try {
                ReadBook loadedBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(bookId);
                // A book missing from the database is fetched and stored.
                if (loadedBook == null) {
                    loadedBook = ReadRequest.getInstance().loadBook(bookId);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(loadedBook);
                }
                // A stored book without an author is fetched again, which also covers the case
                // just fetched above.
                if (loadedBook.getAuthor() == null) {
                    loadedBook = ReadRequest.getInstance().loadBook(bookId);
                    DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().insertOrUpdateBookInfo(loadedBook);
                    loadedBook.getAuthor();
                }
                book = loadedBook;
                return true;
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                bindBookInfo(book);
            }
        }

    }
}
