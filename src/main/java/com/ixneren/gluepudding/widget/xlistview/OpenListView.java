/*
 * Holds a typed list of rows for a RefreshListView and shows it through an inner adapter whose row
 * views come from the superclass listener mRefreshListener. Pages arrive through addBottomData or
 * addTopData, which can drop rows whose value in a named field was already seen, using a key set
 * kept across calls until an isInit reset. The adapter reads the listData field on every call, so
 * a replaced list shows up at the next notifyDataSetChanged. Loading and failure placeholders are
 * swapped into the parent layout and set as the empty view.
 */
package com.ixneren.gluepudding.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OpenListView<T> extends RefreshListView {

    public static final int TYPE_LISTVIEW = 0;
    public static final int TYPE_GRIDVIEW = 0;
    /**
     * Paging values are only stored here; nothing in this class reads them.
     */
    private int pageCount;
    private int pageOffset;
    private View mEmptyLoadingView = null;
    private View mEmptyFailView = null;

    protected List<T> listData = new ArrayList<T>();
    protected Set<Object> uniqueKeys = new HashSet<Object>();

    protected String dataUniqueField = null;

    public OpenListView<T>.Adapter curAdapter;

    public OpenListView(Context context) {
        this(context, null);
    }

    public OpenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clicks are passed to mRefreshListener with this list as the first argument; with no
        // listener they are ignored.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mRefreshListener != null)
                    mRefreshListener.onItemClick(OpenListView.this, parent, view, position, id);
            }
        });
        curAdapter = new Adapter(context);
        setAdapter(curAdapter);
    }

    /**
     * Adapter.isEnabled asks this hook for every row; a subclass overrides it to make rows
     * unclickable.
     */
    protected boolean isItemEnabled(int position) {
        return true;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<T> getListData() {
        return listData;
    }

    public void setListData(List<T> listData) {
        // Replaces the list without touching uniqueKeys or notifying the adapter, so the caller
        // must call curAdapter.notifyDataSetChanged() afterwards.
        this.listData = listData;
    }

    public Set<Object> getUniqueKeys() {
        return uniqueKeys;
    }

    public void setUniqueKeys(Set<Object> uniqueKeys) {
        this.uniqueKeys = uniqueKeys;
    }

    public String getDataUniqueField() {
        return dataUniqueField;
    }

    public void setDataUniqueField(String dataUniqueField) {
        this.dataUniqueField = dataUniqueField;
    }

    protected void showLoadingEmptyView() {
        if (mEmptyLoadingView == null) {
            mEmptyLoadingView = EmptyViewUtils.createLoadingView(getContext());
        }
        ((ViewGroup) getParent()).removeView(mEmptyFailView);
        ((ViewGroup) getParent()).removeView(mEmptyLoadingView);
        ((ViewGroup) getParent()).addView(mEmptyLoadingView);
        setEmptyView(mEmptyLoadingView);
    }

    protected void showFailEmptyView() {
        if (mEmptyFailView == null) {
            mEmptyFailView = EmptyViewUtils.createFailView(getContext());
        }
        ((ViewGroup) getParent()).removeView(mEmptyLoadingView);
        ((ViewGroup) getParent()).removeView(mEmptyFailView);
        ((ViewGroup) getParent()).addView(mEmptyFailView);
        setEmptyView(mEmptyFailView);
    }

    public void addBottomData(List<T> bottomarray, boolean isInit) {
        // isInit starts a fresh list and key set, so keys from earlier pages cannot filter out
        // rows of the new first page.
        if (isInit) {
            listData = new ArrayList<T>();
            uniqueKeys = new HashSet<Object>();
        }
        // With dataUniqueField "id", held ids 1 and 2, and a batch with ids 2 and 3, only the row
        // with id 3 is appended.
        addUniqueValue(listData, bottomarray);
        curAdapter.notifyDataSetChanged();
    }

    public void addTopData(List<T> toparray, boolean isInit) {
        if (isInit) {
            listData = new ArrayList<T>();
            uniqueKeys = new HashSet<Object>();
        }
        // The new rows are filtered and their keys recorded, then the current rows follow them.
        List<T> topData = new ArrayList<T>();
        // With held row A (id 5) and a batch B (id 7), C (id 5), topData becomes [B], then [B, A].
        addUniqueValue(topData, toparray);
        topData.addAll(listData);
        listData = topData;
        curAdapter.notifyDataSetChanged();
    }

    /**
     * With dataUniqueField null every row is appended. Otherwise a row is kept only if its key is
     * not yet in uniqueKeys, which also filters repeats inside one batch. Null keys count too, so
     * only the first row with a null key is kept.
     */
    private void addUniqueValue(List<T> toarray, List<T> addarray) {
        if (dataUniqueField != null) {
            //如果需要进行list唯一的过滤
            try {
                for (T row : addarray) {
                    // getDeclaredField finds only fields declared on the row's own class, not
                    // inherited ones. setAccessible lets a private key field be read.
                    Field field = row.getClass().getDeclaredField(dataUniqueField);
                    field.setAccessible(true);
                    Object keyobj = field.get(row);
                    if (!uniqueKeys.contains(keyobj)) {
                        toarray.add(row);
                        uniqueKeys.add(keyobj);
                    }
                }
            } catch (Exception e) {
                // Any lookup failure, including a null row, ends the loop: rows handled before it
                // stay added and the rest are dropped.
                Log.e("OpenListView", "你必须指定正确的 OpenListView.dataUniqueField 属性值!");
                e.printStackTrace();
            }
        } else {
            toarray.addAll(addarray);
        }
    }

    public class Adapter extends SimpleAdapter {

        public Adapter(Context context) {
            // The SimpleAdapter data and mappings are null; getCount below sizes the list from
            // listData instead.
            super(context, null, 0, null, null);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public boolean isEnabled(int position) {
            return isItemEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With no listener set, each position gets a newly created failure view.
            return mRefreshListener != null ? mRefreshListener.getView(
                    OpenListView.this, position, convertView) : EmptyViewUtils
                    .createFailView(getContext());
        }
    }
}
