/*
 * Binds the nine views of OnlineSignStartFragment by id after the parent binding has set up the
 * base-class views, and unbind clears the same nine fields before handing over to the parent. Each
 * lookup is required and typed, so a missing id or a view of another class makes binding fail
 * rather than leaving a null field.
 */
package com.lordalio.module.write.onlinesign.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lordalio.R;

public class OnlineSignStartFragment_ViewBinding extends OnlineSignBaseFragment_ViewBinding {
  private OnlineSignStartFragment target;

  public OnlineSignStartFragment_ViewBinding(OnlineSignStartFragment target, View source) {
    super(target, source);

    this.target = target;

    // Typed as ImageButton to match the field, so the layout's view must be of that class or the
    // cast fails.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backButton'", ImageButton.class);
    target.bookCoverImageViewbg = Utils.findRequiredViewAsType(source, R.id.book_cover_image_bg, "field 'bookCoverImageViewbg'", ImageView.class);
    target.bookCoverImageView = Utils.findRequiredViewAsType(source, R.id.book_cover_image, "field 'bookCoverImageView'", ImageView.class);
    target.mIvUserAvatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'mIvUserAvatar'", ImageView.class);
    target.bookNameTextView = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookNameTextView'", TextView.class);
    target.mTvContactUs = Utils.findRequiredViewAsType(source, R.id.tv_contact_us, "field 'mTvContactUs'", TextView.class);
    target.mTvOnlineSignTips = Utils.findRequiredViewAsType(source, R.id.tv_onlinesign_tips, "field 'mTvOnlineSignTips'", TextView.class);
    target.mTvOnlinesignStart = Utils.findRequiredViewAsType(source, R.id.tv_onlinesign_start, "field 'mTvOnlinesignStart'", TextView.class);
    target.mIvCanSign = Utils.findRequiredViewAsType(source, R.id.iv_can_sign_tips, "field 'mIvCanSign'", ImageView.class);
  }

  @Override
  public void unbind() {
    OnlineSignStartFragment target = this.target;
    // The target is nulled before the fields, so a second call throws at this check instead of
    // touching the already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.bookCoverImageViewbg = null;
    target.bookCoverImageView = null;
    target.mIvUserAvatar = null;
    target.bookNameTextView = null;
    target.mTvContactUs = null;
    target.mTvOnlineSignTips = null;
    target.mTvOnlinesignStart = null;
    target.mIvCanSign = null;

    // The parent releases the base-class views last, the reverse of the binding order.
    super.unbind();
  }
}
