package com.kwai.common.user;

/**
 * Receives the answer of a gameExtend call; the user plug-in that handles the call defines it.
 */
public interface AllInExtendListener {
}
