// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

public interface StatsObserver {
    void onComplete(StatsReport[] reports);
}
