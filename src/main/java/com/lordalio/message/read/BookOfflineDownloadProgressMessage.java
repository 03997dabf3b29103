/*
 * EventBus message with id BOOK_OFFLINE_DOWNLOAD_PROGRESS, carrying a Bundle of data. The Bundle
 * is stored and returned as passed.
 */
package com.lordalio.message.read;

import android.os.Bundle;

import com.lordalio.message.BaseMessage;
import com.lordalio.message.EventMessage;

public class BookOfflineDownloadProgressMessage extends BaseMessage {

	private Bundle data;

	public BookOfflineDownloadProgressMessage(Bundle data) {
		super(EventMessage.BOOK_OFFLINE_DOWNLOAD_PROGRESS);
		this.data = data;
	}

	public Bundle getData() {
		return data;
	}
}
