/*
 * Help screen for the bus-ticket feature. It inflates a static layout under a top-menu navbar and
 * turns its two entries into action keys sent to the host listener: one for the readme tips, one
 * for the workflow guide. Back and login behaviour come from the BaseContentFragment defaults.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxhf.R;

/**
 * 帮助说明
 *
 */
public class HelpDashboardFragment extends BaseContentFragment {

	@Override
	public int getTitleResourceId() {
		 
		return R.string.bus_tickets_kb_title;
 
	}
	
	@Override
	public NavbarFragment.NavbarStyle getNavbarStyle() {
		return NavbarFragment.NavbarStyle.TopMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.bus_tickets_help_dashboard_fragment_layout, container,
				false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		// The buttons are looked up through the activity here because onCreateView has already
		// returned the inflated layout, so its views are in the activity's hierarchy.
		super.onActivityCreated(savedInstanceState);
		
		//readme
		View btnReadMe = getActivity().findViewById(R.id.bus_tickets_kb_promption);		
		btnReadMe.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// The click only forwards the key; the listener decides which screen opens.
				actionListener.doAction(DoActionListener.Action_KB_Readme);	
			}
		});		

		//workflow
		View btnWorkflow = getActivity().findViewById(R.id.bus_tickets_kb_quide);
		
		btnWorkflow.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				actionListener.doAction(DoActionListener.Action_KB_Workflow);
			}
		});
	}

}
