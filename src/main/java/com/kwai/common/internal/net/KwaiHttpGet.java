package com.kwai.common.internal.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request-interface method as a GET to hostUrl (when set) or host, followed by path. The
 * @KwaiHttpParam arguments go into the query string.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KwaiHttpGet {
    KwaiHttpHost host() default KwaiHttpHost.GAME;

    /**
     * A full host such as "https://open.kuaishou.com"; when not empty it is used instead of host.
     */
    String hostUrl() default "";

    String path();
}
