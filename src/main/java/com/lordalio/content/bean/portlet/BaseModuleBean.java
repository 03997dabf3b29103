/*
 * Base type for the home page module beans. It holds the settings every module shares, which are
 * the module type and the image and item orientation, and it defines the string values those
 * settings take. Subclasses add their own payload fields and read the shared values through the
 * getters here.
 */
package com.lordalio.content.bean.portlet;

public class BaseModuleBean {

	/**
	 * Possible module_type values. The module_type field itself starts empty, so it matches none
	 * of them until a setter assigns one.
	 */
	public static final String MODULE_TYPE_NAVIGATION = "navigation";
	/** 轮播 */
	public static final String MODULE_TYPE_CAROUSEL = "carousel";
	
	public static final String MODULE_TYPE_ROLLING = "rolling";
	/** 个性化推荐 */
	public static final String MODULE_TYPE_INDIVIDUATION = "individuation";
	/** 分割模块 */
	public static final String MODULE_TYPE_SEPARATED = "separated";
	
	public static final String MODULE_TYPE_CUSTOMCOLUMN = "customcolumn";
	
	public static final String MODULE_TYPE_ANNOUNCEMENT = "announcement";
	/** 榜单 */
	public static final String MODULE_TYPE_RANK = "rank";
	/** 投稿专区 **/
	public static final String MODULE_TYPE_CONTRIBUTE = "contribute";
	
	public static final String MODULE_TYPE_INTEREST = "interest";
	/** 标签专栏 */
	public static final String MODULE_TYPE_TAG_COLUMN = "tag_column";
	
	//自定义配置项
	private String image_orientation = "";
	/**
	 * Both orientation fields and module_type start as empty strings rather than null, so each
	 * getter returns "" until its setter runs.
	 */
	private String item_orientation = "";
	private String module_type = "";
	
	/**
	 * Values for image_orientation and item_orientation.
	 */
	public static final String ORIENTATION_VERTICAL = "vertical";
	public static final String ORIENTATION_HORIZONTAL = "horizontal";

	public String getImage_orientation() {
		return image_orientation;
	}

	public String getItem_orientation() {
		return item_orientation;
	}

	public String getModule_type() {
		return module_type;
	}

	public void setImage_orientation(String image_orientation) {
		this.image_orientation = image_orientation;
	}

	public void setItem_orientation(String item_orientation) {
		this.item_orientation = item_orientation;
	}

	public void setModule_type(String module_type) {
		this.module_type = module_type;
	}
	
}
