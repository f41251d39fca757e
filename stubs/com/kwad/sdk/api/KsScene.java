/*
 * Stand-in for the Kuaishou ad SDK's request scene (position id, ad count, orientation).
 */
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private final int adNum;
    private final int screenOrientation;

    private KsScene(Builder builder) {
        posId = builder.posId;
        adNum = builder.adNum;
        screenOrientation = builder.screenOrientation;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private int screenOrientation;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
