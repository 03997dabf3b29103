/*
 * Supplies a RecyclerView with rank elements of four kinds (book, user, story, ad) and picks a
 * view holder from each element's rankType string. Book and ad rows share the book layout and
 * holder. setData switches that row between its book root and its ad root: express ads have their
 * own view placed into the ad root, and other ads are drawn into the book fields. addAd inserts a
 * placeholder element with rankType "ad" into the data and stores its proxy in adProxies under
 * that element's adHashCode. BookViewHolder later reads the proxy back through getAd using the
 * same key.
 */
package com.lordalio.module.discover.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixneren.gluepudding.ad.ADProxy;
import com.ixneren.gluepudding.ad.ad_gdt_lib.R;
import com.ixneren.gluepudding.util.DisplayUtil;
import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.ViewUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.content.bean.portlet.RankList;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.helper.analytics.EventReporter;
import com.lordalio.module.bookshlef.view.BookNameView;
import com.lordalio.module.write.editor.HtmlSpanParser;
import com.lordalio.umeng.UmItemFields;

import java.util.HashMap;
import java.util.Map;

public class RankAdapter extends RecyclerArrayAdapter<RankList.Elements> {

    /**
     * getViewType returns these ids and OnCreateViewHolder matches on them. TYPE_AD reuses the
     * book holder and layout.
     */
    private static final int TYPE_BOOK = 1;//书
    private static final int TYPE_USER = 2;//用户
    private static final int TYPE_STORY = 3;//故事
    private static final int TYPE_AD = 4;//广告

