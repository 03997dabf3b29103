package com.lordalio.util;

/**
 * The same helpers as {@link ViewUtil}, under the name part of the code imports.
 */
public class ViewUtils extends ViewUtil {
}
