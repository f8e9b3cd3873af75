// Stand-in for the CC (bokecc) SDK (not served): downloads one file, such as an offline replay
// package, from its URL to a path with okhttp. A file already partly there is resumed with a Range
// request. Start, progress and errors are reported on the main thread; pause() stops the transfer
// and nothing of it is reported after that.
package com.bokecc.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String savePath;
    private DownloadListener listener;
    private Call call;
    private int generation;

    public Downloader(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (call != null) {
            return;
        }
        final int gen = generation;
        final File file = new File(savePath);
        final long have = file.isFile() ? file.length() : 0;
        final Call current;
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (have > 0) {
                request.header("Range", "bytes=" + have + "-");
            }
            current = CLIENT.newCall(request.build());
        } catch (RuntimeException e) {
            post(gen, () -> fail(new DownloadException("bad url " + url, e), -1));
            return;
        }
        call = current;
        new Thread(() -> {
            try (Response response = current.execute()) {
                ResponseBody body = response.body();
                if (response.code() == 416 && have > 0) {
                    // Everything is already there.
                    post(gen, () -> progress(have, have));
                    return;
                }
                if (!response.isSuccessful() || body == null) {
                    int code = response.code();
                    post(gen, () -> fail(new DownloadException("HTTP " + code + " " + url, null), code));
                    return;
                }
                int code = response.code();
                post(gen, () -> listener.onStart(url, code));
                boolean append = code == 206;
                long done = append ? have : 0;
                long length = body.contentLength();
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long reported = done;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (done - reported >= 64 * 1024) {
                            reported = done;
                            long at = done;
                            long total = length >= 0 ? (append ? have : 0) + length : -1;
                            if (at < total) {
                                post(gen, () -> progress(at, total));
                            }
                        }
                    }
                }
                long at = done;
                post(gen, () -> progress(at, at));
            } catch (IOException e) {
                post(gen, () -> fail(new DownloadException(e.getMessage(), e), -1));
            } finally {
                synchronized (this) {
                    if (call == current) {
                        call = null;
                    }
                }
            }
        }, "cc-downloader-standin").start();
    }

    public synchronized void pause() {
        generation++;
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (listener != null) {
            listener.onPause(url);
        }
    }

    private void progress(long at, long total) {
        listener.onProgress(at, total, url);
    }

    private void fail(DownloadException e, int code) {
        listener.onError(e, code, url);
    }

    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            synchronized (this) {
                if (gen != generation || listener == null) {
                    return;
                }
            }
            r.run();
        });
    }
}
