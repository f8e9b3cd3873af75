package syritra.qukeduo.app.testing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Message;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * NApplication.attachBaseContext posts a block that runs a nested Looper.loop() on the main thread
 * for the rest of the process. Under Robolectric the main thread is the test thread, so that loop
 * would never hand control back to the test: the one message that NApplication posts is not run.
 * Every other message is dispatched as usual.
 */
@Implements(Handler.class)
public class ShadowMainLoopCatcher {
    private static final String CATCHER_PREFIX = "syritra.qukeduo.app.application.NApplication$";

    @RealObject
    private Handler realHandler;

    @Implementation
    protected void dispatchMessage(Message msg) {
        Runnable callback = msg.getCallback();
        if (callback != null && callback.getClass().getName().startsWith(CATCHER_PREFIX)) {
            return;
        }
        reflector(HandlerReflector.class, realHandler).dispatchMessage(msg);
    }

    @ForType(Handler.class)
    interface HandlerReflector {
        @Direct
        void dispatchMessage(Message msg);
    }
}
