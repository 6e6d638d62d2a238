/*
 * Runnable that sets a TextView's text, then starts a DateChangeAnimation built from 270, 360 and
 * the view's centre. The animation lasts 200, decelerates and keeps its end state.
 */
package com.dortazo.wxhf.electricity.util;

import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

public class SwapViews implements Runnable {   
    public TextView textView;
    public String textString;
   
    public SwapViews(TextView view, String text) {   
        this.textView = view;
        this.textString = text;
    }
   
    public void run() {   
        textView.setText(textString);   
        // The centre is half the current width and height, so a 300 by 80 view gives (150, 40).
        // Before layout both are 0.
        final float centerX = textView.getWidth() / 2.0f;   
        final float centerY = textView.getHeight() / 2.0f;   
        DateChangeAnimation rotation;     
        rotation = new DateChangeAnimation(270, 360, centerX, centerY);   
   
        rotation.setDuration(200);   
        rotation.setFillAfter(true);   
        rotation.setInterpolator(new DecelerateInterpolator());
        textView.startAnimation(rotation); 
    }   
}
