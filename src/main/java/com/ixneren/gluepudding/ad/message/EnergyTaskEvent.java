/*
 * Carries one of the TASK_ codes plus data for it; which extra fields are filled depends on the
 * constructor used, and the book id is only set through its setter.
 */
package com.ixneren.gluepudding.ad.message;

import android.content.Context;

public class EnergyTaskEvent {

    private String mBookId;

    /**
     * 任务数据
     */
    private int mTask;
    private Context mContext;

    /**
     * 标识：开始阅读
     */
    public static final int TASK_LOAD = 1;

    /**
     * 标识：一章阅读完毕
     */
    public static final int TASK_FINISH = 2;

    /**
     * 标识：取消阅读任务
     */
    public static final int TASK_CANCLE = 3;
    /**
     * 标识：广告关闭
     */
    public static final int TASK_AD_CLOSED = 4;
    /**
     * 标识：广告开始
     */
    public static final int TASK_AD_SRART = 5;
    /**
     * 标识：消耗能量值
     */
    public static final int TASK_CONSUME_ENERGY = 6;

    private String mChapterId;

    /**
     * Leaves the chapter id and book id null.
     */
    public EnergyTaskEvent(int task, Context context) {
        super();
        this.mContext = context;
        this.mTask = task;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Meant to hold one of the TASK_ constants, 1 to 6, though the constructors accept any int.
     */
    public int getTask() {
        return mTask;
    }

    public String getmBookId() {
        return mBookId;
    }

    public String getmChapterId() {
        return mChapterId;
    }

    public void setmBookId(String mBookId) {
        this.mBookId = mBookId;
    }

    public void setmChapterId(String mChapterId) {
        this.mChapterId = mChapterId;
    }

    /**
     * Leaves the Context null, so getContext returns null for events built this way.
     */
    public EnergyTaskEvent(int task, String chapterId) {
        super();

        this.mTask = task;
        this.mChapterId = chapterId;
    }

}
