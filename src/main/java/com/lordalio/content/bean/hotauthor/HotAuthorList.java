/*
 * Groups the sections of a hot-author listing; the three lists start empty, while weekhotauthor
 * and starAuthor start null until assigned.
 */
package com.lordalio.content.bean.hotauthor;

import java.util.ArrayList;

public class HotAuthorList {
	
	public ArrayList<HotAuthorAPI> authorAPIs = new ArrayList<HotAuthorAPI>();
	public WeekhotAuthor weekhotauthor = null;
	public SuperStar starAuthor = null;
	public ArrayList<HotAuthorCarousel> carousels = new ArrayList<HotAuthorCarousel>();
	public ArrayList<BigNerdRecmmend> bignerdRecmmend = new ArrayList<BigNerdRecmmend>();

}
