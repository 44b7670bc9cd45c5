/*
 * Final exam_match outcome: a MatchResult built from the reply, or a code and a message.
 */
package app.exam.match.api;

import com.elmetra.giaailibrary.MatchResult;

public interface MatchCallback {
	void onSuccess(MatchResult result);
	void onFailure(int code, String error);
}
