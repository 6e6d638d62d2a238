/*
 * Binds the card held in AppConfig to the current user from AuthBindCardActivity. On the
 * background thread, bindBankCard gathers the expiry date and CVN2 for a credit card, or the
 * encrypted PIN for other cards. It then builds the bind body and sends it through
 * Utils.sendRequest. On the UI thread, handleBindResult copies the card into AppConfig's saved
 * fields and opens OnUserBindCardResultActivity on code 0000, shows a session hint on 3022, and
 * shows an error message on any other code. A null result, from a failed PIN encryption or from no
 * reply, is reported as a link error.
 */
package com.unionpay.upomp.bypay.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.unionpay.upomp.bypay.activity.AuthBindCardActivity;
import com.unionpay.upomp.bypay.activity.OnUserBindCardResultActivity;
import com.unionpay.upomp.bypay.util.Utils;

public class BindCardTask extends AsyncTask {
   final AuthBindCardActivity activity;

   public BindCardTask(AuthBindCardActivity activity) {
      this.activity = activity;
   }

   /**
    * Returns null when PIN encryption fails or when Utils.sendRequest yields no parser.
    */
   protected DeviceRequestData bindBankCard(Integer... params) {
      DeviceRequestData result = null;
      // Clearing the three credential fields first keeps values from an earlier attempt out of
      // this request; the branch not taken leaves its fields empty.
      AppConfig.encryptedPin = "";
      AppConfig.expiryDate = "";
      AppConfig.cvn2 = "";
      String input;
      if(AppConfig.cardType.equals("信用卡")) {
         // The expiry is the selected month followed by the last two digits of the year, so month
         // "08" with year "2027" gives "0827". The year needs at least two characters or substring
         // throws.
         StringBuilder expiry = (new StringBuilder(String.valueOf(AppConfig.expiryMonths[AppConfig.expiryMonthIndex]))).append(AppConfig.expiryYear.substring(2));
         AppConfig.expiryDate = expiry.toString();
         input = AuthBindCardActivity.getCvn2Input(this.activity).getText().toString();
         AppConfig.cvn2 = input;
      } else {
         // The raw PIN is held only briefly, then replaced by its encryption with the card number
         // and AppConfig.cryptoKey.
         input = AuthBindCardActivity.getPinInput(this.activity).getText().toString();
         AppConfig.encryptedPin = input;

         try {
            String pin = AppConfig.encryptedPin;
            String cardNo = AppConfig.cardNo;
            String key = AppConfig.cryptoKey;
            String encrypted = EncryptUtil.encrypt(pin, cardNo, key);
            AppConfig.encryptedPin = encrypted;
         } catch (Exception e) {
            e.printStackTrace();
            // On encryption failure the PIN is cleared and null is returned without anything being
            // sent.
            AppConfig.encryptedPin = "";
            return result;
         }
      }

      // Maps the display card type back to its wire code: credit is 00, debit 01 and stored-value
      // 02. Any other type sends an empty code.
      String cardTypeCode = "";
      if(AppConfig.cardType.equals("信用卡")) {
         cardTypeCode = "00";
      } else if(AppConfig.cardType.equals("借记卡")) {
         cardTypeCode = "01";
      } else if(AppConfig.cardType.equals("储值卡")) {
         cardTypeCode = "02";
      }

      String tag = "bindbankcard_tag";
      String body = Utils.buildBindBody(AppConfig.encryptedPin, AppConfig.userId, AppConfig.cardNo, cardTypeCode, AppConfig.expiryDate, AppConfig.cvn2);
      ResponseParser parser = Utils.sendRequest(tag, body);
      // Clears the shared reply so that a later task does not read this one.
      AppConfig.responseBody = null;
      if(parser != null) {
         result = parser.toBindCardResult();
      }

      return result;
   }

   /**
    * Skipped while exiting, while inactive or when no activity is current.
    */
   protected void handleBindResult(DeviceRequestData result) {
      super.onPostExecute(result);
      if(!AppConfig.exiting) {
         Utils.hideProgress();
         if(AppConfig.active && AppConfig.currentActivity != null) {
            if(result == null) {
               Resources resources = AppConfig.currentActivity.getResources();
               Context resContext = Utils.resContext;
               String message = resources.getString(Utils.getResourceId(resContext, "string", "upomp_bypay_linkerror"));
               Utils.showMessage(0, message);
               Utils.dismissLoading();
            } else if(result.getSignature().equals("0000")) {
               if(result.getNonce().equals("00")) {
                  Resources resources = this.activity.getResources();
                  Context resContext = Utils.resContext;
                  String message = resources.getString(Utils.getResourceId(resContext, "string", "upomp_bypay_debitcard"));
                  AppConfig.successMessage = message;
               } else {
                  Resources resources = this.activity.getResources();
                  Context resContext = Utils.resContext;
                  String message = resources.getString(Utils.getResourceId(resContext, "string", "upomp_bypay_creditcard"));
                  AppConfig.successMessage = message;
               }

               // The newly bound card becomes the saved card, so it can be read later from the
               // saved* fields.
               String bankCode = AppConfig.bankCode;
               AppConfig.savedBankCode = bankCode;
               String cardType = AppConfig.cardType;
               AppConfig.savedCardType = cardType;
               String cardNo = AppConfig.cardNo;
               AppConfig.savedCardNo = cardNo;
               String phone = AppConfig.phone;
               AppConfig.savedPhone = phone;
               AppConfig.bindSuccess = true;
               AppConfig.resultCode = 1;
               Resources resources = this.activity.getResources();
               Context resContext = Utils.resContext;
               String resultMessage = resources.getString(Utils.getResourceId(resContext, "string", "upomp_bypay_bindcard_win"));
               AppConfig.resultMessage = resultMessage;
               AppConfig.resultShown = true;
               Intent intent = new Intent();
               Context appContext = AppConfig.appContext;
               intent.setClass(appContext, OnUserBindCardResultActivity.class);
               // The result screen is started before the current activity finishes.
               Activity current = AppConfig.currentActivity;
               current.startActivity(intent);
               AppConfig.currentActivity.finish();
            } else if(result.getSignature().equals("3022")) {
               Resources errorResources = AppConfig.currentActivity.getResources();
               Context errorContext = Utils.resContext;
               String title = errorResources.getString(Utils.getResourceId(errorContext, "string", "upomp_bypay_error"));
               Resources hintResources = AppConfig.currentActivity.getResources();
               Context hintContext = Utils.resContext;
               String hint = hintResources.getString(Utils.getResourceId(hintContext, "string", "upomp_bypay_sessionhint"));
               Utils.showAlertDialog(title, hint);
            } else {
               // Joins the encrypted data and the code with a bar, so data "abc" with code "1021"
               // shows "abc|1021".
               StringBuilder builder = (new StringBuilder(String.valueOf(result.getEncryptedData()))).append("|").append(result.getSignature());
               String message = builder.toString();
               Utils.showMessage(0, message);
               Utils.dismissLoading();
            }
         }
      }

   }

   @Override
   protected Object doInBackground(Object[] params) {
      return this.bindBankCard((Integer[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleBindResult((DeviceRequestData)result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      AppConfig.lastAction = "payit";
      Resources resources = AppConfig.currentActivity.getResources();
      Context resContext = Utils.resContext;
      String message = resources.getString(Utils.getResourceId(resContext, "string", "upomp_bypay_splash_loading"));
      Utils.showMessage(2, message);
      Utils.dismissLoading();
   }
}
