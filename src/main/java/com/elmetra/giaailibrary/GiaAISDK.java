/*
 * Static entry point that forwards setup to ApiClient.configure and each match request to
 * ExamMatcher.runMatch, whose outcome reaches the given MatchResultHandler.
 */
package com.elmetra.giaailibrary;

import app.exam.match.ExamMatcher;
import app.exam.match.api.ApiClient;

import android.content.Context;

public class GiaAISDK {

    public static void init(Context context) {
        ApiClient.configure(context);
    }

    public static void startMatch(String wavPath,
                                  String bundleId,
                                  int mid,
                                  double duration,
                                  MatchResultHandler handler){
        // Arguments pass through unchanged; nothing here checks them first.
        ExamMatcher.runMatch(wavPath, bundleId, mid, duration, handler);
    }
}
