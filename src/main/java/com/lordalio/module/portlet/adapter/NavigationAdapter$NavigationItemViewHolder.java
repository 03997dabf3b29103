package com.lordalio.module.portlet.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

/**
 * Holds the icon and name views of a navigation row. Its view binding fills both fields.
 */
class NavigationAdapter$NavigationItemViewHolder extends RecyclerView.ViewHolder {
   @BindView(2131297388)
   ImageView mIvIcon;
   @BindView(2131299398)
   TextView mTvName;

   protected NavigationAdapter$NavigationItemViewHolder() {
      super(null);
   }
}
