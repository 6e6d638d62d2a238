/*
 * One disclosure as received from the server, with every field held as a string. It is
 * Serializable so it can travel in an intent extra, for example to the edit screen. Its pictures
 * sit in four fixed fields, and getImgs gathers those into a list.
 */
package com.dortazo.wxhf.disclosure.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一条爆料；imgnum 为图片张数，img1-img4 为图片地址，status 为处理状态 "0"-"4"
 */
public class DisclosureModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String disclose_id;
	private String cateid;
	private String uid;
	private String uname;
	private String title;
	private String content;
	private String status;
	private String create_time;
	private String commentnum;
	private String imgnum;
	private String img1;
	private String img2;
	private String img3;
	private String img4;

	public String getDisclose_id() {
		return disclose_id;
	}

	public String getCateid() {
		return cateid;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public String getImgnum() {
		return imgnum;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	/** 非空的图片地址，按 img1-img4 的顺序 */
	public ArrayList<String> getImgs() {
		ArrayList<String> imgs = new ArrayList<String>();
		// TextUtils.isEmpty skips both null and empty slots. For example, img1 empty and img3 set
		// gives a one-element list holding img3. The result never has more than four entries.
		for (String img : new String[] { img1, img2, img3, img4 }) {
			if (!TextUtils.isEmpty(img)) {
				imgs.add(img);
			}
		}
		return imgs;
	}
}
