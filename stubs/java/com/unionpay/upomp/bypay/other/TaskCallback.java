// Stand-in for the UnionPay UPOMP plug-in's task listener (served by no registry): told when a
// CallbackTask starts, succeeds or ends without a result.
package com.unionpay.upomp.bypay.other;

public interface TaskCallback {
	void onPrepare(CallbackTask task);

	void onSuccess(CallbackTask task, Object result);

	void onFinish(CallbackTask task, boolean enabled, boolean cancelled, Throwable error);
}
