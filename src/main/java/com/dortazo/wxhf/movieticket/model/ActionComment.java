/*
 * Holds the comments of one event: a CommentList with a total and the Comment items, each with
 * content, time, nickname and head.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 活动评论（cinema/api QueryCommentByActionId / CommentForAction 的返回）
 */
public class ActionComment {
	private CommentList list;

	public CommentList getList() {
		return list;
	}

	public static class CommentList {
		/**
		 * total is a String and nothing checks it against the list size, so parse it before
		 * counting with it.
		 */
		private String total;
		private List<Comment> comment;

		public String getTotal() {
			return total;
		}

		public List<Comment> getComment() {
			return comment;
		}
	}

	public static class Comment {
		private String Content;
		private String Time;
		private String Nickname;
		private String Head;

		public String getContent() {
			return Content;
		}

		public String getTime() {
			return Time;
		}

		public String getNickname() {
			return Nickname;
		}

		public String getHead() {
			return Head;
		}
	}
}
