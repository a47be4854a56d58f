package com.jalsavex.lib.cpp;

import com.raldador.lib.GLib;

import java.util.TreeMap;

import org.junit.Test;

/**
 * The native game's part, as an example: with the GLib server stand-in running and the game
 * started, it calls GLibCpp as the game does and prints each answer; the native callbacks print
 * themselves. Run: mvn -q test -Dtest=GameExample
 */
public class GameExample extends GameTestBase {

	private static void print(String call, Object answer) {
		System.out.println(call + " -> " + answer);
	}

	@Test
	public void play() throws Exception {
		startServer("1", "weekly-run");
		print("getGameId()", GLibCpp.getGameId());
		print("aboutGameName()", GLibCpp.aboutGameName());
		print("aboutGameVersionName()", GLibCpp.aboutGameVersionName());
		print("menuCommunityMenu()", GLibCpp.menuCommunityMenu());
		print("getA5PayInfo(1)", GLibCpp.getA5PayInfo(1));

		GLibCpp.getBlackWhite();
		waitUntil(new Check() {
			public boolean ok() {
				return !GLibCpp.getControllCloseButton(1);
			}
		});
		print("getControllCloseButton(1)", GLibCpp.getControllCloseButton(1));

		GLibCpp.pay(1);
		waitForCall("onPayResult(");
		GLibCpp.monthPayQuery(2);
		waitForCall("onMonthPayQuery(");

		TreeMap<String, String> record = new TreeMap<String, String>();
		record.put("coins", "120");
		record.put("level", "4");
		GLibCpp.uploadData(record);
		GLibCpp.downloadData(GLib.a5UserRecord.getUserId());
		waitForCall("onDownloadDataSuccess(");

		GLibCpp.setChallengeDelegate();
		waitForCall("onChallenge(");
		GLibCpp.initSDKLogin();
		GLibCpp.sdkLogin();
		waitForCall("onSDKLogin(");
		print("getHasSDKLogin()", GLibCpp.getHasSDKLogin());
	}
}
