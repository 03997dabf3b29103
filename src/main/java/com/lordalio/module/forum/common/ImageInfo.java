/*
 * Data for one post image: its src key, the URLs from the appendix, and its pixel size.
 */
package com.lordalio.module.forum.common;

/**
 * 帖子中的图片等相关信息
 */
public class ImageInfo {
    public String src;
    public String imgUrl;
    public String imgLink;
    public int width;
    public int height;

    public ImageInfo() {
        super();
    }
}
