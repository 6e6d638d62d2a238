/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortazo.wxhf.gamecenter.adapter;

public class GameCenter_up_lsitView_adapter {

}
