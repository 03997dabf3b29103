/*
 * ButterKnife binding for BaseRvActivity: sets mRecyclerView from the source view's recyclerView
 * id. unbind clears it.
 */
package com.lordalio.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.ixneren.gluepudding.widget.recyclerview.EasyRecyclerView;

public class BaseRvActivity_ViewBinding implements Unbinder {
  private BaseRvActivity target;

  public BaseRvActivity_ViewBinding(BaseRvActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", EasyRecyclerView.class);
  }

  @Override
  public void unbind() {
    BaseRvActivity target = this.target;
    // A second unbind finds target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
