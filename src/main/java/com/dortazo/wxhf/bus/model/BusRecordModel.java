package com.dortazo.wxhf.bus.model;

/**
 * 公交记录（收藏的线路和站点）；调用方只取整体，不读其中字段
 */
public class BusRecordModel {
}
