/*
 * Models a comment page through BaseDataModel parameterised with NewsCommentList, which gives the
 * end flag and the list of top-level comments.
 */
package com.dortazo.wxhf.news.model;

import com.dortazo.wxhf.common.model.BaseDataModel;

import java.util.List;

/**
 * 评论列表：{"errorCode":"0","errorMsg":"","data":{"isend":0,"list":[{"id","uname","dateline","message","child":[...]}]}}
 */
public class NewsCommentModel extends BaseDataModel<NewsCommentModel.NewsCommentList> {

	public static class NewsCommentList {
		/** 1：已是最后一页 */
		private int isend;
		private List<CommentFirstItem> list;

		public int getIsend() {
			return isend;
		}

		public List<CommentFirstItem> getList() {
			return list;
		}

		/** 一条评论；child 为其下的回复 */
		public static class CommentFirstItem {
			private String id;
			private String uname;
			private String dateline;
			private String message;
			/**
			 * Replies use the same type, so a reply can hold replies of its own; the nesting is
			 * only as deep as the data makes it.
			 */
			private List<CommentFirstItem> child;

			public String getId() {
				return id;
			}

			public String getUname() {
				return uname;
			}

			public String getDateline() {
				return dateline;
			}

			public String getMessage() {
				return message;
			}

			public List<CommentFirstItem> getChild() {
				return child;
			}
		}
	}
}
