/*
 * Holds paging parameters in public mutable fields: an offset and a count, an optional start and
 * end pair, and a hasMore flag.
 */
package com.ixneren.gluepudding.core;

public class PageInfo {
	public Integer offset;
	public Integer count;
	public Integer start;
	public Integer end;
	public boolean hasMore;

	/**
	 * The shorter constructors pass start and end as -1 to the full one; this one also sets
	 * hasMore to false.
	 */
	public PageInfo(Integer _offset, Integer _count) {
		this(_offset, _count, -1, -1, false);
	}

	public PageInfo(Integer _offset, Integer _count, boolean _hasMore) {
		this(_offset, _count, -1, -1, _hasMore);
	}

	public PageInfo(Integer _offset, Integer _count, Integer _start, Integer _end, boolean _hasMore) {
		this.offset = _offset;
		this.count = _count;
		this.start = _start;
		this.end = _end;
		this.hasMore = _hasMore;
	}

}
