/*
 * Builds the exam_start call. The constructor measures the mid file's play length with
 * MediaPlayer. start sends exam_uid and bundle_id, then passes the server's time_stamp and the
 * stored fields to ReadyCallback.
 */
package app.exam.match.api;

import android.media.MediaPlayer;

import app.exam.match.JsonWrapper;

import com.loopj.android.http.RequestParams;

/**
 * exam_start 请求，构造时读取mid文件的播放时长
 */
public class ExamStartRequest {
	public static String startPath = "exam_start";
	public final int examUid;
	public final String bundleId;
	public final String midPath;

	public final double wavDuration;
	public double midiDuration;
	public final int mid;

	/**
	 * @param examUid  练习的exam_uid
	 * @param bundleId 需与包名一致的 bundle_id
	 * @param mid mid编号
	 * @param midPath 本地mid文件路径
	 * @param wavDuration  wav时长
	 */
	public ExamStartRequest(int examUid, String bundleId, int mid, String midPath, double wavDuration) {
		this.examUid = examUid;
		this.bundleId = bundleId;
		this.mid = mid;
		this.midPath = midPath;
		this.wavDuration = wavDuration;

		// prepare blocks while the file is read; MatchThread builds this object on its worker
		// thread, not on the caller's thread.
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(midPath);
			player.prepare();
			// getDuration gives milliseconds. If preparing fails, midiDuration stays 0.
			this.midiDuration = player.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in finally, so the player is freed whether or not preparing succeeds.
			player.release();
		}
	}

	public void start(final ReadyCallback callback) {
		// A mismatch with the package name recorded by ApiClient.configure fails with code 0
		// before any request is sent.
		if (!bundleId.equals(ApiClient.getPackageName())) {
			callback.onFailure(0, "包名发生变化");
			return;
		}

		RequestParams params = new RequestParams();
		params.put("exam_uid", examUid);
		params.put("bundle_id", bundleId);
		ApiClient.post2(startPath, params, new ApiCallback() {
			@Override
			public void onFailure(int code, String error) {
				callback.onFailure(code, error);
			}

			@Override
			public void onSuccess(int code, String message, JsonWrapper json) {
				// A missing time_stamp arrives as -1 from JsonWrapper.
				callback.onReady(json.readLong("time_stamp"), midPath, examUid, bundleId, wavDuration, midiDuration, mid);
			}
		});
	}
}
