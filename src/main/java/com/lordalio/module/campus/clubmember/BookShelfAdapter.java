/*
 * Lists a literature club's books, drawing rows whose book has a blank id as a header instead. In
 * manage mode each book row shows a radio button that toggles whether the book is exhibited. A
 * click on it starts an ExhibitTask, which calls CampusRequest off the UI thread and then either
 * tells the registered ExhibitListener or flips the flag itself and refreshes. Tapping a book row
 * opens the book's index page. The books list is held by reference and replaced through setBooks.
 */
package com.lordalio.module.campus.clubmember;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.bean.campus.LiteratureClubBook;
import com.lordalio.content.net.request.CampusRequest;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.toast.ToastUtil;
import com.lordalio.umeng.UmengAnalytics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

    private Context context;
    private List<LiteratureClubBook> books;
    private boolean manageMode;
    /**
     * View type codes; getViewTypeCount returns 2, so the two codes must stay within 0 and 1.
     */
    private int bookType = 0;
    private int headerType = 1;
    /**
     * Optional; when null, ExhibitTask updates the item and refreshes by itself.
     */
    private ExhibitListener listener;

    public BookShelfAdapter(Context context,List<LiteratureClubBook> books,boolean manageMode){
        this.context = context;
        this.books = books;
        this.manageMode = manageMode;
    }

    @Override
    public int getCount() {
        return books == null? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item, which occurs only when the list is null, is treated as a header.
        Object object = getItem(position);
        if(object!=null){
            LiteratureClubBook clubBook = (LiteratureClubBook)object;
            // Example: a book whose id is empty or whitespace gives headerType 1, while an id of
            // 42 gives bookType 0.
            if(StringUtil.isBlank(clubBook.getBook().getId())){
                return headerType;
            }else{
                return bookType;
            }
        }
        return headerType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        if(headerType == type ){
            HeaderViewHolder headerHolder;
            // The tag check lets only a view built for a header be reused here; any other view is
            // replaced by a newly inflated header.
            if(convertView==null || !(convertView.getTag() instanceof HeaderViewHolder)){
                headerHolder = new HeaderViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_header_general, null);
                headerHolder.title = convertView.findViewById(R.id.tv_general_title);
                convertView.setTag(headerHolder);
            }else{
                headerHolder = (HeaderViewHolder)convertView.getTag();
            }
            headerHolder.title.setText("增加优秀作品展示");

        }else if(bookType == type) {
            BookViewHolder holder;
            // Same guard for book rows, so a header view is never bound as a book.
            if (convertView == null || !(convertView.getTag() instanceof BookViewHolder)) {
                holder = new BookViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.view_item_shelf_book_detail, null);
                holder.cover = convertView.findViewById(R.id.iv_book_cover);
                holder.name = convertView.findViewById(R.id.tv_book_name);
                holder.author = convertView.findViewById(R.id.tv_author_name);
                holder.stats = convertView.findViewById(R.id.tv_book_stats);
                holder.exhibitBox = convertView.findViewById(R.id.rb_is_exhibit);
                holder.signedBadge = convertView.findViewById(R.id.iv_signed_badge);
                convertView.setTag(holder);
            } else {
                holder = (BookViewHolder) convertView.getTag();
            }

            LiteratureClubBook pBook = books.get(position);
            ImageLoadUtil.displayBackgroundImage(holder.cover,
                    ImageUrlUtil.appendSizeSuffix(pBook.getBook().getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M),
                    R.drawable.book_cover);
            holder.name.setText(pBook.getBook().getName());
            // Needs the book's author to be set; its nickname follows a "by:" prefix.
            holder.author.setText(String.format("by:%1$s", pBook.getBook().getAuthor().getNickName()));
            // Example: 120 readers, 8 comments and 30 shelf saves give "120阅读/8评论/30收藏".
            String readInfo = String.format("%1$s阅读/%2$s评论/%3$s收藏", pBook.getBook().getReaderCount(),
                    pBook.getBook().getCommentCount(), pBook.getBook().getBookShelfCount());
            holder.stats.setText(readInfo);

            if (this.manageMode) {
                holder.exhibitBox.setVisibility(View.VISIBLE);
                // The checked state is read from the model on every bind, so a refresh puts the
                // box back to the stored state.
                holder.exhibitBox.setChecked(pBook.getExhibited());
                holder.exhibitBox.setOnClickListener(new ExhibitClickListener(position, pBook));
            } else {
                holder.exhibitBox.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled row from starting a task for a previous
                // book.
                holder.exhibitBox.setOnClickListener(null);
            }

            // The signed badge is set in both branches because rows are recycled.
            if (pBook.getBook().getSigned()) {
                holder.signedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.signedBadge.setVisibility(View.GONE);
            }
            // The row click opens the book whose id is captured here.
            convertView.setOnClickListener(new BookClickListener(pBook.getBook().getId()));
        }
        return convertView;
    }

    public void setBooks(List<LiteratureClubBook> books) {
        this.books = books;
        this.notifyDataSetChanged();
    }

    public void setListener(ExhibitListener listener) {
        this.listener = listener;
    }

    class BookViewHolder{
        ImageView cover;
        TextView name;
        TextView author;
        TextView stats;
        RadioButton exhibitBox;
        View signedBadge;
    }

    class HeaderViewHolder{
        TextView title;
    }

    class BookClickListener implements View.OnClickListener{
        private String bookId;

        public BookClickListener(String bookId){
            this.bookId = bookId;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // Logs the visit under the literature_club_books source before opening
            // BookIndexActivity with the id in the bookid extra.
            UmengAnalytics.trackBookVisit(context, "literature_club_books", null);
            Intent intent = new Intent();
            intent.setClass(context,BookIndexActivity.class);
            intent.putExtra("bookid", bookId);
            context.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    class ExhibitClickListener implements View.OnClickListener{
        private int position;
        private LiteratureClubBook book;

        public ExhibitClickListener(int position,LiteratureClubBook book){
            this.position = position;
            this.book = book;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            new ExhibitTask(position, book).execute();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Receives the book's current index and its state after the toggle; when set, the adapter
     * leaves both the model update and the refresh to it.
     */
    public interface ExhibitListener{
        void onExhibitChanged(int postion,boolean isExhibit);
    }

    class ExhibitTask extends AsyncTask<String,Integer,Boolean>{
        private int position;
        private LiteratureClubBook book;
        private String errorMsg;

        public ExhibitTask(int position,LiteratureClubBook book){
            this.position = position;
            this.book = book;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            long clubId = book.getAssociationId();
            // The book id must be a decimal string, since Long.parseLong throws otherwise.
            long bookId = Long.parseLong(book.getBook().getId());
            // The action follows the state before the change: an exhibited book is sent as remove,
            // any other as add.
            String action = book.getExhibited()?"remove":"add";
            boolean result = false;
            try{
                // Passes the action, the club id and the book id; an ErrorMsgException leaves
                // result false and keeps its message.
                result = CampusRequest.getInstance().removeClubMember(action,clubId, bookId);
            }catch(ErrorMsgException ex){
                errorMsg = ex.getErrorMsg();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // The captured book is used, and its current position is looked up in the list.
            LiteratureClubBook item = book;
            // Example: a book that was exhibited gives originState true, so a success marks it as
            // not exhibited.
            boolean originState = item.getExhibited();
            int current = books == null ? -1 : books.indexOf(item);
            if(success){
                // When a listener is set and the book is still listed, it handles the state
                // change and refresh, and the item here stays untouched.
                if(listener!=null && current >= 0){
                    listener.onExhibitChanged(current,!originState);
                }else{
                    item.setExhibited(!originState);
                    notifyDataSetChanged();
                }
                ToastUtil.showShortToast(context, "操作成功!");
            }else{
                // Refreshing after a failure rebinds the radio button from the unchanged model,
                // since the click may already have checked it.
                notifyDataSetChanged();
                if(StringUtil.isNotBlank(errorMsg)){
                    ToastUtil.showShortToast(context,errorMsg);
                }
            }
        }
    }
}
