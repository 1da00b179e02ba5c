/*
 * Turns a request-interface method and its call arguments into a KwaiHttpRequest. The method
 * annotation chooses GET or POST and the URL; each parameter annotation routes its argument into a
 * param, a path placeholder value or a cookie; the generic return type gives the response type. A
 * method with neither method annotation, or a parameter with none of the three, throws
 * IllegalArgumentException.
 */
package com.kwai.common.internal.net;

import android.text.TextUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Builds a KwaiHttpRequest from a request-interface method: @KwaiHttpGet or @KwaiHttpPost on the
 * method, @KwaiHttpParam, @KwaiHttpPathParam or @KwaiHttpCookie on each parameter. The response
 * type is the type argument of the method's KwaiHttpDescriber return type.
 */
public class KwaiHttpRequestFactory {

    public static KwaiHttpRequest create(Method method, Object[] args) {
        KwaiHttpRequest request = new KwaiHttpRequest();
        KwaiHttpGet get = method.getAnnotation(KwaiHttpGet.class);
        KwaiHttpPost post = method.getAnnotation(KwaiHttpPost.class);
        // GET is checked first, so a method carrying both annotations is built as GET.
        if (get != null) {
            request.setGetUrl(host(get.host(), get.hostUrl()) + get.path());
        } else if (post != null) {
            request.setPostUrl(host(post.host(), post.hostUrl()) + post.path());
            request.setFormatParams2Json(post.json());
        } else {
            throw new IllegalArgumentException(method.getName() + ": no @KwaiHttpGet or @KwaiHttpPost");
        }

        Annotation[][] paramAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < paramAnnotations.length; i++) {
            // args is indexed only per annotated parameter, so a no-argument method never reads
            // args, which a proxy passes as null.
            Object arg = args[i];
            String text = arg == null ? null : arg.toString();
            boolean known = false;
            for (Annotation annotation : paramAnnotations[i]) {
                if (annotation instanceof KwaiHttpParam) {
                    // Params keep the raw argument object; path values and cookies get its
                    // toString, and null stays null.
                    request.setParam(((KwaiHttpParam) annotation).value(), arg);
                    known = true;
                } else if (annotation instanceof KwaiHttpPathParam) {
                    // Path values are added in parameter order and fill the "%s" placeholders in
                    // that order.
                    request.setParamInPath(text);
                    known = true;
                } else if (annotation instanceof KwaiHttpCookie) {
                    request.setCookie(((KwaiHttpCookie) annotation).value(), text);
                    known = true;
                }
            }
            if (!known) {
                throw new IllegalArgumentException(method.getName() + ": parameter " + i + " has no request annotation");
            }
        }

        Type returnType = method.getGenericReturnType();
        // Only a parameterized return type sets the response type, e.g. KwaiHttpDescriber<User>
        // gives User; a raw return type leaves it unset.
        if (returnType instanceof ParameterizedType) {
            request.setRespType(((ParameterizedType) returnType).getActualTypeArguments()[0]);
        }
        return request;
    }

    private static String host(KwaiHttpHost host, String hostUrl) {
        return TextUtils.isEmpty(hostUrl) ? host.value() : hostUrl;
    }
}
