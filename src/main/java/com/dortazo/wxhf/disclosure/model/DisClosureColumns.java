/*
 * Holds the result of a column add: an error message that stays null until it is set, and a list
 * of detail entries, both reached through plain accessors.
 */
package com.dortazo.wxhf.disclosure.model;

import java.util.List;

public class DisClosureColumns {

	private String errormsg = null;
	private List<DisClosureAddColumn> detail;

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public List<DisClosureAddColumn> getDetail() {
		return detail;
	}

	public void setDetail(List<DisClosureAddColumn> detail) {
		this.detail = detail;
	}
}
