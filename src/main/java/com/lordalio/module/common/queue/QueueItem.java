/*
 * Holds one deferred write-queue request: its execution type, local id and queue subtype.
 * WriteQueueManager stores these while a non-silent task runs, and its timer later replays them
 * through enqueue.
 */
package com.lordalio.module.common.queue;

import com.ixneren.gluepudding.util.encript.MD5Util;

/**
 * 存储队列中的一组数据.
 * 
 */
public class QueueItem {
    /**
     * 执行类型
     */
    private int type;
    /**
     * 本地id
     */
    private long localId;
    /**
     * 队列类型
     */
    private int subType;

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public int getType() {
        return type;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getLocalId() {
        return localId;
    }
    
    public void computeKey(){
        // The hashed string joins the fields with hyphens in the order type, subType, localId,
        // e.g. type 2, subType 4, localId 15 gives "2-4-15".
        MD5Util.md5(this.type+"-"+this.subType+"-"+this.localId);
    }

}
