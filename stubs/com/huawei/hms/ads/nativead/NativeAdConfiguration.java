/*
 * Stand-in for the HMS ads kit's native ad settings.
 */
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {

    public static class ChoicesPosition {
        public static final int BOTTOM_RIGHT = 2;
    }

    private final Builder builder;

    private NativeAdConfiguration(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private int choicesPosition;
        private VideoConfiguration videoConfiguration;
        private boolean requestMultiImages;

        public Builder setChoicesPosition(int choicesPosition) {
            this.choicesPosition = choicesPosition;
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(this);
        }
    }
}
