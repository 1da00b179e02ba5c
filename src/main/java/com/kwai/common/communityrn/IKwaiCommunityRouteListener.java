/*
 * Empty interface with no methods; implementing it requires no code and changes nothing at run
 * time.
 */
package com.kwai.common.communityrn;

public interface IKwaiCommunityRouteListener {
}
