/*
 * Carries a film comment submission result: errorMessage holds the failure text, and list holds
 * the new CommentNo; both stay null until filled.
 */
package com.dortazo.wxhf.movieticket.model;

/**
 * 影片短评提交结果：list.CommentNo 为新评论编号
 */
public class MovieCommentForFilmBaseModel {
	private String errorMessage;
	private CommentResult list;

	public String getErrorMessage() {
		return errorMessage;
	}

	public CommentResult getList() {
		return list;
	}

	public static class CommentResult {
		private String CommentNo;

		public String getCommentNo() {
			return CommentNo;
		}
	}
}
