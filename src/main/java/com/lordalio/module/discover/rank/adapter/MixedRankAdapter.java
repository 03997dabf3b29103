/*
 * Binds a list that mixes ranked book entries and ad proxies, all drawn with one row layout and
 * told apart by each item's exact runtime class. convert fills the row from the ad's title,
 * description and image, or turns a book item into a BookBaseRankElement by writing it to JSON
 * with fastjson and reading it back with Gson. updateData and addData replace or extend mDatas and
 * then refresh the list. adProxies is a separate public list that callers fill; getAd and exposeAd
 * read it by index, and only updateData(null) empties it.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.google.gson.Gson;
import com.lordalio.content.bean.rank.BookBaseRankElement;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.campus.clubmember.ViewHolder;
import com.lordalio.module.campus.clubmember.ViewHolderAdapter;
import com.lordalio.module.write.editor.HtmlSpanParser;

import java.util.ArrayList;
import java.util.List;

public class MixedRankAdapter extends ViewHolderAdapter<Object> {

    /**
     * Nothing in this class changes it, so whether the signed badge shows depends only on each
     * book's isSigned flag.
     */
    private boolean showSigned = true;
    private Context context;
    /**
     * When set, getViewTypeCount reports one more type so ad rows and book rows can be recycled
     * separately.
     */
    private boolean hasAdType;
    /**
     * Kept apart from mDatas; nothing here ties an index in this list to a row position in mDatas.
     */
    public List<ADProxy> adProxies;

    /**
     * The public constructor always passes the red-packet book row layout and a null data list.
     */
    private MixedRankAdapter(Context context, List<Object> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * The context is kept because convert needs it for image sizing and the dp-to-pixel
     * conversion.
     */
    public MixedRankAdapter(Context context, boolean hasAdType) {
        this(context, null, R.layout.item_red_packet_book);
        this.context = context;
        this.hasAdType = hasAdType;
        adProxies = new ArrayList<>();
    }

    @Override
    public void convert(ViewHolder holder, Object element) {
        // This is an exact class comparison, so a subclass of ADProxy would go down the book
        // branch.
        if (element.getClass() == ADProxy.class) {//广告
            ADProxy adProxy = (ADProxy)element;
            BookNameView bookNameView = (BookNameView) holder.getView(R.id.tv_item_rank_book_name);
            adProxy.bindADView((ViewGroup) holder.getRootView());
            bookNameView.setBookName(adProxy.getAD().getTitle());
            holder.setText2(R.id.tv_item_rank_book_readed, adProxy.getAD().getDesc());
            // The author line is cleared and the signed badge hidden so that values left by a
            // recycled book row do not show on the ad.
            holder.setText2(R.id.tv_item_rank_book_by, "");
            holder.setText2(R.id.tv_item_rank_book_flag, "广告");
            holder.getView(R.id.ll_signed).setVisibility(View.GONE);
            ImageView imageView = (ImageView) holder.getView(R.id.iv_item_rank_book_img);
            ViewUtil.setImageSize(context,imageView, 320.0, 200.0, 0.25);
            if (adProxy.getAD() != null && adProxy.getAD().getImage() != null) {
                ImageLoadUtil.displayImage(imageView,
                        adProxy.getAD().getImage(), R.drawable.default_book_cover, true, true);
            }
        } else {//书籍
            // Any item whose JSON field names match BookBaseRankElement can be shown, whether it
            // is a bean or a map. Fields missing from the JSON keep Gson's defaults.
            String json = JSON.toJSONString(element);
            BookBaseRankElement rmf = new Gson().fromJson(json, BookBaseRankElement.class);

            // Only the last row hides its divider: with 5 rows, position 4 hides it and positions
            // 0 to 3 show it. VISIBLE must be set again because rows are reused.
            if (holder.getPosition() == getCount() - 1) {
                holder.getView(R.id.v_item_rank_book_divider).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.v_item_rank_book_divider).setVisibility(View.VISIBLE);
            }
            ImageView ivRankBookImg = (ImageView) holder.getView(R.id.iv_item_rank_book_img);
            ViewUtil.setImageSize(context, ivRankBookImg, 320.0, 200.0, 0.25);
            if (rmf != null && rmf.getCover_url() != null) {
                // The cover URL gets a medium book-cover size suffix before loading, with the
                // default cover as placeholder.
                ImageLoadUtil.displayImage(ivRankBookImg, ImageUrlUtil.appendSizeSuffix(rmf.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover, true, true);
            }
            BookNameView bookNameView = (BookNameView) holder.getView(R.id.tv_item_rank_book_name);
            bookNameView.setNameWithRedPacket(rmf.getName(), rmf.isRed_packet_flag(), rmf.getRedPacketInfo());
            // author_tag and tag_words are read without null checks, so every book item must carry
            // them.
            String name = rmf.getAuthor_tag().getNickname();
            holder.setText2(R.id.tv_item_rank_book_by, "by:" + name);
            holder.setText2(R.id.tv_item_rank_book_readed, rmf.getRead_count() + "阅读");
            holder.setText2(R.id.tv_item_rank_book_count
                    , HtmlSpanParser.fromHtml(rmf.getQuantum() == null ? "" : rmf.getQuantum()));
            String tagName = "";
            // Only the first tag word is shown. An empty list or an empty first word hides the
            // flag.
            if (rmf.getTag_words().size() > 0) {
                tagName = rmf.getTag_words().get(0);
            }
            if (!TextUtils.isEmpty(tagName)) {
                holder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.VISIBLE);
                holder.setText2(R.id.tv_item_rank_book_flag, tagName);
                holder.getView(R.id.tv_item_rank_book_flag).setBackgroundResource(R.drawable.book_category_flag_bg);
            } else {
                holder.getView(R.id.tv_item_rank_book_flag).setVisibility(View.GONE);
            }

            // When the badge shows, the name gets 40dp of right padding to keep the text clear of
            // it. Otherwise the padding is reset to zero for reused rows.
            if (showSigned && rmf.isSigned()) {
                holder.getView(R.id.ll_signed).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, DisplayUtil.dip2px(context, 40), 0);
            } else {
                holder.getView(R.id.ll_signed).setVisibility(View.GONE);
                holder.getView(R.id.tv_item_rank_book_name).setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void updateData(List<Object> lists) {
        // A null list also clears the ad proxies and leaves no rows. A non-null list replaces the
        // rows but keeps the existing proxies.
        if (lists==null){
            adProxies.clear();
        }
        mDatas.clear();
        // The items are copied into mDatas, not adopted, so later changes to the caller's list do
        // not show up here.
        mDatas.addAll(lists == null ? new ArrayList<Object>() : lists);
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<Object> addDatas) {
        // A null argument appends nothing, and the list still refreshes.
        mDatas.addAll(addDatas == null ? new ArrayList<Object>() : addDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only exact BookBaseRankElement items are type 0. Ads, maps and any other objects are
        // type 1.
        if (getItem(position).getClass() == BookBaseRankElement.class) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Adds one type on top of the parent's count only when hasAdType is set.
        return super.getViewTypeCount() + (hasAdType ? 1 : 0);
    }



    /**
     * Returns null when position is at or past the end of adProxies.
     */
    public ADProxy getAd(int position) {
        if (adProxies==null||adProxies.size() <= position) {
            return null;
        } else {
            return adProxies.get(position);
        }
    }

    /**
     * Synchronized on the adapter. It reports exposure of the given view only when a proxy exists
     * at that index.
     */
    public synchronized void exposeAd(View view, int position) {
        if(getAd(position) != null){
            getAd(position).onExposured(view);
        }
    }
}
