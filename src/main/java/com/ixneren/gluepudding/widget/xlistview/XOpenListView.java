/*
 * Variant of the paged list built on XListView, keeping rows in listData and filtering repeats by
 * a named field value through a shared key set. Its listener must implement the nested
 * IOpenListViewListener, which supplies row views and receives clicks; any other listener type
 * gets failure views and no clicks. After a load, finishRefresh or finishMore stops both the
 * refresh and load-more states and shows the no-data view when the list is empty. Loading and
 * failure placeholders are swapped into the parent layout and set as the empty view.
 */
package com.ixneren.gluepudding.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class XOpenListView<T> extends XListView {

    public static final int TYPE_LISTVIEW = 0;
    public static final int TYPE_GRIDVIEW = 0;
    /**
     * Paging values are only stored here; nothing in this class reads them.
     */
    private int pageCount;
    private int pageOffset;
    private View mEmptyLoadingView = null;
    private View mEmptyFailView = null;
    private View mEmptyNoDataView = null;

    protected List<T> listData = new ArrayList<T>();
    protected Set<Object> uniqueKeys = new HashSet<Object>();

    protected String dataUniqueField = null;

    public XOpenListView<T>.Adapter curAdapter;

    public XOpenListView(Context context) {
        this(context, null);
    }

    public XOpenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a listener implementing IOpenListViewListener receives clicks, with this
                // list as its first argument.
                if (mListViewListener != null && (mListViewListener instanceof IOpenListViewListener)){
                    IOpenListViewListener listener = (IOpenListViewListener) mListViewListener;
                    listener.onItemClick(XOpenListView.this, parent, view, position, id);
                }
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

    /**
     * getParent() is cast, so the list must sit inside a ViewGroup. Only the failure and no-data
     * views are removed before the loading view is added.
     */
    public void showLoadingEmptyView() {
        if (mEmptyLoadingView == null) {
            mEmptyLoadingView = EmptyViewUtils.createLoadingView(getContext());
        }
        ((ViewGroup) getParent()).removeView(mEmptyFailView);
        ((ViewGroup) getParent()).removeView(mEmptyNoDataView);
        ((ViewGroup) getParent()).addView(mEmptyLoadingView);
        setEmptyView(mEmptyLoadingView);
    }

    public void showNoDataView(){
        // Calls the superclass version only while no rows are held; with rows it does nothing.
        if(listData.size()==0)
            super.showNoDataView("");
    }

    public void showFailEmptyView() {
        if (mEmptyFailView == null) {
            mEmptyFailView = EmptyViewUtils.createFailView(getContext());
        }
        ((ViewGroup) getParent()).removeView(mEmptyLoadingView);
        ((ViewGroup) getParent()).removeView(mEmptyNoDataView);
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
        addUniqueValue(listData, bottomarray);
        curAdapter.notifyDataSetChanged();
    }

    public void addTopData(List<T> toparray, boolean isInit) {
        if (isInit) {
            listData = new ArrayList<T>();
            uniqueKeys = new HashSet<Object>();
        }
        List<T> topData = new ArrayList<T>();
        // The new rows are filtered and their keys recorded, then the current rows follow them:
        // held A (id 5) plus batch B (id 7), C (id 5) gives [B, A].
        addUniqueValue(topData, toparray);
        topData.addAll(listData);
        listData = topData;
        curAdapter.notifyDataSetChanged();
    }

    private void addUniqueValue(List<T> toarray, List<T> addarray) {
        // With dataUniqueField null every row is appended. Otherwise a row is kept only if its key
        // is not yet in uniqueKeys, which also filters repeats inside one batch.
        if (dataUniqueField != null) {
            //如果需要进行list唯一的过滤
            try {
                for (T row : addarray) {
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
            super(context, null, 0, null, null);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem (int position) {
            // Returns the row object held in listData at that position.
            return listData.get(position);
        }

        @Override
        public long getItemId (int position) {
            // The id is the position, so prepending rows with addTopData changes the ids of the
            // rows already held.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return isItemEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views come from the listener only when it implements IOpenListViewListener;
            // otherwise each position gets a newly created failure view.
            return  mListViewListener != null && (mListViewListener instanceof IOpenListViewListener) ? ((XOpenListView.IOpenListViewListener) mListViewListener).getView(XOpenListView.this, position,
                    convertView) : EmptyViewUtils.createFailView(getContext());
        }
    }

    public interface IOpenListViewListener extends IXListViewListener {

        /**
         * The list passed in is this XOpenListView; convertView is whatever view the list hands
         * back for reuse.
         */
        public View getView(ListView list, int position, View convertView);

        public void onItemClick(ListView list, AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Call after the refreshed data has been added, so that showNoDataView sees the new row count.
     */
    public void finishRefresh(String time){
        stopRefresh();
        stopLoadMore();
        setRefreshTime(time);
        showNoDataView();
    }

    /**
     * showMore is passed to setPullLoadEnable, and the no-data check runs after it, so an empty
     * list still shows the no-data view.
     */
    public void finishMore(boolean showMore){
        stopRefresh();
        stopLoadMore();
        setPullLoadEnable(showMore);
        showNoDataView();
    }
}
