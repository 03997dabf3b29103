/*
 * Holds one image tag's source, its looked-up URLs and placeholder size.
 */
package com.lordalio.module.forum.common;

public class ImageMeta {
	public String virtualPath;
	public String remoteUrl;
	public String turnUrl;
	public int placeHolderWidth;
	public int placeHolderHeight;
}
