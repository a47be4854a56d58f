/*
 * Told, per share type, whether an auth or a share succeeded, with the error text on failure.
 */
package com.raldador.lib.sns;

public interface GLibSnsCallback {

	public void onSuccess(int type);

	public void onFail(int type, String errorMsg);
}
