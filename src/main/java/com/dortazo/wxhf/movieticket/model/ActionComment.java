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
		private List<Comment> comment;

		public List<Comment> getComment() {
			return comment;
		}
	}

	public static class Comment {
	}
}
