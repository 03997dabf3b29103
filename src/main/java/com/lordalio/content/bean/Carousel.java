package com.lordalio.content.bean;

import com.lordalio.content.bean.portlet.ImageLink;

/**
 * A picture of a carousel: an image link whose image, target and text the carousel shows.
 */
public class Carousel extends ImageLink {
}
