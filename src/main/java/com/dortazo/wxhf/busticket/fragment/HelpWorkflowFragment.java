/*
 * Reuses the readme page's layout, navbar style and hidden tab bar, changing only the title and
 * the URL resource it loads.
 */
package com.dortazo.wxhf.busticket.fragment;

import com.dortazo.wxhf.R;

/**
 * 帮助：订票流程页
 */
public class HelpWorkflowFragment extends HelpReadmeFragment {

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_kb_workflow;
	}

	@Override
	protected int getUrlResourceId() {
		return R.string.bus_tickets_help_workflow_url;
	}
}
