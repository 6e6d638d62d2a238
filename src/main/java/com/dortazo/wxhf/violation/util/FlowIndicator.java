package com.dortazo.wxhf.violation.util;

import com.dortazo.wxhf.subway.vote.ViewFlow;

/**
 * Interface FlowIndicator is intended to indicate views which represents
 * indicators for ViewFlow.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Set the current ViewFlow which is associated with the indicator.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * Called when the associated ViewFlow scrolls.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
