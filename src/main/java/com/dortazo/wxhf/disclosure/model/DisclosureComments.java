package com.dortazo.wxhf.disclosure.model;

import com.dortazo.wxhf.common.model.BaseDataModel;

/**
 * 评论列表的返回：data 为一页评论
 */
public class DisclosureComments extends BaseDataModel<DisclosureComment> {
}
