/*
 * Stand-in for the GDT ad SDK's global settings: keeps the personalized-ads state.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
