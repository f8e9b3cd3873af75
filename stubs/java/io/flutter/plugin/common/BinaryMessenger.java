// Stand-in for the Flutter engine's embedding (not served): carries method calls between the
// platform side and the Dart side. Both sides live in this process, so calls travel as MethodCall
// objects rather than encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends message to the Dart side of channel; callback (may be null) gets the answer. */
    void send(String channel, MethodCall message, MethodChannel.Result callback);

    /** Sets the platform-side handler of channel; null clears it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
