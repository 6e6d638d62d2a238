/*
 * Holds a parsed skin list result: the SkinImpl entries under "program" plus an error message,
 * both null until set.
 */
package com.dortazo.wxhf.mainPage;

import java.util.List;

public class SkinListImpl {

	private List<SkinImpl> program = null;
	private String errormessage = null;

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

	public List<SkinImpl> getProgram() {
		return program;
	}

	public void setProgram(List<SkinImpl> program) {
		this.program = program;
	}

}
