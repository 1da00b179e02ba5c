/*
 * Adds no fields or methods, so it behaves exactly as ExtData does.
 */
package com.kwai.common.gateway.bean;

public class KwaiGatewayServerInfo extends ExtData {
}
