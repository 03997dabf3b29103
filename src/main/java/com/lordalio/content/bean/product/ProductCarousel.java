package com.lordalio.content.bean.product;

import com.lordalio.content.bean.Carousel;

/**
 * A carousel picture of the product pages.
 */
public class ProductCarousel extends Carousel {
}
