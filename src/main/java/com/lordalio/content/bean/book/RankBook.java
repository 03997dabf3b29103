/*
 * Extends ReadBook with a public rankInfo field that stays null until a caller assigns it.
 */
package com.lordalio.content.bean.book;

import com.lordalio.content.bean.RankInfo;

public class RankBook extends ReadBook {
	public RankInfo rankInfo = null;
}
