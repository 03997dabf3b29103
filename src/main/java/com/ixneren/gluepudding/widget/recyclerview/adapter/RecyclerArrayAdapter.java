/*
 * Adapter positions run headers first, then the items in mObjects, then the footers. Once setMore,
 * setNoMore, setError or setZeroView is called, the StateFooter is kept as the last footer. The
 * view type of a header or footer is its ItemView's hashCode, which onCreateViewHolder maps back
 * through findItemView. Paging runs on state and loadingMore. Binding the footer in STATE_MORE
 * calls requestMore, which posts a single onLoadMore. No further request is made until addAll,
 * clear or setState resets loadingMore.
 */
package com.ixneren.gluepudding.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, with header and footer views and a paging footer.
 * The paging footer shows the "more" view (whose appearance calls the OnLoadMoreListener), the
 * "no more" view after an empty page, or the error view after pauseMore; resumeMore loads again.
 * Item clicks report the item's position in the data. In a grid, headers and footers span its full width.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Paging states read by StateFooter.show. STATE_NONE shows an empty footer.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected List<T> mObjects = new ArrayList<>();
    protected Context mContext;
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnLoadMoreListener mLoadMoreListener;
    private View moreView;
    private View noMoreView;
    private View errorView;
    private View zeroView;
    private int state = STATE_NONE;
    /**
     * True from the moment requestMore posts onLoadMore until the page arrives or the state is
     * set. It stops rebinds of the footer from asking for the same page twice.
     */
    private boolean loadingMore;
    private StateFooter stateFooter;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    /**
     * Creates the row holders. viewType comes from getViewType.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Takes the position within the data. The value must differ from every header and footer
     * hashCode, because findItemView checks those first.
     */
    public int getViewType(int position) {
        return 0;
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        // A new header is appended, so its adapter position is the last header index.
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        // The new footer goes before the state footer so that it stays last. Example: with 3
        // headers, 10 items and footers holding only the state footer, the new footer takes index
        // 0 and position 13.
        int index = stateFooter != null ? footers.size() - 1 : footers.size();
        footers.add(index, view);
        notifyItemInserted(headers.size() + mObjects.size() + index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setMore(int layoutId, OnLoadMoreListener listener) {
        moreView = inflate(layoutId);
        mLoadMoreListener = listener;
        ensureStateFooter();
    }

    public void setNoMore(int layoutId) {
        noMoreView = inflate(layoutId);
        ensureStateFooter();
    }

    public View setError(int layoutId) {
        errorView = inflate(layoutId);
        ensureStateFooter();
        return errorView;
    }

    /**
     * Shown in place of the "no more" view when a load ends with no items at all.
     */
    public void setZeroView(View view) {
        zeroView = view;
        ensureStateFooter();
    }

    /**
     * Stops paging and shows the error view; resumeMore starts it again.
     */
    public void pauseMore() {
        setState(STATE_ERROR);
    }

    public void resumeMore() {
        if (loadingMore) {
            return; // a load asked for is under way: its page sets the state, a second would load the same page
        }
        setState(STATE_MORE);
        // A request is made now only if the footer is on screen. Otherwise the footer's next bind
        // makes it.
        if (stateFooter != null && stateFooter.container != null && stateFooter.container.isShown()) {
            requestMore();
        }
    }

    /**
     * An empty or null page ends paging; any other page lets the next one load when the "more"
     * view comes into view.
     */
    public void addAll(Collection<? extends T> collection) {
        // Example: a page of 20 items with a load listener leaves STATE_MORE, so the next bind of
        // the footer asks for the next page. A page of 0 items, or null, gives STATE_NO_MORE.
        int count = collection == null ? 0 : collection.size();
        if (count > 0) {
            mObjects.addAll(collection);
        }
        loadingMore = false;
        if (count == 0) {
            state = STATE_NO_MORE;
        } else {
            state = mLoadMoreListener != null ? STATE_MORE : STATE_NONE;
        }
        // The full notify rebinds the footer, which then shows the view for the new state.
        notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        mObjects.add(index, object);
        // The notified position is shifted past the headers. Paging state is unchanged.
        notifyItemInserted(headers.size() + index);
    }

    public void clear() {
        mObjects.clear();
        loadingMore = false;
        state = STATE_NONE;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * The adapter's own list: changes to it show after a notify call.
     */
    public List<T> getRealAllData() {
        return mObjects;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // The ItemView's own hashCode serves as its view type, so each header and footer gets
            // its own holder type.
            return headers.get(position).hashCode();
        }
        int footerIndex = position - headers.size() - mObjects.size();
        if (footerIndex >= 0) {
            return footers.get(footerIndex).hashCode();
        }
        // Rows get the data index: with 2 headers, adapter position 5 is item 3.
        return getViewType(position - headers.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean item = position >= headers.size() && position < headers.size() + mObjects.size();
                    // Example: with a span count of 3, headers and footers span 3 columns and each
                    // item takes 1.
                    return item ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView itemView = findItemView(viewType);
        if (itemView != null) {
            // Header and footer holders never get the item click listener.
            return new BaseViewHolder(itemView.onCreateView(parent));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        // Only holders created after setOnItemClickListener get a click handler.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows moved after binding report where
                    // they are now. NO_POSITION, which happens while a layout is pending, is
                    // skipped.
                    int position = holder.getAdapterPosition();
                    if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(position - headers.size());
                    }
                }
            });
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            headers.get(position).onBindView(holder.itemView);
            return;
        }
        int footerIndex = position - headers.size() - mObjects.size();
        if (footerIndex >= 0) {
            footers.get(footerIndex).onBindView(holder.itemView);
            return;
        }
        holder.setData(getItem(position - headers.size()));
    }

    private ItemView findItemView(int viewType) {
        for (ItemView view : headers) {
            if (view.hashCode() == viewType) {
                return view;
            }
        }
        for (ItemView view : footers) {
            if (view.hashCode() == viewType) {
                return view;
            }
        }
        return null;
    }

    private View inflate(int layoutId) {
        // The throwaway FrameLayout gives the inflated view its layout params, while attachToRoot
        // false keeps it unattached for the footer container to adopt.
        return LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
    }

    private void ensureStateFooter() {
        if (stateFooter == null) {
            stateFooter = new StateFooter();
            footers.add(stateFooter);
            // getItemCount minus 1 is the position of the footer just appended.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private void setState(int newState) {
        state = newState;
        // Clearing loadingMore lets a resumed STATE_MORE make a new request.
        loadingMore = false;
        if (stateFooter != null) {
            stateFooter.show();
        }
    }

    private void requestMore() {
        if (loadingMore || mLoadMoreListener == null || state != STATE_MORE) {
            return;
        }
        loadingMore = true;
        // Posting runs onLoadMore after the bind call returns, outside RecyclerView's layout pass,
        // which rejects adapter changes made during layout.
        stateFooter.container.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * The last footer: one container whose content follows the paging state, so a state change
     * needs no notify call.
     */
    private class StateFooter implements ItemView {
        FrameLayout container;

        @Override
        public View onCreateView(ViewGroup parent) {
            container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return container;
        }

        @Override
        public void onBindView(View view) {
            // A recycled holder may hand over a different container, so the reference follows the
            // latest bound view.
            container = (FrameLayout) view;
            show();
            if (state == STATE_MORE) {
                requestMore();
            }
        }

        void show() {
            if (container == null) {
                return;
            }
            View content = null;
            if (state == STATE_MORE) {
                content = moreView;
            } else if (state == STATE_NO_MORE) {
                // The zero view replaces the "no more" view only when paging ended with no items
                // at all and a zero view is set.
                content = mObjects.isEmpty() && zeroView != null ? zeroView : noMoreView;
            } else if (state == STATE_ERROR) {
                content = errorView;
            }
            // The content is already in place, so nothing is re-added on repeated binds.
            if (content != null && content.getParent() == container) {
                return;
            }
            container.removeAllViews();
            if (content != null) {
                // A view can have only one parent, so it is detached from any earlier container
                // before being added here.
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                container.addView(content);
            }
        }
    }
}
