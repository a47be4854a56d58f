package com.huawei.android.hms.agent.game;

import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Huawei HMS agent SDK: a login sign is the SHA-256 hex of "isAuth&ts&playerId";
 * the check passes when the user data carries exactly that sign. The answer is posted to the main
 * thread.
 */
public class GameLoginSignUtil {

	public static void checkLoginSign(String appId, String cpId, String privateKey, String publicKey,
			GameUserData userData, final ICheckLoginSignHandler handler) {
		final boolean ok = calculateSign(userData.getIsAuth(), userData.getTs(), userData.getPlayerId())
				.equals(userData.getGameAuthSign());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onCheckResult(ok ? "0" : "-1", ok ? "sign ok" : "sign mismatch", ok);
			}
		});
	}

	/** The sign login gives a player; used by HMSAgent.Game.login. */
	public static String calculateSign(int isAuth, String ts, String playerId) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(
					(isAuth + "&" + ts + "&" + playerId).getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
