/*
 * Gives every ticket fragment a handle on its host activity's action interface.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 汽车票各模块的基类：持有所在 Activity 的动作监听
 */
public abstract class BaseFragment extends Fragment {
	protected DoActionListener actionListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host does not implement DoActionListener, so
		// every host activity must implement it.
		actionListener = (DoActionListener) activity;
	}
}
