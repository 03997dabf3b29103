/*
 * Removes a finished packet from its RedPacketsLayout 400 ms after its fall animation ends or is
 * cancelled, leaving a tapped packet briefly visible.
 */
package com.lordalio.module.reward.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RemoveOnEndListener extends AnimatorListenerAdapter {
	final RedPacketsLayout layout;
	final View packet;

	RemoveOnEndListener(RedPacketsLayout layout, View packet) {
		this.layout = layout;
		this.packet = packet;
	}

	@Override
	public void onAnimationEnd(Animator anim) {
		layout.postDelayed(new RemoveViewTask(this), 400);
	}
}
