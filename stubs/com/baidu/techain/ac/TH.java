/*
 * Stand-in for the Baidu techain push SDK (not available here): its call into the SDK by number
 * (here MyReceiver sets the notification icon once registered). No SDK runs, so nothing is done.
 */
package com.baidu.techain.ac;

public class TH {
    public static Object tinvoke(int method, String signature, Class<?>[] types, Object... args) {
        return null;
    }
}
