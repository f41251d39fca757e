/*
 * Stand-in for the CSJ ad SDK's request parameters.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String codeId;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
    }

    public static class Builder {
        private String codeId;
        private boolean supportDeepLink;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private int imageWidth;
        private int imageHeight;
        private TTAdLoadType loadType;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imageWidth = width;
            imageHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            this.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
