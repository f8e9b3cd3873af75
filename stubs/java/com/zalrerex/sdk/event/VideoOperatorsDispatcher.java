// Stand-in for the zalrerex live SDK (not served): what the video presenter reports.
package com.zalrerex.sdk.event;

public interface VideoOperatorsDispatcher {
    void cameraVideoStart();

    void cameraVideoStop();

    void openCamera();

    void closeCamera();

    void startShareDesktop();

    void stopShareDesktop();
}
