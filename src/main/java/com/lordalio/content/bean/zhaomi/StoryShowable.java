/*
 * Common display contract for story list items: an id, a cover, three title lines, and added and
 * checked flags that implementers may store or fix.
 */
package com.lordalio.content.bean.zhaomi;

public interface StoryShowable {
	
	public long getStoryId();
	
	public String getCover();
	
	public String getFirstTitle();
	
	public String getSecondTitle();
	
	public String getLastTitle();
	
	public boolean isAdded();
	
	public void setAdded(boolean isAdded);
	
	public boolean isChecked();
	
	public void setChecked(boolean isChecked);
}
