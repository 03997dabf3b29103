package com.lordalio.content.bean.book;

import java.io.Serializable;

/**
 * Records which page and module a book was opened from.
 */
public class BookSourceData implements Serializable{
	public String sourcePageType;//来源页面类型
	public String sourceTitle;//来源页面标题title
	public String sourcePageParameter;//来源页面参数id
	public String sourcePageParameterName;//来源页面参数名称
	public String sourceModuleName;//来源模块名称
	public String sourceModuleId;//来源模块id
	/**
	 * This class is Serializable, so TraceInfo must stay Serializable too, or Java serialization
	 * of this object fails.
	 */
	public TraceInfo traceInfo;

	/**
	 * 来源页面数据构造函数
	 *
	 * @param sourcePageType 来源页面类型
	 * @param sourceTitle 来源页面标题title
	 * @param sourcePageParameter 来源页面参数id
	 * @param sourcePageParameterName 来源页面参数名称
	 * @param sourceModuleName 来源模块名称
	 * @param sourceModuleId 来源模块id
	 * @param traceInfo apm埋点数据
	 */
	public BookSourceData(String sourcePageType, String sourceTitle, String sourcePageParameter, String sourcePageParameterName, String sourceModuleName,
			String sourceModuleId, TraceInfo traceInfo) {
		this.sourcePageType = sourcePageType;
		this.sourceTitle = sourceTitle;
		this.sourcePageParameter = sourcePageParameter;
		this.sourcePageParameterName = sourcePageParameterName;
		this.sourceModuleName = sourceModuleName;
		this.sourceModuleId = sourceModuleId;
		this.traceInfo = traceInfo;
	}

	/**
	 * 来源页面数据构造函数,不包含页面参数名称和模块id
	 *
	 * @param sourcePageType 来源页面类型
	 * @param sourceTitle 来源页面标题title
	 * @param sourcePageParameter 来源页面参数id
	 * @param sourceModuleName 来源模块名称
	 */
	public BookSourceData(String sourcePageType, String sourceTitle, String sourcePageParameter, String sourceModuleName) {
		// This constructor leaves sourcePageParameterName, sourceModuleId and traceInfo null, so
		// readers must allow for that.
		this.sourcePageType = sourcePageType;
		this.sourceTitle = sourceTitle;
		this.sourcePageParameter = sourcePageParameter;
		this.sourceModuleName = sourceModuleName;

	}
}
