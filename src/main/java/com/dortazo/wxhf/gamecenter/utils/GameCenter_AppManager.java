/*
 * Eager singleton that keeps activities in a Stack. addActivity pushes onto the top, and the stack
 * holds strong references, so each added Activity stays reachable through the singleton.
 */
package com.dortazo.wxhf.gamecenter.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 游戏中心打开过的界面，按打开顺序保存
 */
public class GameCenter_AppManager {
	private static final GameCenter_AppManager instance = new GameCenter_AppManager();
	private final Stack<Activity> activities = new Stack<Activity>();

	private GameCenter_AppManager() {
	}

	public static GameCenter_AppManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
