/*
 * Serializable User subtype adding a public rankInfo field that starts null.
 */
package com.lordalio.content.bean.user;

import com.lordalio.content.bean.RankInfo;

import java.io.Serializable;

public class RankUser extends User implements Serializable {
	public RankInfo rankInfo = null;
}
