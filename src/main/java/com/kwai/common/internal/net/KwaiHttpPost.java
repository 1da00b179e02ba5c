package com.kwai.common.internal.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a request-interface method as a POST to hostUrl (when set) or host, followed by path. The
 * @KwaiHttpParam arguments are sent as a form, or as one JSON object when json is true. The path
 * may hold "%s" placeholders that the @KwaiHttpPathParam arguments fill in order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KwaiHttpPost {
    KwaiHttpHost host() default KwaiHttpHost.GAME;

    /**
     * A full host such as "https://open.kuaishou.com"; when not empty it is used instead of host.
     */
    String hostUrl() default "";

    String path();

    boolean json() default false;
}
