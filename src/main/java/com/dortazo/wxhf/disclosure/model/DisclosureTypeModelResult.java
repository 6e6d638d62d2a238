package com.dortazo.wxhf.disclosure.model;

import com.dortazo.wxhf.common.model.BaseDataModel;

import java.util.ArrayList;

/**
 * 爆料类型列表的返回：data 为各类型
 */
public class DisclosureTypeModelResult extends BaseDataModel<ArrayList<DisClosureAddColumn>> {
}
