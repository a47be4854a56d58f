/*
 * Called on the UI thread when the server answers with an open challenge.
 */
package com.raldador.lib.community;

public interface GLibChallengeDelegate {

	public void challenge();
}
