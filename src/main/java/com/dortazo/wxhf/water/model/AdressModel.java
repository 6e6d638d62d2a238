/*
 * Holds one address string; it has no setter, so it is filled from outside this class's methods.
 */
package com.dortazo.wxhf.water.model;

/**
 * 户号对应的用户住址
 */
public class AdressModel {
	private String address;

	public String getAddress() {
		return address;
	}
}
