/*
 * Null-tolerant status checks: a null task counts as finished, and as neither running nor pending.
 */
package com.dortazo.wxhf.util;

import android.os.AsyncTask;

/**
 * AsyncTask 状态判断，null 视为未执行。
 */
public class AsyncTaskUtil {

	/** 非执行中（已完成或未执行） */
	public static boolean isAsyncTaskFinished(AsyncTask<?, ?, ?> task) {
		// True for PENDING and FINISHED alike, so a created but unstarted task also counts as
		// finished.
		return task == null || task.getStatus() != AsyncTask.Status.RUNNING;
	}

	public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}

	public static boolean isAsyncTaskPending(AsyncTask<?, ?, ?> task) {
		return task != null && task.getStatus() == AsyncTask.Status.PENDING;
	}
}
