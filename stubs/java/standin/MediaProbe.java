// Stand-in helper shared by the player stand-ins (Aliyun player and downloader, ijkplayer; not served):
// opens a media address (http/https through okhttp, file:// or a plain path) and reads the duration
// from an MP4 file's movie header. Nothing is decoded.
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class MediaProbe {

    /** Thrown when the media can't be had; httpCode is 0 for a connection or file error. */
    public static final class MediaException extends IOException {
        public final int httpCode;

        public MediaException(int httpCode, String message) {
            super(message);
            this.httpCode = httpCode;
        }
    }

    private MediaProbe() {
    }

    public static OkHttpClient client(long connectTimeoutMs, long readTimeoutMs) {
        return new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    public static boolean isHttp(String uri) {
        return uri.startsWith("http://") || uri.startsWith("https://");
    }

    /** Opens the media; the caller closes the stream. */
    public static InputStream open(String uri, int timeoutMs) throws IOException {
        if (uri == null || uri.isEmpty()) {
            throw new MediaException(0, "empty source");
        }
        if (isHttp(uri)) {
            Response response = client(timeoutMs, timeoutMs).newCall(new Request.Builder().url(uri).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                throw new MediaException(response.code(), "HTTP " + response.code() + " " + uri);
            }
            return response.body().byteStream();
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        File file = new File(path);
        if (!file.isFile()) {
            throw new MediaException(0, "no such file: " + path);
        }
        return new FileInputStream(file);
    }

    /** Duration in ms from the movie header ('moov'/'mvhd'), or -1 when the stream holds none. */
    public static long durationMs(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        try {
            while (true) {
                long size = data.readInt() & 0xFFFFFFFFL;
                String type = fourCC(data);
                long header = 8;
                if (size == 1) {
                    size = data.readLong();
                    header = 16;
                }
                if (type.equals("moov")) {
                    continue; // descend: mvhd is a child of moov
                }
                if (type.equals("mvhd")) {
                    int version = data.readUnsignedByte();
                    data.skipBytes(3);
                    data.skipBytes(version == 1 ? 16 : 8);
                    long timescale = data.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? data.readLong() : data.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? -1 : duration * 1000 / timescale;
                }
                if (size < header) {
                    return -1; // a box running to the end of the stream
                }
                skipFully(data, size - header);
            }
        } catch (EOFException e) {
            return -1;
        }
    }

    /** Opens the media and reads its duration (-1 when it has none, e.g. a live stream). */
    public static long probe(String uri, int timeoutMs) throws IOException {
        try (InputStream in = open(uri, timeoutMs)) {
            return durationMs(in);
        }
    }

    private static String fourCC(DataInputStream data) throws IOException {
        byte[] b = new byte[4];
        data.readFully(b);
        return new String(b, "ISO-8859-1");
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
