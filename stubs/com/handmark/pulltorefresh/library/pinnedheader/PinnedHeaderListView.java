/*
 * Stand-in for the pinned-header list (com.handmark.pulltorefresh.library.pinnedheader.PinnedHeaderListView):
 * a ListView that keeps the header of the section at its top drawn over the list, pushed up by the next one.
 */
package com.handmark.pulltorefresh.library.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    /** Reports a click as a section and a place in it when the list holds a SectionedBaseAdapter. */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = sectioned(parent.getAdapter());
            if (adapter == null) {
                onItemClick(parent, view, 0, rawPosition, id);
                return;
            }
            int position = rawPosition;
            if (parent instanceof ListView) {
                position -= ((ListView) parent).getHeaderViewsCount();
            }
            int section = adapter.getSectionForPosition(position);
            int inSection = adapter.getPositionInSectionForPosition(position);
            if (inSection == -1) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, inSection, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static SectionedBaseAdapter sectioned(Object adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionedBaseAdapter adapter = sectioned(getAdapter());
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || first < 0 || first >= adapter.getCount() || getChildCount() == 0) {
            return;
        }
        int section = adapter.getSectionForPosition(first);
        View header = adapter.getSectionHeaderView(section, section == pinnedSection ? pinnedHeader : null, this);
        pinnedHeader = header;
        pinnedSection = section;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, width, header.getMeasuredHeight());
        int offset = 0;
        if (first + 1 < adapter.getCount() && adapter.isSectionHeader(first + 1) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < header.getMeasuredHeight()) {
                offset = nextTop - header.getMeasuredHeight();
            }
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
