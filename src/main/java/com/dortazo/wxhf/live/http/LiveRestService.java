/*
 * Fetches one page of comments for a program by posting a GetProgramComment request to
 * Constant.URL and parsing the JSON reply into a NewsCommentModel. The method builds the
 * parameters, makes one blocking call and returns the parsed model, or null when the request or
 * parsing fails.
 */
package com.dortazo.wxhf.live.http;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.news.model.NewsCommentModel;
import com.dortazo.wxhf.util.Constant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LiveRestService {

	private static final int CONNECTIMEOUT = 20000; 		 // 设置连接超时时间
	private static final int READTIMEOUT = 20000; 			 // 设置读数据超时时间

	/**
	 * Blocks on network I/O, so callers must run it off the UI thread; every failure is printed
	 * and turned into a null return rather than thrown.
	 */
	public static NewsCommentModel getLiveCommentList(String programid,String typeid,int cur_page,String page_size){
		NewsCommentModel CommentList =null ;
		try{
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "GetProgramComment");
			params.put("programid", programid);
			params.put("typeid", typeid);
			String page="";
			if (TextUtils.isEmpty(page+cur_page)) {
				 page="1";
			}else {
				// The page parameter is the decimal text of cur_page, e.g. 3 becomes "3".
				page=cur_page+"";
			}
			params.put("page",page);
			String pageSize="";
			// A null or empty page_size falls back to "10"; any other text, e.g. "20", is sent
			// unchanged.
			if(TextUtils.isEmpty(page_size))
			{
				pageSize="10";
			}else {
				pageSize=page_size;
			}
			params.put("pagesize",pageSize);
			String result = HttpClientPost.executePost(Constant.URL, params,CONNECTIMEOUT, READTIMEOUT,"2");
			// If parsing throws, the generic catch leaves CommentList null.
			CommentList = JSONUtils.fromJson(result, new TypeToken<NewsCommentModel>() {});
		}catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return CommentList;
	}

}
