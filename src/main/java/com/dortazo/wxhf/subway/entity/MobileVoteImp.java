/*
 * Reply to a vote submission; callers compare result with "success".
 */
package com.dortazo.wxhf.subway.entity;

/**
 * 提交投票的应答："success" 为成功。
 */
public class MobileVoteImp {
	private String result;

	public String getResult() {
		return result;
	}
}
