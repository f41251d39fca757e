/*
 * Stand-in for the HMS ads kit's request parameters.
 */
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
