/*
 * Checks the card number entered on PayMainActivity before payment. On the background thread,
 * queryCardInfo sends the signed card query through a NetworkConnector and polls
 * AppConfig.responseBody in 500 ms steps, returning a BankInfoResult or null. On the UI thread,
 * handleCardInfo turns code 0000 into AppConfig card fields, marks the user in the settings file
 * and chains a PayConfirmTask. Code 3022 brings up a session hint dialog, while other codes or
 * null show an error with the input layout hidden. The request, the reply and the card fields are
 * shared with other tasks through AppConfig static fields.
 */
package com.unionpay.upomp.bypay.other;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.PayMainActivity;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CardInfoQueryTask extends AsyncTask {
   final PayMainActivity activity;

   public CardInfoQueryTask(PayMainActivity activity) {
      this.activity = activity;
   }

   protected BankInfoResult queryCardInfo(Integer... params) {
      String input = PayMainActivity.getCardInput(this.activity).getText().toString();
      String cardNo;
      // An empty field falls back to the last card number used. A typed number has its spaces
      // stripped and is kept as both cardNo and lastCardNo.
      if(input.equals("")) {
         cardNo = AppConfig.lastCardNo.replace(" ", "");
      } else {
         cardNo = input.replace(" ", "");
         AppConfig.cardNo = cardNo;
         AppConfig.lastCardNo = cardNo;
      }

      String phone = PayMainActivity.getPhoneInput(this.activity).getText().toString();
      // The phone number goes into the body only when the agreement box is checked.
      String body = Utils.encodeParams(cardNo, !PayMainActivity.isAgreementChecked(this.activity) ? "" : phone, AppConfig.publicKey);

      // If signing throws, the unsigned encoded body is sent as it is.
      try {
         body = Utils.signData(body);
      } catch (Exception e) {
         e.printStackTrace();
      }

      RequestMessage request = AppConfig.pendingRequest = Utils.buildRequestMessage("aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH", body);
      AppConfig.networkConnector = new NetworkConnector(AppConfig.appContext);
      AppConfig.networkConnector.execute(request);
      int attempts = 0;
      BankInfoResult result;

      // Wait for the response in 500 ms steps; give up when the request is cleared or after 240 waits
      while(AppConfig.responseBody == null && AppConfig.active) {
         // attempts runs from 0 to 240 inclusive, so the wait lasts at most 241 sleeps, about
         // 120.5 seconds.
         if(AppConfig.pendingRequest != null && attempts <= 240) {
            ++attempts;

            try {
               Thread.sleep(500L);
               continue;
            } catch (InterruptedException e) {
               e.printStackTrace();
               continue;
            }
         }

         // Giving up clears the pending request and stamps the time as mmssSSS, so 05:12.345
         // becomes "0512345".
         AppConfig.pendingRequest = null;
         AppConfig.lastTimestamp = (new SimpleDateFormat("mmssSSS")).format(new Date());
         result = null;
         return result;
      }

      // An invalid reply is dropped and responseBody is reset in both branches, so the next task
      // does not read this reply.
      if(AppConfig.responseBody != null && !Utils.isResponseValid(AppConfig.responseBody)) {
         AppConfig.responseBody = null;
         result = null;
      } else {
         RequestSender.tag = "bankinfo_tag";
         result = ((ResponseParser)RequestSender.parse(AppConfig.responseBody, new ResponseParser())).toBankInfoResult();
         AppConfig.responseBody = null;
      }

      return result;
   }

   /**
    * Acts only while not exiting, while active and while an activity is current.
    */
   protected void handleCardInfo(BankInfoResult result) {
      boolean exiting = AppConfig.exiting;
      if(!exiting) {
         boolean active = AppConfig.active;
         if(active) {
            if(AppConfig.currentActivity != null) {
               if(result == null) {
                  Resources resources = AppConfig.currentActivity.getResources();
                  String message = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_linkerror"));
                  Utils.showMessage(0, message);
                  Utils.dismissLoading();
                  // Visibility 8 hides the input layout and 0 shows the result layout.
                  PayMainActivity.getInputLayout().setVisibility(8);
                  PayMainActivity.getResultLayout().setVisibility(0);
                  Utils.toggleViews(PayMainActivity.getInputLayout(), PayMainActivity.getResultLayout());
               } else if(result.getResponseCode().equals("0000")) {
                  AppConfig.cardNo = result.getCardNo();
                  AppConfig.bankCode = result.getBankCode();
                  // Codes 00, 01 and 02 become credit, debit and stored-value card. isPrepaid is
                  // set only for 01 (false) and 02 (true), so credit and unknown cards keep the
                  // previous value.
                  if(result.getCardType().equals("00")) {
                     AppConfig.cardType = "信用卡";
                  } else if(result.getCardType().equals("01")) {
                     AppConfig.cardType = "借记卡";
                     AppConfig.isPrepaid = false;
                  } else if(result.getCardType().equals("02")) {
                     AppConfig.cardType = "储值卡";
                     AppConfig.isPrepaid = true;
                  } else {
                     AppConfig.cardType = "未知卡";
                  }

                  // After a successful query, the "user" setting is written as "true" in
                  // AppConfig.settingsFile.
                  Utils.saveSetting(AppConfig.settingsFile, "user", "true");
                  PayMainActivity.getAmountInput(this.activity).getText().toString();
                  Utils.startNextStep();
                  // PayConfirmTask continues the payment using the card fields just stored.
                  PayConfirmTask task = new PayConfirmTask(this.activity);
                  Integer[] params = new Integer[0];
                  task.execute(params);
               } else if(result.getResponseCode().equals("3022")) {
                  Resources resources = AppConfig.currentActivity.getResources();
                  String title = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_error"));
                  String hint = AppConfig.currentActivity.getResources().getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_sessionhint"));
                  Utils.showAlertDialog(title, hint);
               } else {
                  PayMainActivity.getInputLayout().setVisibility(8);
                  PayMainActivity.getResultLayout().setVisibility(0);
                  Utils.toggleViews(PayMainActivity.getInputLayout(), PayMainActivity.getResultLayout());
                  PayMainActivity.setErrorShown(this.activity, true);
                  PayMainActivity.getErrorView(this.activity).setVisibility(0);
                  Utils.showMessage(0, result.getMessage());
                  Utils.dismissLoading();
               }
            }
         }
      }

   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.queryCardInfo((Integer[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleCardInfo((BankInfoResult)result);
   }

   @Override
   protected void onPreExecute() {
      Resources resources = AppConfig.currentActivity.getResources();
      String message = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_splash_loading"));
      Utils.showMessage(2, message);
      Utils.dismissLoading();
   }
}
