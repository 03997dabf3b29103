/*
 * Stand-in for Universal-Image-Loader 1.8's core.assist.SimpleImageLoadingListener (the served 1.9.5 moved it
 * to core.listener): the 1.9.5 class under its old name.
 */
package com.nostra13.universalimageloader.core.assist;

public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
        implements ImageLoadingListener {
}
