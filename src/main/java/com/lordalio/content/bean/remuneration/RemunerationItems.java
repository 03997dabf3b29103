/*
 * A batch of remuneration entries, with count, offset and a has_more flag, all in public fields.
 */
package com.lordalio.content.bean.remuneration;

import java.io.Serializable;
import java.util.ArrayList;

public class RemunerationItems implements Serializable {

	public int count;
	public boolean has_more;
	public int offset;
	public ArrayList<RemunerationItemDetail> remuneration_list;
}
