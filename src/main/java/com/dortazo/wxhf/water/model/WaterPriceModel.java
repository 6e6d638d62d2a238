/*
 * Holds one category of water charges as a name plus a list of name/value items, all strings. Both
 * classes declare getters only, so detail may be null when nothing has filled it.
 */
package com.dortazo.wxhf.water.model;

import java.util.List;

/**
 * 一类用水的收费标准：名称与各项价格（基本水价、附加费、水资源费、污水处理费、合计）
 */
public class WaterPriceModel {
	private String name;
	private List<Item> detail;

	public String getName() {
		return name;
	}

	public List<Item> getDetail() {
		return detail;
	}

	public static class Item {
		private String name;
		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
