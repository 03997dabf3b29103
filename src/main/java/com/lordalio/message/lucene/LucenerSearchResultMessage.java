/*
 * Carries a list of results: the list passed to the constructor becomes the stored list, and
 * addData appends into it.
 */
package com.lordalio.message.lucene;

import java.util.ArrayList;
import java.util.List;

public class LucenerSearchResultMessage {	
	
	public LucenerSearchResultMessage(List data) {
		this.data = data;
	}

	private List data = new ArrayList();
	
	/**
	 * A null argument is ignored; otherwise every element is appended to the stored list itself.
	 */
	public void addData(List dt) {
		if(dt!=null)
		  data.addAll(dt);
	}
	
	@SuppressWarnings("unchecked")
	public <T> List<T> getData() {
		return data;
	}
}
