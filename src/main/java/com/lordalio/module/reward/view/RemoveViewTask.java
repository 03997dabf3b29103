package com.lordalio.module.reward.view;

/**
 * Runs on the layout's thread and removes the packet held by its listener.
 */
class RemoveViewTask implements Runnable {

	final RemoveOnEndListener listener;
	
	RemoveViewTask (RemoveOnEndListener listener){
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.layout.removeView(listener.packet);
	}

}
