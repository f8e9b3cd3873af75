// Stand-in for the zalrerex live SDK (not served): downloads playback packages for watching
// offline, into <root folder>/<id>/ (a zip package is unpacked there). Progress goes to each id's
// observer on the main thread.
package com.zalrerex.sdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalrerex.sdk.offline.http.DownLoadManager;
import com.zalrerex.sdk.offline.http.PreDownLoad;
import com.zalrerex.sdk.offline.mode.DownloadInfoMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PlaybackDownloader {
    private static PlaybackDownloader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, DownloadInfoMode> tasks = new ConcurrentHashMap<>();
    private final Map<String, DownLoadManager.DownLoadObserver> observers = new ConcurrentHashMap<>();
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private Context context;
    private String rootFolder;

    public static synchronized PlaybackDownloader getInstance() {
        if (instance == null) {
            instance = new PlaybackDownloader();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    public synchronized void setDownLoadThreadSize(int size) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(Math.max(1, size));
    }

    public boolean containsID(String id) {
        return id != null && tasks.containsKey(id);
    }

    public void appendDownloadTask(String url, String id, String title, String extra, PreDownLoad.OnappendDownloadListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            listener.fail(2, "下载地址为空");
            return;
        }
        if (tasks.containsKey(id)) {
            listener.fail(1, "任务已存在");
            return;
        }
        DownloadInfoMode info = new DownloadInfoMode();
        info.id = id;
        info.url = url;
        tasks.put(id, info);
        listener.success();
    }

    public void addDownLoadObserver(String id, DownLoadManager.DownLoadObserver observer) {
        observers.put(id, observer);
    }

    public void removeObserver(String id) {
        observers.remove(id);
    }

    public synchronized void startDownload(final String id) {
        final DownloadInfoMode info = tasks.get(id);
        if (info == null || running.containsKey(id) || info.state == 5) {
            return;
        }
        running.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                download(info);
                running.remove(id);
            }
        }));
    }

    public void pauseDownload(String id) {
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(true);
        }
        DownloadInfoMode info = tasks.get(id);
        if (info != null && info.state == 1) {
            info.state = 2;
            notifyChanged(info);
        }
    }

    public void deleteDownload(String id) {
        pauseDownload(id);
        tasks.remove(id);
        File folder = folder(id);
        if (folder != null) {
            delete(folder);
        }
    }

    private File folder(String id) {
        String root = rootFolder != null ? rootFolder : context == null ? null : context.getFilesDir().getPath();
        return root == null ? null : new File(root, id);
    }

    private void download(DownloadInfoMode info) {
        File folder = folder(info.id);
        if (folder == null || (!folder.exists() && !folder.mkdirs())) {
            fail(info);
            return;
        }
        String name = info.url.substring(info.url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        File file = new File(folder, query < 0 ? name : name.substring(0, query));
        info.state = 1;
        info.finishSize = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(info.url);
        if (info.finishSize > 0) {
            request.header("Range", "bytes=" + info.finishSize + "-");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(info);
                return;
            }
            boolean append = response.code() == 206;
            if (!append) {
                info.finishSize = 0;
            }
            info.totalSize = info.finishSize + body.contentLength();
            notifyChanged(info);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    info.finishSize += read;
                }
            }
            if (file.getName().endsWith(".zip")) {
                unzip(file, folder);
            }
            info.totalSize = info.finishSize;
            info.state = 5;
            notifyChanged(info);
        } catch (IOException | IllegalArgumentException e) {
            if (!Thread.currentThread().isInterrupted()) {
                fail(info);
            }
        }
    }

    private void fail(DownloadInfoMode info) {
        info.state = 4;
        notifyChanged(info);
    }

    private void notifyChanged(final DownloadInfoMode info) {
        main.post(new Runnable() {
            @Override
            public void run() {
                DownLoadManager.DownLoadObserver observer = observers.get(info.id);
                if (observer != null) {
                    observer.onDownloadChanged(info);
                }
            }
        });
    }

    private static void unzip(File zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
