/*
 * Plain holder for one exit: its ID, name and message text. All three are strings that start as
 * null and change only through the setters.
 */
package com.dortazo.wxhf.subway.entity;

public class ExitMessageImp {
	private String F_ExitID = null;
	private String F_ExitName = null;
	private String ExitMessage = null;
	public String getF_ExitID() {
		return F_ExitID;
	}
	public void setF_ExitID(String f_ExitID) {
		F_ExitID = f_ExitID;
	}
	public String getF_ExitName() {
		return F_ExitName;
	}
	public void setF_ExitName(String f_ExitName) {
		F_ExitName = f_ExitName;
	}
	public String getExitMessage() {
		return ExitMessage;
	}
	public void setExitMessage(String exitMessage) {
		ExitMessage = exitMessage;
	}


	
}
