/*
 * Models a page of cinema comments: the wrapper's list carries total and the comment entries, each
 * giving degree, text, time, nickname and head, all as strings.
 */
package com.dortazo.wxhf.movieticket.model;

import java.util.List;

/**
 * 影院评论（cinema/api QueryCommentByCinemaNum 的返回）：list.total 为总条数
 */
public class MovieQueryCommentByCinemaNumBaseModel {
	private QueryCommentByCinemaNum list;

	public QueryCommentByCinemaNum getList() {
		return list;
	}

	public static class QueryCommentByCinemaNum {
		/**
		 * A string, so any count comparison needs parsing first; it is read as given and never
		 * computed from comment.
		 */
		private String total;
		private List<Comment> comment;

		public String getTotal() {
			return total;
		}

		public List<Comment> getComment() {
			return comment;
		}

		public static class Comment {
			private String Degree;
			private String Content;
			private String Time;
			private String Nickname;
			private String Head;

			public String getDegree() {
				return Degree;
			}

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
}
