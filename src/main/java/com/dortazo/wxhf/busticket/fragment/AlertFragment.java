/*
 * Shows a titled message through the static showAlert helpers, which set fields on a new instance
 * and then call show. onCreateDialog builds the dialog from those fields. Without a listener it is
 * a one-button notice. With one, it offers OK and Cancel, and each calls back.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.dortazo.wxhf.R;

/**
 * 提示框；有监听时带确定、取消两个按钮
 */
public class AlertFragment extends DialogFragment {
	public interface DialogClickListener {
		public void doPositiveClick();

		public void doNegativeClick();
	}

	private String title;
	private String msg;
	private DialogClickListener listener;

	public static void showAlert(FragmentManager manager, String title, String msg) {
		// A null listener gives the single OK button, which only dismisses.
		showAlert(manager, title, msg, null);
	}

	public static void showAlert(FragmentManager manager, String title, String msg, DialogClickListener listener) {
		AlertFragment alert = new AlertFragment();
		alert.title = title;
		alert.msg = msg;
		alert.listener = listener;
		// Every alert uses the same tag.
		alert.show(manager, "bus_tickets_alert");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(msg);
		builder.setPositiveButton(R.string.bus_tickets_alert_ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener, OK just closes the dialog.
				if (listener != null)
					listener.doPositiveClick();
			}
		});
		// The Cancel button is added only when there is a listener to receive its click.
		if (listener != null) {
			builder.setNegativeButton(R.string.bus_tickets_alert_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.doNegativeClick();
				}
			});
		}
		return builder.create();
	}
}
