/*
 * Animation listener that, when an animation ends, posts a SwapViews task to its TextView with the
 * stored text. The text change and the second animation then run from the view's message queue
 * after the first animation has finished.
 */
package com.dortazo.wxhf.electricity.util;

import android.view.animation.Animation;
import android.widget.TextView;

public class DisplayNextView implements Animation.AnimationListener {   
    public TextView textView;
    public String textString;
    
    public DisplayNextView(TextView view, String text) { 
        this.textView = view;
        this.textString = text;
    }
   
    @Override
    public void onAnimationStart(Animation animation) {   }   
    public void onAnimationEnd(Animation animation) {   
        textView.post(new SwapViews(textView, textString));   
    }   
    public void onAnimationRepeat(Animation animation) {   } 
}
