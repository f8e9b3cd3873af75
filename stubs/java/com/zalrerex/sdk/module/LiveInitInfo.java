// Stand-in for the zalrerex live SDK (not served): what entering a live room returns.
package com.zalrerex.sdk.module;

import com.zalrerex.sdk.rtc.entity.UserCameraInfo;

import java.util.List;

public class LiveInitInfo {
    private RoomInfo roomInfo;
    private List<List<String>> hostGroup;
    private ExtBean ext;
    private String websocket;
    private InitDataBean initData;
    private List<ChatEntity> chatList;
    private List<InterActionEntity> interActionList;
    private UserCameraInfo userCameraInfo;
    private ModuleConfig moduleConfig;
    private ModuleConfigHelper moduleConfigHelper;
    private int duration;

    public LiveInitInfo() {
    }

    public LiveInitInfo(RoomInfo roomInfo, String websocket, InitDataBean initData, List<ChatEntity> chatList) {
        this.roomInfo = roomInfo;
        this.websocket = websocket;
        this.initData = initData;
        this.chatList = chatList;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public List<List<String>> getHostGroup() {
        return hostGroup;
    }

    public ExtBean getExt() {
        return ext;
    }

    public String getWebsocket() {
        return websocket;
    }

    public InitDataBean getInitData() {
        return initData;
    }

    public List<ChatEntity> getChatList() {
        return chatList;
    }

    public List<InterActionEntity> getInterActionList() {
        return interActionList;
    }

    public UserCameraInfo getUserCameraInfo() {
        return userCameraInfo;
    }

    public ModuleConfig getModuleConfig() {
        return moduleConfig;
    }

    public ModuleConfigHelper getModuleConfigHelper() {
        return moduleConfigHelper;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
