/*
 * Stand-in for the GDT ad SDK's global settings (personalized ads state): nothing to set here.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setPersonalizedState(int state) {
    }
}
