package syritra.qukeduo.app.testing;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the native GIF decoder of android-gif-drawable (its library is built for Android
 * only): a GIF opened from the assets has the size its header gives and one frame, which is not
 * decoded.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private int width;
    private int height;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        ByteBuffer header = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        // Closed through the stream: closing the AssetFileDescriptor needs java.io opened to Robolectric.
        try (FileInputStream in = new FileInputStream(afd.getFileDescriptor())) {
            in.getChannel().read(header, afd.getStartOffset());
        }
        width = header.getShort(6);
        height = header.getShort(8);
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected int getNumberOfFrames() {
        return 1;
    }

    /** The one frame is the last: no next frame to wait for. */
    @Implementation
    protected long renderFrame(Bitmap frameBuffer) {
        return -1;
    }
}
