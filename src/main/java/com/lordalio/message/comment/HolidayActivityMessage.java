/*
 * Keeps its own list of integer ids: the constructor copies the given elements, a null argument
 * leaves it empty, and the getter returns that same list.
 */
package com.lordalio.message.comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: HolidayActivityMessage 
 * @Description: 节日活动消息
 */
public class HolidayActivityMessage{
	
	private List<Integer> activityList = new ArrayList<Integer>();

	public HolidayActivityMessage(List<Integer> activityList){
		
		if (activityList!=null) {
			this.activityList.addAll(activityList);
		}
	}

	public List<Integer> getActivityList() {
		return activityList;
	}
}
