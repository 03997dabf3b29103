/*
 * Feeds a RecyclerView list of favourite books, where a book whose id is "-1" is drawn as a
 * separate find-more tile and every other book as a shelf row. In batch management mode each row
 * shows a checkbox, and ticking it updates both the book's own check flag and the shared
 * checkedBooks list before notifying the registered callback. setAllChecked rewrites those two
 * pieces of state together and then rebinds every row. Outside edit mode a row's menu button posts
 * a manage message on the EventBus, and each bind reports an exposure.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.session.AccountManager;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.message.read.BookFavorManageMessage;
import com.lordalio.module.bookshlef.BookShelfUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavorBooksAdapter extends RecyclerArrayAdapter<ReadBook> {

    //是否处于批量管理模式
    public boolean editMode = false;


    /**
     * Books currently ticked, in tick order and without duplicates; it mirrors each book's check
     * flag, and getCheckedBooks hands out this same list rather than a copy.
     */
    private List<ReadBook> checkedBooks = new ArrayList<>();
    private BookshelfAdapter.CheckedViewListener listener;

    //全选或全不选
    public void setAllChecked(boolean checked){
        if (checked){
            //全选
            checkedBooks.clear();;
            // Clearing first keeps a repeated select-all from adding any book twice.
            checkedBooks.addAll(getRealAllData());
            List<ReadBook> readBooks = getRealAllData();
            for (ReadBook readBook : readBooks) {
                readBook.setcheck(true);
            }
        } else {
            //全不选
            checkedBooks.clear();
            List<ReadBook> readBooks = getRealAllData();
            for (ReadBook readBook : readBooks) {
                readBook.setcheck(false);
            }
        }
        // Without this refresh the visible checkboxes would keep their old state, since only
        // setData copies a book's flag into its checkbox.
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode empties the list only; each book keeps its check flag and no rebind is
     * started here.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if(!editMode){
            checkedBooks.clear();
        }
    }

    public List<ReadBook> getCheckedBooks() {
        return checkedBooks;
    }

    public void setCheckCallback(BookshelfAdapter.CheckedViewListener listener){
        this.listener = listener;
    }

    /**
     * Ties one checkbox to one book; setData attaches a fresh instance on every bind, so a
     * recycled checkbox reports to the book it now shows.
     */
    class BookCheckListener implements CompoundButton.OnCheckedChangeListener{

        ReadBook book;

        public BookCheckListener(ReadBook book){
            this.book=book;
        }

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            book.setcheck(isChecked);
            if(isChecked){
                // The contains checks keep the list free of duplicates and make repeated callbacks
                // harmless; both rely on ReadBook's equals.
                if(!checkedBooks.contains(book)){
                    checkedBooks.add(book);
                }
            }else{
                if(checkedBooks.contains(book)){
                    checkedBooks.remove(book);
                }
            }
            // The callback also fires for changes raised by setChecked while a row is being bound,
            // not just for user taps.
            if(listener!=null){
                listener.onCheckedView(buttonView);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }


    public FavorBooksAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Type -1 comes from getViewType for the placeholder book and gets the find-more layout;
        // any other type gets a normal book row.
        switch (viewType){
            case -1:
                return new MoreBookViewHolder(parent,R.layout.item_find_more_story);
            default:
                return new BookViewHolder(parent,R.layout.item_list_bookshelf_offline_book);
        }
    }

    @Override
    public int getViewType(int position) {
        ReadBook item = getItem(position);
        // The placeholder is recognised by its id string alone, so any book whose id is "-1" is
        // drawn as the find-more tile.
        if (TextUtils.equals("-1",item.getId())) {
            return -1;
        }
        return 0;
    }

    class MoreBookViewHolder extends BaseViewHolder<ReadBook>{
        @BindView(R.id.iv_find_plus_icon)
        View mIvCover;

        public MoreBookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this,itemView);
        }
    }

    class BookViewHolder extends BaseViewHolder<ReadBook>{
        @BindView(R.id.ivBookImg)
        ImageView ivBookImg;
        @BindView(R.id.bookname)
        BookNameView bookName;
        @BindView(R.id.ll_signed)
        LinearLayout llSigned;
        @BindView(R.id.tv_author)
        TextView mTvAuthor;
        @BindView(R.id.rigth_tv)
        TextView readProgress;

        @BindView(R.id.loaded_icon)
        ImageView loadiIcon;
        @BindView(R.id.load_progress)
        ProgressBar loadProgress;
        @BindView(R.id.check)
        CheckBox check;
        @BindView(R.id.btn_list)
        ImageView btnList;

        @BindView(R.id.iv_lock)
        ImageView mIvLock;

        public BookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void setData(ReadBook data) {
            super.setData(data);
            String coverUrl;
            coverUrl = ImageUrlUtil.appendSizeSuffix(data.getCoverUrl(),ImageUrlUtil.TargetSize.BOOK_COVER_M);
            ImageUtil.setRoundedCornerImage(mContext,coverUrl, R.drawable.cover_flow_cover_default,ivBookImg);
            bookName.setBook(data);
            // With no author object the author line is hidden entirely; otherwise it shows the
            // nickname followed by '·著', so nickname X gives 'X·著'.
            if(data.getAuthor()!=null){
                mTvAuthor.setVisibility(View.VISIBLE);
                mTvAuthor.setText(String.format("%s·著",data.getAuthor().getNickName()));
            } else {
                mTvAuthor.setVisibility(View.GONE);
            }

            loadiIcon.setVisibility(data.isLoad() ? View.VISIBLE : View.GONE);

            // 读取进度
            String strProgress = BookShelfUtil.getReadProgress(data);
            readProgress.setText(strProgress);

            // 编辑模式
            check.setVisibility(editMode?View.VISIBLE:View.GONE);

            // The new listener is attached before setChecked: if the recycled checkbox changes
            // state, the callback then updates this book's flag and the checked list, not those of
            // the book the row showed before.
            check.setOnCheckedChangeListener(new BookCheckListener(data));
            check.setChecked(data.ischeck());
            btnList.setVisibility(editMode?View.GONE:View.VISIBLE);

            // The menu button, visible only outside edit mode, posts a BookFavorManageMessage for
            // this book on the default EventBus.
            ClickUtil.setViewClickListener(btnList, v -> EventBus.getDefault().post(new BookFavorManageMessage(data)));
            if(data.getSigned()){
                llSigned.setVisibility(View.VISIBLE);
            } else {
                llSigned.setVisibility(View.GONE);
            }
            // For content type 1 the lock depends on the row position: with an available count of
            // 3, positions 0 to 2 show no lock and position 3 onward show it; other content types
            // always hide it.
            if(data.getContent_type() == 1){
                // 超出可用数量的条目显示锁
                int availableDiaryCount = AccountManager.getInstance().getAvailableDiaryCount();
                if(getPosition()<availableDiaryCount){
                    mIvLock.setVisibility(View.GONE);
                }else{
                    mIvLock.setVisibility(View.VISIBLE);
                }
            } else {
                mIvLock.setVisibility(View.GONE);
            }
            // An exposure is reported on every bind, so scrolling back or a full refresh reports
            // the same book again.
            EventReporter.reportExposure(data);
        }
    }
}
