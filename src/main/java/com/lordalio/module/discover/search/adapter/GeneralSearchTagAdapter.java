/*
 * Adapter for the tag results of the general search screen: each row shows one tag with the search
 * keyword highlighted and the number of books under that tag. Rows are inflated from one layout,
 * and `setData` does nothing for a null item.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.StringUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.search.GeneralSearchTagResult;
import com.lordalio.module.discover.search.GeneralSearchActivity;

public class GeneralSearchTagAdapter extends RecyclerArrayAdapter<GeneralSearchTagResult.TagsBean>{

    public GeneralSearchTagAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TagViewHolder(parent, R.layout.item_search_result_tag);
    }
    class TagViewHolder extends BaseViewHolder<GeneralSearchTagResult.TagsBean> {
        @BindView(R.id.tv_tag_name)
        TextView mTvTagName;
        @BindView(R.id.general_search_tag_tv_book_count)
        TextView mTvBookCount;

        public TagViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(GeneralSearchTagResult.TagsBean tag) {
            super.setData(tag);
            if (tag == null)
                return;
            // The tag gets a "#" prefix and any match of the static `currentKeyword` is coloured;
            // tag "fantasy" shows as "#fantasy".
            mTvTagName.setText(StringUtil.getSpanText(String.format("#%s", tag.tag), GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.main)));
            // A `book_num` of 12 shows as "12部作品".
            mTvBookCount.setText(String.format("%s部作品", tag.book_num));
        }
    }


}
