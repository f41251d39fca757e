package com.bralera.myvoicetalk.model;

/**
 * The spec of a user's video stream: its size in pixels and its frame rate.
 */
public class ProductSpec {
    public final int width;
    public final int height;
    public final int frameRate;

    public ProductSpec(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
