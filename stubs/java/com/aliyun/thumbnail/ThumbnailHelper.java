// Stand-in for the Aliyun VOD player SDK (not served): seek-bar preview pictures. prepare() fetches
// the WebVTT index at the given address (cues "00:00:00.000 --> 00:00:10.000" followed by
// "picture.png#xywh=x,y,w,h", picture addresses relative to the index); requestBitmapAtPosition
// fetches the picture of the cue holding the position and cuts out its rectangle. Callbacks come on
// the main thread.
package com.aliyun.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.MediaProbe;

public class ThumbnailHelper {

    public interface OnPrepareListener {
        void onPrepareSuccess();

        void onPrepareFail();
    }

    public interface OnThumbnailGetListener {
        void onThumbnailGetSuccess(long positionMs, ThumbnailBitmapInfo info);

        void onThumbnailGetFail(long positionMs, String errorMsg);
    }

    private static final class Cue {
        long start;
        long end;
        String image;
        int[] rect;
    }

    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = MediaProbe.client(10000, 10000);
    private final List<Cue> cues = new ArrayList<>();
    private final Map<String, Bitmap> pictures = new HashMap<>();
    private OnPrepareListener prepareListener;
    private OnThumbnailGetListener thumbnailGetListener;

    public ThumbnailHelper(String url) {
        this.url = url;
    }

    public void setOnPrepareListener(OnPrepareListener l) {
        prepareListener = l;
    }

    public void setOnThumbnailGetListener(OnThumbnailGetListener l) {
        thumbnailGetListener = l;
    }

    public void prepare() {
        new Thread(() -> {
            try {
                List<Cue> parsed = parse(fetch(url));
                main.post(() -> {
                    synchronized (cues) {
                        cues.clear();
                        cues.addAll(parsed);
                    }
                    if (prepareListener != null) {
                        prepareListener.onPrepareSuccess();
                    }
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (prepareListener != null) {
                        prepareListener.onPrepareFail();
                    }
                });
            }
        }, "thumbnail-standin").start();
    }

    public void requestBitmapAtPosition(final long positionMs) {
        Cue found = null;
        synchronized (cues) {
            for (Cue cue : cues) {
                if (positionMs >= cue.start && positionMs < cue.end) {
                    found = cue;
                }
            }
        }
        final Cue cue = found;
        new Thread(() -> {
            String error;
            try {
                if (cue == null) {
                    throw new IOException("no thumbnail at " + positionMs);
                }
                Bitmap picture = picture(cue.image);
                Bitmap cut = cue.rect == null ? picture
                        : Bitmap.createBitmap(picture, cue.rect[0], cue.rect[1], cue.rect[2], cue.rect[3]);
                ThumbnailBitmapInfo info = new ThumbnailBitmapInfo(cut, cue.start, cue.end);
                main.post(() -> {
                    if (thumbnailGetListener != null) {
                        thumbnailGetListener.onThumbnailGetSuccess(positionMs, info);
                    }
                });
                return;
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final String msg = error;
            main.post(() -> {
                if (thumbnailGetListener != null) {
                    thumbnailGetListener.onThumbnailGetFail(positionMs, msg);
                }
            });
        }, "thumbnail-standin").start();
    }

    private Bitmap picture(String image) throws IOException {
        synchronized (pictures) {
            Bitmap cached = pictures.get(image);
            if (cached != null) {
                return cached;
            }
        }
        byte[] bytes = fetch(image).getBytes("ISO-8859-1");
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not a picture: " + image);
        }
        synchronized (pictures) {
            pictures.put(image, bitmap);
        }
        return bitmap;
    }

    private List<Cue> parse(String vtt) {
        List<Cue> result = new ArrayList<>();
        HttpUrl base = HttpUrl.parse(url);
        String[] lines = vtt.replace("\r", "").split("\n");
        for (int i = 0; i + 1 < lines.length; i++) {
            String line = lines[i].trim();
            int arrow = line.indexOf("-->");
            if (arrow < 0) {
                continue;
            }
            Cue cue = new Cue();
            cue.start = time(line.substring(0, arrow).trim());
            cue.end = time(line.substring(arrow + 3).trim());
            String ref = lines[i + 1].trim();
            int hash = ref.indexOf("#xywh=");
            String image = hash < 0 ? ref : ref.substring(0, hash);
            if (hash >= 0) {
                String[] v = ref.substring(hash + 6).split(",");
                cue.rect = new int[]{Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()),
                        Integer.parseInt(v[2].trim()), Integer.parseInt(v[3].trim())};
            }
            HttpUrl resolved = base == null ? null : base.resolve(image);
            cue.image = resolved == null ? image : resolved.toString();
            result.add(cue);
        }
        return result;
    }

    /** "hh:mm:ss.mmm" or "mm:ss.mmm" in ms. */
    private static long time(String s) {
        String[] parts = s.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return Math.round(seconds * 1000);
    }

    private String fetch(String address) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(address).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + address);
            }
            return new String(response.body().bytes(), "ISO-8859-1");
        }
    }
}
