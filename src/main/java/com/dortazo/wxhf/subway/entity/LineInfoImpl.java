package com.dortazo.wxhf.subway.entity;

/**
 * 地铁线路信息（NewMetroLineImpl 的列表项；尚无代码读取其内容）。
 */
public class LineInfoImpl {
}
