/*
 * Plain data holder for seven string fields of a server response, each with a getter and setter.
 * All fields start as empty strings, so getters return "" until set, though a setter can still
 * store null.
 */
package com.unionpay.upomp.bypay.other;

public class ResponseData {

	private String title = "";
	private String code = "";
	private String message = "";
	private String type = "";
	private String detail = "";
	private String reference = "";
	private String extra = "";
	/**
	 * The fields are initialised where they are declared, so the constructor has nothing to set.
	 */
	public ResponseData(){
	}
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}


	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
