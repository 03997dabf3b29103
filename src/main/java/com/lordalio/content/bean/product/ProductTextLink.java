package com.lordalio.content.bean.product;

import com.lordalio.content.bean.portlet.TextLink;

/**
 * A text link of the product pages.
 */
public class ProductTextLink extends TextLink {
}
