// Stand-in for the Umeng update SDK (served by no registry): receives the result of an update check.
package com.mobclick.android;

public interface UmengUpdateListener {
	void onUpdateReturned(int status);
}
