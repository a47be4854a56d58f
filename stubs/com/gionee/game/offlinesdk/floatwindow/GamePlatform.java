package com.gionee.game.offlinesdk.floatwindow;

import android.content.Context;

/** Stand-in for the Gionee offline game SDK: init only keeps the AppInfo it is given. */
public class GamePlatform {

	/** The AppInfo of the last init, null before. */
	public static AppInfo appInfo = null;

	public static void init(Context context, AppInfo info) {
		appInfo = info;
	}
}
