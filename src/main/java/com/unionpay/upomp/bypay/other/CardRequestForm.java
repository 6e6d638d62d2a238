/*
 * Holds the fields of a card request form. Every string starts as "", so an unset field reads as
 * empty rather than null, while request stays null until setRequest is called. Only amount can be
 * read back here.
 */
package com.unionpay.upomp.bypay.other;

public class CardRequestForm {
   private String amount = "";
   private String bankName = "";
   private String cardNo = "";
   private String phone = "";
   private EmptyHolder request;
   private String remark = "";
   private String token = "";


   public String getAmount() {
      return this.amount;
   }

   public void setAmount(String amount) {
      this.amount = amount;
   }

   public void setBankName(String bankName) {
      this.bankName = bankName;
   }

   public void setCardNo(String cardNo) {
      this.cardNo = cardNo;
   }

   public void setPhone(String phone) {
      this.phone = phone;
   }

   public void setRemark(String remark) {
      this.remark = remark;
   }

   public void setRequest(EmptyHolder request) {
      this.request = request;
   }

   public void setToken(String token) {
      this.token = token;
   }
}
