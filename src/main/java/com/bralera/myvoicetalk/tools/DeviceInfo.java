package com.bralera.myvoicetalk.tools;

import android.os.Build;

/** Facts about this device. */
public class DeviceInfo {

    /** The brand the device reports, e.g. "HUAWEI" or "Xiaomi". */
    public static String getBrand() {
        return Build.BRAND;
    }
}
