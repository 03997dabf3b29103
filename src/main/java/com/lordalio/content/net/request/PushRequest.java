/*
 * Reports push events to the server. receivePush and openPush each send the push task id as
 * push_task_id, through requestSuccess, to their own endpoint. The shared instance is created
 * under the same double-checked pattern the other request classes use.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.network.ApiRequestBase;

import java.util.HashMap;

/**
 * 推送请求
 */
public class PushRequest extends ApiRequestBase {

    private static PushRequest instance;
    public static PushRequest getInstance(){
        // The outer check avoids locking once the instance exists, and the inner check tests again
        // under the lock before creating it.
        if(instance==null)
            synchronized (PushRequest.class) {
                if(instance==null)
                    instance = new PushRequest();
            }
        return instance;
    }
    private PushRequest(){
    }

    /**
     * 接收推送
     */
    public void receivePush(int taskId) throws ErrorMsgException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("push_task_id", String.valueOf(taskId));
        ServerRequestWrapper request = new ServerRequestWrapper();
        String url="http://i.storyapp.example/push/receive.json";
        request.setAction(url);
        request.setParams(params);
        // The boolean from requestSuccess is not used, so a failure reaches the caller only when
        // requestSuccess throws an ErrorMsgException.
        requestSuccess(request);
    }

    /**
     * 打开推送
     */
    public void openPush(int taskId) throws ErrorMsgException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("push_task_id", String.valueOf(taskId));
        ServerRequestWrapper request = new ServerRequestWrapper();
        String url="http://i.storyapp.example/push/open.json";
        request.setAction(url);
        request.setParams(params);
        requestSuccess(request);
    }
}
