/*
 * Android Activity subclass that adds no behaviour and overrides nothing.
 */
package com.dortazo.wxhf.news.service;

import android.app.Activity;

public class EmptyActivity extends Activity {
}
