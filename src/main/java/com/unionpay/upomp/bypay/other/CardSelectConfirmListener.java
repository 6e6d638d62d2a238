/*
 * Confirm-button handler for the card picker. It copies the card number, bank name, card type,
 * phone and card id at the activity's static selectedIndex from the parallel GlobalData arrays
 * into the GlobalData selected fields, then starts a CardManageTask for the activity.
 */
package com.unionpay.upomp.bypay.other;

import android.content.DialogInterface;

import com.unionpay.upomp.bypay.activity.OnUserCardManageActivity;

public class CardSelectConfirmListener implements DialogInterface.OnClickListener {

	final OnUserCardManageActivity activity;

	public CardSelectConfirmListener(OnUserCardManageActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// All five arrays must hold at least selectedIndex + 1 entries, or this throws
		// ArrayIndexOutOfBoundsException before the task starts.
		GlobalData.selectedCardNo = GlobalData.cardNos[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedBankName = GlobalData.bankNames[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedCardType = GlobalData.cardTypes[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedPhone = GlobalData.phones[OnUserCardManageActivity.selectedIndex];
		GlobalData.selectedCardId = GlobalData.cardIds[OnUserCardManageActivity.selectedIndex];
		new CardManageTask(activity).execute(new Integer[0]);
	}

}
