package com.raldador.lib.pay;

import android.content.Intent;

/**
 * One pay backend. GLib creates each configured backend by its (Activity) constructor and forwards
 * the activity's lifecycle to it.
 */
public interface GLibPay {

	public void check();

	/**
	 * The operator bits this backend serves, or 0 for any operator.
	 */
	public int getOper();

	public String getName();

	public void onCreate();

	public void onStart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void pay(int feeIndex, GLibPayCallback a5PayCallback);

	public GLibPayInfo getA5PayInfo(int feeIndex);
}
