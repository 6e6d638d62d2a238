/*
 * Runs request tasks on a pool of 3 to 5 threads, where idle threads, core ones included, end
 * after 3 seconds.
 */
package com.unionpay.upomp.bypay.other;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetworkConnector {
   /**
    * PriorityBlockingQueue is unbounded and 5 is only its initial capacity, so extra tasks queue
    * rather than adding threads beyond the 3 core ones.
    */
   private BlockingQueue taskQueue = new PriorityBlockingQueue(5);
   private ThreadPoolExecutor executor;
   protected Context context;

   public NetworkConnector(Context context) {
      ThreadPoolExecutor.DiscardOldestPolicy policy = new ThreadPoolExecutor.DiscardOldestPolicy();
      ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 5, 3L, TimeUnit.SECONDS, this.taskQueue, policy);
      pool.allowCoreThreadTimeOut(true);
      this.executor = pool;
      this.context = context;
   }

   public void execute(CallbackTask task) {
      this.executor.execute(task);
   }
}
