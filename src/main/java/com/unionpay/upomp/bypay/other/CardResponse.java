/*
 * Carries the card type, response code, message and token of a card response. Each starts as "",
 * so a getter returns null only if a setter stored null.
 */
package com.unionpay.upomp.bypay.other;

public class CardResponse {
   private String cardType = "";
   private String responseCode = "";
   private String message = "";
   private String token = "";

   public String getCardType() {
      return this.cardType;
   }

   public String getMessage() {
      return this.message;
   }

   public String getResponseCode() {
      return this.responseCode;
   }

   public String getToken() {
      return this.token;
   }

   public void setCardType(String cardType) {
      this.cardType = cardType;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setResponseCode(String responseCode) {
      this.responseCode = responseCode;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
