/*
 * Listens to one barrage item's scroll animation. When it ends, a ClearBulletTask is posted to the
 * view's handler, so the item is removed in a separate message rather than inside the animation
 * callback.
 */
package com.lordalio.module.bookshlef.widget;

import android.view.animation.Animation;

class BarrageAnimationEndListener implements Animation.AnimationListener {
    final BarrageView barrageView;
    final BarrageView.BarrageItem item;
    BarrageAnimationEndListener(BarrageView barrageView, BarrageView.BarrageItem item) {
        this.barrageView = barrageView;
        this.item = item;
    }

    @Override
    public void onAnimationStart(Animation anim) {

    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationEnd(Animation anim) {
        barrageView.handler.post(new ClearBulletTask(this));
    }
}
