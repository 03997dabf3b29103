/*
 * No-op animation start and finish callbacks that subclasses can override.
 */
package com.lordalio.module.user.withdraw.widget.animation;

public class ChartAnimationListener {

	public void onAnimationStarted() {

	}

	public void onAnimationFinished() {

	}

}
