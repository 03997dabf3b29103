/*
 * Adapter for the book list on the general search result screen, where ads sit among books as
 * placeholder `BookInfo` entries flagged `isAd`. `addAd` inserts such a placeholder into the
 * backing list and stores its `ADProxy` in a map keyed by the proxy's hash code.
 * `BookViewHolder.setData` uses that key to fetch the proxy and show either the ad's own view or
 * the ad's content in the book layout. For a real book it shows the cover, the highlighted name,
 * the counts, the category and the signed badge, and it wires the click and the exposure event.
 * `reportAdExposure` uses the same key to pass an ad item's exposure to its proxy.
 */
package com.lordalio.module.discover.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.db.model.BookInfo;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.helper.analytics.SensorsTracker;
import com.lordalio.module.bookshlef.BookIndexActivity;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.discover.search.GeneralSearchActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSearchBookAdapter extends RecyclerArrayAdapter<BookInfo> {


    /**
     * Created on the first `addAd`; maps `adHashCode` to the proxy, so a second proxy with an
     * equal hash code replaces the first.
     */
    public Map<Integer, ADProxy> adProxies;

    public GeneralSearchBookAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(parent, R.layout.item_search_result_book);
    }

    /**
     * Puts a placeholder at `index` in the backing data list, shifting later items down by one;
     * its `adHashCode` is the key that `getAdProxy` needs later.
     */
    public void addAd(int index, ADProxy adProxy) {
        if (adProxies == null)
            adProxies = new HashMap<>();
        BookInfo bookInfo = new BookInfo();
        bookInfo.isAd = true;
        bookInfo.adData = adProxy.getAD();
        bookInfo.adHashCode = adProxy.hashCode();
        getRealAllData().add(index, bookInfo);
        adProxies.put(bookInfo.adHashCode, adProxy);
    }

    /**
     * Returns null if no ad has been added yet or the key is unknown.
     */
    public ADProxy getAdProxy(int key) {
        if (adProxies == null)
            return null;
        return adProxies.get(key);
    }


    /**
     * `position` indexes the full backing list, ad placeholders included; synchronized so
     * concurrent callers on this adapter run one at a time.
     */
    public synchronized void reportAdExposure(View adItemView, int position) {
        getRealAllData().get(position).adData.getImage();
        ADProxy adProxy = getAdProxy(getRealAllData().get(position).adHashCode);
        if (adProxy != null) {
            adProxy.onExposured(adItemView);
        }
    }

    class BookViewHolder extends BaseViewHolder<BookInfo> {
        @BindView(R.id.iv_item_rank_book_img)
        ImageView mIvItemRankBookImg;
        @BindView(R.id.tv_item_rank_book_name)
        BookNameView mTvItemRankBookName;
        @BindView(R.id.ll_signed)
        LinearLayout mLlSigned;
        @BindView(R.id.tv_item_rank_book_by)
        TextView mTvItemRankBookBy;
        @BindView(R.id.tv_item_rank_book_count)
        TextView mTvItemRankBookCount;
        @BindView(R.id.tv_item_rank_book_readed)
        TextView mTvItemRankBookReaded;
        @BindView(R.id.tv_item_rank_book_flag)
        TextView mTvItemRankBookFlag;
        @BindView(R.id.v_item_rank_book_divider)
        View mVItemRankBookDivider;
        @BindView(R.id.root)
        LinearLayout mRoot;
        @BindView(R.id.view_book_root)
        LinearLayout mViewBookRoot;
        @BindView(R.id.view_ad_root)
        FrameLayout mViewAdRoot;

        public BookViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(BookInfo book) {
            super.setData(book);
            if (book == null)
                return;
            // Hides the divider under the last row only; with 10 items, position 9 hides it and
            // positions 0–8 show it.
            if (getPosition() == GeneralSearchBookAdapter.this.getCount() - 1) {
                mVItemRankBookDivider.setVisibility(View.GONE);
            } else {
                mVItemRankBookDivider.setVisibility(View.VISIBLE);
            }

            if (book.isAd) {
                ADProxy adProxy = getAdProxy(book.adHashCode);
                if (adProxy != null) {
                    // Express ads bring their own view; the container is emptied first so a
                    // recycled holder does not keep the previous ad's view next to the new one.
                    if (adProxy.getParamers().type.equals("TYPE_EXPRESS")) {
                        mViewBookRoot.setVisibility(View.GONE);
                        mViewAdRoot.setVisibility(View.VISIBLE);
                        mViewAdRoot.removeAllViews();
                        mViewAdRoot.addView(adProxy.getAD().getView());
                    } else {
                        // Other ad types reuse the book layout: the proxy binds to the whole row,
                        // the title and description take the name and author slots, the counts
                        // line is cleared and the flag shows the ad label.
                        mViewAdRoot.setVisibility(View.GONE);
                        mViewBookRoot.setVisibility(View.VISIBLE);
                        adProxy.bindADView((ViewGroup) itemView);
                        mTvItemRankBookName.setBookName(adProxy.getAD().getTitle());
                        mTvItemRankBookBy.setText(adProxy.getAD().getDesc());
                        mTvItemRankBookReaded.setText("");
                        mTvItemRankBookFlag.setText("广告");
                        mLlSigned.setVisibility(View.GONE);
                        mTvItemRankBookFlag.setVisibility(View.VISIBLE);
                        // Same image sizing call as the book branch, so the cover slot keeps one
                        // size whichever kind of item the holder last showed.
                        ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                        if (adProxy.getAD() != null)
                            ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, adProxy.getAD().getImage(), R.drawable.default_book_cover, 10, true, true);
                    }
                } else {
                    // Without a proxy the row only logs, so its views keep whatever a previous
                    // bind left in them.
                    Log.e("111111", "出错了 getPosition() = " + getPosition());
                }
            } else {
                // Both containers are reset because this holder may have shown an ad last time.
                mViewBookRoot.setVisibility(View.VISIBLE);
                mViewAdRoot.setVisibility(View.GONE);
                ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, ImageUrlUtil.appendSizeSuffix(book.cover_url,
                        ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover, 10, true, true);
                // Highlights the static `currentKeyword` from the search screen inside the name,
                // in the `main` colour.
                mTvItemRankBookName.setHighlightedName(book.name, book.red_packet_flag, book.red_packet_info,
                        GeneralSearchActivity.currentKeyword, mContext.getResources().getColor(R.color.main));
                mTvItemRankBookBy.setText(String.format("by:%s", book.author_tag.nickName));

                int readCount = book.read_count;
                int commentCount = book.comment_count;
                int favorCount = book.favorer_count;
                // For example, 1200 reads, 35 comments and 8 favourites give "1200阅读/35评论/8收藏".
                mTvItemRankBookReaded.setText(String.format("%s阅读/%s评论/%s收藏", readCount, commentCount, favorCount));
                String categoryName = book.category_name;
                // A null or empty category hides the flag, so no empty badge is drawn.
                if (!TextUtils.isEmpty(categoryName)) {
                    mTvItemRankBookFlag.setVisibility(View.VISIBLE);
                    mTvItemRankBookFlag.setText(categoryName);
                    mTvItemRankBookFlag.setBackgroundResource(R.drawable.book_category_flag_bg);
                } else {
                    mTvItemRankBookFlag.setVisibility(View.GONE);
                }

                // A signed book shows the badge and gets 40dp of right padding on the name; the
                // padding goes back to 0 otherwise, so a recycled row never keeps it.
                if (book.signed) {
                    mLlSigned.setVisibility(View.VISIBLE);
                    mTvItemRankBookName.setPadding(0, 0, DisplayUtil.dip2px(mContext, 40.0F), 0);
                } else {
                    mLlSigned.setVisibility(View.GONE);
                    mTvItemRankBookName.setPadding(0, 0, 0, 0);
                }
                // The listener is set again on each bind and captures this `book`; the click opens
                // the book page by id as a string and then tracks a search click with `searchType`
                // "tag".
                ClickUtil.setViewClickListener(itemView, (v) -> {
                    BookIndexActivity.launch(mContext, book.id + "");
                    try {
                        JSONObject analyticsProperties = new JSONObject();
                        analyticsProperties.put("searchType", "tag");
                        analyticsProperties.put("bookId", book.id);
                        analyticsProperties.put("bookName", book.name);
                        SensorsTracker.getInstance().trackEvent(SensorsTracker.searchResClickEvent, analyticsProperties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                //出现打点
                book.pageType = "搜索";
                // These exposure fields are written onto the shared `BookInfo` itself, and the
                // position is stored as a string.
                book.pageName = "搜索结果页";
                book.moduleSort = getPosition() + "";

                // Runs on every bind of a non-ad row, so a row scrolled back into view is reported
                // again.
                EventReporter.reportBookEvent("AppIndexBookExposure", book);
            }
        }
    }
}
