/*
 * Shows a module's tag entries as a RecyclerView list of image tiles, each with a tag name.
 * setModule replaces the data and forces a full rebind. Each bind sizes the cover from the screen
 * width, loads the image, and reports a show event and an exposure. It also attaches a click that
 * opens the entry's target route or, when there is none, the tag's book list. Views reach the
 * holder through ButterKnife and the ItemViewHolder binding class.
 */
package com.lordalio.module.portlet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.image.ImageUtil;
import com.lordalio.R;
import com.lordalio.content.bean.portlet.HomePortletResult;
import com.lordalio.helper.analytics.ElementInfo;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.common.router.RouteLauncher;
import com.lordalio.module.discover.category.CategoryBookListActivity;

/**
 * 首页标签栏目的适配器，每项宽度按3列计算
 */
public class HomePortletTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null until setModule runs. getItemCount then reports zero, so onBindViewHolder is not
     * reached with a null module.
     */
    private HomePortletResult.ModuleBean module;

    public HomePortletTagAdapter(Context context) {
        this.context = context;
    }

    public void setModule(HomePortletResult.ModuleBean module) {
        this.module = module;
        // Rebinds every row, which repeats the sizing and event work in onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return module == null ? 0 : module.data.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomePortletResult.BookInfo bookInfo = module.data.get(position);
        // Item是3列的
        int width = (DisplayUtil.getScreenSize(context)[0] -  // 屏幕宽度减去64dp后均分
                DisplayUtil.dip2px(context, 64.0F)) / 3;
        // Example: on a screen 1080 px wide where 64 dp comes to 192 px, width is (1080 - 192) / 3
        // = 296 and height is (int) (296 / 2.6) = 113. The int division and the cast drop
        // fractions.
        int height = (int) (width / 2.6);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

        itemViewHolder.mTvTagName.setText(bookInfo.tag);
        // Only a non-null color is applied. Color.parseColor throws IllegalArgumentException for
        // strings it does not recognize as a color.
        if (null != bookInfo.color) {
            itemViewHolder.mTvTagName.setTextColor(Color.parseColor(bookInfo.color));
        }

        // 图片
        ImageUtil.setRoundedCornerImage(context, bookInfo.getImage(), 0, itemViewHolder.mCover);
        // The size is set on the existing layout params after the image request, and
        // setLayoutParams makes the new size take effect.
        ViewGroup.LayoutParams layoutParams = itemViewHolder.mCover.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        itemViewHolder.mCover.setLayoutParams(layoutParams);

        // Sent on every bind, so a row rebound after scrolling or after setModule reports
        // elementShow again. The element id combines module.unique_key with the position.
        HomePortletAdapter.trackEvent("elementShow",
                new ElementInfo(bookInfo.channelKey, bookInfo.channelName,
                        module.unique_key + position, module.unique_key, bookInfo.tag,
                        bookInfo.getTarget(), "img"));

        // 点击事件
        ClickUtil.setViewClickListener(holder.itemView, view -> {
            // TextUtils.isEmpty is true for null as well as for an empty target. Either case falls
            // through to the category list, which gets the id turned into a string by appending
            // "".
            if (!TextUtils.isEmpty(bookInfo.getTarget())) {
                RouteLauncher.launch(context, bookInfo.getTarget());
            } else {
                // 无跳转目标时打开该标签的书单
                CategoryBookListActivity.startFromCategory(context,
                        "tag", bookInfo.id + "", bookInfo.tag, false, null);
            }
            // position and bookInfo are the values captured at bind time, so the click reports the
            // row as it was when bound.
            HomePortletAdapter.trackEvent("elementClick",
                    new ElementInfo(bookInfo.channelKey, bookInfo.channelName,
                            module.unique_key + position,
                            module.unique_key, bookInfo.tag,
                            bookInfo.getTarget(), "img"));
        });

        // 曝光
        EventReporter.reportExposure(bookInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is only one view type, so the type argument is ignored. attachToRoot is false
        // because RecyclerView adds the view itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_portlet_hot_rank, viewGroup, false));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tag_name)
        TextView mTvTagName;

        @BindView(R.id.iv_item_home_portlet_hot_rank)
        ImageView mCover;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Runs the ItemViewHolder binding class, which fills mTvTagName and mCover, or throws
            // if the layout lacks their ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
