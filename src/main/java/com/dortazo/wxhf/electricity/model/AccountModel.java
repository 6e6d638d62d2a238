/*
 * One bound account number from the account list in a JSON reply.
 */
package com.dortazo.wxhf.electricity.model;

/**
 * 绑定户号（电力、水务的 selectaccount 列表项）：{"account":"..."}
 */
public class AccountModel {
	private String account;

	public String getAccount() {
		return account;
	}
}
