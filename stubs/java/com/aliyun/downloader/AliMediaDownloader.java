// Stand-in for the Aliyun VOD downloader SDK (not served): downloads a VOD stream to a file.
// prepare(VidAuth) resolves the play auth the app's server answered with into its streams
// (com.aliyun.player.source.PlayInfo) and reports them; after selectItem, start() fetches the
// chosen stream with okhttp into the save directory (a stopped download resumes from the part file
// already written), reporting progress in percent and completion. stop() and release() cancel the
// transfer; nothing is reported after them. Callbacks come on the main thread.
package com.aliyun.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.PlayInfo;
import com.aliyun.player.source.VidAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import standin.MediaProbe;

public class AliMediaDownloader {

    public interface OnPreparedListener {
        void onPrepared(MediaInfo mediaInfo);
    }

    public interface OnProgressListener {
        void onDownloadingProgress(int percent);

        /**
         * This stub never calls onProcessingProgress and reports only download percentages,
         * whereas the SDK's downloader also reports the progress of processing the downloaded file
         * through it.
         */
        void onProcessingProgress(int percent);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private DownloaderConfig downloaderConfig = new DownloaderConfig();
    private String saveDir;
    private boolean logEnabled;
    private VidAuth auth;
    private MediaInfo mediaInfo;
    private int selected;
    private String filePath;
    private Call call;
    private int generation;

    private OnPreparedListener preparedListener;
    private OnProgressListener progressListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    AliMediaDownloader() {
    }

    public DownloaderConfig getDownloaderConfig() {
        return downloaderConfig;
    }

    public void setDownloaderConfig(DownloaderConfig config) {
        downloaderConfig = config;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public String getFilePath() {
        return filePath;
    }

    public void prepare(final VidAuth vidAuth) {
        auth = vidAuth;
        final int gen = generation;
        new Thread(() -> {
            try {
                MediaInfo info = PlayInfo.resolve(vidAuth);
                post(gen, () -> {
                    mediaInfo = info;
                    log("prepared " + info.getTrackInfos());
                    if (preparedListener != null) {
                        preparedListener.onPrepared(info);
                    }
                });
            } catch (Exception e) {
                post(gen, () -> fail(e));
            }
        }, "alidownloader-standin").start();
    }

    public void selectItem(int index) {
        selected = index;
    }

    public synchronized void start() {
        if (mediaInfo == null || call != null || selected < 0 || selected >= mediaInfo.getTrackInfos().size()) {
            return;
        }
        final TrackInfo track = mediaInfo.getTrackInfos().get(selected);
        final File target = new File(saveDir, auth.getVid() + "_" + track.getVodDefinition() + ".mp4");
        final File part = new File(target.getPath() + ".part");
        final long have = part.isFile() ? part.length() : 0;
        Request.Builder request = new Request.Builder().url(track.getVodPlayUrl());
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        final Call current = MediaProbe.client(downloaderConfig.mConnectTimeoutS * 1000L,
                downloaderConfig.mNetworkTimeoutMs).newCall(request.build());
        call = current;
        final int gen = generation;
        log("start " + track.getVodPlayUrl());
        new Thread(() -> {
            try {
                download(current, gen, target, part, have, track.getVodFileSize());
                post(gen, () -> {
                    synchronized (this) {
                        call = null;
                    }
                    filePath = target.getPath();
                    log("completed " + filePath);
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                });
            } catch (Exception e) {
                post(gen, () -> {
                    synchronized (this) {
                        call = null;
                    }
                    fail(e);
                });
            }
        }, "alidownloader-standin").start();
    }

    private void download(Call current, int gen, File target, File part, long have, long size) throws IOException {
        try (Response response = current.execute()) {
            if (!response.isSuccessful()) {
                throw new MediaProbe.MediaException(response.code(), "HTTP " + response.code() + " " + response.request().url());
            }
            boolean resumed = response.code() == 206;
            long done = resumed ? have : 0;
            long length = response.body().contentLength();
            long total = length >= 0 ? done + length : size;
            File dir = part.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("can't make " + dir);
            }
            int lastPercent = -1;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part, resumed)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(gen, () -> {
                            if (progressListener != null) {
                                progressListener.onDownloadingProgress(percent);
                            }
                        });
                    }
                }
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("can't write " + target);
            }
        }
    }

    public synchronized void stop() {
        generation++;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void release() {
        stop();
        preparedListener = null;
        progressListener = null;
        completionListener = null;
        errorListener = null;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        progressListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    private void fail(Exception e) {
        ErrorInfo info = PlayInfo.errorOf(e);
        log("error " + info.getCode() + " " + info.getMsg());
        if (errorListener != null) {
            errorListener.onError(info);
        }
    }

    private void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (gen == generation) {
                r.run();
            }
        });
    }

    private void log(String line) {
        if (logEnabled) {
            Log.i("AliMediaDownloader", line);
        }
    }
}
