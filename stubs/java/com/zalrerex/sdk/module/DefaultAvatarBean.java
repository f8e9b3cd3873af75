// Stand-in for the zalrerex live SDK (not served): the default avatar of each role.
package com.zalrerex.sdk.module;

public class DefaultAvatarBean {
    private String spadmin;
    private String admin;
    private String user;

    public String getSpadmin() {
        return spadmin;
    }

    public String getAdmin() {
        return admin;
    }

    public String getUser() {
        return user;
    }
}
