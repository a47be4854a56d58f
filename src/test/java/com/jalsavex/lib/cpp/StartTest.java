package com.jalsavex.lib.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

public class StartTest extends GameTestBase {

	@Test
	public void startsAndForwardsLifecycle() {
		controller.pause();
		assertEquals("onPause", YSDKApi.lastLifecycle);
	}
}
