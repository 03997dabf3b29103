/*
 * Builds the reader's end-of-book page: a view showing the author, whether the book is finished, a
 * favorite button, a chapter comment shortcut and a grid of recommended books. When page data
 * arrives, afterPageDataSet fills the views from the local database and then starts a background
 * fetch of recommendations that replaces the contents of the shared lists field on the UI thread.
 * Colors and icons follow the scene mode read from shared preferences, both when data is set and
 * whenever the scene mode changes. invalidate re-reads the database on each redraw so the favorite
 * icon and comment count stay current.
 */
package com.lordalio.module.read.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.model.ChapterInfo;
import com.lordalio.content.local.TangYuanSharedPrefUtils;
import com.lordalio.content.manager.AccountManager;
import com.lordalio.content.net.request.ReadJAO;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.comment.CommentActivity;
import com.lordalio.module.comment.CommentType;
import com.lordalio.module.read.adapter.BookEndRecommendBooksAdapter;
import com.lordalio.module.read.page.meta.PagePart;
import com.lordalio.module.reader.config.ReadConfig;
import com.lordalio.module.user.account.view.AccountHeadView;
import com.lordalio.module.user.friend.FriendHomeActivity;
import com.lordalio.umeng.AnalyticsTools;

import java.util.ArrayList;

/**
 * Inherits contentView and getPagePart from BookEndPageView; this class inflates the layout into
 * contentView and binds its child views once in the constructor.
 */
public class TangYuanBookEndPage extends BookEndPageView {

    View last_bg;
    TextView bookstatus;
    GridView gridview = null;
    TextView recommendTitle;
    BookEndRecommendBooksAdapter adapter = null;
    AccountHeadView last_headView = null;
    TextView last_autherName = null;
    TextView last_autherMsg = null;
    ImageView commentIcon;
    View last_commentview;
    TextView last_chapterCommentCount = null;
    ImageButton chapter_fav = null;
    ImageButton shareview = null;

    ImageButton topBackBtn;
    ImageButton topCatalogBtn;
    
    /**
     * Kept for resource lookups, toasts and starting activities from the click listeners; the
     * recommendation click also casts it to Activity.
     */
    Context context;
        
    /**
     * Backing list for the recommendation grid; the same instance is handed to each adapter and is
     * refilled in place by getRecommendBooks, so it is never reassigned after initView.
     */
    ArrayList<ReadBook> lists;

