package cn.egame.terminal.paysdk;

import java.util.Map;

/** Stand-in for the Egame pay SDK: result listener of a pay call. */
public interface EgamePayListener {

	void payCancel(Map params);

	void payFailed(Map params, int errorCode);

	void paySuccess(Map params);
}
