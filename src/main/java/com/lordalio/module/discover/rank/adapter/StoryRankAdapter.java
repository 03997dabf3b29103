/*
 * Binds book rank entries into list rows. For each row, convert shows or hides the bottom divider
 * by position, sizes and loads the cover, and fills in the author, read count, book name and
 * genre. addData appends to the backing list and updateData replaces it, and both then ask the
 * list to redraw. Only the public constructor can be called from outside, and it stores the
 * context that convert passes to the cover sizing call.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.lordalio.content.bean.rank.StoryBaseRankElement;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍排行榜适配器
 */
public class StoryRankAdapter extends ViewHolderAdapter<StoryBaseRankElement> {

    /**
     * Set only by the public constructor, after the delegated constructor returns; convert reads
     * it when sizing the cover image.
     */
    private Context context;

    private StoryRankAdapter(Context context, List<StoryBaseRankElement> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, StoryBaseRankElement item) {
        // The last row (position equal to count minus one) hides its divider so the list ends
        // without a trailing line. Both branches set the visibility, so a reused row view never
        // keeps the state of the row it showed before.
        if (helper.getPosition() == getCount() - 1) {
            helper.getView(R.id.vw_item_bottom_line).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.vw_item_bottom_line).setVisibility(View.VISIBLE);
        }

        ImageView coverView = helper.getView(R.id.iv_item_rank_bookcover);
        ViewUtil.setImageSize(context, coverView, 80, 104, 0.2);
        // With no item or no cover URL, the image load is skipped and the cover view keeps
        // whatever it showed before.
        if (item != null && item.getCover_url() != null) {
            ImageLoadUtil.displayImage(coverView, item.getCover_url(), R.drawable.placeholder_book1, true, true);
        }

        BookNameView bookNameView = helper.getView(R.id.tctv_item_rank_bookname);
        //作者
        helper.setText2(R.id.tv_item_rank_authorname, "by:" + item.getOwner_nickname());
        //阅读人数
        helper.setText2(R.id.tv_item_rank_book_readed, item.getRead_count() + "阅读");
        //书名
        bookNameView.setBookName(item.getName());
        //分类
        helper.setText2(R.id.ctv_item_rank_category, item.getGenre_name());
    }

    @Override
    public void addData(List<StoryBaseRankElement> data) {
        // A null list is treated as empty, so the call still triggers a redraw without changing
        // the contents.
        mDatas.addAll(data == null ? new ArrayList<StoryBaseRankElement>() : data);
        notifyDataSetChanged();
    }

    @Override
    public void updateData(List<StoryBaseRankElement> data) {
        mDatas.clear();
        // Clearing before adding means a null argument leaves the adapter empty rather than
        // unchanged.
        mDatas.addAll(data == null ? new ArrayList<StoryBaseRankElement>() : data);
        notifyDataSetChanged();
    }

    public StoryRankAdapter(Context context) {
        this(context, null, R.layout.item_rank_list);
        this.context = context;
    }
}