    public TangYuanBookEndPage(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * Every findViewById result is cached in a field here, so the other methods assume the
     * chapter_last layout contains all of these ids. The settings button from the shared top bar
     * is hidden because this page does not offer it.
     */
    private void initView(Context context) {
        this.context = context;
        lists = new ArrayList<ReadBook>();
        contentView = LayoutInflater.from(context).inflate(R.layout.chapter_last, null);
        topBackBtn = (ImageButton) contentView.findViewById(R.id.top_bar_action_back);
        topCatalogBtn = (ImageButton) contentView.findViewById(R.id.top_bar_chapter_catalog_action);
        contentView.findViewById(R.id.top_bar_setting_action).setVisibility(View.GONE);
        last_bg = contentView.findViewById(R.id.last_bg);
        bookstatus = (TextView) contentView.findViewById(R.id.bookstatus);
        last_headView = (AccountHeadView) contentView.findViewById(R.id.book_end_account_headview);
        last_autherName = (TextView) contentView.findViewById(R.id.auther_name);
        last_autherMsg = (TextView) contentView.findViewById(R.id.auther_msg);
        last_commentview = contentView.findViewById(R.id.end_page_chapter_comment);
        last_chapterCommentCount = (TextView) contentView.findViewById(R.id.end_page_chapter_comment_count);
        commentIcon = (ImageView) contentView.findViewById(R.id.end_page_chapter_comment_icon);
        shareview = (ImageButton) contentView.findViewById(R.id.end_page_chapter_share);
        chapter_fav = (ImageButton) contentView.findViewById(R.id.end_page_chapter_fav);
        recommendTitle = (TextView) contentView.findViewById(R.id.tv_read_end_page_recommend_title);
        gridview = (GridView) contentView.findViewById(R.id.books);
        // This adapter is not attached to the grid; updateWithData creates a new one over the same
        // list and sets that on the grid.
        adapter = new BookEndRecommendBooksAdapter(context, lists);
    }

    /**
     * The order matters: updateWithData attaches the adapter to the grid before getRecommendBooks
     * starts the task whose onPostExecute pushes results through the adapter field.
     */
    @Override
    public void afterPageDataSet(PagePart pagePart) {
        updateWithData(pagePart.chapter);
        getRecommendBooks(pagePart.chapter.getBookId());
    }

    @Override
    public void onSceneModeChanged() {
        updateViewMode();
    }
    
    /**
     * 根据于模式更新视图的显示方式
     */
    public void updateViewMode() {
        // Guards against being called before the views are bound; checking these three stands in
        // for the rest, which initView binds in the same pass.
        if (last_bg == null || last_commentview == null || chapter_fav == null)
            return;
        // Falls back to MODE_DAY when no scene mode is stored; any value not matched below hits
        // the default branch and leaves the current colors untouched.
        int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
        switch (sceneMode) {
        case ReadConfig.MODE_DAY: // 白天模式
            topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
            topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
            last_bg.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_day_bg_color));
            bookstatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
            last_autherName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
            last_autherMsg.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_sub_title_color));
            recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_title_color));
            last_commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
            last_chapterCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_day_btn_text_color));
            chapter_fav.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setImageResource(R.drawable.img_read_transite_day_share);
            break;

        case ReadConfig.MODE_NIGHT: // 夜间模式
            topBackBtn.setBackgroundResource(R.drawable.img_read_night_back);
            topCatalogBtn.setBackgroundResource(R.drawable.img_read_night_catalog);
            last_bg.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_night_bg_color));
            bookstatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
            last_autherName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
            last_autherMsg.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_sub_title_color));
            recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_title_color));
            last_commentview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
            commentIcon.setImageResource(R.drawable.img_read_transite_night_comment);
            last_chapterCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_night_btn_text_color));
            chapter_fav.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
            shareview.setBackgroundResource(R.drawable.read_transite_page_night_btn_bg);
            shareview.setImageResource(R.drawable.img_read_transite_night_share);
            break;

        // This case and the next keep the daytime back, catalog, comment and share drawables and
        // button backgrounds, and differ from the day case only in the background and text color
        // resources they pick.
        case 69635:
            topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
            topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
            last_bg.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_yellow_bg_color));
            bookstatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
            last_autherName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
            last_autherMsg.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_sub_title_color));
            recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_title_color));
            last_commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
            last_chapterCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_yellow_btn_text_color));
            chapter_fav.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setImageResource(R.drawable.img_read_transite_day_share);
            break;
        case 69636:
            topBackBtn.setBackgroundResource(R.drawable.img_read_daytime_back);
            topCatalogBtn.setBackgroundResource(R.drawable.img_read_daytime_catalog);
            last_bg.setBackgroundColor(context.getResources().getColor(R.color.reader_transit_page_green_bg_color));
            bookstatus.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
            last_autherName.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
            last_autherMsg.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_sub_title_color));
            recommendTitle.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_title_color));
            last_commentview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            commentIcon.setImageResource(R.drawable.img_read_transite_day_comment);
            last_chapterCommentCount.setTextColor(context.getResources().getColor(R.color.reader_transit_page_green_btn_text_color));
            chapter_fav.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setBackgroundResource(R.drawable.read_transite_page_daytime_btn_bg);
            shareview.setImageResource(R.drawable.img_read_transite_day_share);
            break;
        default:
            break;
        }
    }
    
    /**
     * Runs on the UI thread and reads the book and chapter rows synchronously. A missing book row
     * leaves the author views as they were, shows the unfinished status text and the unselected
     * favorite icon.
     */
    private void updateWithData(final ReadChapter chapter){
        // Colors are applied first so the favorite icon picked below matches the mode already
        // shown.
        updateViewMode();

        final ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
        final TagUser user = book != null ? book.getAuthor() : null;
        if(user != null) {
            last_headView.setUser(user);
            last_autherMsg.setText(user.isAuth() ? user.getVerifyInfo() : user.getStatusInfo());
            String name = user.getNickName();
            // Caps the shown nickname at ten characters; for example a 12-character name becomes
            // its first 10 characters plus "...", 13 in total, while a name of exactly 10 is left
            // as is.
            if(name.length()>10){
                name = name.substring(0, 10)+"...";
            }
            last_autherName.setText(name);
            last_headView.setHeadImgClickable(true);
            // The listener captures the final user from this call, so each new chapter replaces it
            // with one pointing at the current author.
            last_headView.setHeadClickListener(new View.OnClickListener() { 
                @Override
                public void onClick(View v) {
                    AnalyticsTools.onEvent(context, "read_end_page_author_head", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
                    Intent intent = new Intent(context, FriendHomeActivity.class);
                    intent.putExtra(FriendHomeActivity.EXTRA_USER, user);
                    context.startActivity(intent);
                }
            });
        }
        if(book!=null){
            int book_fav = R.drawable.img_read_transite_day_favorite;
            int book_fav_selected = R.drawable.img_read_transite_day_favorite_selected;
            
            int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
            // Only night mode switches to the night favorite drawables; day and every other mode
            // use the day ones.
            if(ReadConfig.MODE_NIGHT == sceneMode){
                book_fav = R.drawable.img_read_transite_night_favorite;
                book_fav_selected = R.drawable.img_read_transite_night_favorite_selected;
            }
            
            int fav_img = book.isbookFav() ? book_fav_selected:book_fav;
            chapter_fav.setImageDrawable(context.getResources().getDrawable(fav_img));
        }
        // The comment count is only overwritten when a chapter row exists; otherwise the text
        // keeps whatever was shown before.
        ChapterInfo chapterinfo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
        if(chapterinfo!= null&&last_chapterCommentCount!=null){
            last_chapterCommentCount.setText(String.valueOf(chapterinfo.getCommentcount()));
        }
        // A fresh adapter is built over the shared lists each time data is set; it starts with
        // whatever recommendations are already in the list until getRecommendBooks refills it.
        adapter = new BookEndRecommendBooksAdapter(context, lists);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsTools.onEvent(context, "read_end_page_recommend_book_cover", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
                // The item comes from the adapter attached to the grid, not from the lists field,
                // so it reflects what was drawn at the clicked position.
                ReadBook book = (ReadBook) parent.getAdapter().getItem(position);
                AnalyticsTools.visitBookIndexPage(context, "read_book_end_recommend", book);
                Intent intent = new Intent(context, BookIndexActivity.class);
                intent.putExtra("bookid", book.getId());
                // Finishing the host screen after opening the book page requires the page to live
                // in an Activity context; any other Context makes this cast throw.
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        // Shows the finished text only when a book row exists and reports finished; a missing row
        // counts as not finished.
        bookstatus.setText(book != null && book.isFinished() ? "已完结" : "未完待续");
        int book_fav = R.drawable.img_read_transite_day_favorite;
        int book_fav_selected = R.drawable.img_read_transite_day_favorite_selected;
        
        int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
        if(ReadConfig.MODE_NIGHT == sceneMode){
            book_fav = R.drawable.img_read_transite_night_favorite;
            book_fav_selected = R.drawable.img_read_transite_night_favorite_selected;
        }
        
        // Repeats the favorite icon choice outside the book check so the null-book case also gets
        // an icon: book null or not a favorite gives the unselected drawable.
        int fav_img = book != null && book.isbookFav() ? book_fav_selected:book_fav;
        chapter_fav.setImageDrawable(context.getResources().getDrawable(fav_img));
        // Opens the single-chapter comment screen using the ids and title from the chapter passed
        // in, not from the database row.
        last_commentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTools.onEvent(context, "read_end_page_comment", "is_login", String.valueOf(AccountManager.getInstance().isLogined()));
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("bookid", chapter.getBookId());
                intent.putExtra("chapterid", chapter.getChapterId());
                intent.putExtra("chaptertitle", chapter.getChapterName());
                intent.putExtra("fromtype", CommentType.SINGELCOMMENT);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Runs the network request on an AsyncTask worker thread and applies the result in
     * onPostExecute on the UI thread. Each call starts a separate task, so if two run at once,
     * whichever finishes last decides the grid contents.
     */
    public void getRecommendBooks(String bookId){
    	AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>(){
    		// Written on the worker thread and read in onPostExecute; AsyncTask orders these, so
    		// the UI thread sees the value set before the return.
    		String emsg = null;
    		ArrayList<ReadBook> fetched = new ArrayList<ReadBook>();
			@Override
			protected Boolean doInBackground(String... params) {
				
				// Only the first argument is used; execute below always passes exactly one book
				// id.
				String bookId = params[0];
				try{
					// Results are gathered into a separate list here; the shared list is replaced on
					// the UI thread, so results from an earlier book do not remain.
					ReadJAO.getInstance().getRecmentBook(bookId, fetched);
				}catch(ErrorMsgException e){
					// Only ErrorMsgException is turned into a failure result; its message is kept
					// for the toast shown on the UI thread.
					emsg = e.getErrorMsg();
					return false;
				}
				return true;
			}
			
			protected void onPostExecute(Boolean result){
				// On success the list is cleared and refilled rather than replaced, because the
				// adapter holds a reference to this same list object.
				if(result){
					lists.clear();
					lists.addAll(fetched);
					// Uses whatever adapter the field holds when the task finishes, which is the
					// one updateWithData attached to the grid.
					adapter.updateDataset(lists);
				}else{
					// On failure the previous recommendations stay in the grid and only the error
					// message is shown.
					Toast.makeText(context, emsg, Toast.LENGTH_SHORT).show();
				}
			}
    		
    	};
    	task.execute(new String[]{bookId});
        
    }

    /**
     * Public hook for updating the favorite icon from a known state without touching the database;
     * it picks night or day drawables with the same rule as updateWithData.
     */
    public void handlerfav(boolean isfav) {
        int book_fav = R.drawable.img_read_transite_day_favorite;
        int book_fav_selected = R.drawable.img_read_transite_day_favorite_selected;
        
        int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
        if(ReadConfig.MODE_NIGHT == sceneMode){
            book_fav = R.drawable.img_read_transite_night_favorite;
            book_fav_selected = R.drawable.img_read_transite_night_favorite_selected;
        }
        
        int fav_img = isfav ? book_fav_selected:book_fav;
        chapter_fav.setImageDrawable(context.getResources().getDrawable(fav_img));
    }
    
    /**
     * Called on every redraw request, so this re-reads the book and chapter rows each time to keep
     * the favorite icon and comment count in step with changes made elsewhere.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        try {
            // Reads the chapter from the page part set by afterPageDataSet.
            ReadChapter chapter = getPagePart().chapter;
            ReadBook book = DatabaseHelper.getInstance().getTangYuanDatabase().getBookInfoDao().getBookByID(chapter.getBookId());
            int book_fav = R.drawable.img_read_transite_day_favorite;
            int book_fav_selected = R.drawable.img_read_transite_day_favorite_selected;
            
            int sceneMode = TangYuanSharedPrefUtils.getInstance().getSceneMode(ReadConfig.MODE_DAY);
            if(ReadConfig.MODE_NIGHT == sceneMode){
                book_fav = R.drawable.img_read_transite_night_favorite;
                book_fav_selected = R.drawable.img_read_transite_night_favorite_selected;
            }
            
            // If the book lookup returned null this throws a NullPointerException, which the catch
            // below swallows, leaving the favorite icon and comment count unchanged.
            int fav_img = book.isbookFav() ? book_fav_selected:book_fav;
            chapter_fav.setImageDrawable(context.getResources().getDrawable(fav_img));
            ChapterInfo chapterinfo = DatabaseHelper.getInstance().getTangYuanDatabase().getChapterInfoDao().findChapterInfo(chapter.getChapterId());
            // Same rule as in updateWithData: the count text only changes when a chapter row is
            // found.
            if(chapterinfo!= null&&last_chapterCommentCount!=null){
                last_chapterCommentCount.setText(String.valueOf(chapterinfo.getCommentcount()));
            }
        } catch (Exception e) {
            
        }
    }
}
