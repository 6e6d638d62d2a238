package com.dortazo.wxhf.subway.vote;

/**
 * Indicator interface bound to a ViewFlow
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener{

	/**
	 * bind ViewFlow
	 * 
	 * @param view
	 */
    public void setViewFlow(ViewFlow view);

    /**
     * callback onScrolled
     * 
     * @param h
     * @param v
     * @param oldh
     * @param oldv
     */
    public void onScrolled(int h, int v, int oldh, int oldv);
}
