// Stand-in for the Baidu video player SDK (served by no registry): there is no player engine to set up.
package com.baidu.cyberplayer.sdk;

import android.content.Context;

public class BCyberPlayerFactory {
	public static void init(Context context) {
	}
}
