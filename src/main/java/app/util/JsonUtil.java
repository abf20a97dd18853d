/*
 * Parses JSON into the given class with one shared Gson; callers cast the Object result.
 */
package app.util;

import com.google.gson.Gson;

public abstract class JsonUtil {

	private final static Gson gson = new Gson();
	
	public static Object fromJson(String json, Class<?> cls) {
		return gson.fromJson(json, cls);
	}
	
}
