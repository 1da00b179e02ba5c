package com.kwai.allin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Describes the integration check of one method: the check point it reaches (current), the ones
 * expected (expect), the function and the feature module. The method records it with Check.write.
 */
@Target(ElementType.METHOD)
public @interface ForCheck {
    String current();

    String[] expect();

    String function();

    String model();
}
