/*
 * Looks up bank and card details for the card number typed on OnUserBindCardPanActivity.
 * onPreExecute shows a loading message on the UI thread. doInBackground runs queryBankInfo, which
 * sends a signed request through a NetworkConnector and polls the shared AppConfig.responseBody
 * until a reply arrives, the wait runs out or the request is cleared. onPostExecute passes the
 * BankInfoResult, or null on failure, to handleBankInfo, which switches the views and, on code
 * 0000, stores the card in AppConfig and starts a BankInfoTask.
 */
package com.unionpay.upomp.bypay.other;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.OnUserBindCardPanActivity;
import com.unionpay.upomp.bypay.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BankInfoQueryTask extends AsyncTask {
   final OnUserBindCardPanActivity activity;

   public BankInfoQueryTask(OnUserBindCardPanActivity activity) {
      this.activity = activity;
   }

   /**
    * Runs on the background thread and returns null on timeout or on an invalid reply;
    * handleBankInfo reports null as a link error.
    */
   protected BankInfoResult queryBankInfo(Integer... params) {
      // Spaces are stripped, so a number typed in groups such as "6222 0212 3456" is sent as
      // "622202123456".
      String input = OnUserBindCardPanActivity.getCardInput(this.activity).getText().toString().replace(" ", "");
      AppConfig.savedCardNo = input;
      String cardNo = AppConfig.savedCardNo != null && !AppConfig.savedCardNo.equals("") && (input == null || input.equals("")) ? AppConfig.savedCardNo : input;
      String phone = OnUserBindCardPanActivity.getPhoneInput(this.activity).getText().toString();
      // The phone number is sent only when the agreement box is checked; otherwise an empty string
      // takes its place.
      String phoneParam = !OnUserBindCardPanActivity.isAgreementChecked(this.activity) ? "" : phone;
      String body = Utils.encodeParams(cardNo.replace(" ", ""), phoneParam, AppConfig.publicKey);

      // If signing throws, the stack trace is printed and the unsigned encoded body is sent as it
      // is.
      try {
         body = Utils.signData(body);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Storing the request in AppConfig.pendingRequest lets the wait loop below tell a live
      // request from one that was cleared.
      RequestMessage request = AppConfig.pendingRequest = Utils.buildRequestMessage("aIFpfWl9aXllg2SIZIhohmiIaHtogmiFaH5peWh6aYJkh2l+aIdogmiIaIdpeWh6aYJpfGh+aHxpfml7aH5kh2h8aIhohmSIaXppg2iDaYJkiGaAaHppfWh+Z4BoemmCZIhofWh+aHpohWSHaHpofGl9aIJoiGiH", body);
      AppConfig.networkConnector = new NetworkConnector(AppConfig.appContext);
      AppConfig.networkConnector.execute(request);
      int attempts = 0;
      BankInfoResult result;

      // Wait for the response in 500 ms steps; give up when the request is cleared or after 240 waits
      while(AppConfig.responseBody == null && AppConfig.active) {
         // attempts runs from 0 to 240 inclusive, so at most 241 sleeps of 500 ms pass, about
         // 120.5 seconds, before the task gives up.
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

         // On giving up, the pending request is cleared and the time is stamped as minutes,
         // seconds and milliseconds, so 05:12.345 becomes "0512345".
         AppConfig.pendingRequest = null;
         AppConfig.lastTimestamp = (new SimpleDateFormat("mmssSSS")).format(new Date());
         result = null;
         return result;
      }

      // A reply that fails Utils.isResponseValid is dropped, and any other reply is parsed under
      // bankinfo_tag. responseBody is reset in both cases so the next task waits for a fresh
      // reply.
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
    * Runs on the UI thread and does nothing while exiting or when no activity is current. The
    * response code picks the branch: 0000 means success, 3022 brings up a session hint dialog, and
    * any other code shows the server message.
    */
   protected void handleBankInfo(BankInfoResult result) {
      if(!AppConfig.exiting) {
         Utils.hideProgress();
         if(AppConfig.currentActivity != null) {
            if(result == null) {
               Resources resources = AppConfig.currentActivity.getResources();
               String message = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_linkerror"));
               Utils.showMessage(0, message);
               Utils.dismissLoading();
               OnUserBindCardPanActivity.setErrorShown(this.activity, true);
               // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the error view and result
               // layout are shown and the input layout is hidden.
               OnUserBindCardPanActivity.getErrorView(this.activity).setVisibility(0);
               OnUserBindCardPanActivity.getInputLayout(this.activity).setVisibility(8);
               OnUserBindCardPanActivity.getResultLayout(this.activity).setVisibility(0);
               Utils.toggleViews(OnUserBindCardPanActivity.getInputLayout(this.activity), OnUserBindCardPanActivity.getResultLayout(this.activity));
            } else if(result.getResponseCode().equals("0000")) {
               OnUserBindCardPanActivity.setErrorShown(this.activity, false);
               OnUserBindCardPanActivity.getErrorView(this.activity).setVisibility(8);
               AppConfig.savedCardNo = result.getCardNo();
               AppConfig.savedBankCode = result.getBankCode();
               AppConfig.cardType = result.getCardType();
               // Card type code "00" is stored as credit card (信用卡), and every other code as debit
               // card (借记卡).
               AppConfig.savedCardType = AppConfig.cardType.equals("00") ? "信用卡" : "借记卡";
               // cardInfoLoaded is reset before BankInfoTask runs, so the next step loads its card
               // details anew.
               AppConfig.cardInfoLoaded = false;
               Utils.startNextStep();
               new BankInfoTask(this.activity).execute(new Integer[0]);
            } else if(result.getResponseCode().equals("3022")) {
               Resources resources = AppConfig.currentActivity.getResources();
               String title = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_error"));
               String hint = AppConfig.currentActivity.getResources().getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_sessionhint"));
               Utils.showAlertDialog(title, hint);
            } else {
               OnUserBindCardPanActivity.getInputLayout(this.activity).setVisibility(8);
               OnUserBindCardPanActivity.getResultLayout(this.activity).setVisibility(0);
               Utils.toggleViews(OnUserBindCardPanActivity.getInputLayout(this.activity), OnUserBindCardPanActivity.getResultLayout(this.activity));
               OnUserBindCardPanActivity.setErrorShown(this.activity, true);
               OnUserBindCardPanActivity.getErrorView(this.activity).setVisibility(0);
               Utils.showMessage(0, result.getMessage());
               Utils.dismissLoading();
            }
         }
      }

   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.queryBankInfo((Integer[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleBankInfo((BankInfoResult)result);
   }

   @Override
   protected void onPreExecute() {
      Resources resources = AppConfig.currentActivity.getResources();
      String message = resources.getString(Utils.getResourceId(Utils.resContext, "string", "upomp_bypay_splash_loading"));
      Utils.showMessage(2, message);
      Utils.dismissLoading();
   }
}
