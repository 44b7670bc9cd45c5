package com.elmetra.giaailibrary;

import app.exam.match.ExamMatcher;
import app.exam.match.api.ApiClient;

import android.content.Context;

public class GiaAISDK {

    /**
     * Configures ApiClient with the given context; call this once before startMatch.
     */
    public static void init(Context context) {
        ApiClient.configure(context);
    }

    /**
     * Hands every argument to ExamMatcher.runMatch unchanged; the result reaches the handler, not
     * the return value.
     */
    public static void startMatch(String lessonFilename,
                                  String fileToBeEvaluated,
                                  int speedRange,
                                  double threshold,
                                  MatchResultHandler handler){
        ExamMatcher.runMatch(lessonFilename, fileToBeEvaluated, speedRange, threshold, handler);
    }
}
