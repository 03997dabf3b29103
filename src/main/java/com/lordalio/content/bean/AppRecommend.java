/*
 * Serializable record of a recommended app, holding its name, description, icon, download address,
 * package name and the activity to start, each with a plain getter and setter. No serialVersionUID
 * is declared, so renaming or adding fields makes earlier serialized copies unreadable.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class AppRecommend implements Serializable {

	private String appDesc;
	private String appName;
	private String downloadurl;
	private String icon;
	private String packname;
	private String startActivity;

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(String startActivity) {
		this.startActivity = startActivity;
	}
}
