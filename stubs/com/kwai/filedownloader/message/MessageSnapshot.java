/*
 * Stand-in for the Kwai ad SDK's download message (com.kwai.filedownloader.message.MessageSnapshot; internal to
 * a vendor library no registry serves): a snapshot of one download task's state, e() being its task id.
 */
package com.kwai.filedownloader.message;

public abstract class MessageSnapshot {

    private final int id;

    protected MessageSnapshot(int id) {
        this.id = id;
    }

    /** getId() */
    public int e() {
        return id;
    }
}
