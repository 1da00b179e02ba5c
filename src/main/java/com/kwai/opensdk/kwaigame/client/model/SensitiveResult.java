package com.kwai.opensdk.kwaigame.client.model;

import java.util.List;

/**
 * Result of a sensitive-word check as the SDK server answers it: code 0 is a checked text, with
 * the sensitive words found in it (empty when the text is clean).
 */
public class SensitiveResult {
    public int code;
    public String msg;
    public List<String> words;

    public SensitiveResult() {
    }

    public SensitiveResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
