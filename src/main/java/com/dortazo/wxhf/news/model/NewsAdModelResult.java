package com.dortazo.wxhf.news.model;

import com.dortazo.wxhf.common.model.BaseDataModel;

import java.util.List;

/**
 * news/main/newsBannerList 的返回：{"errorCode":"0","errorMsg":"","data":[NewsAdModel...]}
 */
public class NewsAdModelResult extends BaseDataModel<List<NewsAdModel>> {
}
