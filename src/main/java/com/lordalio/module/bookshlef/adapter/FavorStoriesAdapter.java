/*
 * Feeds a RecyclerView list of favourite stories, each drawn as one row with name, author, read
 * count and cover. In batch management mode every row shows a checkbox; a tick updates the story's
 * checked flag and the shared checkedStories list and then calls the registered
 * OnItemViewListener. setAllChecked rewrites every story's flag together with the list and rebinds
 * all rows, while setEditMode(false) empties only the list.
 */
package com.lordalio.module.bookshlef.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class FavorStoriesAdapter extends RecyclerArrayAdapter<ReadStory> {

    //是否处于批量管理模式
    public boolean editMode = false;


    /**
     * Ticked stories in tick order without duplicates; getCheckedStories returns this same list,
     * so callers see later changes.
     */
    private List<ReadStory> checkedStories = new ArrayList<>();
    private OnItemViewListener listener;

    //全选或全不选
    public void setAllChecked(boolean checked){
        if (checked){
            //全选
            checkedStories.clear();
            checkedStories.addAll(getRealAllData());
            List<ReadStory> readStories = getRealAllData();
            for (ReadStory readStory : readStories) {
                readStory.setChecked(true);
            }
        } else {
            //全不选
            checkedStories.clear();
            List<ReadStory> readStories = getRealAllData();
            for (ReadStory readStory : readStories) {
                readStory.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only the list is emptied; stories keep their checked flags and no rebind happens here.
        if(!editMode){
            checkedStories.clear();
        }
    }

    public List<ReadStory> getCheckedStories() {
        return checkedStories;
    }

    public void setCheckCallback(OnItemViewListener listener){
        this.listener = listener;
    }

    /**
     * setData attaches a new instance on each bind, tying the checkbox to the story that row now
     * shows.
     */
    class StoryCheckListener implements CompoundButton.OnCheckedChangeListener{

        ReadStory story;

        public StoryCheckListener(ReadStory story){
            this.story=story;
        }

        @Override
        @SensorsDataInstrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
            story.setChecked(isChecked);
            if(isChecked){
                // The contains guards keep the list duplicate-free and make repeated callbacks
                // harmless; they rely on ReadStory's equals.
                if(!checkedStories.contains(story)){
                    checkedStories.add(story);
                }
            }else{
                if(checkedStories.contains(story)){
                    checkedStories.remove(story);
                }
            }
            if(listener!=null){
                listener.onViewClick(buttonView);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    }


    public FavorStoriesAdapter(Context context) {
        super(context);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every story uses the same row layout.
        return new BookViewHolder(parent,R.layout.item_favor_story);
    }

    class BookViewHolder extends BaseViewHolder<ReadStory>{
        @BindView(R.id.iv_item_rank_book_img)
        ImageView ivBookImg;
        @BindView(R.id.tv_item_rank_book_name)
        BookNameView bookName;

        @BindView(R.id.tv_item_rank_book_readed)
        TextView tvItemRankBookReaded;
        @BindView(R.id.tv_item_rank_book_flag)
        TextView tvItemRankBookFlag;
        @BindView(R.id.view_read_count)
        LinearLayout viewReadCount;
        @BindView(R.id.tv_item_rank_book_by)
        TextView mTvAuthor;

        @BindView(R.id.tv_item_rank_book_count)
        TextView tvItemRankBookCount;

        @BindView(R.id.check)
        CheckBox check;

        @BindView(R.id.root)
        LinearLayout root;




        public BookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void setData(ReadStory data) {
            super.setData(data);
            bookName.setBookName(data.getName());
            // A null owner nickname clears the author text but keeps the view visible; otherwise
            // it shows the nickname followed by '·著'.
            if(data.getOwner_nickname()!=null){
                mTvAuthor.setText(String.format("%s·著",data.getOwner_nickname()));
            }else{
                mTvAuthor.setText("");
            }
            // The read count goes through %s, so it appears unchanged before '阅读': a count of 120
            // gives '120阅读'.
            tvItemRankBookReaded.setText(String.format("%s阅读",data.getRead_count()));
            tvItemRankBookFlag.setVisibility(View.GONE);
            // 编辑模式
            check.setVisibility(editMode?View.VISIBLE:View.GONE);
            // The listener is attached before setChecked so that a state change raised while
            // binding a recycled row updates this story, not the one shown there before.
            check.setOnCheckedChangeListener(new StoryCheckListener(data));
            check.setChecked(data.isChecked());
            // The image view is sized before the cover is loaded into it.
            ViewUtil.setImageSize(mContext,ivBookImg,40,52,0.2);
            ImageUtil.setRoundedCornerImage(mContext,data.getCover_url(),0,ivBookImg,10);
        }

    }
}
