package com.iapppay.sdk.main;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the IAppPay SDK: builds the order data "transdata=<JSON of the set fields>&sign=<SHA-256
 * hex of the JSON followed by the private key>". No pay result ever has a valid sign.
 */
public class IAppPayOrderUtils {

	private Map<String, Object> order = new TreeMap<String, Object>();

	public void setAppid(String appid) {
		order.put("appid", appid);
	}

	public void setCporderid(String cporderid) {
		order.put("cporderid", cporderid);
	}

	public void setWaresid(int waresid) {
		order.put("waresid", waresid);
	}

	public void setAppuserid(String appuserid) {
		order.put("appuserid", appuserid);
	}

	public void setPrice(float price) {
		order.put("price", price);
	}

	public void setWaresname(String waresname) {
		order.put("waresname", waresname);
	}

	public String getTransdata(String privateKey) {
		String data = new JSONObject(order).toString();
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(
					(data + privateKey).getBytes(StandardCharsets.UTF_8));
			return "transdata=" + data + "&sign=" + String.format("%064x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkPayResult(String signvalue, String publicKey) {
		return false;
	}
}
