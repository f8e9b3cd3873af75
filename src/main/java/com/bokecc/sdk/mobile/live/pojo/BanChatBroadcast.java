/*
 * Plain holder for a chat-ban broadcast about one user: id, name, role, avatar and group. All five
 * are strings set one at a time through setters and stay null until set. No parsing happens here,
 * so whoever receives the broadcast must fill every field it needs.
 */
package com.bokecc.sdk.mobile.live.pojo;

/**
 * 禁言广播类
 */

public class BanChatBroadcast {

    /**
     * 学生id
     */
    private String userId;

    /**
     * 学生nickname
     */
    private String userName;

    /**
     * 角色
     */
    private String userRole;

    /**
     * 头像
     */
    private String userAvatar;

    /**
     * 分组id
     */
    private String groupId;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Lists all five fields in declaration order; a field that was never set prints as null inside
     * the quotes.
     */
    @Override
    public String toString() {
        return "BanChatBroadcast{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userRole='" + userRole + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", groupId='" + groupId + '\'' +
                '}';
    }
}
