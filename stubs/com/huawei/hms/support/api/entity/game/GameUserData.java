package com.huawei.hms.support.api.entity.game;

/** Stand-in for the Huawei HMS SDK: the signed-in player given to a LoginHandler. */
public class GameUserData {

	private int isAuth;
	private String ts;
	private String playerId;
	private String gameAuthSign;

	public GameUserData(int isAuth, String ts, String playerId, String gameAuthSign) {
		this.isAuth = isAuth;
		this.ts = ts;
		this.playerId = playerId;
		this.gameAuthSign = gameAuthSign;
	}

	public int getIsAuth() {
		return isAuth;
	}

	public String getTs() {
		return ts;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}
}
