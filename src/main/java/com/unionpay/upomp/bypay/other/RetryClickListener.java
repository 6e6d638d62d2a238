/*
 * Dialog button handler that reruns OnUserCardManageActivity.AsyncClass for the host
 * CardSaveTask's activity with no parameters, then dismisses the dialog.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;

class RetryClickListener implements DialogInterface.OnClickListener
{
  final CardSaveTask host;

  RetryClickListener(CardSaveTask host)
  {
    this.host = host;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    OnUserCardManageActivity.AsyncClass task = new OnUserCardManageActivity.AsyncClass(this.host.activity);
    Integer[] params = new Integer[0];
    task.execute(params);
    dialog.dismiss();
  }
}
