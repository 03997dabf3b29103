/*
 * Empty Serializable type; another package has a class with the same name.
 */
package com.lordalio.content.bean.oldportlet;

import java.io.Serializable;

public class RankSection implements Serializable {

}
