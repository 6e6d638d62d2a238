/*
 * Read-only response holder with no setters. The single ad sits in the nested Ad type under the
 * field named list, even though it is one object and not a collection.
 */
package com.dortazo.wxhf.bus.model;

/**
 * 广告接口的返回：list 为当前广告（图片、链接及链接类型）
 */
public class BusAdModel {
	private Ad list;

	public Ad getList() {
		return list;
	}

	public static class Ad {
		private String image;
		private String url;
		/** "2" 时用外部浏览器打开链接 */
		private String type;

		public String getImage() {
			return image;
		}

		public String getUrl() {
			return url;
		}

		public String getType() {
			return type;
		}
	}
}
