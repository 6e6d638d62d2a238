/*
 * Shows child activities inside one screen area. Subclasses wire their image buttons to this
 * group's onClick during onCreate, and setContainerView swaps the container to a named child's
 * window. The local activity manager and container are fetched on the first swap and kept in
 * fields. Each name is started once and reused afterwards.
 */
package com.dortazo.wxhf.gamecenter.widgets;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class AbstractGameCenterActivityGroup extends ActivityGroup implements View.OnClickListener {
	
	private LocalActivityManager localActivityManager ;
	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageBtns();
	}
	
	protected abstract void initImageBtns();
	
    protected void initImageBtn(int id) {
		ImageView btn = (ImageView) this.findViewById(id);
		// Every wired button reports to the subclass's onClick.
		btn.setOnClickListener(this);
	}
    
    private Intent initIntent(Class<?> cls){
		return new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
    
    protected abstract ViewGroup getContainer();
	
	protected void setContainerView(String activityName, Class<?> activityClassTye) {
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}
		
		if (container == null) {
			container = getContainer();
		}

		// Clearing first leaves exactly one child's view on screen.
		container.removeAllViews();
		Activity contentActivity = localActivityManager.getActivity(activityName);
		// Only a missing name is started, so a reused child keeps its state.
		if (contentActivity == null) {
			localActivityManager.startActivity(activityName,
					initIntent(activityClassTye));
		}
		// The child's whole decor view fills the container.
		container.addView(localActivityManager
				.getActivity(activityName).getWindow().getDecorView(),
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
	}

}
