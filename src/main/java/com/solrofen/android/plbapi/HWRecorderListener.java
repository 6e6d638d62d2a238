/*
 * HWRecorder callbacks: encoder ready, recording stopped, and non-zero encoder error codes.
 */
package com.solrofen.android.plbapi;

public interface HWRecorderListener {
		public void onRecordConnected();
		public void onRecordStoped();
		public void onRecordError(int err);
}
