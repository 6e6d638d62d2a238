/*
 * Shows a message with a cancel button; the button broadcasts a cancel request and then closes the
 * dialog.
 */
package com.dortazo.wxhf.gamecenter.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;

public class GameCenterLoadingDialog extends Dialog {

	public GameCenterLoadingDialog(final Context context, String str) {
		super(context, R.style.NEWTheme_pfDialog);
		this.setContentView(R.layout.game_center_loading_dialog_layout);
		TextView contextTextView = (TextView) this
				.findViewById(R.id.ui_poplur_progressText);
		contextTextView.setText(str);
		Button cancleBtn = (Button) this
				.findViewById(R.id.ui_poplur_progressButton);
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Listeners for the CANCLECONN action get the broadcast with a CLICK extra and can
				// stop the pending work. The dialog is dismissed only after sending.
				Intent intent = new Intent();
				intent.setAction("CANCLECONN");
				intent.putExtra("CLICK", "取消");
				context.sendBroadcast(intent);
				GameCenterLoadingDialog.this.dismiss();
			}
		});
	}
}
