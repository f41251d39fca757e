/*
 * Stand-in for the Bmob IM SDK (not available here): an IM user, whose id is the objectId of the
 * backend's users record.
 */
package cn.bmob.newim.bean;

public class BmobIMUserInfo {
    private String userId = "";
    private String name = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
