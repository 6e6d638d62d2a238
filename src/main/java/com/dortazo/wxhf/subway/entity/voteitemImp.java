/*
 * One vote option. The count is kept as a string, and setNum is its only setter, so callers must
 * format any new count as text.
 */
package com.dortazo.wxhf.subway.entity;

/**
 * 投票选项：编号、名称与票数。
 */
public class voteitemImp {
	private String id;
	private String name;
	private String num;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
