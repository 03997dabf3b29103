package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.Carousel;

/**
 * A carousel picture of the hotauthor pages.
 */
public class HotAuthorCarousel extends Carousel {
}
