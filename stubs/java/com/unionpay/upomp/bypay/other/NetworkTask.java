// Stand-in for the UnionPay UPOMP plug-in's base of network requests (served by no registry).
package com.unionpay.upomp.bypay.other;

public abstract class NetworkTask extends CallbackTask {
	public NetworkTask(TaskCallback callback) {
		super(callback);
	}
}
