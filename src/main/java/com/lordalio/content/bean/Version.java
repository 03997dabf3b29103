/*
 * Serializable update descriptor: an int version code plus two strings for the package and its
 * description, exposed through plain accessors. The fields start at 0 and null until their setters
 * run.
 */
package com.lordalio.content.bean;

import java.io.Serializable;

public class Version implements Serializable {

	private static final long serialVersionUID = -4935379617643077767L;
	private int versionCode;// 版本号
	private String packageUrl;// 更新包地址
	private String descFile;// 更新说明地址
	
	public String getDescFile() {
		return descFile;
	}
	public String getPackageUrl() {
		return packageUrl;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setDescFile(String descFile) {
		this.descFile = descFile;
	}
	public void setPackageUrl(String packageUrl) {
		this.packageUrl = packageUrl;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

}
