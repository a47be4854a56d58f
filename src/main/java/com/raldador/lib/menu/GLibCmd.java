package com.raldador.lib.menu;

/**
 * What a menu does when it is chosen.
 */
public interface GLibCmd {

	public void action();
}
