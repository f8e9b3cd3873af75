// Stand-in for WebRTC, old Android API (not served): who is told when the network changes.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkMonitor {
    public interface NetworkObserver {
    }

    private static final List<NetworkObserver> observers = new CopyOnWriteArrayList<>();

    private NetworkMonitor() {
    }

    public static void addNetworkObserver(NetworkObserver observer) {
        observers.add(observer);
    }

    public static void removeNetworkObserver(NetworkObserver observer) {
        observers.remove(observer);
    }
}
