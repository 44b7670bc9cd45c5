/*
 * onReady carries exam_start's time_stamp and the request's own fields into the exam_mid step.
 */
package app.exam.match.api;

/**
 *  exam_start 成功后的回调，带回下一步请求所需的参数
 */
public interface ReadyCallback {
	void onReady(long timeStamp, String midPath, int examUid, String bundleId, double wavTime, double midiTime, int mid);
	void onFailure(int code, String error);
}
