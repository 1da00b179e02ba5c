/*
 * Event categories; reportData sends the constant's name as the event type.
 */
package com.kwai.sdk.allin.base.kanas;

public enum KanasLogType {
    Element, TASK, PAGE, LAUNCH, CUSTOM
}
