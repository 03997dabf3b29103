/*
 * Holds the icon and name views of one navigation entry. Both fields are filled by
 * NavigationAdapter$NavigationItemViewHolder_ViewBinding and cleared again by its unbind.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

class NavigationAdapter$NavigationItemViewHolder extends RecyclerView.ViewHolder {
   @BindView(R.id.iv_item_portlet_index)
   ImageView mIvIcon;
   @BindView(R.id.tv_item_portlet_index)
   TextView mTvName;

   protected NavigationAdapter$NavigationItemViewHolder() {
      super(null);
   }
}
