/*
 * Holds five ratings of a match, each read once from a JsonWrapper by key and replaceable
 * afterwards through setters. The class has no getters, so outside code sees the values only
 * through toString.
 */
package com.elmetra.giaailibrary;

import app.exam.match.JsonWrapper;

public class MatchResult {
    private double score;
    private double pitchRating;
    private double bpmRating;
    private double smoothScore;
    private double proficiencyScore;

    /**
     * Each field maps to a snake_case key, e.g. bpmRating comes from "bpm_rating"; the value for
     * an absent key depends on JsonWrapper.readDouble.
     */
    public MatchResult(JsonWrapper wrapper) {
        this.score = wrapper.readDouble("score");
        this.pitchRating = wrapper.readDouble("pitch_rating");
        this.bpmRating = wrapper.readDouble("bpm_rating");
        this.smoothScore = wrapper.readDouble("smooth_score");
        this.proficiencyScore = wrapper.readDouble("proficiency_score");
    }

    /**
     * Setters overwrite the parsed values as given, with no range check.
     */
    public void setScore(double score) {
        this.score = score;
    }

    public void setPitchRating(double pitchRating) {
        this.pitchRating = pitchRating;
    }

    public void setBpmRating(double bpmRating) {
        this.bpmRating = bpmRating;
    }

    public void setSmoothScore(double smoothScore) {
        this.smoothScore = smoothScore;
    }

    public void setProficiencyScore(double proficiencyScore) {
        this.proficiencyScore = proficiencyScore;
    }

    @Override
    public String toString() {
        // Prints all five fields in declaration order, e.g. MatchResult{score=80.0,
        // pitchRating=0.5, ...}.
        return "MatchResult{" +
                "score=" + score +
                ", pitchRating=" + pitchRating +
                ", bpmRating=" + bpmRating +
                ", smoothScore=" + smoothScore +
                ", proficiencyScore=" + proficiencyScore +
                '}';
    }
}
