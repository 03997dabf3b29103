package com.lordalio.module.forum;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixneren.gluepudding.R;
import com.lordalio.module.forum.view.MultipartInputActionBarForThreadDetail;

/**
 * Binds ThreadDetailActivity's input action bar from the root view and fails if it is missing or
 * of the wrong type. unbind clears the field and throws on a second call.
 */
public class ThreadDetailActivity_ViewBinding implements Unbinder {
  private ThreadDetailActivity target;

  public ThreadDetailActivity_ViewBinding(ThreadDetailActivity target, View source) {
    this.target = target;

    target.threadDetailInputActionBar = Utils.findRequiredViewAsType(source, R.id.thread_detail_input_action_bar, "field 'threadDetailInputActionBar'", MultipartInputActionBarForThreadDetail.class);
  }

  @Override
  public void unbind() {
    ThreadDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.threadDetailInputActionBar = null;
  }
}
