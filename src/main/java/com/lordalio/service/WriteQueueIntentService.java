/*
 * An IntentService that handles each incoming intent on its worker thread by blocking for about
 * twenty seconds; the action constants name book and chapter events.
 */
package com.lordalio.service;

import android.app.IntentService;
import android.content.Intent;

public class WriteQueueIntentService extends IntentService{
	// 新建书籍事件
	public static final String ACTION_BOOK_CREATE = "book_create";
	// 删除书籍事件
	public static final String ACTION_BOOK_DELETE = "book_delete";
	// 更新书籍事件
	public static final String ACTION_BOOK_UPDATE = "book_update";
	
	public static final String ACTION_BOOK_UPLOADCOVER = "book_uploadcover";
	// 新建章节事件
	public static final String ACTION_CHAPTER_CREATE = "chapter_create";
	// 删除章节事件
	public static final String ACTION_CHAPTER_DELETE = "chapter_delete";

	private static final String SERVICE_NAME = WriteQueueIntentService.class.getName();
	
	// 构造方法必须
	public WriteQueueIntentService() {
		super(SERVICE_NAME);
	}
	


	@Override
	protected void onHandleIntent(Intent intent) {
		String signal = intent.getAction();
		//stop service
		if (signal != null && signal.equals("stop")) {
			stopSelf();
		}
		
		for(int i=0;i<20;i++){
			try {
				// An interrupt only prints the stack trace, and the loop goes on to its next
				// second.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
}
