/*
 * Card-picker button handler that copies the entries at the activity's static selectedIndex from
 * the parallel GlobalData arrays into the selected-card fields, then starts a CardSaveTask for the
 * activity.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;

public class CardSelectTaskListener implements DialogInterface.OnClickListener {

	final OnUserCardManageActivity activity;

	public CardSelectTaskListener(OnUserCardManageActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selection is copied before the task is created, so the task can read the chosen card
		// from GlobalData.
		GlobalData.selectedCardNo = GlobalData.cardNos[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedBankName = GlobalData.bankNames[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedCardType = GlobalData.cardTypes[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedPhone = GlobalData.phones[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedCardId  = GlobalData.cardIds[ OnUserCardManageActivity.selectedIndex];
		new CardSaveTask(activity).execute(new Integer[0]);
	}

}
