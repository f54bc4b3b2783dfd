/*
 * Holds one question read from JSON, with its options bound from the Options key, and keeps the
 * user's chosen answers in a list that exists only on the client. setUserAnswer replaces the
 * selection with one answer, while addUserAnswer and removeUserAnswer grow or shrink it.
 */
package com.cylavel.mfm.layered_security.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@Keep
public class LsQuestion {
    @Keep
    public static enum Type {
        MULTIPLE, SINGLE
    }

    public String id;
    public String body;
    @JsonProperty("Options")
    public List<LsAnswer> answers;
    public Type type;

    private final List<LsAnswer> userAnswers = new ArrayList<>();

    public void setUserAnswer(LsAnswer userAnswer) {
        userAnswers.clear();
        userAnswers.add(userAnswer);
    }

    public void addUserAnswer(LsAnswer userAnswer) {
        // LsAnswer does not override equals, so this duplicate check and remove both match by
        // object identity, not by key or value.
        if (!userAnswers.contains(userAnswer)) {
            userAnswers.add(userAnswer);
        }
    }

    public void removeUserAnswer(LsAnswer userAnswer) {
        userAnswers.remove(userAnswer);
    }

    /**
     * Returns the live list rather than a copy, so callers that change it change the selection.
     */
    public List<LsAnswer> getUserAnswers() {
        return userAnswers;
    }
}
