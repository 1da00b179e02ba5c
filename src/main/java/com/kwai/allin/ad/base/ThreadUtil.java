package com.kwai.allin.ad.base;

/**
 * The ad module's name for the project's thread helper: execute (worker pool), executeUI (main
 * thread) and the others come from com.kwai.allin.alive.util.ThreadUtil.
 */
public class ThreadUtil extends com.kwai.allin.alive.util.ThreadUtil {
}
