/*
 * Launcher activity that hands creation, each lifecycle step and activity results to GLibCpp,
 * always after the framework's own handler has run.
 */
package com.raldador.runningman3.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsavex.lib.cpp.GLibCpp;

/**
 * The launcher: starts GLib and the native game, and hands them the activity's lifecycle.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			GLibCpp.onCreate(this);
		} catch (Exception e) {
			// A checked failure while starting is rethrown unchecked, so the activity fails to
			// start instead of running without the library.
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GLibCpp.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GLibCpp.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GLibCpp.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GLibCpp.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GLibCpp.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GLibCpp.onActivityResult(requestCode, resultCode, data);
	}
}
