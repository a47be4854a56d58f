package com.raldador.lib.userrecord;

import java.util.Map;
import java.util.TreeMap;

/**
 * A user's saved entries. GLibCpp reads the one field declared as java.util.Map by reflection.
 */
public class GLibUserRecordData {

	private Map<String, String> data = new TreeMap<String, String>();

	public GLibUserRecordData() {
	}

	public void addData(String key, String value) {
		data.put(key, value);
	}

	public Map<String, String> getData() {
		return data;
	}
}
