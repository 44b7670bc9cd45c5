/*
 * Wraps a JSONObject so that a missing or unconvertible key returns a default instead of throwing:
 * false for booleans and -1 for doubles and longs.
 */
package app.exam.match;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  一个包装器，读取失败时返回默认值，省略调用处的try-catch
 */
public class JsonWrapper {
	public final JSONObject json;

	public JsonWrapper(JSONObject json) {
		this.json = json;
	}

	public boolean readBoolean(String key) {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing key and a stored false both give false.
		return false;
	}

	public double readDouble(String key) {
		try {
			return json.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public long readLong(String key) {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
}
