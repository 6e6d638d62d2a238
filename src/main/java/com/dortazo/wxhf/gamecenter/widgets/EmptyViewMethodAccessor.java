package com.dortazo.wxhf.gamecenter.widgets;

import android.view.View;

/**
 * Lets callers set an empty view either through the public path or with minimal work.
 */
public interface EmptyViewMethodAccessor {

	/**
     * Sets the view shown when there is no content.
     *
     * @param emptyView The empty view.
     */
    abstract public void setEmptyView(View emptyView);

    /**
     * Sets the empty view with the minimum work needed.
     *
     * @param emptyView The empty view.
     */
    abstract public void setEmptyViewInternal(View emptyView);
	
}
