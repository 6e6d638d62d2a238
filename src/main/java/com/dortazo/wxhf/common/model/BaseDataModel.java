/*
 * Adds a typed payload to the status fields. Callers supply T through a TypeToken when parsing, as
 * TicketBuy does, because the erased generic type alone cannot tell Gson the element type.
 */
package com.dortazo.wxhf.common.model;

/**
 * 带数据的返回结构：{"errorCode":"0","errorMsg":"","data":...}
 */
public class BaseDataModel<T> extends BaseModel {
	private T data;

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
