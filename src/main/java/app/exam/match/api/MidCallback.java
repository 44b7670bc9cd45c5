/*
 * Carries exam_mid's reply and the values exam_match needs next.
 */
package app.exam.match.api;

import app.exam.match.JsonWrapper;

public interface MidCallback {
	/**
	 *
	 * @param json  {"status": true}
	 */
	void onSuccess(JsonWrapper json, int examUid, long timeStamp, int mid, int practiceTime, String bundleId);
	void onFailure(int code, String error);
}
