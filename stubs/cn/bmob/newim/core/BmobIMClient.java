/*
 * Stand-in for the Bmob IM SDK (not available here): the client a conversation is bound to.
 */
package cn.bmob.newim.core;

public class BmobIMClient {
    private static final BmobIMClient INSTANCE = new BmobIMClient();

    public static BmobIMClient getInstance() {
        return INSTANCE;
    }
}
