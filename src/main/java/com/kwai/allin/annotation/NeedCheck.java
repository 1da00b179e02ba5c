package com.kwai.allin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class whose methods carry integration checks (see ForCheck).
 */
@Target(ElementType.TYPE)
public @interface NeedCheck {
}