    /**
     * Nothing in this class changes it, so signed books always show the badge.
     */
    private boolean showSignedBadge = true;
    /**
     * Keyed by each element's adHashCode, not by list position. addAd creates it on first use, so
     * it is null until the first ad is added.
     */
    public Map<Integer, ADProxy> adProxies;

    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BOOK:
                return new BookViewHolder(parent, R.layout.item_rank_book);
            case TYPE_USER:
                return new UserViewHolder(parent, R.layout.item_rank_user);
            case TYPE_STORY:
                return new StoryViewHolder(parent, R.layout.item_rank_story);
            case TYPE_AD:
                return new BookViewHolder(parent, R.layout.item_rank_book);
        }
        // A view type outside the four constants yields no holder.
        return null;
    }

    @Override
    public int getViewType(int position) {
        RankList.Elements elements = getItem(position);
        // Any rankType outside the four known strings falls back to TYPE_STORY. A null rankType
        // throws NullPointerException, because a String switch cannot take null.
        switch (elements.rankType) {
            case "book":
                return TYPE_BOOK;
            case "user":
                return TYPE_USER;
            case "story":
                return TYPE_STORY;
            case "ad":
                return TYPE_AD;
        }
        return TYPE_STORY;
    }

    /**
     * Serves both "book" and "ad" rows, so every bind sets the visibility of both roots; a
     * recycled holder may have shown the other kind last.
     */
    class BookViewHolder extends BaseViewHolder<RankList.Elements> {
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
        @BindView(R.id.tv_rank)
        TextView mTvRank;
        @BindView(R.id.ad_root)
        ViewGroup mAdRoot;
        @BindView(R.id.root)
        LinearLayout mBookRoot;

        public BookViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            // When data is null, only the base setData runs and the views keep their previous
            // content.
            if (data == null) return;

            // Only TYPE_BOOK and TYPE_AD create this holder, so any rankType other than "book" is
            // treated as an ad.
            if (data.rankType.equals("book")) {//图书
                mAdRoot.setVisibility(View.GONE);
                mBookRoot.setVisibility(View.VISIBLE);
                // The rank number is position plus one (position 0 shows "1"), but the view stays
                // hidden.
                mTvRank.setText(String.format("%s", (getPosition() + 1)));
                mTvRank.setVisibility(View.GONE);
                ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                String imgUrl = data.cover_url;
                if (imgUrl != null) {
                    ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, ImageUrlUtil.appendSizeSuffix(imgUrl, ImageUrlUtil.TargetSize.BOOK_COVER_M), R.drawable.default_book_cover, 10, true, true);
                }
                mTvItemRankBookName.setNameWithRedPacket(data.name, data.red_packet_flag, data.red_packet_info);
                if (!TextUtils.isEmpty(data.summary)) {
                    data.summary = data.summary.replace('　', ' ').trim();
                }
                mTvItemRankBookBy.setText(data.summary);
                // The category is added after a middle dot only when one exists. Nickname "Writer"
                // with category "Fantasy" gives "Writer · Fantasy"; with no category it gives just
                // "Writer".
                String cateName = TextUtils.isEmpty(UmItemFields.getCategoryName(data)) ? "" : " · " + UmItemFields.getCategoryName(data);
                mTvItemRankBookReaded.setText(String.format("%s%s", data.author_tag.nickname, cateName));
                mTvItemRankBookCount.setText(HtmlSpanParser.fromHtml(data.quantum != null ? data.quantum : ""));
                mTvItemRankBookFlag.setVisibility(View.GONE);
                // This holder pads the name by 30dp when the badge shows and resets the padding to
                // zero otherwise.
                if (showSignedBadge && data.signed) {
                    mLlSigned.setVisibility(View.VISIBLE);
                    mTvItemRankBookName.setPadding(0, 0, DisplayUtil.dip2px(mContext, 30), 0);
                } else {
                    mLlSigned.setVisibility(View.GONE);
                    mTvItemRankBookName.setPadding(0, 0, 0, 0);
                }
                // The exposure event fires on every bind, so a row scrolled back into view reports
                // again.
                EventReporter.reportBookEvent("AppIndexBookExposure", data);
            } else {//广告
                // The lookup uses adHashCode, the same key addAd stored the proxy under.
                ADProxy ad = getAd(data.adHashCode);
                if (ad != null) {
                    // Express ads supply a finished view, which is moved into mAdRoot. Every other
                    // ad is drawn into the book fields of the row.
                    if (ad.getParamers().type.equals("TYPE_EXPRESS")) {
                        mAdRoot.setVisibility(View.VISIBLE);
                        mBookRoot.setVisibility(View.GONE);
                        View adView = ad.getAD().getView();
                        // Android throws if a view that already has a parent is added, so the ad
                        // view is first detached from any holder that showed it before.
                        mAdRoot.removeAllViews();
                        ViewParent parent = adView.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(adView);
                        }
                        mAdRoot.addView(adView);
                    } else {
                        mAdRoot.setVisibility(View.GONE);
                        mBookRoot.setVisibility(View.VISIBLE);
                        // The ad is bound to the whole item view, and exposure is reported as soon
                        // as the row binds.
                        ad.bindADView((ViewGroup) itemView);
                        mTvItemRankBookName.setBookName(ad.getAD().getTitle());
                        mTvItemRankBookBy.setText(ad.getAD().getDesc());
                        mTvItemRankBookReaded.setText("");
                        mTvItemRankBookFlag.setText("广告");
                        mLlSigned.setVisibility(View.GONE);
                        ad.onExposured(itemView);
                        ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 320.0, 200.0, 0.25);
                        if (ad.getAD() != null && ad.getAD().getImage() != null) {
                            ImageLoadUtil.displayRoundCornerImage(mIvItemRankBookImg, ad.getAD().getImage(), R.drawable.default_book_cover, 10, true, true);
                        }
                    }
                } else {
                    // A missing proxy is only logged, and the row keeps whatever it showed before.
                    Log.e("111111","出错了 getPosition() = " + getPosition());
                }
            }
        }
    }

    /**
     * Shows one ranked user as a round avatar, a nickname and an HTML-formatted quantum.
     */
    class UserViewHolder extends BaseViewHolder<RankList.Elements> {
        @BindView(R.id.civ_item_rank_user_img)
        ImageView mCivItemRankUserImg;
        @BindView(R.id.tv_item_rank_user_name)
        TextView mTvItemRankUserName;
        @BindView(R.id.tv_item_rank_user_count)
        TextView mTvItemRankUserCount;
        @BindView(R.id.v_item_rank_user_divider)
        View mVItemRankUserDivider;

        public UserViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            // Only the last row hides its divider. The divider is set visible again on other rows
            // because holders are reused.
            if (getPosition() == getCount() - 1) {
                mVItemRankUserDivider.setVisibility(View.GONE);
            } else {
                mVItemRankUserDivider.setVisibility(View.VISIBLE);
            }
            // data is read here without a null check, so user rows need non-null elements.
            ImageLoadUtil.displayCircleImage(mCivItemRankUserImg, data.avatar_url, R.drawable.avatar_default, true, true);
            mTvItemRankUserName.setText(data.nickname);
            mTvItemRankUserCount.setText(HtmlSpanParser.fromHtml(data.quantum));
        }
    }

    /**
     * Shows a story row with its cover, author, read count, title and genre.
     */
    class StoryViewHolder extends BaseViewHolder<RankList.Elements> {
        @BindView(R.id.iv_item_rank_book_img)
        ImageView mIvItemRankBookImg;
        @BindView(R.id.tv_item_rank_book_name)
        BookNameView mTvItemRankBookName;
        @BindView(R.id.tv_item_rank_book_readed)
        TextView mTvItemRankBookReaded;
        @BindView(R.id.tv_item_rank_book_flag)
        TextView mTvItemRankBookFlag;
        @BindView(R.id.view_read_count)
        LinearLayout mViewReadCount;
        @BindView(R.id.tv_item_rank_book_by)
        TextView mTvItemRankBookBy;
        @BindView(R.id.tv_item_rank_book_count)
        TextView mTvItemRankBookCount;
        @BindView(R.id.v_item_rank_book_divider)
        View mVItemRankBookDivider;

        public StoryViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void setData(RankList.Elements data) {
            super.setData(data);
            if (getPosition() == getCount() - 1) {
                mVItemRankBookDivider.setVisibility(View.GONE);
            } else {
                mVItemRankBookDivider.setVisibility(View.VISIBLE);
            }

            // Story covers use their own sizing values (80, 104, 0.2) instead of the book row's
            // values.
            ViewUtil.setImageSize(mContext, mIvItemRankBookImg, 80.0, 104.0, 0.2);
            if (data != null && data.cover_url != null) {
                // The cover URL is loaded without a size suffix, and the story default cover is
                // the placeholder.
                ImageLoadUtil.displayImage(mIvItemRankBookImg, data.cover_url, R.drawable.book_cover_default, true, true);
            }
            mTvItemRankBookBy.setText("by:" + data.owner_nickname);
            mTvItemRankBookReaded.setText(data.read_count + "阅读");
            mTvItemRankBookName.setBookName(data.name);
            mTvItemRankBookFlag.setText(data.genre_name);
        }
    }

    /**
     * The placeholder is inserted into the real data list at position, shifting later elements,
     * and no refresh is triggered here. proxy must be non-null because getAD is called on it.
     */
    public void addAd(int position, ADProxy proxy) {
        if (adProxies == null) {
            adProxies = new HashMap<>();
        }
        RankList.Elements element = new RankList.Elements();
        element.rankType = "ad";
        element.adData = proxy.getAD();
        getRealAllData().add(position, element);
        // The map key is whatever adHashCode the new element holds; setData looks up by that same
        // field.
        adProxies.put(element.adHashCode, proxy);
    }

    /**
     * Despite the parameter name, the argument is a map key, and callers pass an element's
     * adHashCode. Returns null before any ad is added and for unknown keys.
     */
    public ADProxy getAd(int position) {
        if (adProxies == null) {
            return null;
        } else {
            return adProxies.get(position);
        }
    }
}
