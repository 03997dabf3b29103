/*
 * Connects an IdolRankAdapter.IdolItemViewHolder to the row layout of the idol ranking. The
 * constructor resolves five views by id from source into the holder's fields, and unbind sets them
 * back to null. Each lookup fails with an exception naming the field when the id is missing or the
 * view has another type.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IdolRankAdapter$IdolItemViewHolder_ViewBinding implements Unbinder {
   private IdolRankAdapter.IdolItemViewHolder target;

   public IdolRankAdapter$IdolItemViewHolder_ViewBinding(IdolRankAdapter.IdolItemViewHolder target, View source) {
      this.target = target;
      target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
      target.mIvIdolHead = Utils.findRequiredViewAsType(source, R.id.iv_idol_head, "field 'mIvIdolHead'", ImageView.class);
      target.mTvIdolName = Utils.findRequiredViewAsType(source, R.id.tv_idol_name_1, "field 'mTvIdolName'", TextView.class);
      // The energy-count field is bound to the tv_idol_rank id, so that view is the one that
      // receives the count text in setData.
      target.mTvEnergyCount = Utils.findRequiredViewAsType(source, R.id.tv_idol_rank, "field 'mTvEnergyCount'", TextView.class);
      target.mIvRock = Utils.findRequiredViewAsType(source, R.id.iv_idol_rock, "field 'mIvRock'", ImageView.class);
   }

   @Override
   public void unbind() {
      IdolRankAdapter.IdolItemViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.tvRank = null;
      target.mIvIdolHead = null;
      target.mTvIdolName = null;
      target.mTvEnergyCount = null;
      target.mIvRock = null;
   }
}
