/*
 * Connects an IdolRankAdapter.IdolHeadViewHolder to its layout. The constructor looks up the
 * avatar, name and energy-count views by id inside source and stores them in the holder's fields.
 * It fails with an exception naming the field if an id is missing or the view has another type.
 * unbind releases those references and may run only once.
 */
package com.lordalio.module.portlet.adapter;

import com.lordalio.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class IdolRankAdapter$IdolHeadViewHolder_ViewBinding implements Unbinder {
   private IdolRankAdapter.IdolHeadViewHolder target;

   public IdolRankAdapter$IdolHeadViewHolder_ViewBinding(IdolRankAdapter.IdolHeadViewHolder target, View source) {
      this.target = target;
      target.mIvIdolHead = Utils.findRequiredViewAsType(source, R.id.ic_idol_head, "field 'mIvIdolHead'", ImageView.class);
      target.mTvIdolName = Utils.findRequiredViewAsType(source, R.id.tv_idol_name, "field 'mTvIdolName'", TextView.class);
      target.mTvEnergyCount = Utils.findRequiredViewAsType(source, R.id.tv_energy_count, "field 'mTvEnergyCount'", TextView.class);
   }

   @Override
   public void unbind() {
      IdolRankAdapter.IdolHeadViewHolder target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;
      target.mIvIdolHead = null;
      target.mTvIdolName = null;
      target.mTvEnergyCount = null;
   }
}
