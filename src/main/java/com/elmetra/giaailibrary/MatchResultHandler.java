package com.elmetra.giaailibrary;

/**
 * Receives a match outcome: a MatchResult on success, otherwise an int flag and the evaluated song
 * name.
 */
public interface MatchResultHandler {
    void onSuccess(MatchResult result);
    void onFailure(int failureFlag, String evaluatedSong);
}
