/*
 * Holds one challenge score, which is posted with the current challenge's id.
 */
package com.raldador.lib.community;

public class GLibChallengeScoreData {

	private long score;

	public GLibChallengeScoreData(long score) {
		this.score = score;
	}

	public long getScore() {
		return score;
	}
}
