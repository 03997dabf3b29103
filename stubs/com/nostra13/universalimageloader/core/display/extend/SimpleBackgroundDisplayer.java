/*
 * Stand-in for the app's customised Universal-Image-Loader displayer core.display.extend.SimpleBackgroundDisplayer
 * (not in the served 1.9.5): the plain background displayer under this name.
 */
package com.nostra13.universalimageloader.core.display.extend;

public class SimpleBackgroundDisplayer extends com.nostra13.universalimageloader.core.display.SimpleBackgroundDisplayer {
}
