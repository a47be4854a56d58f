/*
 * Holds a score and its type, which submitScore posts together as decimal text and type name.
 */
package com.raldador.lib.community;

public class GLibGameScoreData {

	private String scoreType;
	private long score;

	public GLibGameScoreData(String scoreType, long score) {
		this.scoreType = scoreType;
		this.score = score;
	}

	public String getScoreType() {
		return scoreType;
	}

	public long getScore() {
		return score;
	}
}
