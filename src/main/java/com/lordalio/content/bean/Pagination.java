package com.lordalio.content.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a server list: the items plus the paging state (offset, count, has_more).
 */
public class Pagination<T> implements Serializable {

	private int offset;
	private int count;
	private boolean hasMore;
	public List<T> dataset;

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * The items of the page, typed as the caller's list type (the parsers store ArrayLists).
	 */
	@SuppressWarnings("unchecked")
	public <L extends List<T>> L getDataset() {
		return (L) dataset;
	}

	public void setDataset(List<T> dataset) {
		this.dataset = dataset;
	}
}
