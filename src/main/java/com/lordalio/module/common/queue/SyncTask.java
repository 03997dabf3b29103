/*
 * Holds the parameters of one deferred sync run, plus the key QueueTask compares to skip
 * duplicates in its waiting queue.
 */
package com.lordalio.module.common.queue;

import com.ixneren.gluepudding.util.encript.MD5Util;

public class SyncTask {

    // md5(syncType+dataType+id)
    private String key;
    private int syncType;
    private int subDataType;
    private long id;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getSyncType() {
        return syncType;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public int getSubDataType() {
        return subDataType;
    }

    public void setSubDataType(int subDataType) {
        this.subDataType = subDataType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Joins the fields with dashes before hashing, so syncType 2, subDataType 3 and id 0 give the
     * MD5 of "2-3-0"; it must run after the setters, as QueueTask does.
     */
    public void buildKey() {
        String str = String.valueOf(syncType) + "-" + String.valueOf(subDataType) + "-" + String.valueOf(id);
        str = MD5Util.md5(str);
        this.key = str;
    }

}
