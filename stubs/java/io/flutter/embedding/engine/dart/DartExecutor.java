// Stand-in for the Flutter engine's embedding (not served): an engine's messenger to its Dart code.
// There is no Dart VM here: the host (the program's start or a test) plays the Dart side through
// dispatchFromDart and setDartMessageHandler.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private boolean executingDart;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (executingDart) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint.dartEntrypointFunctionName);
        executingDart = true;
    }

    public boolean isExecutingDart() {
        return executingDart;
    }

    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result callback) {
        deliver(dartHandlers.get(channel), message, callback);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    /** Sends call on channel as the running Dart code would; reply gets the platform handler's answer. */
    public void dispatchFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        if (!executingDart) {
            throw new IllegalStateException("No Dart code runs on this engine");
        }
        deliver(platformHandlers.get(channel), call, reply);
    }

    /** Sets the Dart side's handler of the calls the platform sends on channel; null clears it. */
    public void setDartMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A call without a handler is answered notImplemented; a handler that throws answers with an error. */
    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result once = new Reply(reply);
        if (handler == null) {
            once.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, once);
        } catch (RuntimeException e) {
            Log.e(TAG, "Failed to handle method call " + call.method, e);
            once.error("error", e.getMessage(), null);
        }
    }

    /** Hands on one answer and refuses a second. */
    private static final class Reply implements MethodChannel.Result {
        private final MethodChannel.Result target;
        private boolean done;

        Reply(MethodChannel.Result target) {
            this.target = target;
        }

        private boolean first() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
            return target != null;
        }

        @Override
        public void success(Object result) {
            if (first()) target.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (first()) target.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            if (first()) target.notImplemented();
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /** The main function of the app's bundle. */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
