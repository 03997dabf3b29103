/*
 * Holds one page of scenes for a story, together with the marker for loading the next page and
 * whether any more remain.
 */
package com.lordalio.content.db.model;

import java.util.List;

/**
 * 分页图文返回数据
 *
 */
public class ReadStorysWithTick {
	private long next_tick;	//下次加载图文列表的标记
	private boolean has_more;	//是否还有更多图文可以加载
	/**
	 * This is null until setScenes is called.
	 */
	private List<ReadScene> scenes;	//图文list

	public long getNext_tick() {
		return next_tick;
	}

	public List<ReadScene> getScenes() {
		return scenes;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public void setNext_tick(long next_tick) {
		this.next_tick = next_tick;
	}

	public void setScenes(List<ReadScene> scenes) {
		this.scenes = scenes;
	}
}
