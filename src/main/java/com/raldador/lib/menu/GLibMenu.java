/*
 * Pairs a menu's image path with the command run when it is chosen; GLib's own menus open a URL.
 */
package com.raldador.lib.menu;

public class GLibMenu {

	private String resPath;
	private GLibCmd cmd;

	public GLibMenu(String resPath, GLibCmd cmd) {
		this.resPath = resPath;
		this.cmd = cmd;
	}

	public String getResPath() {
		return resPath;
	}

	public GLibCmd getCmd() {
		return cmd;
	}
}
