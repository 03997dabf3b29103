/*
 * Read-only silver coins task with a title, description and description image, redirect target,
 * silver string, int task status and click flag, plus a public unique_id.
 */
package com.lordalio.content.bean.silvercoins;

import java.io.Serializable;

public class SilverCoinsTaskBean implements Serializable {

	private String description;
	private String description_image;
	private int id;
	private String redirect_target;
	private String silver;
	/**
	 * task_status defaults to 0 when absent, and code that checks statuses sees that as a real
	 * status value.
	 */
	private int task_status;
	private String title;
	private boolean click;
	public String unique_id;

	public String getDescription() {
		return description;
	}

	public String getDescription_image() {
		return description_image;
	}

	public int getId() {
		return id;
	}

	public String getRedirect_target() {
		return redirect_target;
	}

	public String getSilver() {
		return silver;
	}

	public int getTask_status() {
		return task_status;
	}

	public String getTitle() {
		return title;
	}

	public boolean isClick() {
		return click;
	}
}
