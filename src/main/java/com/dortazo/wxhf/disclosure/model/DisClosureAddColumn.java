/*
 * One disclosure type offered when posting: its id becomes a radio button's tag and its name the
 * label.
 */
package com.dortazo.wxhf.disclosure.model;

/**
 * 可发布爆料的栏目（类型）
 */
public class DisClosureAddColumn {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
