/*
 * Event interface carrying a consumption amount to each registered handler.
 */
package com.kwai.common.internal.event.event;

public interface GamePurchaseEvent {
    void gameConsumption(double consumptionCount);
}
