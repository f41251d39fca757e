/*
 * Stand-in for the Kuaishou ad SDK's request scene (position id, ad count, orientation); no ad is
 * served here, so none is kept.
 */
package com.kwad.sdk.api;

public class KsScene {

    public static class Builder {
        public Builder(long posId) {
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public Builder screenOrientation(int screenOrientation) {
            return this;
        }

        public KsScene build() {
            return new KsScene();
        }
    }
}
