/*
 * One page of comments read from the server. The last-page flag and the list sit at the top level.
 * Each Comment nests its replies in child, so a main comment and its replies form a two-level
 * tree. Only Comment is Serializable, so single comments can be passed on, but a whole page
 * cannot.
 */
package com.dortazo.wxhf.disclosure.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一页评论：isend 为 1 表示最后一页
 */
public class DisclosureComment {
	private int isend;
	private ArrayList<Comment> list;

	public int getIsend() {
		return isend;
	}

	public ArrayList<Comment> getList() {
		return list;
	}

	/**
	 * 一条评论；topid 为 "0" 的是主评论，child 为其回复
	 */
	public static class Comment implements Serializable {
		private static final long serialVersionUID = 1L;
		private String cid;
		private String uid;
		private String uname;
		private String message;
		private String dateline;
		private String topid;
		private ArrayList<Comment> child;

		public String getCid() {
			return cid;
		}

		public String getUid() {
			return uid;
		}

		public String getUname() {
			return uname;
		}

		public String getMessage() {
			return message;
		}

		public String getDateline() {
			return dateline;
		}

		public String getTopid() {
			return topid;
		}

		public ArrayList<Comment> getChild() {
			return child;
		}
	}
}
