/*
 * A share message type that adds nothing to GLibSnsMsg's text.
 */
package com.raldador.lib.sns;

public class GLibWeiboMsg extends GLibSnsMsg {
}
