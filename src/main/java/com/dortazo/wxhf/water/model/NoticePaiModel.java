package com.dortazo.wxhf.water.model;

import com.dortazo.wxhf.common.model.BaseModel;

/**
 * 排水公司公告接口的应答
 */
public class NoticePaiModel extends BaseModel {
}
