package com.bralera.myvoicetalk.model;

/**
 * What the video tiles show besides the name.
 */
public class DisplayConfig {
    // 是否在视频窗口上显示视频规格
    public static boolean showSpec = false;
}
