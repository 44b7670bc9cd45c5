/*
 * Sends the last call, exam_match, with the values carried from exam_start and exam_mid. It wraps
 * the reply's data, or the whole reply when there is no data, in a MatchResult for the callback.
 */
package app.exam.match.api;

import app.exam.match.JsonWrapper;

import com.loopj.android.http.RequestParams;
import com.elmetra.giaailibrary.MatchResult;

/**
 *  exam_match 匹配结果的请求
 */
public class MatchRequest {
	public final int examUid;
	public final long timeStamp;
	public final int mid;
	public final String cellphone;
	public final String bundleId;
	public final int practiceTime;

	/**
	 *
	 * @param examUid  练习的exam_uid
	 * @param timeStamp  exam_start响应给出的time_stamp
	 * @param mid  mid编号
	 * @param practiceTime  练习时长
	 * @param cellphone  手机号 cellphone
	 * @param bundleId  作为 package_name 发送，需与包名一致
	 */
	public MatchRequest(int examUid, long timeStamp, int mid, int practiceTime, String cellphone, String bundleId) {
		this.examUid = examUid;
		this.timeStamp = timeStamp;
		this.mid = mid;
		this.cellphone = cellphone;
		this.bundleId = bundleId;
		this.practiceTime = practiceTime;
	}

	public void submit(final MatchCallback callback) {
		// Compared with the package name recorded by ApiClient; a mismatch fails with code 0 and
		// sends nothing.
		if (!bundleId.equals(ApiClient.getPackageName())) {
			callback.onFailure(0, "包名发生变化");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("exam_uid", examUid);
		params.put("time_stamp", timeStamp);
		params.put("mid", mid);
		params.put("cellphone", cellphone);
		params.put("practice_time", practiceTime);
		// The bundle id goes out under the key package_name, unlike the bundle_id key in the other
		// two calls.
		params.put("package_name", bundleId);
		ApiClient.post2("exam_match", params, new ApiCallback() {
			@Override
			public void onFailure(int code, String error) {
				callback.onFailure(code, error);
			}

			@Override
			public void onSuccess(int code, String message, JsonWrapper json) {
				callback.onSuccess(new MatchResult(json));
			}
		});
	}
}
