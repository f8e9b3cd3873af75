// Stand-in for the zalrerex live SDK (not served): the video commands of the live room.
package com.zalrerex.sdk.presenter;

public interface VideoDispatcher {
    void cameraVideoStart(String streamBeanStr);

    void cameraVideoStart(String streamBeanStr, boolean isUseCache);

    void cameraVideoStop();

    void openCamera();

    void closeCamera();

    void startShareDesktopVideo(String streamBeanStr);

    void startShareDesktopVideo(String streamBeanStr, boolean isUseCache);

    void stopShareDesktopVideo();
}
