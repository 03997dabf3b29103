/*
 * Supplies bookshelf rows to an AdapterView, each with cover, name, a time caption, cache icon,
 * read progress, a read button and a signed marker. Rows are recycled through a ViewHolder stored
 * as the view's tag. Each holder created is also kept in holders, so findHolderById can reach the
 * row last bound to a given book. displayMode chooses a last-read or an update-time caption.
 * editMode swaps the read button for a checkbox whose changes update each book's check flag and
 * checkedBooks together. Clicks and checks are passed on to the optional listeners.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.gluepudding.util.DateFormatUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.BookShelfUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

    private Context                       context           = null;
    private LayoutInflater                inflater          = null;
    private List<ReadBook>                books             = new ArrayList<ReadBook>();
    /**
     * Selected books, kept in step with each book's check flag and returned as the same object by
     * getCheckedBooks.
     */
    private List<ReadBook>                checkedBooks      = new ArrayList<ReadBook>();
    /**
     * Every holder created by getView, each added once; nothing in this class removes entries.
     */
    private List<ViewHolder>              holders           = new ArrayList<>();
    private OnBookCheckListener           checkListener;
    private OnBookClickListener           clickListener;
    /**
     * 1 shows recently read books with their last-read time; any other value shows updated books
     * with their release time.
     */
    private int                           displayMode       = 1;

    boolean                               editMode          = false;


    public BookShelfAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Tests the books' own flags, not checkedBooks. An empty shelf returns true.
     */
    public boolean isAllChecked(){
        for(ReadBook book : books){
            if(!book.ischeck()){
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll(){
        checkedBooks.clear();
        checkedBooks.addAll(books);
        for(ReadBook book : books){
            book.setcheck(true);
        }
        notifyDataSetChanged();
    }

    public void unselectAll(){
        checkedBooks.clear();
        for (ReadBook book : books) {
            book.setcheck(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not redraw. The new mode appears only once getView runs again, for example after
     * setBooks.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }
    /**
     * Scans holders by the book each was last bound to in getView. Returns the first match, or
     * null when no holder carries that id.
     */
    public ViewHolder findHolderById(String bookId){
        for (ViewHolder holder : holders){
            if (holder.book.getId().equals(bookId)){
                return holder;
            }
        }
        return null;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach it. Null empties the shelf.
     */
    public void setBooks(List<ReadBook> books) {
        this.books.clear();
        if (books != null) {
            this.books.addAll(books);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Removes each element equal to one in the given list, then redraws.
     */
    public void removeBooks(List<ReadBook> books){
        this.books.removeAll(books);
        this.notifyDataSetChanged();
    }

    public void clearBooks() {
        this.books.clear();
        this.notifyDataSetChanged();
    }

    public List<ReadBook> getCheckedBooks() {
        return checkedBooks;
    }

    /**
     * Linear scan by id that returns -1 when absent. For example, books [a, b] with bookId "b"
     * gives 1.
     */
    public int indexOfBook(String bookId) {
        for (int i = 0; i < books.size(); i++) {
            ReadBook book = books.get(i);
            String bid = book.getId();
            if (bid.equals(bookId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a newer object for the same id at the same position. A null book or an unknown id
     * changes nothing and skips the redraw.
     */
    public void replaceBook(ReadBook book){
        if(book != null){
            int index = indexOfBook(book.getId());
            if(index >= 0){
                books.set(index, book);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when books are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ReadBook book = books.get(position);
        // New rows are inflated and their child views looked up once. Recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bookshelf_books, null);
            holder.bookName = (BookNameView) convertView.findViewById(R.id.tv_bookname);
            holder.cover = (ImageView) convertView
                    .findViewById(R.id.iv_cover);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_pushdatetime);
            holder.loadedIcon = (ImageView) convertView.findViewById(R.id.iv_offlinecache);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_readpercent);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.sb_readpercent);
            holder.actionButton = (TextView) convertView.findViewById(R.id.btn_read);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_checked);
            holder.signedView = convertView.findViewById(R.id.bookshelf_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set book cover
        String imgURL = ImageUrlUtil.appendSizeSuffix(book.getCoverUrl(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
        ImageLoadUtil.displayBackgroundImage(holder.cover, imgURL, R.drawable.default_book_cover);
        //set cover size
        ViewUtil.setImageSize(context, holder.cover, 320, 200, 0.2);

        // set book name
        holder.bookName.setBook(book);

        // 1: recently read books
        if (displayMode == 1) {
            holder.timeText.setText(DateFormatUtil.formatUpdateTime(
                    book.getLastreadtime()) + "  " + "阅读");
            // pageType and pageName are set before reportExposure, so the exposure event carries
            // the shelf section the book was seen in.
            book.pageType = "书架";
            book.pageName = "最近阅读";
        } else {
            holder.timeText.setText(DateFormatUtil.formatUpdateTime(
                    book.getReleaseTime()) + "  " + "更新");
            book.pageType = "书架";
            book.pageName = "有更新作品";
        }
        EventReporter.reportExposure(book);
        // Records the bound book so findHolderById can find this row later.
        holder.book = book;
        // indexOf compares holders by identity, since ViewHolder does not override equals, so each
        // holder is added once. On an empty list indexOf already returns -1.
        if (this.holders.size() == 0 || this.holders.indexOf(holder) < 0) {
            this.holders.add(holder);
        }
        holder.loadedIcon.setVisibility(book.isLoad() ? View.VISIBLE : View.GONE);

        //set read progress
        String progressText = BookShelfUtil.getReadProgress(book);
        holder.descText.setText(progressText);

        //set button click listener
        holder.actionButton.setOnClickListener(new BookClickListener(book));

        //set checkbox
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The new listener is attached before setChecked so that, on a recycled row, the change
        // fires against this book instead of the one shown before.
        holder.checkBox.setOnCheckedChangeListener(new BookCheckListener(book));
        holder.checkBox.setChecked(book.ischeck());
        // Edit mode shows the checkbox and hides the read button; normal mode does the reverse.
        holder.actionButton.setVisibility(editMode ? View.GONE : View.VISIBLE);

        if (book.getSigned()) {
            holder.signedView.setVisibility(View.VISIBLE);
        } else {
            holder.signedView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Leaving edit mode clears the whole selection before redrawing. Entering it keeps existing
     * flags.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        if (!this.editMode) {
            checkedBooks.clear();
            for (ReadBook book : books) {
                book.setcheck(false);
            }
        }

        notifyDataSetChanged();
    }

    public void setOnBookCheckListener(OnBookCheckListener listener){
        this.checkListener = listener;
    }

    public void setOnBookClickListener(OnBookClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Row view cache stored as the row's tag. book is the last book bound to this row.
     */
    public static class ViewHolder {
        public ImageView cover = null;
        public BookNameView bookName = null;
        public TextView timeText = null;
        public ImageView loadedIcon = null;
        public TextView descText = null;
        public ProgressBar progressBar = null;
        public TextView actionButton = null;
        public ReadBook book = null;
        public CheckBox checkBox = null;
        public View signedView;
    }

    class BookCheckListener implements CompoundButton.OnCheckedChangeListener {
        ReadBook book;

        public BookCheckListener(ReadBook book) {
            this.book = book;
        }

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag and checkedBooks change together, and the contains guards keep the list
            // free of duplicates.
            book.setcheck(isChecked);
            if(isChecked){
                if(!checkedBooks.contains(book)){
                    checkedBooks.add(book);
                }
            }else{
                if(checkedBooks.contains(book)){
                    checkedBooks.remove(book);
                }
            }

            // Fired after the selection changes, so the listener sees the updated checkedBooks.
            if(checkListener != null){
                checkListener.onCheck(buttonView);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

    class BookClickListener implements View.OnClickListener {

        private ReadBook book;

        public BookClickListener(ReadBook book){
            this.book = book;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Without a click listener the tap is only reported to analytics.
            if(clickListener != null){
                clickListener.onBookClick(book);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnBookCheckListener{
        void onCheck(View view);
    }

    public interface OnBookClickListener {
        void onBookClick(ReadBook book);
    }
}
