/*
 * Shows a help page as a child screen with the tab bar hidden, loading into a WebView the URL held
 * in a string resource. Subclasses change only the title and the URL resource.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dortazo.wxhf.R;

/**
 * 帮助：提示说明页
 */
public class HelpReadmeFragment extends BaseContentFragment {

	@Override
	public int getTitleResourceId() {
		return R.string.bus_tickets_kb_title;
	}

	/**
	 * The single override point for the page to load. onActivityCreated reads it, so subclasses
	 * reuse the same layout.
	 */
	protected int getUrlResourceId() {
		return R.string.bus_tickets_help_readme_url;
	}

	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.ChildMenu;
	}

	@Override
	public boolean hideTabbar() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bus_tickets_help_content_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity, so it needs this fragment's view already attached, which
		// holds by onActivityCreated.
		WebView content = (WebView) getActivity().findViewById(R.id.bus_tickets_help_content);
		content.loadUrl(getString(getUrlResourceId()));
	}
}
