package cn.egame.terminal.paysdk;

import java.util.Map;

/** Stand-in for the Egame pay SDK: answer of a monthly order query (state 0 = subscribed). */
public interface EgameQueryOrderInterface {

	void callBack(Map params, int state);
}
