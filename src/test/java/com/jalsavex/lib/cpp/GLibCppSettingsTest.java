/*
 * Drives GLibCpp's static entry points against the game activity that GameTestBase builds before
 * each test, then checks what the stub SDKs and Robolectric shadows recorded. Lifecycle steps go
 * through the activity controller one at a time, so the latest forwarded step can be read after
 * each. Menu actions post their work, so the tests idle the main looper before looking for a
 * started activity.
 */
package com.jalsavex.lib.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.huawei.android.hms.agent.HMSAgent;
import com.iapppay.sdk.main.IAppPay;
import com.raldador.lib.util.CommUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.unicom.dcLoader.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Start, menus, exit, settings, about and help, game id and log.
 */
public class GLibCppSettingsTest extends GameTestBase {

	@Test
	public void startCreatesEveryBackendAndForwardsTheLifecycle() {
		// setup() in the base class already ran create, start and resume, so the init flags and
		// the resumed state are in place before any call here.
		assertTrue(EgamePay.initialized && Utils.initialized && HMSAgent.initialized);
		assertEquals("gionee-api-key", GamePlatform.appInfo.apiKey);
		assertEquals("3000000001", IAppPay.appId);
		assertTrue(HMSAgent.floatWindowShown);
		assertEquals("onResume", YSDKApi.lastLifecycle);
		// YSDKApi keeps only the latest lifecycle name, so each step is checked before the next
		// one replaces it.
		controller.pause();
		assertFalse(HMSAgent.floatWindowShown);
		assertEquals("onPause", YSDKApi.lastLifecycle);
		controller.stop();
		assertEquals("onStop", YSDKApi.lastLifecycle);
		// Activity results are passed straight to GLibCpp rather than through the controller.
		GLibCpp.onActivityResult(1, 0, null);
		assertEquals("onActivityResult", YSDKApi.lastLifecycle);
		controller.destroy();
		assertEquals("onDestroy", YSDKApi.lastLifecycle);
	}

	@Test
	public void menusGiveTheirImageAndOpenTheirUrl() {
		assertEquals("menu/community.png", GLibCpp.menuCommunityMenu());
		assertEquals("menu/more_games.png", GLibCpp.menuMoreGame());
		GLibCpp.menuCommunityMenuAction();
		// The action posts its work to the main looper, which Robolectric does not run until
		// idled, so without this no activity would have started yet.
		shadowOf(Looper.getMainLooper()).idle();
		Intent community = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, community.getAction());
		assertEquals("http://localhost:38127/community", community.getDataString());
		// getNextStartedActivity consumed the community intent, so the next one read is this
		// action's.
		GLibCpp.menuMoreGameAction();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://localhost:38127/more", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuThatIsNotConfiguredGivesNothingAndDoesNothing() {
		// An empty string marks a menu with no configured entry, and its action must then start
		// nothing.
		assertEquals("", GLibCpp.menuRecommend());
		GLibCpp.menuRecommendAction();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void exitFinishesTheActivity() {
		GLibCpp.menuExitAction();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void menuAndPaySettingsAreTheConfiguredOnes() {
		assertTrue(GLibCpp.menuIsBackToMainMenuNeedsConfirm());
		assertTrue(GLibCpp.menuIsStartGameNeedsMusic());
		assertEquals(1, GLibCpp.getPayType());
		assertEquals(0, GLibCpp.SIMType());
		assertEquals("1001", GLibCpp.getGameId());
	}

	@Test
	public void aboutAndHelpGiveTheConfiguredTextsAndTheVersionName() {
		assertTrue(GLibCpp.aboutCanDrawDesignTeam());
		assertEquals("Raldador Publishing", GLibCpp.aboutPublisherName());
		assertEquals("Raldador Publishing", GLibCpp.aboutProxyCompanyName());
		assertEquals("Running Man 3", GLibCpp.aboutGameName());
		assertEquals("Raldador Games", GLibCpp.aboutCompanyName());
		assertEquals("This game is for entertainment only.", GLibCpp.aboutDisClainmer());
		assertEquals("Casual", GLibCpp.aboutGameType());
		assertEquals("1.0", GLibCpp.aboutGameVersionName());
		assertEquals("000-0000000", GLibCpp.aboutServiceCallNumber());
		assertEquals("service@localhost", GLibCpp.aboutServiceMail());
		assertEquals("Community features use a little network traffic.", GLibCpp.helpNetworkFlowDesc());
	}

	@Test
	public void logReachesTheAndroidLog() {
		GLibCpp.logToAndroid(7);
		// Only the first log entry under this tag is read, so this message must be the first one
		// logged under it in the test.
		assertEquals("---------------7", ShadowLog.getLogsForTag("Cocos2dx runningman3").get(0).msg);
	}

	@Test
	public void missingResourceNamesGiveZero() {
		String pkg = controller.get().getPackageName();
		// A found resource gives a positive id, while an unknown name or package gives 0 rather
		// than throwing.
		assertTrue(CommUtils.getResString(pkg, "glib_game_id") > 0);
		assertEquals(0, CommUtils.getResString(pkg, "glib_no_such_setting"));
		assertEquals(0, CommUtils.getResArray(pkg, "glib_no_such_array"));
		assertEquals(0, CommUtils.getResString("com.no.such.app", "glib_game_id"));
	}
}
