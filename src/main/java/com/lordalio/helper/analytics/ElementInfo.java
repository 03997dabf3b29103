/*
 * Plain holder for one UI element's page and element attributes; SensorsTracker.buildProperties
 * copies every field into an event under the same key names.
 */
package com.lordalio.helper.analytics;

/**
 * 神策上报数据需要字段
 */
public class ElementInfo {
    public String pageId;//视图id(需入表单)

    public String pageName;//视图名称(需入表单)

    public String pageDescription;//视图描述(需入表单)

    public String elementId;//标签唯一id(需入表单)

    public String elementPosition;//标签位置(需入表单)

    public String elementName;//标签描述(需入表单)

    public String elementContent;//标签内容(需入表单)

    public String elementType;//标签其它属性标注(需入表单)

    /**
     * pageDescription is not a parameter, so it stays null unless assigned after construction.
     */
    public ElementInfo(String pageId, String pageName, String elementId, String elementPosition,
                       String elementName, String elementContent, String elementType) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.elementId = elementId;
        this.elementPosition = elementPosition;
        this.elementName = elementName;
        this.elementContent = elementContent;
        this.elementType = elementType;
    }

    /**
     * Leaves every field null for direct assignment.
     */
    public ElementInfo() {
    }
}
