package com.elmetra.giaailibrary;

/**
 * Receives a match outcome: a MatchResult on success, otherwise a code and an error message.
 */
public interface MatchResultHandler {
    void onSuccess(MatchResult result);
    void onFailure(int code, String error);
}
