/*
 * Handler that copies the "time" string from each message's data bundle into the host's timeView,
 * skipping the update when that view is null.
 */
package com.unionpay.upomp.bypay.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class TimeHandler extends Handler {

	final TimeDisplayHost host;

	public TimeHandler(TimeDisplayHost host) {
		this.host = host;
	}

	@Override
	public void handleMessage(final Message m) {
		super.handleMessage(m);
		final Bundle bundle = m.getData();
		final String time = bundle.getString("time");

		if (host.timeView != null) {
			host.timeView.setText(time);
		}
	}
}
