package com.lordalio.content.bean.rank;

import java.io.Serializable;

/**
 * Declares Serializable on top of RankElement and adds no members.
 */
public class UserRankElement extends RankElement implements Serializable {

}
