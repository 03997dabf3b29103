/*
 * Binds read-history records into list rows and keeps a multi-selection over them for edit mode.
 * Each row shows cover, owner, read count, title and genre. A checkbox on each row is visible only
 * in edit mode. Through HistoryCheckListener, it writes its state into the record's checked flag
 * and into checkedHistories. selectAll, unselectAll and setEditMode update the flags and the list
 * together, then redraw, so the two stay in step. The optional OnHistoryCheckListener hears each
 * checkbox change.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.db.model.ReadHistory;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class BookHistoryAdapter extends ViewHolderAdapter<ReadHistory>{

    Context context;
    /**
     * Selected records in the order they were checked, each at most once because the listener
     * checks contains before adding. getCheckedItems hands out this same list object, so callers
     * see later changes.
     */
    private List<ReadHistory> checkedHistories = new ArrayList<>();
    private OnHistoryCheckListener checkListener;

    /**
     * Read by convert to show or hide the row checkboxes.
     */
    boolean editMode = false;

    public List<ReadHistory> getCheckedItems(){
        return this.checkedHistories;
    }

    /**
     * Tests the records' own checked flags rather than checkedHistories. An empty list returns
     * true because no record fails the test.
     */
    public boolean isAllChecked(){
        for (ReadHistory history : mDatas){
            if(!history.isChecked()){
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        // Clearing first keeps addAll from duplicating records that were already selected one by
        // one.
        checkedHistories.clear();
        checkedHistories.addAll(mDatas);
        for (ReadHistory history : mDatas){
            history.setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<ReadHistory> data) {
        mDatas.clear();
        // A null list is treated as empty, so the adapter ends up with no records.
        if(data == null){
            data = new ArrayList<>();
        }
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void clearItems(){
        mDatas.clear();
        this.notifyDataSetChanged();
    }

    public void unselectAll() {
        checkedHistories.clear();
        for (ReadHistory history : mDatas){
            history.setChecked(false);
        }
        notifyDataSetChanged();
    }

    private BookHistoryAdapter(Context context, List<ReadHistory> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Uses the fixed row layout and starts with no records. The context is kept for sizing covers
     * in convert.
     */
    public BookHistoryAdapter(Context context) {
        this(context, null, R.layout.item_book_tips_dialog);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder rh, ReadHistory item) {
        ImageView cover = rh.getView(R.id.iv_item_recent_book_cover);
        ViewUtil.setImageSize(context, cover, 80, 104,0.2);

        // Without a cover URL no image request is made for this row.
        if (item != null && item.getCover_url() != null) {
            ImageLoadUtil.displayImage(cover, item.getCover_url(),
                    R.drawable.book_cover_default, true, true);
        }

        BookNameView name = rh.getView(R.id.tv_item_recent_book_name);
        rh.setText2(R.id.tv_item_recent_book_owner, "by:" + item.getOwner_nickname());
        rh.setText2(R.id.tv_item_rank_book_readed, item.getRead_count() + "阅读");
        name.setBookName(item.getName());
        rh.setText2(R.id.tv_item_recent_book_desc, item.getGenre_name());

        CheckBox checkBox = rh.getView(R.id.cb_checked);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The new listener must be attached before setChecked. On a recycled row the old listener
        // belongs to a different record, and setChecked would otherwise rewrite that record's flag
        // and selection. Bound to item, any change fired here only reaffirms item's own state.
        checkBox.setOnCheckedChangeListener(new HistoryCheckListener(item));
        checkBox.setChecked(item.isChecked());
    }

    public void setOnHistoryCheckListener(OnHistoryCheckListener listener){
        this.checkListener = listener;
    }

    /**
     * Leaving edit mode drops the whole selection. Entering it keeps any flags already set.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        if (!this.editMode) {
            checkedHistories.clear();
            for (ReadHistory history : mDatas) {
                history.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {

        ReadHistory history;

        public HistoryCheckListener(ReadHistory history) {
            this.history = history;
        }

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag and the list are updated together. The contains guards keep the list free
            // of duplicates and make repeated calls harmless.
            history.setChecked(isChecked);
            if(isChecked){
                if(!checkedHistories.contains(history)){
                    checkedHistories.add(history);
                }
            }else{
                if(checkedHistories.contains(history)){
                    checkedHistories.remove(history);
                }
            }

            // Called after the selection is updated, so the listener can read getCheckedItems or
            // isAllChecked with the new state.
            if(checkListener != null){
                checkListener.onCheck(buttonView);
            }
            // Reports the change to the Sensors Data analytics SDK as a click on the checkbox.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }

    public interface OnHistoryCheckListener{
        void onCheck(View view);
    }
}
