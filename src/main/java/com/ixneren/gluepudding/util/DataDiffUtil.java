package com.ixneren.gluepudding.util;

import android.support.v7.util.DiffUtil;

import com.ixneren.gluepudding.widget.recyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces a list adapter's data by a new list and tells the list only what changed, so rows
 * that stay are not redrawn. The new list is a first page: the adapter loads more after it again.
 */
public class DataDiffUtil {

    /**
     * Decides whether two rows show the same item, and whether its content is unchanged.
     */
    public abstract static class ItemSameCallBack<T> {
        public abstract boolean isItemSame(T oldItem, T newItem);

        public abstract boolean isContentSame(T oldItem, T newItem);
    }

    public static <T> void diffResult(RecyclerArrayAdapter<T> adapter, List<T> newData, final ItemSameCallBack<T> callBack) {
        final List<T> oldItems = new ArrayList<>(adapter.getRealAllData());
        final List<T> newItems = newData == null ? new ArrayList<T>() : new ArrayList<>(newData);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                return callBack.isItemSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return callBack.isContentSame(oldItems.get(oldPosition), newItems.get(newPosition));
            }
        });
        adapter.getRealAllData().clear();
        adapter.getRealAllData().addAll(newItems);
        result.dispatchUpdatesTo(adapter);
        // the callers diff a reload from the first page: paging starts again, whatever the earlier last page left
        adapter.resumeMore();
    }
}
