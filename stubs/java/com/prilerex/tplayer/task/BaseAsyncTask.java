// Stand-in for the tplayer library's task base (served by no registry): execute() runs
// taskExecuteCode on a worker thread, then onTaskCompleted (or onTaskCancelled once cancelled) on
// the main thread. mErrorID 0 means success; subclasses report progress every mProgressInterval ms.
package com.prilerex.tplayer.task;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseAsyncTask {
	protected int mErrorID = 0;
	protected volatile boolean mIsCancelled = false;
	protected long mProgressInterval = 1000;

	protected abstract void taskExecuteCode();

	public void execute() {
		new Thread(new Runnable() {
			public void run() {
				taskExecuteCode();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (mIsCancelled) {
							onTaskCancelled();
						} else {
							onTaskCompleted();
						}
					}
				});
			}
		}).start();
	}

	protected void onTaskCompleted() {
	}

	protected void onTaskCancelled() {
	}

	protected void onPostProgress() {
	}

	public void cancel() {
		mIsCancelled = true;
	}

	public void destroy() {
	}
}
