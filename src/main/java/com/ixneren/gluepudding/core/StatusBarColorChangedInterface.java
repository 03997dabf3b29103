package com.ixneren.gluepudding.core;

/**
 * A screen whose status bar takes a color resource on request.
 */
public interface StatusBarColorChangedInterface {

	void updateStatusBarColor(int colorRes);
}
