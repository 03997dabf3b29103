/*
 * Serializable Gson-mapped trace data: scene id, trace id and an extension string, read from the
 * keys scene_id, trace_id and trace_info.
 */
package com.lordalio.content.bean.book;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TraceInfo implements Serializable{

    /**
     * 场景id
     */
    @SerializedName("scene_id")
    public String sceneId;
    @SerializedName("trace_id")
    public String traceId;
    /**
     * 可拓展字段 当前页面如果有特殊数据需要埋点显示 可用此字段
     */
    @SerializedName("trace_info")
    public String traceInfo;
}
