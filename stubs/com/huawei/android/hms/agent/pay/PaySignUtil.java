package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Huawei HMS agent SDK: a request sign is the SHA-256 hex of its non-null fields
 * (except sign) as sorted key=value pairs joined by "&", followed by the key. No pay result ever
 * has a valid sign. The stand-in has no key pairs: the server signs each order answer with its own
 * key, and checkSign verifies that sign whatever public key it is given.
 */
public class PaySignUtil {

	private static final String SERVER_KEY = "hms-stand-in-server-key";

	public static String calculateSignString(PayReq req, String privateKey) {
		return sign(req, privateKey);
	}

	public static String calculateSignString(OrderRequest req, String privateKey) {
		return sign(req, privateKey);
	}

	public static boolean checkSign(PayResultInfo info, String publicKey) {
		return false;
	}

	public static boolean checkSign(OrderResult result, String publicKey) {
		return sign(result, SERVER_KEY).equals(result.sign);
	}

	/** Signs an order answer as the server does. */
	public static OrderResult serverSigned(OrderResult result) {
		result.sign = sign(result, SERVER_KEY);
		return result;
	}

	private static String sign(Object req, String key) {
		try {
			Map<String, String> fields = new TreeMap<String, String>();
			for (Field f : req.getClass().getFields()) {
				Object v = f.get(req);
				if (v != null && !"sign".equals(f.getName())) {
					fields.put(f.getName(), String.valueOf(v));
				}
			}
			StringBuilder content = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			byte[] d = MessageDigest.getInstance("SHA-256").digest(
					(content + key).getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
