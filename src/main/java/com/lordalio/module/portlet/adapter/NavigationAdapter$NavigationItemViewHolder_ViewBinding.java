/*
 * Binds a NavigationAdapter$NavigationItemViewHolder to its view tree. The constructor finds the
 * icon and name views by id inside source and assigns them, throwing if either is absent or of the
 * wrong type. unbind clears the target and both fields; a second call throws IllegalStateException
 * because target is already null.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class NavigationAdapter$NavigationItemViewHolder_ViewBinding implements Unbinder {
   private NavigationAdapter$NavigationItemViewHolder target;

   public NavigationAdapter$NavigationItemViewHolder_ViewBinding(NavigationAdapter$NavigationItemViewHolder target, View source) {
      this.target = target;
      target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_portlet_index, "field 'mIvIcon'", ImageView.class);
      target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_item_portlet_index, "field 'mTvName'", TextView.class);
   }

   @Override
   public void unbind() {
      NavigationAdapter$NavigationItemViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.mIvIcon = null;
      target.mTvName = null;
   }
}
