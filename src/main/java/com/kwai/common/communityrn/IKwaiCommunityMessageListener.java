/*
 * Empty interface: it declares no methods, so implementing it adds no behaviour.
 */
package com.kwai.common.communityrn;

public interface IKwaiCommunityMessageListener {
}
