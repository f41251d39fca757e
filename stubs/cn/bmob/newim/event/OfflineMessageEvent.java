/*
 * Stand-in for the Bmob IM SDK (not available here): messages kept while this user was offline.
 * The replacement delivers every message as it is stored, so none is ever made.
 */
package cn.bmob.newim.event;

public class OfflineMessageEvent {
}
