/*
 * Routes android Messages to handlers registered per message code. Observers register a
 * HandlerFilterable under a what value. broadcast sends each of them its own copy, queued on that
 * handler's looper, where handleMessage forwards it to processMessage.
 */
package com.ixneren.gluepudding.core;

import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter {
	private static MessageCenter instance = null;
	private SparseArray<List<HandlerFilterable>> observerMap;
	
	public static MessageCenter getInstance(){
		if(instance ==null){
			instance = new MessageCenter();
		}
		return instance;
	}
	
	public MessageCenter(){
		// 20 is only the initial capacity; the array grows as more codes are registered.
		observerMap = new SparseArray<List<HandlerFilterable>>(20);
	}
	
	/**
	 * 添加监听事件
	 * @param msgwhat
	 * @param h
	 */
	synchronized public void addNewObserver(int msgwhat,HandlerFilterable h){
		List<HandlerFilterable> Observer_Handler = observerMap.get(msgwhat);
		if(Observer_Handler != null){
			// A handler added twice is stored twice and so receives every matching message twice.
			Observer_Handler.add(h);
		}else{
			Observer_Handler = new ArrayList<HandlerFilterable>();
			Observer_Handler.add(h);
			observerMap.put(msgwhat, Observer_Handler);
		}
	}

	/**
	 * 删除监听事件
	 * @param msgwhat
	 * @param h
	 */
	synchronized public void removeObserver(int msgwhat,HandlerFilterable h) {
		List<HandlerFilterable> Observer_Handler = observerMap.get(msgwhat);
		if (Observer_Handler != null) {
			Observer_Handler.remove(h);
		}
	}
	
	public void broadcast(int msgwhat,Object obj){
		Message msg = Message.obtain();
		msg.obj = obj;
		msg.what = msgwhat;
		broadcast(msg);
		// Recycling the original is possible because each handler was sent its own copy made by
		// Message.obtain(msg).
		msg.recycle();
	}
	
	synchronized public void broadcast(Message msg){
		List<HandlerFilterable> Observer_Handler = observerMap.get(msg.what);
		if(Observer_Handler != null){
			for(Handler handler : Observer_Handler){
				Message ms = Message.obtain(msg);
				ms.setTarget(handler);
				handler.sendMessage(ms);
			}
		}
	}
	
	synchronized public void clear() {
		observerMap.clear();
	}
	
	public static abstract class HandlerFilterable extends Handler{
		
		public abstract void processMessage(Message msg);

		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
			super.handleMessage(msg);
		}
		
	}
}
