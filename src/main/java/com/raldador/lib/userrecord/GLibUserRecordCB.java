/*
 * Receives a downloaded user record, or the reason the download failed.
 */
package com.raldador.lib.userrecord;

public interface GLibUserRecordCB {

	public void onFinished(GLibUserRecordData data);

	public void onError(String desc);
}
