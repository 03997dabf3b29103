/*
 * ButterKnife binding that looks up the required recycler view into BaseRVFragment.mRecyclerView
 * and clears it on unbind.
 */
package com.lordalio.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;

public class BaseRVFragment_ViewBinding implements Unbinder {
  private BaseRVFragment target;

  public BaseRVFragment_ViewBinding(BaseRVFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseRVFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
