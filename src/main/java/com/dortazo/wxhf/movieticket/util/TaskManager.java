/*
 * Holds a context and a Runnable; finishRunningTask runs the Runnable synchronously on the calling
 * thread.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Context;

public class TaskManager {

	private Context mContext;
	private Runnable runnable;

	public TaskManager(Context context, Runnable runnable) {
		this.mContext = context;
		this.runnable = runnable;
	}

	public void addRunningTask() {

	}

	public void finishRunningTask() {
		runnable.run();
	}
}
