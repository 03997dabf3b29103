/*
 * Requests the splash advertisement through AdvertRequest each time it runs.
 */
package com.lordalio.module.common.task;

import com.lordalio.content.net.request.AdvertRequest;

public class BackgroundRequestTask implements Runnable {

	@Override
	public void run() {
		AdvertRequest.getInstance().requestSplashAdvert();
	}

}
