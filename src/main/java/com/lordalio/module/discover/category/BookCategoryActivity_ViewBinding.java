/*
 * Binds the category screen's list and recycler views to the activity's fields, and clears them
 * again on unbind. Binding throws if either view is missing from the layout.
 */
package com.lordalio.module.discover.category;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;
import com.lordalio.R;

public class BookCategoryActivity_ViewBinding implements Unbinder {
    private BookCategoryActivity target;

    public BookCategoryActivity_ViewBinding(BookCategoryActivity target, View source) {
        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", EasyRecyclerView.class);
    }

    @Override
    public void unbind() {
        BookCategoryActivity target = this.target;
        // A second unbind throws, because the target is set to null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mRecyclerView = null;
    }
}
