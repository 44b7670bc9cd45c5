/*
 * Chains the three exam calls for one recording. A worker thread converts the wav and builds the
 * exam_start request, then exam_start, exam_mid and exam_match run in turn, each started from the
 * previous call's success callback. Every failure on the way, whether a local check or a server
 * reply, goes to the caller's handler, with code 0 for local checks. handler.onSuccess is reached
 * only after all three calls succeed.
 */
package app.exam.match;

import app.exam.match.api.ExamStartRequest;
import app.exam.match.api.MatchCallback;
import app.exam.match.api.MatchRequest;
import app.exam.match.api.MidCallback;
import app.exam.match.api.MidRequest;
import app.exam.match.api.ReadyCallback;

import com.elmetra.giaailibrary.MatchResult;
import com.elmetra.giaailibrary.MatchResultHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 *  串联 exam_start、exam_mid、exam_match 的整个匹配流程
 */
public class ExamMatcher {
	/**
	 * The callback is set before start because the thread's Handler delivers the request to it, on
	 * the Looper of the thread that calls runMatch.
	 */
	public static void runMatch(String wavPath, String bundleId, int mid, double duration, MatchResultHandler handler) {
		MatchThread thread = new MatchThread(wavPath, bundleId, mid, duration);
		thread.setCallback(new ItemCallback<ExamStartRequest>() {
			@Override
			public void accept(final ExamStartRequest examStartReq) {
				examStartReq.start(new ReadyCallback() {
					@Override
					public void onReady(long timeStamp, String midPath, int examUid, String bundleId, double wavTime, double midiTime, final int mid) {
						try {
							File midFile = new File(midPath);
							// If the conversion wrote no mid file, the chain stops here with code
							// 0.
							if (midFile.exists()) {
								MidRequest midReq = new MidRequest(midFile, timeStamp, wavTime, midiTime, examUid, bundleId, mid);
								midReq.upload(new MidCallback() {
									@Override
									public void onSuccess(JsonWrapper json, int examUid, long timeStamp, int mid, int practiceTime, String bundleId) {
										// A false or missing status fails the match with code 0, as
										// exam_mid's answer carries no code here.
										if (json.readBoolean("status")) {
											// examUid, timeStamp and mid are the values carried
											// through from exam_start, and the cellphone string is
											// fixed.
											MatchRequest request = new MatchRequest(examUid, timeStamp, mid, practiceTime, "10000000000", bundleId);
											request.submit(new MatchCallback() {
												@Override
												public void onSuccess(MatchResult result) {
													handler.onSuccess(result);
												}

												@Override
												public void onFailure(int code, String error) {
													handler.onFailure(code, error);
												}
											});
										} else {
											handler.onFailure(0, "mid上传失败");
										}
									}

									@Override
									public void onFailure(int code, String error) {
										handler.onFailure(code, error);
									}
								});
							} else {
								handler.onFailure(0, "mid不存在");
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							handler.onFailure(0, e.getMessage());
						}
					}

					@Override
					public void onFailure(int code, String error) {
						handler.onFailure(code, error);
					}
				});
			}
		});
		thread.start();
	}
}
