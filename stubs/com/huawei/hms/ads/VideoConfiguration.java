/*
 * Stand-in for the HMS ads kit's video settings of a native ad (no ad is served here, so none is kept).
 */
package com.huawei.hms.ads;

public class VideoConfiguration {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration();
        }
    }
}
