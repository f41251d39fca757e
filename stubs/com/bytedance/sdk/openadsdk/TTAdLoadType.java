/*
 * Stand-in for the CSJ ad SDK's load type of a request.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
