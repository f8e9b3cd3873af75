package syritra.qukeduo.app.testing;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Stand-in for the native GIF decoder of android-gif-drawable (its library is built for Android
 * only): a GIF opened from the assets has the size its header gives and one frame, its first,
 * which the host's ImageIO decodes and each render draws into the frame buffer.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private int width;
    private int height;
    private BufferedImage frame;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        ByteBuffer gif = ByteBuffer.allocate((int) afd.getLength()).order(ByteOrder.LITTLE_ENDIAN);
        // Closed through the stream: closing the AssetFileDescriptor needs java.io opened to Robolectric.
        try (FileInputStream in = new FileInputStream(afd.getFileDescriptor())) {
            in.getChannel().read(gif, afd.getStartOffset());
        }
        width = gif.getShort(6);
        height = gif.getShort(8);
        frame = ImageIO.read(new ByteArrayInputStream(gif.array()));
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
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();
        frameBuffer.setPixels(frame.getRGB(0, 0, frameWidth, frameHeight, null, 0, frameWidth), 0, frameWidth, 0, 0, frameWidth, frameHeight);
        return -1;
    }
}
