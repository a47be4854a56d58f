package com.raldador.lib.util;

/**
 * Looks up resource ids by name, so that the library reads the game's own resources.
 */
public class CommUtils {

	public static int getResString(String pkg, String name) {
		return getResId(pkg, "string", name);
	}

	public static int getResArray(String pkg, String name) {
		return getResId(pkg, "array", name);
	}

	/**
	 * Returns 0 when the class or the field is missing.
	 */
	private static int getResId(String pkg, String type, String name) {
		try {
			return Class.forName(pkg + ".R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
