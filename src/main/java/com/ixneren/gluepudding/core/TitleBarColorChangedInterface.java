package com.ixneren.gluepudding.core;

/**
 * A screen whose title bar takes a color resource on request.
 */
public interface TitleBarColorChangedInterface {

	void updateTitleBarColor(int colorRes);
}
