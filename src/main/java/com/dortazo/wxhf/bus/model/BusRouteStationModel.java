package com.dortazo.wxhf.bus.model;

/**
 * 公交搜索建议的一项；调用方只取列表，不读其中字段
 */
public class BusRouteStationModel {
}
