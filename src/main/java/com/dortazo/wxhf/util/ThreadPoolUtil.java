/*
 * Runs background tasks on four shared non-daemon threads; further tasks wait in the queue until a
 * thread is free.
 */
package com.dortazo.wxhf.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务的公用线程池。
 */
public class ThreadPoolUtil {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

	public static void start(Runnable task) {
		POOL.execute(task);
	}
}
