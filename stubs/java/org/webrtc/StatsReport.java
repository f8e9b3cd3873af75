// Stand-in for WebRTC, old Android API (not served).
package org.webrtc;

public class StatsReport {
    public final String type;

    public StatsReport(String type) {
        this.type = type;
    }
}
