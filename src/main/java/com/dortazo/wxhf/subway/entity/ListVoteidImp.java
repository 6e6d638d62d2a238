/*
 * Parsed vote record: ids of all votes, question, digest, image, date, state and option list. Only
 * state has a setter, so it is the one field changed after parsing.
 */
package com.dortazo.wxhf.subway.entity;

import java.util.List;

/**
 * 投票活动：全部活动 id 列表（第一个为本活动）、问题、摘要、图片、日期、状态与选项。
 * 状态 1 可投票，2 已投票，3 已结束。
 */
public class ListVoteidImp {
	private String[] voteidlist;
	private String question;
	private String digest;
	private String imgsrc;
	private String date;
	/**
	 * Expected values are 1, 2 and 3 as in the class comment; nothing here checks the range.
	 */
	private int state;
	private List<voteitemImp> voteitem;

	public String[] getVoteidlist() {
		return voteidlist;
	}

	public String getQuestion() {
		return question;
	}

	public String getDigest() {
		return digest;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public String getDate() {
		return date;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<voteitemImp> getVoteitem() {
		return voteitem;
	}
}
