/*
 * Holds a label, an icon and a launch Intent for one selectable app entry.
 */
package com.dortazo.wxhf.movieticket.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {  
	 public CharSequence title;  
	 public Drawable icon;  
	 public Intent     appIntent;  
}
