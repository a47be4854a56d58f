/*
 * Holds the custom JPUSH_MESSAGE permission name as a compile-time constant that code can
 * reference.
 */
package com.raldador.runningman3.uc;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.raldador.runningman3.uc.permission.JPUSH_MESSAGE";
	}
}
