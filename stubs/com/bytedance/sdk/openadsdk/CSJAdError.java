/*
 * Stand-in for the CSJ ad SDK's error of a splash request.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
