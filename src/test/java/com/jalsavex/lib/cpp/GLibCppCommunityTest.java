/*
 * Robolectric tests that call GLibCpp as the native game would. They then check what reached the
 * test server and which native calls ShadowGLibCpp recorded. Server requests run off the UI
 * thread, so each test waits with waitFor, waitForCall or waitUntil. A test that checks something
 * did not happen first sends one last request through flushRequests. The share and login tests
 * start no server.
 */
package com.jalsavex.lib.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.anzhi.sdk.AnzhiLogin;
import com.raldador.lib.GLib;
import com.raldador.lib.sns.GLibSnsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Black/white list, challenge, scores, achievements, emigrated values, user
 * data, share and channel login, with the GLib server stand-in running.
 */
public class GLibCppCommunityTest extends GameTestBase {

	/**
	 * The id GLib posts with every request; the server uses it in keys such as user/flush.
	 */
	private String user() {
		return GLib.a5UserRecord.getUserId();
	}

	/**
	 * Requests run in order, so once this one is stored every earlier one was handled.
	 */
	private void flushRequests() throws InterruptedException {
		// A marker achievement: the assertion fails if it is never seen on the server.
		GLibCpp.openAchievement("flush");
		assertTrue(waitUntil(new Check() {
			public boolean ok() {
				return server.achievements.contains(user() + "/flush");
			}
		}));
	}

	@Test
	public void blackWhiteListTakesTheCloseButtonOfListedFees() throws Exception {
		// The server lists fees 1 and 2 in its black/white answer.
		startServer("1,2", null);
		GLibCpp.getBlackWhite();
		// Fee 1 keeps its close button until the answer is stored, so the test waits for the
		// change; fee 2 is then listed too, and fee 0 is not.
		assertTrue(waitUntil(new Check() {
			public boolean ok() {
				return !GLibCpp.getControllCloseButton(1);
			}
		}));
		assertFalse(GLibCpp.getControllCloseButton(2));
		assertTrue(GLibCpp.getControllCloseButton(0));
	}

	@Test
	public void openChallengeReachesTheGameAndItsScoreTheServer() throws Exception {
		// The server offers challenge c1 and answers black/white with an empty list.
		startServer("", "c1");
		assertTrue(GLibCpp.needsChallengeSystem());
		GLibCpp.setChallengeDelegate();
		assertTrue(waitFor("onChallenge()"));
		// 900 goes out under c1. After the clear, challengeId is null and 1000 is never sent, so
		// c1 keeps 900.
		GLibCpp.submitChallengeScore(900);
		GLibCpp.clearChallengeState();
		GLibCpp.submitChallengeScore(1000);
		flushRequests();
		assertEquals(Long.valueOf(900), server.challengeScores.get("c1/" + user()));
	}

	@Test
	public void noOpenChallengeTellsTheGameNothing() throws Exception {
		// With no challenge offered, the delegate is not called, and the score is dropped because
		// challengeId stays null.
		startServer("", null);
		GLibCpp.setChallengeDelegate();
		GLibCpp.submitChallengeScore(900);
		flushRequests();
		assertFalse(ShadowGLibCpp.calls.contains("onChallenge()"));
		assertTrue(server.challengeScores.isEmpty());
	}

	@Test
	public void scoresReachTheServerUnderTheirType() throws Exception {
		startServer("", null);
		assertTrue(GLibCpp.needsSubmitScoreOnExit());
		GLibCpp.submitScore("distance", 1200);
		GLibCpp.submitScore(null, 5);
		flushRequests();
		assertEquals(Long.valueOf(1200), server.scores.get(user() + "/distance"));
		assertEquals(Long.valueOf(5), server.scores.get(user() + "/0"));
	}

	@Test
	public void achievementIsUnlockedOnTheServer() throws Exception {
		startServer("", null);
		assertTrue(GLibCpp.needsAchievementSystem());
		GLibCpp.openAchievement("first_run");
		flushRequests();
		assertTrue(server.achievements.contains(user() + "/first_run"));
	}

