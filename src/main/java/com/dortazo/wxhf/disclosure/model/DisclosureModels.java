package com.dortazo.wxhf.disclosure.model;

import com.dortazo.wxhf.common.model.BaseDataModel;

import java.util.ArrayList;

/**
 * 爆料列表的返回：data 为一页爆料
 */
public class DisclosureModels extends BaseDataModel<ArrayList<DisclosureModel>> {
}
