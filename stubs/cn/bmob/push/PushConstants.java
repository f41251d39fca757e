/*
 * Stand-in for the Bmob push SDK (not available here): the broadcast action of a pushed message
 * (its text in the extra "msg").
 */
package cn.bmob.push;

public class PushConstants {
    public static final String ACTION_MESSAGE = "cn.bmob.push.action.MESSAGE";
}
