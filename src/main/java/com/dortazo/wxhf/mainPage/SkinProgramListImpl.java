/*
 * Holds the parsed skin result for a program: background entries, icon entries and an error
 * message, each null until its setter runs. The icon entries use the SkinProgramIconImpl type that
 * SkinProgramIconCache stores.
 */
package com.dortazo.wxhf.mainPage;

import java.util.List;

public class SkinProgramListImpl {

	private List<SkinProgrambackgroundImpl> background = null;
	private List<SkinProgramIconImpl> icon = null;
	private String errormessage = null;

	public List<SkinProgrambackgroundImpl> getBackground() {
		return background;
	}

	public void setBackground(List<SkinProgrambackgroundImpl> background) {
		this.background = background;
	}

	public List<SkinProgramIconImpl> getIcon() {
		return icon;
	}

	public void setIcon(List<SkinProgramIconImpl> icon) {
		this.icon = icon;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}

}
