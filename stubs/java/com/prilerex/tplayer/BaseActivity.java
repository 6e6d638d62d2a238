// Stand-in for the tplayer library's base screen (served by no registry): the app's base screen plus
// the player hooks. The codec download is not offered here: showDownialog only says the player is
// not available, so downloadComplete is never reached.
package com.prilerex.tplayer;

import android.widget.Toast;

public class BaseActivity extends com.dortazo.wxhf.common.BaseActivity {
	protected void downloadComplete() {
	}

	protected void showDownialog() {
		Toast.makeText(this, "播放器不可用", Toast.LENGTH_SHORT).show();
	}
}
