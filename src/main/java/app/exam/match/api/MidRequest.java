/*
 * Uploads the converted mid file to exam_mid along with exam_start's time_stamp, both durations
 * and a fixed index of 1. It then returns the reply together with the fields exam_match needs.
 */
package app.exam.match.api;

import app.exam.match.JsonWrapper;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *  exam_mid 请求，上传由wav转换的mid文件
 */
public class MidRequest {
	public final File midFile;
	public final long timeStamp;
	public final double wavTime;
	public final double midiTime;
	public final int examUid;
	public final String bundleId;
	public final int mid;

	/**
	 *
	 * @param midFile  从wav转换的midi本地文件
	 * @param timeStamp  exam_start响应给出的time_stamp
	 * @param wavTime  wav时长
	 * @param midiTime  midi文件的播放时长，毫秒为单位
	 * @param examUid  练习的exam_uid
	 * @param bundleId  需与包名一致的 bundle_id
	 * @param mid  mid编号
	 */
	public MidRequest(File midFile, long timeStamp, double wavTime, double midiTime, int examUid, String bundleId, int mid) {
		this.midFile = midFile;
		this.timeStamp = timeStamp;
		this.wavTime = wavTime;
		this.midiTime = midiTime;
		this.examUid = examUid;
		this.bundleId = bundleId;
		this.mid = mid;
	}

	/**
	 * Putting the file into RequestParams can throw FileNotFoundException, which propagates to the
	 * caller.
	 */
	public void upload(final MidCallback callback) throws FileNotFoundException {
		// Fails with code 0 and sends nothing when the bundle id differs from ApiClient's recorded
		// package name.
		if (!bundleId.equals(ApiClient.getPackageName())) {
			callback.onFailure(0, "包名发生变化");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("file", midFile);
		params.put("exam_uid", examUid);
		params.put("time_stamp", timeStamp);
		params.put("index", 1);
		params.put("wav_time", wavTime);
		params.put("midi_time", midiTime);
		params.put("bundle_id", bundleId);
		ApiClient.post2("exam_mid", params, new ApiCallback() {
			@Override
			public void onFailure(int code, String error) {
				callback.onFailure(code, error);
			}

			@Override
			public void onSuccess(int code, String message, JsonWrapper json) {
				// practiceTime is wavTime cut toward zero to an int, e.g. 12.7 gives 12.
				callback.onSuccess(json, examUid, timeStamp, mid, (int) wavTime, bundleId);
			}
		});
	}
}
