/*
 * Runs the wav-to-mid conversion and the blocking exam_start setup off the calling thread. It then
 * posts the built request through a Handler, so the callback runs on the creating thread's Looper.
 */
package app.exam.match;

import app.exam.match.api.ExamStartRequest;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.example.testvpn.recordActivity;

import java.io.File;

/**
 *  将录制后的文件转为midi，然后组装成exam_start请求，
 *  再通过Handler把请求交给回调
 */
public class MatchThread extends Thread {
	public final String wavPath;
	public final String midPath;
	public final String bundleId;
	public final int mid;
	public final double duration;
	public ItemCallback<ExamStartRequest> callback;

	/**
	 *
	 * @param wavPath 录音wav文件的本地路径
	 * @param bundleId  与包名校验的 bundle_id
	 * @param mid   mid编号
	 * @param duration   wav时长
	 */
	public MatchThread(String wavPath, String bundleId, int mid, double duration) {
		this.wavPath = wavPath;
		this.bundleId = bundleId;
		this.mid = mid;
		this.duration = duration;
		// Every ".wav" in the path is replaced, e.g. "rec/take1.wav" gives "rec/take1.mid".
		this.midPath = wavPath.replace(".wav", ".mid");
	}

	/**
	 * Must be called before start, since handleMessage calls the callback with no check.
	 */
	public void setCallback(ItemCallback<ExamStartRequest> callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		super.run();
		// If the wav file is absent nothing is posted, so no callback follows.
		if (new File(wavPath).exists()) {
			// 转mid
			recordActivity.stringformat(wavPath, midPath);
			// 组装请求
			ExamStartRequest request = new ExamStartRequest(100000000, bundleId, mid, midPath, duration);
			// 交给Handler，进行下一步
			Message msg = new Message();
			msg.obj = request;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Built during construction with no explicit Looper, so it binds to the constructing thread's
	 * Looper, and that thread must have one.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			callback.accept((ExamStartRequest) msg.obj);
			return true;
		}
	});
}
