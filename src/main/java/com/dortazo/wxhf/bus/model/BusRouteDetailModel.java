/*
 * Mutable plan object built through setters and handed on whole, which is why it is Serializable
 * with a fixed serialVersionUID. Every field, including whatever list is passed to setSteps, must
 * itself be serializable for that to work. distance has a setter but no getter, so nothing in this
 * type reads it back.
 */
package com.dortazo.wxhf.bus.model;

import java.io.Serializable;
import java.util.List;

/**
 * 换乘方案：起终点名称与坐标("经度,纬度")、线路内容(线路名以"_"相连)、描述、用时(分钟)、距离及各步骤
 */
public class BusRouteDetailModel implements Serializable {
	/**
	 * Kept fixed so that stored instances still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String start;
	private String target;
	private String startPoint;
	private String targetPoint;
	/**
	 * Line names joined by underscores; BusSwitchRouteAdapter replaces each underscore with the
	 * transfer word when it displays the plan.
	 */
	private String routeContent;
	private String detail;
	private String time;
	private int distance;
	private List<String> steps;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

	public String getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(String targetPoint) {
		this.targetPoint = targetPoint;
	}

	public String getRouteContent() {
		return routeContent;
	}

	public void setRouteContent(String routeContent) {
		this.routeContent = routeContent;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public List<String> getSteps() {
		return steps;
	}

	public void setSteps(List<String> steps) {
		this.steps = steps;
	}
}
