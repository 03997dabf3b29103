/*
 * Runs on the barrage handler once an item's animation ends. It removes the item's view, drops the
 * item from activeBullets and puts its row top back into usedPositions, where pickRowTop can take
 * it again.
 */
package com.lordalio.module.bookshlef.widget;

import android.view.View;

class ClearBulletTask implements Runnable {
    final BarrageAnimationEndListener listener;

    ClearBulletTask(BarrageAnimationEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 动画结束后移除弹幕视图，并释放其所在的行
        if (null != listener.item.view) {
            listener.item.view.clearAnimation();
            listener.barrageView.removeView(listener.item.view);
            listener.barrageView.activeBullets.remove(listener.item);
            listener.barrageView.usedPositions.put(String.valueOf(listener.item.topMargin),
                    String.valueOf(listener.item.topMargin));
        }
    }
}
