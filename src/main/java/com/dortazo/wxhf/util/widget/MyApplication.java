/*
 * An Application subclass that screens use as a process-wide holder, writing and reading a site
 * list, a vote-item list and payment data. The fields are plain references with no
 * synchronisation, and they exist only while the process lives.
 */
package com.dortazo.wxhf.util.widget;

import android.app.Application;

import com.dortazo.wxhf.movieticket.util.CCBPay_Interface_Tool;
import com.dortazo.wxhf.subway.entity.voteitemImp;
import com.dortazo.wxhf.water.model.SiteImp;

import java.util.List;

/**
 * 应用对象：在界面之间传递网点列表、投票选项和建行支付的当前订单。
 */
public class MyApplication extends Application {

	/** 网点列表（水务、电力共用），列表页放入，地图页和线路页读取 */
	private List<SiteImp> waterSiteimp;
	/** 当前投票的选项 */
	private List<voteitemImp> mvoteitem;
	/** 建行支付的订单信息与回调工具 */
	private String payOrderInfo;
	private CCBPay_Interface_Tool payTool;

	public List<SiteImp> getWaterSiteimp() {
		return waterSiteimp;
	}

	public void setWaterSiteimp(List<SiteImp> waterSiteimp) {
		this.waterSiteimp = waterSiteimp;
	}

	/** 同一网点列表（电力地图页用这个名字读） */
	public List<SiteImp> getmSiteimp() {
		// Returns the same field as getWaterSiteimp.
		return waterSiteimp;
	}

	public List<voteitemImp> getMvoteitem() {
		return mvoteitem;
	}

	public void setMvoteitem(List<voteitemImp> mvoteitem) {
		this.mvoteitem = mvoteitem;
	}

	public void setPayOrderInfo(String payOrderInfo) {
		this.payOrderInfo = payOrderInfo;
	}

	public void setPayTool(CCBPay_Interface_Tool payTool) {
		this.payTool = payTool;
	}
}
