/*
 * Draws a bottom tab bar of three tabs, each a layout holding an icon and a label. A click on a
 * tab only forwards that tab's fixed action code to actionListener. The highlight changes only
 * when setTabSelection is called: it resets all three tabs, then highlights the requested one.
 * hide and show toggle the whole bar, and isShow lets them skip redundant calls. The view fields
 * are filled in onActivityCreated, so setTabSelection, hide and show need that to have run first.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;

public class TabbarFragment extends BaseFragment implements View.OnClickListener {

    private ImageView orderImageView;
    private ImageView myOrderImageView;
    private ImageView kbImageView;
    private TextView orderTextView;
    private TextView myOrderTextView;
    private TextView kbTextView;
    private View tabbarLayout;
    /**
     * The bar starts visible, so the first call to show does nothing until hide has run.
     */
    private boolean isShow = true;
    /**
     * -1 matches no tab, so the first setTabSelection call always redraws.
     */
    private int lastTabIdx = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_tabbar_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getActivity());
    }

    /**
     * Views are found through the activity because by onActivityCreated this fragment's layout is
     * part of the activity's hierarchy.
     */
    private void initViews(Activity activity) {
        tabbarLayout = activity.findViewById(R.id.bus_tickets_tabbar_layout);
        View orderLayout = activity.findViewById(R.id.bus_tickets_tabbar_order_layout);
        View myOrderLayout = activity.findViewById(R.id.bus_tickets_tabbar_myorder_layout);
        View kbLayout = activity.findViewById(R.id.bus_tickets_tabbar_kb_layout);
        orderImageView = (ImageView) activity.findViewById(R.id.bus_tickets_tabbar_order_image_view);
        myOrderImageView = (ImageView) activity.findViewById(R.id.bus_tickets_tabbar_myorder_image_view);
        kbImageView = (ImageView) activity.findViewById(R.id.bus_tickets_tabbar_kb_image_view);
        orderTextView = (TextView) activity.findViewById(R.id.bus_tickets_tabbar_order_text_view);
        myOrderTextView = (TextView) activity.findViewById(R.id.bus_tickets_tabbar_myorder_text_view);
        kbTextView = (TextView) activity.findViewById(R.id.bus_ticket_tabbar_kb_text_view);
        orderLayout.setOnClickListener(this);
        myOrderLayout.setOnClickListener(this);
        kbLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each layout forwards its own fixed code: 10, 20 or 30. Any other id is ignored.
        switch(v.getId()) {
            case R.id.bus_tickets_tabbar_order_layout:
                actionListener.doAction(10);
                break;
            case R.id.bus_tickets_tabbar_myorder_layout:
                actionListener.doAction(20);
                break;
            case R.id.bus_tickets_tabbar_kb_layout:
                actionListener.doAction(30);
                break;
        }
    }

    public void setTabSelection(int index) {
        // Repeating the current index returns at once. An index outside 0 to 2 still clears all
        // tabs and is recorded, which leaves no tab highlighted.
        if (lastTabIdx != index) {
            lastTabIdx = index;
            clearSelection();
            switch (index) {
                case 0:
                    orderImageView.setImageResource(R.drawable.bus_tickets_tabbar_order_selected);
                    orderTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground_focus));
                    break;
                case 1:
                    myOrderImageView.setImageResource(R.drawable.bus_tickets_tabbar_myorders_selected);
                    myOrderTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground_focus));
                    break;
                case 2:
                    kbImageView.setImageResource(R.drawable.bus_tickets_tabbar_kb_selected);
                    kbTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground_focus));
                    break;
            }
        }
    }

    /**
     * Puts the unselected icon and the normal text color back on all three tabs, so only one tab
     * is highlighted after a switch.
     */
    private void clearSelection() {
        orderImageView.setImageResource(R.drawable.bus_tickets_tabbar_order);
        orderTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground));
        myOrderImageView.setImageResource(R.drawable.bus_tickets_tabbar_myorders);
        myOrderTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground));
        kbImageView.setImageResource(R.drawable.bus_tickets_tabbar_kb);
        kbTextView.setTextColor(getResources().getColor(R.color.bus_tickets_tabbar_content_foreground));
    }

    public void hide() {
        // The flag guard means repeated hide calls do not touch the view again.
        if (isShow) {
            tabbarLayout.setVisibility(View.GONE);
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            tabbarLayout.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }
}
