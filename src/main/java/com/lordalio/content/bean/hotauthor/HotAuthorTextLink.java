package com.lordalio.content.bean.hotauthor;

import com.lordalio.content.bean.portlet.TextLink;

/**
 * A text link of the hotauthor pages.
 */
public class HotAuthorTextLink extends TextLink {
}
