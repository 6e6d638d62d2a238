/*
 * Base class for background work that reports to an optional TaskCallback. call() notifies
 * onPrepare, runs the subclass's compute() when the shared static enabled flag is set, and then
 * reports either onSuccess with the result or onFinish with any thrown error. run() lets the same
 * task be handed to a thread or executor, printing any exception that escapes call().
 */
package com.unionpay.upomp.bypay.other;

import java.util.concurrent.Callable;

public abstract class CallbackTask implements Runnable,Callable
{
	/**
	 * Static and shared by every task: when false, call() skips compute() and reports onFinish
	 * with a null error instead of onSuccess.
	 */
	public static boolean enabled = true;
    protected TaskCallback listener;;
    /**
     * Only passed through to onFinish; call() itself never checks it.
     */
    public boolean cancelled;

    public CallbackTask(TaskCallback l)
    {
        listener = l;
    }

    /**
     * Computes the value returned from call(), which is also passed to
     * the onSuccess() callback.
     */
    public abstract Object compute();
	
    public Object call()
    {
    	Object obj = null;
    	try {
    		if (listener != null) {
    			listener.onPrepare(this);
    		}
    		if (enabled) {
    			obj = compute();
    		}
    		else {
    			listener.onFinish(this, enabled, cancelled, null);
    		}
    	}
        catch (Throwable e) {
        	if (listener != null) {
        		listener.onFinish(this, enabled, cancelled, e);
        	}
        	// A failure returns null, because obj is only assigned once compute() returns
        	// normally.
        	return obj;
        }
    	if (listener != null && enabled) {
    		listener.onSuccess(this, obj);
    	}
    	return obj;
    }

    public void run()
    {
    	try {
    		call();
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
