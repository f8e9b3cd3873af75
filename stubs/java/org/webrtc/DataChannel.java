// Stand-in for WebRTC, old Android API (not served): a channel of data messages.
package org.webrtc;

import java.nio.ByteBuffer;

/**
 * Keeps one observer and only tells it of a state change on close.
 */
public class DataChannel {
    public static class Init {
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    private Observer observer;

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public void close() {
        if (observer != null) {
            observer.onStateChange();
        }
    }

    public void dispose() {
        observer = null;
    }
}
