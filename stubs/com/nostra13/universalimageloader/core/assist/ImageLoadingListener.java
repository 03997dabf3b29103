/*
 * Stand-in for Universal-Image-Loader 1.8's core.assist.ImageLoadingListener (the served 1.9.5 moved it to
 * core.listener): the 1.9.5 listener under its old name.
 */
package com.nostra13.universalimageloader.core.assist;

public interface ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
}
