// Stand-in for the Intel CS WebRTC client (not served): the reports of one stats request.
package com.intel.webrtc.base;

import org.webrtc.StatsReport;

import java.util.List;

public class ConnectionStats {
    public final List<StatsReport> reports;

    public ConnectionStats(List<StatsReport> reports) {
        this.reports = reports;
    }
}
