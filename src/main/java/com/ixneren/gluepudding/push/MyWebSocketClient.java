package com.ixneren.gluepudding.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import jp.a840.websocket.HttpHeader;
import jp.a840.websocket.WebSocket;
import jp.a840.websocket.WebSockets;
import jp.a840.websocket.exception.WebSocketException;
import jp.a840.websocket.frame.Frame;
import jp.a840.websocket.handler.WebSocketHandler;

/**
 * Wraps one WebSocket. connect() blocks in the socket's read loop, so it runs on a thread of its
 * own; sends and the close run on the HandlerThread. Callbacks are relayed to the thread that built
 * the client.
 */
public class MyWebSocketClient {
    private WebSocket connection = null;
    private HttpHeader httpHeader=null;
    private WebSocketHandler webSocketHandler=null;
    private String url;
    private static MyWebSocketClient instance;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Handler mMainHandler;

    public MyWebSocketClient(String wsurl,WebSocketHandler listener, HttpHeader header){
        this.httpHeader=header;
        this.webSocketHandler=listener;
        this.url=wsurl;
        mHandlerThread=new HandlerThread("websocket-thread");
        mHandlerThread.start();
        mHandler=new Handler(mHandlerThread.getLooper());
        // Looper.myLooper() takes the looper of the constructing thread, so the constructor must
        // run on a thread that has a looper. All webSocketHandler callbacks arrive on that thread.
        mMainHandler=new Handler(Looper.myLooper());
    }
    /**
     * Each call replaces the shared instance. A previous instance that is still connected gets its
     * close queued on its own thread first. Returns null if anything here throws.
     */
    public static MyWebSocketClient getInstance(String wsurl,WebSocketHandler listener, HttpHeader header){
        try {
            if (instance!=null && instance.isConnected())instance.close();
            else if (instance!=null)instance.mHandlerThread.quit();
            instance=new MyWebSocketClient(wsurl, listener, header);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
           return null;
        }
    }

    public void connect(){
        // The connection and its read loop run on a thread of their own, off the calling thread
        // and off mHandler, which stays free for send and close while the socket is open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Each callback is re-posted to mMainHandler, so webSocketHandler runs on the
                    // constructing thread. Posting through one queue keeps callbacks in arrival
                    // order.
                    WebSocketHandler listener = new WebSocketHandler() {
                        @Override
                        public void onOpen(final WebSocket socket) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webSocketHandler.onOpen(socket);
                                }
                            });
                        }

                        @Override
                        public void onMessage(final WebSocket socket,final Frame frame) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webSocketHandler.onMessage(socket,frame);
                                }
                            });
                        }

                        @Override
                        public void onError(final WebSocket socket,final WebSocketException e) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webSocketHandler.onError(socket,e);
                                }
                            });
                        }

                        @Override
                        public void onClose(final WebSocket socket) {
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webSocketHandler.onClose(socket);
                                }
                            });
                        }
                    };

                    // connection stays null until this task runs, so isConnected() returns false
                    // and send(String) drops its text before then.
                    connection = WebSockets.create(url,listener);
                    connection.setRequestHeader(httpHeader);
                    connection.connect();
                    connection.close();
                }catch (Exception ex){
                    Log.v("PushWorker", "MyWebSocketClient  connect() -" + ex.getMessage());
                }

            }
        }, "websocket-connect").start();

    }

    /**
     * Queued on the HandlerThread, so sends go out in order while connect()'s read loop runs. Any
     * exception, including a null connection, is only logged.
     */
    public void send(final Frame frame){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    connection.send(frame);
                }catch (Exception ex){
                    Log.v("PushWorker", "MyWebSocketClient send(final Frame frame)  - " + ex.getMessage());
                }

            }
        });
    }
    public void send(final String text)  throws WebSocketException{
       // The frame is built on the caller's thread. If connection is still null, nothing is queued
       // and no error is raised.
       if (connection!=null)send(connection.createFrame(text));
    }


    public boolean isConnected(){
        if (connection==null)return false;
        return connection.isConnected();
    }

    /**
     * The close is queued behind any pending send tasks.
     */
    public void close(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connection!=null)connection.close();
                mHandlerThread.quit();
            }
        });
    }
}
