package com.ixlefen.guoxue.model;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Binds a reply's JSON to a VO with Jackson. Keys the VO does not know are ignored.
 */
public class JsonBinder {

	private final ObjectMapper mapper = new ObjectMapper();

	private JsonBinder() {
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	public static JsonBinder buildNormalBinder() {
		return new JsonBinder();
	}

	/**
	 * null for null or blank input and for input that does not parse.
	 */
	public <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
