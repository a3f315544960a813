/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): only the members this project calls.
 */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
