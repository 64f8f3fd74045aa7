/*
 * Runnable that runs the subclass's doWork and can carry a tag.
 */
package com.wellara.gamestreaming.common.task;

public abstract class BaseTask implements Runnable {
	protected Object tag = null;
	
	@Override
	public void run() {
		doWork();
	}
	
	public abstract void doWork();
}
