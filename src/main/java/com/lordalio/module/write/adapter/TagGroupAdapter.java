/*
 * Shows tag groups as collapsible rows, splitting each group's tags into pages of 16 for a
 * ChooseTagsPageView. Three pieces of adapter-level state are shared by all holders: pagePositions
 * maps an adapter position to its last shown page, expandedPositions holds the positions of
 * expanded groups as strings, and selectedTags is handed to every pager. Tapping a header toggles
 * the pager's visibility, rotates the arrow, updates expandedPositions and re-applies the selected
 * tags. setSelectedTags should be called before rows are bound, because setData passes the current
 * list reference to each pager.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ClickUtil;
import com.ixneren.gluepudding.widget.recyclerview.adapter.BaseViewHolder;
import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;
import com.lordalio.R;
import com.lordalio.content.bean.homepageCategory.BookTags;
import com.lordalio.module.write.view.tag.ChooseTagsPageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 选择标签的adapter
 * @File: TagGroupAdapter.java
 * @Package com.lordalio.module.write.adapter
 */
public class TagGroupAdapter extends RecyclerArrayAdapter<BookTags.TagGroup> {
    /**
     * The number of tags shown on one pager page.
     */
    private static final int PAGE_SIZE = 16;

    /**
     * Expand state and current page are kept in the adapter, keyed by position, so a recycled
     * holder restores them when it is bound again.
     */
    class TagGroupHolder extends BaseViewHolder<BookTags.TagGroup> {
        private View headerView;
        private TextView titleView;
        private ImageView arrowView;
        private ChooseTagsPageView tagPagerView;

        public TagGroupHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            headerView = itemView.findViewById(R.id.rl_header_view);
            titleView = (TextView) itemView.findViewById(R.id.tv_title_tag_group);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow_tag_group);
            tagPagerView = (ChooseTagsPageView) itemView.findViewById(R.id.tag_pager_view);
        }

        @Override
        public void setData(final BookTags.TagGroup tagGroup) {
            super.setData(tagGroup);

            // This is ceiling division. For example, 33 tags give 33/16+1 = 3 pages, while 32 tags
            // hit the remainder-0 case and give 2. An empty group ends with 0 pages.
            int pageSize = tagGroup.tags.size() / PAGE_SIZE + 1;
            if (tagGroup.tags.size() % PAGE_SIZE == 0) {
                pageSize = tagGroup.tags.size() / PAGE_SIZE;
            }
            final List<List<BookTags.Tag>> pages = new ArrayList<>();
            for (int i = 0; i < pageSize; i++) {
                int startIndex = i * PAGE_SIZE;
                int endIndex = (i + 1) * PAGE_SIZE;
                if (endIndex > tagGroup.tags.size()) {
                    endIndex = tagGroup.tags.size();
                }
                // subList returns views backed by tagGroup.tags, not copies; the last page is cut
                // short at the list size.
                pages.add(tagGroup.tags.subList(startIndex, endIndex));
            }
            int selectedPage = 0;
            // Restores the page this position last showed and falls back to page 0.
            if (pagePositions.get(getPosition()) != null) {
                selectedPage = pagePositions.get(getPosition());
            }
            tagPagerView.setTagPages(pages, selectedTags, selectedPage);
            titleView.setText(tagGroup.name);

            // 透明度动画
            final Animation alphaAnimationIn = new AlphaAnimation(0.1f, 1.0f);
            Animation alphaAnimationOut = new AlphaAnimation(1.0f, 0.1f);
            alphaAnimationIn.setDuration(300);
            alphaAnimationOut.setDuration(300);
            alphaAnimationIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });
            // 旋转动画
            LinearInterpolator lir = new LinearInterpolator();
            // All four rotations run for 300 ms, linearly, and keep their end angle through
            // fillAfter. The arrow's tag records which image was set at bind time. Tag "0"
            // (chevron_up, collapsed) uses the 0→90 and 90→0 pair; tag "1" (chevron_down,
            // expanded) uses the -90→0 and 0→-90 pair.
            final Animation rotateAnimationNewExpand = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationNewExpand.setDuration(300);
            rotateAnimationNewExpand.setInterpolator(lir);
            rotateAnimationNewExpand.setFillAfter(true);
            final Animation rotateAnimationHideExpand = new RotateAnimation(-90.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationHideExpand.setDuration(300);
            rotateAnimationHideExpand.setInterpolator(lir);
            rotateAnimationHideExpand.setFillAfter(true);
            final Animation rotateAnimationNewRetract = new RotateAnimation(90.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationNewRetract.setDuration(300);
            rotateAnimationNewRetract.setInterpolator(lir);
            rotateAnimationNewRetract.setFillAfter(true);
            final Animation rotateAnimationHideRetract = new RotateAnimation(0.0f, -90.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimationHideRetract.setDuration(300);
            rotateAnimationHideRetract.setInterpolator(lir);
            rotateAnimationHideRetract.setFillAfter(true);
            // Only this collapse rotation rebinds the list when it ends. The row then redraws from
            // expandedPositions with a fresh arrow image and tag.
            rotateAnimationHideRetract.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    notifyDataSetChanged();
                }
            });

            // 初始箭头方向
            if (expandedPositions.indexOf(getPosition() + "") != -1) {
                arrowView.clearAnimation();
                tagPagerView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.chevron_down);
                arrowView.setTag("1");
            } else {
                arrowView.clearAnimation();
                tagPagerView.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.chevron_up);
                arrowView.setTag("0");
            }

            ClickUtil.setViewClickListener(headerView, v -> {
                // A visible pager means the group is expanded, so this branch collapses it.
                if (View.VISIBLE == tagPagerView.getVisibility()) {
                    tagPagerView.setVisibility(View.GONE);
                    if ("0".equals(arrowView.getTag())) {
                        arrowView.startAnimation(rotateAnimationNewRetract);
                    } else {
                        arrowView.startAnimation(rotateAnimationHideRetract);
                    }
                    // Because the key is a String, this calls remove(Object) and drops the entry
                    // itself, not the element at an index.
                    expandedPositions.remove(getPosition() + "");
                } else {
                    expandedPositions.add(getPosition() + "");
                    tagPagerView.setVisibility(View.VISIBLE);
                    tagPagerView.startAnimation(alphaAnimationIn);
                    if ("0".equals(arrowView.getTag())) {
                        arrowView.startAnimation(rotateAnimationNewExpand);
                    } else {
                        arrowView.startAnimation(rotateAnimationHideExpand);
                    }
                }
                int page = 0;
                if (pagePositions.get(getPosition()) != null) {
                    page = pagePositions.get(getPosition());
                }
                final int pageIndex = page;
                // post runs setSelectedTags later on the UI thread, after the visibility change,
                // using the page remembered for this position.
                tagPagerView.post(() -> tagPagerView.setSelectedTags(selectedTags, pageIndex));
            });
            tagPagerView.setPageSelectedListener(position -> {
                // Remembers each position's current page so a later bind or header tap returns to
                // it.
                pagePositions.put(getPosition(), position);
            });
        }
    }

    /**
     * Keyed by adapter position, so the entries belong to positions rather than to particular
     * groups.
     */
    private Map<Integer, Integer> pagePositions = new HashMap<>();
    private List<String> expandedPositions = new ArrayList<>();
    /**
     * Stays null until setSelectedTags is called. The same reference goes to every row's pager.
     */
    private List<String> selectedTags;

    public TagGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, whatever the viewType.
        return new TagGroupHolder(parent, R.layout.item_choose_tag_group);
    }

    public void setSelectedTags(List<String> selectedTags) {
        this.selectedTags = selectedTags;
    }
}
