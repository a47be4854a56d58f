/*
 * Holds one achievement's id, which openAchievement posts as achievementId.
 */
package com.raldador.lib.community;

public class GLibAchievementData {

	private String achievementId;

	public GLibAchievementData(String achievementId) {
		this.achievementId = achievementId;
	}

	public String getAchievementId() {
		return achievementId;
	}
}
