/*
 * Converts JSON text into an object of the full generic type held by a TypeToken, e.g. new
 * TypeToken<List<Item>>(){}, using one shared Gson instance.
 */
package com.dortazo.wxhf.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 解析：按 TypeToken 给出的完整泛型类型把 JSON 文本转成对象。
 */
public class JSONUtils {

	private static final Gson GSON = new Gson();

	/** json 为 null 或空时返回 null；格式不符时抛出 JsonSyntaxException */
	public static <T> T fromJson(String json, TypeToken<T> token) throws Exception {
		return GSON.fromJson(json, token.getType());
	}
}
