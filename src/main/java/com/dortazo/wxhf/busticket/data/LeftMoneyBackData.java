package com.dortazo.wxhf.busticket.data;

import com.dortazo.wxhf.common.model.BaseModel;

/**
 * 余额支付的返回：errorCode 为 "0" 表示支付成功，否则 errorMsg 为原因
 */
public class LeftMoneyBackData extends BaseModel {
}