	@Test
	public void emigratedValueIsOverwrittenOrKeptLarger() throws Exception {
		startServer("", null);
		// For e1, 5 is sent with overwrite, then 3 without it, which leaves the larger 5. For e2,
		// 5 and then 2 are both sent with overwrite, which leaves 2.
		GLibCpp.reportEmigrated("e1", 5, true);
		GLibCpp.reportEmigrated("e1", 3, false);
		GLibCpp.reportEmigrated("e2", 5, true);
		GLibCpp.reportEmigrated("e2", 2, true);
		flushRequests();
		assertEquals(Integer.valueOf(5), server.emigrated.get(user() + "/e1"));
		assertEquals(Integer.valueOf(2), server.emigrated.get(user() + "/e2"));
	}

	@Test
	public void uploadedDataComesBackAsJson() throws Exception {
		startServer("", null);
		TreeMap<String, String> data = new TreeMap<String, String>();
		data.put("coins", "10");
		data.put("level", "3");
		// Requests run in order, so the download reads what was just uploaded.
		GLibCpp.uploadData(data);
		GLibCpp.downloadData(user());
		assertEquals("onDownloadDataSuccess({\"coins\":\"10\",\"level\":\"3\"})",
				waitForCall("onDownloadDataSuccess("));
	}

	@Test
	public void downloadFailsForAnUnknownUserAndWithoutServer() throws Exception {
		startServer("", null);
		// The server's error text for an unknown user reaches the native game as
		// onDownloadDataFailed.
		GLibCpp.downloadData("nobody");
		assertTrue(waitFor("onDownloadDataFailed(no data for user nobody)"));
		// With the server gone, the connection is refused and GLibServer reports the exception
		// text, which starts with java.net.ConnectException.
		server.stop();
		server = null;
		// Cleared so the next wait cannot match the first failure.
		ShadowGLibCpp.calls.clear();
		GLibCpp.downloadData(user());
		assertTrue(waitForCall("onDownloadDataFailed(java.net.ConnectException") != null);
	}

	@Test
	public void shareStartsTheInstalledApp() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Registers the package with Robolectric's package manager so that isInstalled finds it.
		shadowOf(controller.get().getPackageManager()).installPackage(weChat);
		// Type 4 maps to that package, so the text is sent to it as a plain-text share.
		GLibCpp.sendShareMessage("I ran 1200 m", 4);
		Intent share = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("com.tencent.mm", share.getPackage());
		assertEquals("I ran 1200 m", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAndAuthFailWithoutTheAppOrMessage() {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(controller.get().getPackageManager()).installPackage(weibo);
		// Type 2's app is not installed and type 3 has no app, so neither starts an activity.
		GLibCpp.sendShareMessage("hello", 2);
		GLibCpp.sendShareMessage("hello", 3);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		final List<String> results = new ArrayList<String>();
		GLibSnsCallback callback = new GLibSnsCallback() {
			public void onSuccess(int type) {
				results.add("ok " + type);
			}

			public void onFail(int type, String errorMsg) {
				results.add("fail " + type);
			}
		};
		// 1 succeeds because its app was installed above; 4 fails because its app is not installed
		// here; 9 has no app at all.
		GLib.GLibSns.auth(1, callback);
		GLib.GLibSns.auth(4, callback);
		GLib.GLibSns.auth(9, callback);
		assertEquals("[ok 1, fail 4, fail 9]", results.toString());
	}

	@Test
	public void channelLoginSignsInAGuest() throws Exception {
		// In these tests the login SDK answers with a guest id, which is passed on as
		// onSDKLogin(1, guest-...).
		GLibCpp.initSDKLogin();
		GLibCpp.sdkLogin();
		assertTrue(waitForCall("onSDKLogin(1, guest-") != null);
		assertTrue(GLibCpp.getHasSDKLogin());
	}

	@Test
	public void channelLoginFailsBeforeInit() throws Exception {
		// Clearing the SDK's init context makes login fail as if initSDKLogin had never run, and
		// isLogin then reports false.
		AnzhiLogin.initContext = null;
		GLibCpp.sdkLogin();
		assertTrue(waitFor("onSDKLogin(0, login SDK not initialised)"));
		assertFalse(GLibCpp.getHasSDKLogin());
	}
}
